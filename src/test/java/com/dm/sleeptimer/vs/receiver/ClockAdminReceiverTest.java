/*
 * Calls ClockAdminReceiver directly with the admin-enabled and admin-disabled broadcasts. It
 * checks that the admin state is stored in "SETTINGS" under the key named by the deviceadmin
 * string.
 */
package com.dm.sleeptimer.vs.receiver;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dm.sleeptimer.vs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockAdminReceiverTest {
    @Test
    public void adminStateIsMirroredIntoSettings() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("SETTINGS", 0);
        String key = app.getString(R.string.deviceadmin);
        ClockAdminReceiver r = new ClockAdminReceiver();
        r.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        // Each getBoolean default is the opposite of the expected value, so a missing key cannot
        // pass either check.
        assertTrue(prefs.getBoolean(key, false));
        r.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        assertFalse(prefs.getBoolean(key, true));
    }
}
