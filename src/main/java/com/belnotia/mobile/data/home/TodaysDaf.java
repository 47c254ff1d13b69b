/*
 * Holds today's English and Hebrew date strings, which are fixed at construction, plus an optional
 * Shiur that starts empty and can be replaced later through setShiur.
 */
package com.belnotia.mobile.data.home;

import com.belnotia.mobile.data.Shiur;

import java.util.Optional;

public class TodaysDaf {

    /**
     * Starts as Optional.empty, so getShiur is non-null unless setShiur is passed null.
     */
    private Optional<Shiur> shiur = Optional.empty();
    private final String englishDate;
    private final String hebrewDate;

    public TodaysDaf(String englishDate, String hebrewDate) {
        this.englishDate = englishDate;
        this.hebrewDate = hebrewDate;
    }


    public String getEnglishDate() {
        return this.englishDate;
    }


    public String getHebrewDate() {
        return hebrewDate;
    }

    public Optional<Shiur> getShiur() {
        return shiur;
    }

    public void setShiur(Optional<Shiur> shiur) {
        this.shiur = shiur;
    }
}
