/*
 * Holds one dedication: an optional date, an optional audio reference and a list of DedicationItem
 * entries, each with a sponsor, an honoree, a type and a yahrtzeit flag. The date and string
 * getters wrap their fields in Optional, so an unset value comes back as Optional.empty rather
 * than null. The item list is handed out and replaced by reference, so changes a caller makes to
 * the returned list show up here.
 */
package com.belnotia.mobile.data.home;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public class Dedication {
    private Date date;
    private String audio;
    /**
     * Starts empty, so getDedicationItems returns null only after setDedicationItems(null) has
     * been called.
     */
    private List<DedicationItem> dedications = new ArrayList<>();

    public Optional<Date> getDate() {
        return Optional.ofNullable(date);
    }

    public Optional<String> getAudio() {
        return Optional.ofNullable(audio);
    }

    public List<DedicationItem> getDedicationItems() {
        return dedications;
    }

    public void setDedicationItems(List<DedicationItem> dedications) {
        this.dedications = dedications;
    }

    public static class DedicationItem {
        private String sponsor;
        private String honoree;
        private boolean yahrtzeit;
        private String type;

        /**
         * The argument order puts type before the yahrtzeit flag, unlike the field order, so
         * callers must pass them in this order.
         */
        public DedicationItem(String sponsor, String honoree, String type, boolean yahrtzeit) {
            this.sponsor = sponsor;
            this.honoree = honoree;
            this.type = type;
            this.yahrtzeit = yahrtzeit;
        }

        public Optional<String> getType() {
            return Optional.ofNullable(type);
        }

        public Optional<String> getSponsor() {
            return Optional.ofNullable(sponsor);
        }

        public Optional<String> getHonoree() {
            return Optional.ofNullable(honoree);
        }

        /**
         * Returns a primitive, so an item that never had the flag set reads as false rather than
         * absent.
         */
        public boolean getYahrtzeit() {
            return yahrtzeit;
        }
    }

}
