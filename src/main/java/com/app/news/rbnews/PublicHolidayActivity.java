/*
 * Shows public holidays grouped by country code in an expandable list, read from a JSON
 * spreadsheet feed cached on external storage. onCreate builds the adapter from loadHolidays,
 * which parses the cached file and also records its location in cacheFile. The refresh menu item
 * calls refreshHolidays, which deletes that file, downloads the feed again into the same path and
 * restarts the activity so onCreate re-reads it. loadHolidays must run before refreshHolidays,
 * since only loadHolidays assigns cacheFile.
 */
package com.app.news.rbnews;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.news.rbnews.adapter.ExpandableListAdapter;
import com.app.news.rbnews.model.Holiday;
import com.app.news.rbnews.model.Mother;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

import net.app.news.feedex.MainApplication;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class PublicHolidayActivity extends BaseActivity {


    /**
     * Assigned in loadHolidays and reused by refreshHolidays as the download target, so both read
     * and write the same path.
     */
    File cacheFile;
    ExpandableListView listView;
    ExpandableListAdapter adapter;
    /**
     * Spreadsheet list feed in JSON form; loadHolidays expects its feed.entry array with gsx$
     * column objects.
     */
    String sourceUrl = "https://spreadsheets.google.com/feeds/list/PUBLIC_HOLIDAYS_SHEET_ID/od6/public/values?alt=json";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_holidays);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ExpandableListView) findViewById(R.id.list_holiday_expand);

        // The list is filled from the cached file on disk only; no network request happens when
        // the screen opens.
        adapter = new ExpandableListAdapter(this, loadHolidays());

        listView.setAdapter(adapter);

    }

    /**
     * Returns one Mother per distinct country code, each holding that code's holidays in file
     * order; an absent or unreadable file yields an empty list.
     */
    public ArrayList<Mother> loadHolidays() {
        JSONParser parser = new JSONParser();
        // TreeMap keeps country codes sorted, so groups appear alphabetically by code, e.g. "DE"
        // before "FR" before "US", whatever order the rows have.
        TreeMap<String, ArrayList<Holiday>> map = new TreeMap<String, ArrayList<Holiday>>();

        File sdCard = Environment.getExternalStorageDirectory();
        cacheFile = new File(sdCard, "mmedia/offline/public_holidays.json");

        // The reader is closed automatically; a missing file throws here and lands in the catch
        // below with the map still empty.
        try (FileReader reader = new FileReader(cacheFile)) {

            Object obj = parser.parse(reader);
            JSONObject jsonObject = (JSONObject) obj;
            JSONObject feed = (JSONObject) jsonObject.get("feed");

            JSONArray entry = (JSONArray) feed.get("entry");

            for (Object ent : entry) {
                JSONObject entry_obj = (JSONObject) ent;
                JSONObject code_obj = (JSONObject) entry_obj.get("gsx$countrycode");
                JSONObject country_obj = (JSONObject) entry_obj.get("gsx$country");
                JSONObject date_obj = (JSONObject) entry_obj.get("gsx$date");
                JSONObject day_obj = (JSONObject) entry_obj.get("gsx$day");
                JSONObject occasion_obj = (JSONObject) entry_obj.get("gsx$occasion");
                // Every column object stores its cell text under "$t"; a row missing one of the
                // five columns throws, ending parsing with earlier rows kept.
                String key = code_obj.get("$t").toString();
                Holiday holiday = new Holiday(code_obj.get("$t").toString(),
                        country_obj.get("$t").toString(),
                        date_obj.get("$t").toString(),
                        day_obj.get("$t").toString(),
                        occasion_obj.get("$t").toString());
                // Rows sharing a code are appended to one list, so three "US" rows and one "FR"
                // row give two groups of sizes three and one.
                if (map.get(key) == null) {
                    ArrayList<Holiday> list = new ArrayList<Holiday>();
                    list.add(holiday);
                    map.put(key, list);

                } else {
                    ArrayList<Holiday> list = map.get(key);
                    list.add(holiday);
                    map.put(key, list);

                }
            }
        } catch (Exception e) {
            // Parse and cast failures are only logged, and whatever was grouped before the failure
            // is still returned.
            e.printStackTrace();
        }

        ArrayList<Mother> mothers = new ArrayList<Mother>();

        Set<String> keys = map.keySet();
        // Iterates in the sorted key order, which becomes the group order in the list.
        for (String key : keys) {
            Mother mother = new Mother();
            mother.setCountryCode(key);
            mother.setHolidays(map.get(key));
            mothers.add(mother);
        }


        return mothers;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.refresh, menu);
        return super.onCreateOptionsMenu(menu);
    }


    public void refreshHolidays() {

        // delete returns false when the file is absent, in which case no download starts and the
        // menu item has no visible effect.
        if (cacheFile.delete()) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setInverseBackgroundForced(false);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setTitle("Loading...");
            AQuery aq = new AQuery(getApplicationContext());
            if (!cacheFile.exists()) {
                // AQuery shows the progress dialog during the download and writes the response
                // straight into the cache path.
                aq.progress(progressDialog).download(sourceUrl, cacheFile, new AjaxCallback<File>() {

                    @Override
                    public void callback(String url, File object, AjaxStatus status) {
                        if (object != null) {
                            // On success the activity is finished and started again so onCreate
                            // parses the freshly written file; a null file means the download
                            // failed.
                            finish();
                            startActivity(new Intent(getApplicationContext(), PublicHolidayActivity.class));
                        } else System.out.println("Failed");
                    }

                });

            }

        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                finish();
                return true;

            case R.id.menu_refresh_misc:
                refreshHolidays();
                return true;
            case R.id.menu_generic_about:

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Information");
                alert.setMessage(R.string.about_public_holiday_text);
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
                // The message view is looked up only after show, because the dialog builds its
                // content views when shown.
                TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);

                messageText.setTypeface(MainApplication.getTypeface());


                return true;


        }
        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
