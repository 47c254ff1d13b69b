/*
 * Immutable value holding a country's name, code and phone prefix, set once in the constructor and
 * read only through getters.
 */
package com.belnotia.mobile.data;

/**
 * Holds information about a country.
 */
public class Country {

    private String country;
    private String code;
    private String phonePrefix;

    public Country(String country, String code, String phonePrefix) {
        this.country = country;
        this.code = code;
        this.phonePrefix = phonePrefix;
    }

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }

    public String getPhonePrefix() {
        return phonePrefix;
    }
}
