/*
 * Lists the supported interface languages with their short tags. getLanguage maps a stored tag
 * back to a constant, ignoring case and falling back to English.
 */
package com.norroren.valorandvictory.Utilities;

public enum Language {
    ENGLISH ("en"),
    FRENCH ("fr"),
    CHINESE ("cn"),
    RUSSIAN("ru"),
    SPANISH("es"),
    GERMAN ("de");

    private String language_tag;

    private Language(String tag)
    {
        this.language_tag = tag;
    }
    public String getLanguageTag()
    {
        return language_tag;
    }

    /**
     * Each match overwrites the English default, so "DE" gives GERMAN, while "", "en" or an
     * unknown tag gives ENGLISH. A null tag throws, because equalsIgnoreCase is called on it.
     */
    public static Language getLanguage(String tag)
    {
        Language language = Language.ENGLISH;
        if (tag.equalsIgnoreCase(GERMAN.getLanguageTag())) {
            language = Language.GERMAN;
        }
        if (tag.equalsIgnoreCase(FRENCH.getLanguageTag())) {
            language = Language.FRENCH;
        }
        if (tag.equalsIgnoreCase(RUSSIAN.getLanguageTag())) {
            language = Language.RUSSIAN;
        }
        if (tag.equalsIgnoreCase(SPANISH.getLanguageTag())) {
            language = Language.SPANISH;
        }
        if (tag.equalsIgnoreCase(CHINESE.getLanguageTag())) {
            language = Language.CHINESE;
        }
        return  language;
    }
}
