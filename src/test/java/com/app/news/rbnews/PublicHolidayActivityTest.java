/*
 * Robolectric tests of the public holiday screen, which groups the cached holiday feed by country
 * in an expandable list. Each test prepares public_holidays.json or a local sheet server, builds
 * the activity, and reads back the adapter's counts and row texts. The refresh tests point the
 * activity's sourceUrl at the server, then start the intent that the finished activity leaves
 * behind.
 */
package com.app.news.rbnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import sheets.SheetServer;

@RunWith(RobolectricTestRunner.class)
public class PublicHolidayActivityTest {

    /**
     * Every row given with these column names needs five tab-separated cells, in this order.
     */
    static final String COLUMNS = "countrycode\tcountry\tdate\tday\toccasion";

    static ExpandableListAdapter start(Intent intent) {
        // setup takes the activity through creation and resume, so it has read the cache and set
        // its adapter before the list is looked up.
        PublicHolidayActivity activity = Robolectric.buildActivity(PublicHolidayActivity.class, intent).setup().get();
        return ((ExpandableListView) activity.findViewById(R.id.list_holiday_expand)).getExpandableListAdapter();
    }

    /** The texts of a row's views, joined by spaces. */
    static String texts(View row, int... ids) {
        String texts = "";
        for (int id : ids) {
            texts += " " + ((TextView) row.findViewById(id)).getText();
        }
        // Each text gets a leading space, and trim drops the first one: "FR" and "France" give "
        // FR France", then "FR France".
        return texts.trim();
    }

    @Test
    public void showsHolidaysGroupedBySortedCountryCode() throws Exception {
        Fixtures.writeCache("public_holidays.json", COLUMNS,
                "US\tUnited States\t2026-07-04\tSaturday\tIndependence Day",
                "FR\tFrance\t2026-07-14\tTuesday\tBastille Day",
                "US\tUnited States\t2026-12-25\tFriday\tChristmas Day");
        ExpandableListAdapter adapter = start(null);

        // The three rows hold two codes, and FR comes first although its row is second, so groups
        // are sorted by code.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("FR France", texts(adapter.getGroupView(0, false, null, null), android.R.id.text1, android.R.id.text2));
        assertEquals("US United States", texts(adapter.getGroupView(1, false, null, null), android.R.id.text1, android.R.id.text2));
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(2, adapter.getChildrenCount(1));
        int[] child = {R.id.holiday_date, R.id.holiday_day, R.id.holiday_occasion};
        // US children keep their file order: the 2026-07-04 row comes before the 2026-12-25 row.
        assertEquals("2026-07-04 Saturday Independence Day", texts(adapter.getChildView(1, 0, false, null, null), child));
        assertEquals("2026-12-25 Friday Christmas Day", texts(adapter.getChildView(1, 1, true, null, null), child));
    }

    @Test
    public void missingOrMalformedCacheShowsNoGroups() throws Exception {
        assertEquals(0, start(null).getGroupCount());
        // An entry array that is never closed: the screen has to get through the parse failure and
        // show no groups.
        Fixtures.write("public_holidays.json", "{\"feed\": {\"entry\": [");
        assertEquals(0, start(null).getGroupCount());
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

    @Test
    public void refreshDownloadsTheSheetAndRestarts() throws Exception {
        Fixtures.writeCache("public_holidays.json", COLUMNS, "JP\tJapan\t2026-01-01\tThursday\tNew Year");
        try (SheetServer sheets = Fixtures.serve("holidays", COLUMNS,
                "IN\tIndia\t2026-01-26\tMonday\tRepublic Day", "DE\tGermany\t2026-10-03\tSaturday\tUnity Day")) {
            PublicHolidayActivity activity = Robolectric.setupActivity(PublicHolidayActivity.class);
            // Set after setup, so it applies only to the refresh clicked below.
            activity.sourceUrl = sheets.url("holidays");
            Intent next = Fixtures.refresh(activity);
            ExpandableListAdapter adapter = start(next);
            assertEquals(2, adapter.getGroupCount());
            // JP, the only cached group, is gone; the downloaded rows replace it and are again
            // sorted by code.
            assertEquals("DE Germany", texts(adapter.getGroupView(0, false, null, null), android.R.id.text1, android.R.id.text2));
            assertEquals("IN India", texts(adapter.getGroupView(1, false, null, null), android.R.id.text1, android.R.id.text2));
        }
    }

    @Test
    public void refreshWithoutCacheOrSheetDoesNotRestart() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try (SheetServer sheets = Fixtures.serve("holidays", COLUMNS)) {
            PublicHolidayActivity activity = Robolectric.setupActivity(PublicHolidayActivity.class);
            activity.sourceUrl = sheets.url("missing");
            shadowOf(activity).clickMenuItem(R.id.menu_refresh_misc);
            // With no cache file, refresh shows no dialog and makes no request to the server.
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(0, sheets.requests);

            // A cache with only the column line and no entries is enough for refresh to start a
            // download.
            File cache = Fixtures.writeCache("public_holidays.json", COLUMNS);
            System.setOut(new PrintStream(printed, true));
            shadowOf(activity).clickMenuItem(R.id.menu_refresh_misc);
            Fixtures.awaitDownload();
            // The server answers 404 for the missing sheet. The screen prints a message containing
            // Failed, stays open, starts nothing and deletes its cache file.
            assertTrue(printed.toString().contains("Failed"));
            assertFalse(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(cache.exists());
        } finally {
            System.setOut(stdout);
        }
    }
}
