/*
 * Lists the playable nations, each with a singular adjective, a plural name and a formal country
 * name, and maps a singular name back to its constant.
 */
package com.norroren.valorandvictory.Game;

public enum Country {

    BRITISH("British","British","United Kingdom"),
    GERMANY("German","Germans","Germany"),
    UNITED_STATES("American","Americans","United States"),
    ITALY("Italian","Italians","Italy"),
    SOVIET_UNION("Soviet","Soviets","Soviet Union"),
    JAPAN("Japanese","Japanese","Japan"),
    UNKNOWN("Unknown","Unknown","Unknown");


    private String singular;
    private String plural;
    private String formal;

    Country(String singular, String plural, String formal){
        this.singular = singular;
        this.plural = plural;
        this.formal = formal;
    }

    public String getSingularName(){
        return singular;
    }

    public String getPluralName(){
        return plural;
    }

    public String getFormalName(){
        return formal;
    }

    /**
     * Scans all constants comparing the exact, case-sensitive singular name; no match or a null
     * argument yields UNKNOWN, and "Unknown" also matches UNKNOWN itself.
     */
    public static Country getCountryFromSingularName(String singularName){
        Country newCountry = Country.UNKNOWN;
        for(Country e : Country.values()){
            if(e.singular.equals(singularName)){
                newCountry = e;
            }
        }
        return newCountry;
    }


}
