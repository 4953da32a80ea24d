/*
 * Sets a static typeface once, when the application object is created, so that any code can read
 * it through getTypeface. Before onCreate runs, the getter returns null.
 */
package net.app.news.feedex;

import android.app.Application;
import android.graphics.Typeface;

/**
 * The application object. It holds the typeface that the app's dialogs use.
 */
public class MainApplication extends Application {

    private static Typeface typeface;

    @Override
    public void onCreate() {
        super.onCreate();
        // No font file ships with the app, so its typeface is the system default.
        typeface = Typeface.DEFAULT;
    }

    public static Typeface getTypeface() {
        return typeface;
    }
}
