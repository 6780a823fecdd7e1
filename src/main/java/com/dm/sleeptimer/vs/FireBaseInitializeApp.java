package com.dm.sleeptimer.vs;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Application class named in the manifest. It sets up FastSave and records whether the app was
 * installed from the Play Store, which decides whether ads and purchases are offered.
 */
public class FireBaseInitializeApp extends Application {

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", IsInstalledFromPlayStore());
    }

    private boolean IsInstalledFromPlayStore() {
        // The installer name is null for side-loaded installs, so the constant is compared first.
        return PLAY_STORE_PACKAGE.equals(getPackageManager().getInstallerPackageName(getPackageName()));
    }

    public static boolean IsGooglePlayUser() {
        return FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
    }

    public static boolean IsAdPurchased() {
        return FastSave.getInstance().getBoolean("REMOVE_ADS", false);
    }
}
