package com.dm.sleeptimer.vs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions the timer needs. The constructor runs as a field initializer, before
 * onCreate, so it only keeps the activity; every other member is used statically.
 */
public class PermissionClass {

    private static final int PERMISSION_REQUEST_CODE = 101;
    private static Activity mActivity;

    public PermissionClass(Activity activity) {
        mActivity = activity;
    }

    /**
     * The one list of permissions: the countdown notification from API 33 and the Bluetooth sleep
     * action from API 31. Below API 31 the list is empty.
     */
    private static String[] RequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        return permissions.toArray(new String[0]);
    }

    private static String[] MissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : RequiredPermissions()) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    public static boolean HasPermission() {
        return MissingPermissions().length == 0;
    }

    public static void RequestPermissions() {
        String[] missing = MissingPermissions();
        if (missing.length > 0) {
            ActivityCompat.requestPermissions(mActivity, missing, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * True when the system would still show the request for at least one missing permission.
     * False means the user has refused for good, so only the app settings can grant it.
     */
    public static boolean checkRequestPermissionRationale() {
        for (String permission : MissingPermissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void openSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Permission required");
        builder.setMessage("The sleep timer needs the notification and Bluetooth permissions to run. You can grant them in the app settings.");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", mActivity.getPackageName(), null));
                mActivity.startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
