package com.app.news.rbnews;

import android.app.Activity;

/**
 * Common base of the app's plain (non-fragment) activities.
 */
public class BaseActivity extends Activity {
}
