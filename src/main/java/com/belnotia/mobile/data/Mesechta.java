/*
 * Holds one mesechta's key, English and Hebrew names, filename, placement, category ID, sponsor
 * and its Seder, exposed through getters only.
 */
package com.belnotia.mobile.data;

import java.util.Objects;

public class Mesechta {

    private String key;
    private String name;
    private String hebrewName;
    private String filename;
    private Seder seder;
    private int placement;
    private int categoryId;
    private String sponsor;

    public String getKey() {
        return key;
    }

    public String getFilename() {
        return filename;
    }

    public String getHebrewName() {
        return hebrewName;
    }

    public int getPlacement() {
        return placement;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getName() {
        return name;
    }

    public Seder getSeder() {
        return seder;
    }

    /**
     * Equality and hash use only name, so two Seders with the same name but different sponsors
     * count as equal, for example as keys in a HashMap or members of a HashSet.
     */
    public static class Seder {
        private String name;
        private String sponsor;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Seder seder = (Seder) o;
            return Objects.equals(name, seder.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name);
        }

        public String getName() {
            return name;
        }

        public String getSponsor() {
            return sponsor;
        }
    }
}
