/*
 * Helpers shared by the screen tests. They write an app's offline cache as the sheet's JSON feed
 * under external storage, start a local sheet server, drive the refresh menu until its download
 * dialog closes, and check the About dialog. writeCache and serve take the same tab-separated
 * lines, with the column names first. awaitDownload and refresh poll the latest dialog, so a
 * dialog must already have been shown.
 */
package com.app.news.rbnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import net.app.news.feedex.MainApplication;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import sheets.SheetServer;

/** Shared steps of the screen tests. */
class Fixtures {

    /** Writes the list feed of a sheet (its column line first) to the cache mmedia/offline/{name}. */
    static File writeCache(String name, String... lines) throws Exception {
        // The lines are joined with newlines and passed through SheetServer.feed, so the cache
        // holds exactly what the server would send for the same lines.
        return write(name, SheetServer.feed(String.join("\n", lines)));
    }

    /** Starts the sheet stand-in, serving one sheet (its column line first). */
    static SheetServer serve(String sheetId, String... lines) throws Exception {
        File folder = Files.createTempDirectory("sheets").toFile();
        Files.write(new File(folder, sheetId + ".tsv").toPath(), String.join("\n", lines).getBytes("UTF-8"));
        return new SheetServer(folder);
    }

    /** Runs the main looper until the refresh's download has called back and closed its dialog. */
    static void awaitDownload() throws Exception {
        // Polls at most 200 times with a 50 ms sleep, about ten seconds in all. Each pass idles
        // the main looper so callbacks posted by the download can run and close the dialog.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Refresh, when the download succeeds: the screen finishes and returns the intent that starts it again. */
    static Intent refresh(Activity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_refresh_misc);
        awaitDownload();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The restart intent must name the same activity class, because the caller builds a new
        // activity from it.
        assertEquals(activity.getClass().getName(), next.getComponent().getClassName());
        return next;
    }

    static File write(String name, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "mmedia/offline/" + name);
        // Creates mmedia/offline and any missing parents under external storage; FileWriter writes
        // in the platform's default charset.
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
        // assertSame requires the very Typeface object the application holds, not just an equal
        // one.
        assertSame(MainApplication.getTypeface(), message.getTypeface());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling runs the dismissal that the button click posts, before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
