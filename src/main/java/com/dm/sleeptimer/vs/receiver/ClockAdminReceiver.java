/*
 * Mirrors the device-admin state into the private SETTINGS preferences and announces each change
 * inside the app. When the system enables or disables this admin, the callback runs the superclass
 * handler, stores true or false under the key taken from the deviceadmin string resource, then
 * sends a local broadcast with its own action, visible only to receivers registered with
 * LocalBroadcastManager in this process.
 */
package com.dm.sleeptimer.vs.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dm.sleeptimer.vs.R;
import com.dm.sleeptimer.vs.customclass.SettingData;

public class ClockAdminReceiver extends DeviceAdminReceiver {
    private static final String ACTION_DISABLED = "device_admin_action_disabled";
    private static final String ACTION_ENABLED = "device_admin_action_enabled";
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        sharedPref = context.getSharedPreferences(SettingData.SETTINGS, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        editor.putBoolean(context.getString(R.string.deviceadmin), false);
        editor.apply();
        // The flag is applied before broadcasting, so a receiver reading preferences already sees
        // the new value.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_DISABLED));
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        sharedPref = context.getSharedPreferences(SettingData.SETTINGS, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        editor.putBoolean(context.getString(R.string.deviceadmin), true);
        editor.apply();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_ENABLED));
    }

}
