/*
 * Mutable holder for one group of the expandable list, filled through its setters. Both fields
 * start null, so the holidays must be set before the adapter counts or draws the group.
 */
package com.app.news.rbnews.model;

import java.util.ArrayList;

/**
 * A group of the holidays list: one country code and that country's holidays.
 */
public class Mother {

    private String countryCode;
    private ArrayList<Holiday> holidays;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public ArrayList<Holiday> getHolidays() {
        return holidays;
    }

    public void setHolidays(ArrayList<Holiday> holidays) {
        this.holidays = holidays;
    }
}
