/*
 * Immutable record of one holiday. All of its cells are kept as plain strings, so the list shows
 * the date and weekday exactly as given, with no parsing.
 */
package com.app.news.rbnews.model;

/**
 * One public holiday of one country, as read from a row of the holidays sheet.
 */
public class Holiday {

    private String countryCode;
    private String country;
    private String date;
    private String day;
    private String occasion;

    public Holiday(String countryCode, String country, String date, String day, String occasion) {
        this.countryCode = countryCode;
        this.country = country;
        this.date = date;
        this.day = day;
        this.occasion = occasion;
    }

    public String getCountry() {
        return country;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getOccasion() {
        return occasion;
    }
}
