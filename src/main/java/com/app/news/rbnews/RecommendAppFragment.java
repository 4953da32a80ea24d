/*
 * Lists recommended apps in swipeable pages, one per category, with action-bar tabs kept in step
 * with the pager. onCreate parses a cached JSON spreadsheet feed from external storage, groups
 * apps by category, and derives both tab titles and page contents from the same sorted key set, so
 * tab index and page index match. Tab selection moves the pager and page changes select the tab.
 * The refresh item deletes the cached file, downloads the feed again and restarts the activity so
 * onCreate rebuilds everything from the new file.
 */
package com.app.news.rbnews;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.news.rbnews.adapter.TabsPagerAdapter;
import com.app.news.rbnews.model.RecommendApp;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

import net.app.news.feedex.MainApplication;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

@SuppressLint("NewApi")
public class RecommendAppFragment extends FragmentActivity implements
        ActionBar.TabListener {

    private ViewPager pager;
    private TabsPagerAdapter pagerAdapter;
    private ActionBar actionBar;
    /**
     * Default titles are overwritten in onCreate by the category names found in the file, so these
     * three values never reach the tabs.
     */
    private String[] tabTitles = {"Fonts", "Games", "Media"};

    /**
     * Holds one list per category, indexed in the same order as tabTitles, and is handed to the
     * pager adapter.
     */
    ArrayList<ArrayList<RecommendApp>> appGroups = new ArrayList<ArrayList<RecommendApp>>();
    String sourceUrl = "https://spreadsheets.google.com/feeds/list/RECOMMENDED_APPS_SHEET_ID/od6/public/values?alt=json";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.recommend_app_main);
        File sdCard = Environment.getExternalStorageDirectory();
        // Same path that refreshApps deletes and re-downloads into; the two methods build it
        // separately and must agree.
        File jsonFile = new File(sdCard, "mmedia/offline/useful_apps.json");

        // Sorted by category so tabs and pages appear alphabetically, e.g. "Fonts", "Games",
        // "Media".
        TreeMap<String, ArrayList<RecommendApp>> map = new TreeMap<String, ArrayList<RecommendApp>>();

        JSONParser parser = new JSONParser();
        ArrayList<RecommendApp> apps = new ArrayList<RecommendApp>();

        // A missing file throws here and is caught below, leaving the map empty and producing no
        // tabs or pages.
        try (FileReader reader = new FileReader(jsonFile)) {

            Object obj = parser.parse(reader);
            JSONObject jsonObject = (JSONObject) obj;
            JSONObject feed = (JSONObject) jsonObject.get("feed");

            JSONArray entry = (JSONArray) feed.get("entry");

            for (Object ent : entry) {
                JSONObject entry_obj = (JSONObject) ent;
                JSONObject category_obj = (JSONObject) entry_obj.get("gsx$category");
                JSONObject icon_obj = (JSONObject) entry_obj.get("gsx$icon");
                JSONObject title_obj = (JSONObject) entry_obj.get("gsx$title");
                JSONObject link_obj = (JSONObject) entry_obj.get("gsx$link");
                /********** parse App from json **************/

                String key = category_obj.get("$t").toString();


                // Each cell value sits under "$t"; a row lacking one of the four columns throws
                // and stops parsing, keeping rows already grouped.
                RecommendApp app = new RecommendApp(category_obj.get("$t").toString(),
                        icon_obj.get("$t").toString(),
                        title_obj.get("$t").toString(),
                        link_obj.get("$t").toString());

                // Apps with the same category share one list, so two "Games" rows and one "Media"
                // row give two pages of sizes two and one.
                if (map.get(key) == null) {
                    ArrayList<RecommendApp> list = new ArrayList<RecommendApp>();
                    list.add(app);
                    map.put(key, list);

                } else {
                    ArrayList<RecommendApp> list = map.get(key);
                    list.add(app);
                    map.put(key, list);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Set<String> set = map.keySet();
        // Titles and groups come from one key set iteration order, so tab i always labels the page
        // showing appGroups index i.
        tabTitles = set.toArray(new String[set.size()]);
        for (String key : set) {
            appGroups.add(map.get(key));
        }


        pager = (ViewPager) findViewById(R.id.pager);
        actionBar = getActionBar();

        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#FF3F9FE0"));

        actionBar.setBackgroundDrawable(colorDrawable);

        // The adapter is given the grouped lists built above, so parsing must finish before this
        // line.
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), appGroups);

        pager.setAdapter(pagerAdapter);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);


        // Tabs are added in sorted category order, matching page positions for onTabSelected and
        // onPageSelected.
        for (String tabTitle : tabTitles) {
            actionBar.addTab(actionBar.newTab().setText(tabTitle)
                    .setTabListener(this));
        }


        // Keeps the selected tab in sync with the visible page
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onTabSelected(Tab tab, FragmentTransaction ft) {
        // Selecting a tab from code via onPageSelected lands here too, but moving to the page
        // already shown leaves the pager unchanged.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.refresh, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Acts only when an existing cached file was deleted; if none exists, nothing is downloaded.
     */
    public void refreshApps() {

        File sdCard = Environment.getExternalStorageDirectory();
        final File jsonFile = new File(sdCard, "mmedia/offline/useful_apps.json");
        AQuery aq = new AQuery(this);
        if (jsonFile.delete()) {

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setInverseBackgroundForced(false);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setTitle("Loading...");

            // AQuery shows the progress dialog while downloading and writes the response directly
            // to the cache path.
            aq.progress(progressDialog).download(sourceUrl, jsonFile, new AjaxCallback<File>() {

                @Override
                public void callback(String url, File object, AjaxStatus status) {
                    if (object != null) {
                        // On success the activity restarts so onCreate re-parses the new file; a
                        // null result means the download failed and only a message is printed.
                        finish();
                        startActivity(new Intent(getApplicationContext(), RecommendAppFragment.class));
                    } else System.out.println("Failed");
                }

            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_refresh_misc:
                refreshApps();
                return true;

            case R.id.menu_generic_about:

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Information");
                alert.setMessage(R.string.about_recommend_text);
                alert.setCancelable(true);
                alert.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = alert.create();
                alertDialog.show();
                // Looked up after show, since the dialog creates its message view only when shown.
                TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);

                messageText.setTypeface(MainApplication.getTypeface());


                return true;


        }
        // Any other item, including home, is reported as not handled by this method.
        return false;
    }

}
