package com.belnotia.mobile.data;

/**
 * One cell of the learning progress grid: a mesechta and the fraction of it learned (0 to 1).
 */
public class MesechtaProgressItem {

    private final String name;
    private final String key;
    private double progress;

    public MesechtaProgressItem(String name, String key, double progress) {
        this.name = name;
        this.key = key;
        this.progress = progress;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }
}
