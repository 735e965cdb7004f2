package com.evvaria.home;

import android.app.Activity;

/**
 * Base of the screens that show no action bar, such as the city picker.
 */
public class BaseActivity extends Activity {
}
