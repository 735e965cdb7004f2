package com.evvaria.home;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that use the support action bar (getSupportActionBar()) and the support
 * fragment manager.
 */
public class ActionBarBaseActivity extends AppCompatActivity {
}
