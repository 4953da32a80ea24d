package com.app.news.rbnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import net.app.news.feedex.MainApplication;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;

/** Shared steps of the screen tests. */
class Fixtures {

    /** Writes a list feed, as the sheet serves it, to the cache file mmedia/offline/{name}. */
    @SuppressWarnings("unchecked")
    static File writeCache(String name, String columns, String... rows) throws Exception {
        JSONArray entries = new JSONArray();
        for (String row : rows) {
            JSONObject entry = new JSONObject();
            String[] cells = row.split("\t");
            String[] names = columns.split("\t");
            for (int i = 0; i < names.length; i++) {
                JSONObject cell = new JSONObject();
                cell.put("$t", cells[i]);
                entry.put("gsx$" + names[i], cell);
            }
            entries.add(entry);
        }
        JSONObject feed = new JSONObject();
        feed.put("entry", entries);
        JSONObject root = new JSONObject();
        root.put("feed", feed);
        return write(name, root.toJSONString());
    }

    static File write(String name, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "mmedia/offline/" + name);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    /** About opens the Information dialog with the given text in the app's typeface; OK closes it. */
    static void checkAbout(Activity activity, int textId) {
        shadowOf(activity).clickMenuItem(R.id.menu_generic_about);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Information", shadowOf(dialog).getTitle().toString());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(textId), message.getText().toString());
        assertNotNull(MainApplication.getTypeface());
        assertSame(MainApplication.getTypeface(), message.getTypeface());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
