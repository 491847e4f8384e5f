package com.norroren.valorandvictory.PBEM.models;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A scenario file offered for a challenge or passed through the web service. The encoded form is
 * plain Base64 of the UTF-8 XML text.
 */
public class Scenario {

    private String title;
    private String description;
    private String data;

    public Scenario(String title, String description, String data) {
        this.title = title;
        // Views call replaceAll on the description, and a file may have no introduction text.
        this.description = description == null ? "" : description;
        this.data = data;
    }

    /**
     * Throws IllegalArgumentException when the text is not valid Base64.
     */
    public static Scenario getFromEncodedData(String encoded) {
        return new Scenario("", "", new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8));
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getData() {
        return data;
    }

    public String getDataEncoded() {
        return Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8));
    }
}
