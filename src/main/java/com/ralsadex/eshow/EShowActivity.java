package com.ralsadex.eshow;

import android.app.Activity;

/**
 * The player screen.
 */
public class EShowActivity extends Activity {
}
