package com.dm.sleeptimer.vs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dm.sleeptimer.vs.R;
import com.dm.sleeptimer.vs.customclass.SettingData;

/**
 * Applies the light or dark theme saved in the SETTINGS file before the screen is built.
 * Subclasses build their screen in onCreation instead of onCreate.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate and before any view is inflated.
        SharedPreferences sharedPref = getSharedPreferences(SettingData.SETTINGS, Context.MODE_PRIVATE);
        if (sharedPref.getBoolean(getString(R.string.lightdark), false)) {
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        onCreation(savedInstanceState);
    }

    protected abstract void onCreation(Bundle savedInstanceState);

    /**
     * Rebuilds the screen so that a changed theme takes effect.
     */
    public void restartActivity() {
        recreate();
    }
}
