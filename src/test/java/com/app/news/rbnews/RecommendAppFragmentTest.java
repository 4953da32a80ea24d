/*
 * Robolectric tests of the recommended apps screen, which reads useful_apps.json into one action
 * bar tab and one pager page per category. They check the tab order, that tabs and pages follow
 * each other both ways, each page's rows and the link a tapped app opens. They also cover the
 * About dialog and a refresh that replaces the cache from a local sheet server.
 */
package com.app.news.rbnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sheets.SheetServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendAppFragmentTest {

    static final String COLUMNS = "category\ticon\ttitle\tlink";

    static String title(ListView list, int position) {
        // Asks the list's adapter for a new row, with no view to reuse, and reads its title text.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.app_title)).getText().toString();
    }

    @Test
    public void showsTabPerSortedCategoryAndOpensApps() throws Exception {
        Fixtures.writeCache("useful_apps.json", COLUMNS,
                "Tools\thttp://127.0.0.1:1/torch.png\tTorch\thttp://apps.test/torch",
                "Games\thttp://127.0.0.1:1/chess.png\tChess\thttp://apps.test/chess",
                "Tools\thttp://127.0.0.1:1/notes.png\tNotes\thttp://apps.test/notes");
        RecommendAppFragment activity = Robolectric.setupActivity(RecommendAppFragment.class);
        ActionBar actionBar = activity.getActionBar();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        // Tools appears twice and Games once, giving two tabs, with Games first although its row
        // is second, so categories are sorted by name.
        assertEquals(2, actionBar.getTabCount());
        assertEquals("Games", actionBar.getTabAt(0).getText());
        assertEquals("Tools", actionBar.getTabAt(1).getText());

        // Selecting a tab moves the pager, and moving the pager selects the matching tab.
        actionBar.selectTab(actionBar.getTabAt(1));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, actionBar.getSelectedNavigationIndex());

        ListView games = page(activity, pager, 0);
        assertEquals(1, games.getCount());
        assertEquals("Chess", title(games, 0));
        ListView tools = page(activity, pager, 1);
        assertEquals(2, tools.getCount());
        assertEquals("Torch", title(tools, 0));
        assertEquals("Notes", title(tools, 1));

        // Row 1 of the Tools page is Notes, so the click has to open Notes' link.
        tools.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://apps.test/notes", intent.getDataString());
    }

    static ListView page(RecommendAppFragment activity, ViewPager pager, int index) {
        // FragmentPagerAdapter tags each page's fragment with the pager's view id and the page
        // index, so only pages the pager has already created can be found this way.
        return ((ListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + index)).getListView();
    }

    @Test
    public void missingCacheShowsNoTabs() {
        RecommendAppFragment activity = Robolectric.setupActivity(RecommendAppFragment.class);
        assertEquals(0, activity.getActionBar().getTabCount());
    }

    @Test
    public void aboutShowsInformation() {
        Fixtures.checkAbout(Robolectric.setupActivity(RecommendAppFragment.class), R.string.about_recommend_text);
    }

    @Test
    public void refreshDownloadsTheSheetAndRestarts() throws Exception {
        // The icon cell is left empty, since only tab names are checked after the refresh.
        Fixtures.writeCache("useful_apps.json", COLUMNS, "Tools\t\tTorch\thttp://apps.test/torch");
        try (SheetServer sheets = Fixtures.serve("apps", COLUMNS,
                "Music\t\tPiano\thttp://apps.test/piano", "Books\t\tReader\thttp://apps.test/reader")) {
            RecommendAppFragment activity = Robolectric.setupActivity(RecommendAppFragment.class);
            activity.sourceUrl = sheets.url("apps");
            Intent next = Fixtures.refresh(activity);
            ActionBar actionBar = Robolectric.buildActivity(RecommendAppFragment.class, next).setup().get().getActionBar();
            assertEquals(2, actionBar.getTabCount());
            // Tools, from the old cache, is gone, and the two downloaded categories appear sorted.
            assertEquals("Books", actionBar.getTabAt(0).getText());
            assertEquals("Music", actionBar.getTabAt(1).getText());
        }
    }
}
