package com.app.news.rbnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicHolidayActivityTest {

    static final String COLUMNS = "countrycode\tcountry\tdate\tday\toccasion";

    static ExpandableListAdapter start() {
        PublicHolidayActivity activity = Robolectric.setupActivity(PublicHolidayActivity.class);
        return ((ExpandableListView) activity.findViewById(R.id.list_holiday_expand)).getExpandableListAdapter();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsHolidaysGroupedBySortedCountryCode() throws Exception {
        Fixtures.writeCache("public_holidays.json", COLUMNS,
                "US\tUnited States\t2026-07-04\tSaturday\tIndependence Day",
                "FR\tFrance\t2026-07-14\tTuesday\tBastille Day",
                "US\tUnited States\t2026-12-25\tFriday\tChristmas Day");
        ExpandableListAdapter adapter = start();

        assertEquals(2, adapter.getGroupCount());
        View france = adapter.getGroupView(0, false, null, null);
        assertEquals("FR France", text(france, R.id.country_code) + " " + text(france, R.id.country));
        View us = adapter.getGroupView(1, false, null, null);
        assertEquals("US United States", text(us, R.id.country_code) + " " + text(us, R.id.country));
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(2, adapter.getChildrenCount(1));
        View first = adapter.getChildView(1, 0, false, null, null);
        assertEquals("2026-07-04 Saturday Independence Day", text(first, R.id.holiday_date) + " "
                + text(first, R.id.holiday_day) + " " + text(first, R.id.holiday_occasion));
        assertEquals("Christmas Day", text(adapter.getChildView(1, 1, true, null, null), R.id.holiday_occasion));
    }

    @Test
    public void missingOrMalformedCacheShowsNoGroups() throws Exception {
        assertEquals(0, start().getGroupCount());
        Fixtures.write("public_holidays.json", "{\"feed\": {\"entry\": [");
        assertEquals(0, start().getGroupCount());
    }

    @Test
    public void homeFinishes() {
        PublicHolidayActivity activity = Robolectric.setupActivity(PublicHolidayActivity.class);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsInformation() {
        Fixtures.checkAbout(Robolectric.setupActivity(PublicHolidayActivity.class), R.string.about_public_holiday_text);
    }
}
