/*
 * Tests StartActivity and the InfoActivity it opens. Much of its behaviour depends on three
 * things: whether the app counts as a Google Play install (set through installer()), the
 * "REMOVE_ADS" flag kept in FastSave, and network state. The tests change these one at a time and
 * build fresh activities to see the effect. Started activities are taken from the Robolectric
 * shadow queue, and dialogs are read through the latest-dialog shadows, so each check sees the
 * most recent entry.
 */
package com.dm.sleeptimer.vs.activity;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.sleeptimer.vs.FireBaseInitializeApp;
import com.dm.sleeptimer.vs.InfoActivity;
import com.dm.sleeptimer.vs.R;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static final String[] PERMS = {POST_NOTIFICATIONS, BLUETOOTH_CONNECT};

    /**
     * Changes the recorded installer and re-runs the application's onCreate so the Play-user check
     * is computed again, then returns the check's result.
     */
    private boolean installer(String name) {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), name);
        ((FireBaseInitializeApp) app).onCreate();
        return FireBaseInitializeApp.IsGooglePlayUser();
    }

    /**
     * Draining the main looper lets work posted during creation finish before any assertion.
     */
    private StartActivity start() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Takes the next entry off the started-activity queue, so each call sees a different start.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Counts only AdView children of the ad container and ignores any other views in it.
     */
    private static int banners(Activity a) {
        ViewGroup ad = a.findViewById(R.id.ad_layout);
        int n = 0;
        for (int i = 0; i < ad.getChildCount(); i++) {
            n += ad.getChildAt(i) instanceof AdView ? 1 : 0;
        }
        return n;
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    private static void clickYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Each argument is extra JSON fields merged into a remove_ads purchase with a fixed token and
     * signature. All purchases are reported in one onPurchasesUpdated call with the given response
     * code.
     */
    private static void buy(StartActivity a, int code, String... purchases) throws Exception {
        Purchase[] list = new Purchase[purchases.length];
        for (int i = 0; i < list.length; i++) {
            list[i] = new Purchase("{\"productId\":\"remove_ads\",\"purchaseToken\":\"t\"," + purchases[i] + "}", "s");
        }
        a.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), Arrays.asList(list));
        idle();
    }

    private static boolean removeAds() {
        return FastSave.getInstance().getBoolean("REMOVE_ADS", false);
    }

    @Test
    public void adFreeIconOnlyForPlayUserWithoutRemoveAds() {
        // With no installer set, the app is not a Play user and the ad-free icon stays hidden.
        assertFalse(FireBaseInitializeApp.IsGooglePlayUser());
        assertEquals(View.GONE, shown(start(), R.id.img_ad_free));
        // Only the Play Store installer name counts; another store does not.
        assertFalse(installer("com.example.store"));
        assertTrue(installer("com.android.vending"));
        assertEquals(View.VISIBLE, shown(start(), R.id.img_ad_free));
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertEquals(View.GONE, shown(start(), R.id.img_ad_free));
    }

    @Test
    public void startAsksPermissionsThenOpensHomeOrSettingsDialog() {
        StartActivity a = start();
        a.findViewById(R.id.ll_start).performClick();
        // Tapping start asks for the notification and Bluetooth-connect permissions together.
        assertEquals(Arrays.asList(PERMS), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        // Discards whatever the tap started, so the later next() call sees only what follows the
        // permission result.
        shadowOf(a).getNextStartedActivity();
        // A denial while a rationale may still be shown gives no dialog. Once the system says not
        // to show a rationale, a dialog offers to open this app's details settings.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true);
        a.onRequestPermissionsResult(101, PERMS, denied);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, false);
        a.onRequestPermissionsResult(101, PERMS, denied);
        clickYes();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dm.sleeptimer.vs", settings.getDataString());
        shadowOf(app).grantPermissions(PERMS);
        // new int[2] is all zeros, which equals PERMISSION_GRANTED, so both permissions read as
        // granted and Home opens.
        a.onRequestPermissionsResult(101, PERMS, new int[2]);
        assertEquals(HomeActivity.class.getName(), next(a));
    }

    @Test
    public void settingsButtonOpensSettingsScreen() {
        shadowOf(app).grantPermissions(PERMS);
        StartActivity a = start();
        a.findViewById(R.id.ll_setting).performClick();
        assertEquals(AppSettingsActivity.class.getName(), next(a));
    }

    @Test
    public void infoIconOpensInfoScreenWhichShowsVersionAndGoesBack() {
        StartActivity a = start();
        a.findViewById(R.id.img_info).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.txt_version)).getText().toString());
        info.findViewById(R.id.img_back).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void removeAdsPurchaseDialogAndPurchaseResults() throws Exception {
        installer("com.android.vending");
        StartActivity a = start();
        // The icon only appears for a Play user, which installer() set up above. It opens a custom
        // confirm dialog, whose yes button closes it.
        a.findViewById(R.id.img_ad_free).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Cancel", ((TextView) d.findViewById(R.id.dialog_conform_btn_no)).getText().toString());
        assertEquals("Purchase", ((TextView) d.findViewById(R.id.dialog_conform_btn_yes)).getText().toString());
        click(d, R.id.dialog_conform_btn_yes);
        assertFalse(d.isShowing());
        // Two purchases arrive in one update: one with purchase state 4 and one not acknowledged.
        // Neither sets REMOVE_ADS, so the icon stays.
        buy(a, BillingResponseCode.OK, "\"purchaseState\":4", "\"acknowledged\":false");
        assertFalse(removeAds());
        assertEquals(View.VISIBLE, shown(a, R.id.img_ad_free));
        // An acknowledged purchase with state 0 sets the flag and hides both the icon and the ad
        // container on the same activity.
        buy(a, BillingResponseCode.OK, "\"purchaseState\":0,\"acknowledged\":true");
        assertTrue(removeAds());
        assertEquals(View.GONE, shown(a, R.id.img_ad_free));
        assertEquals(View.GONE, shown(a, R.id.ad_layout));

        // With the flag cleared, an ITEM_ALREADY_OWNED result carrying no purchases is enough to
        // set it again on a fresh activity.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        StartActivity b = start();
        buy(b, BillingResponseCode.ITEM_ALREADY_OWNED);
        assertTrue(removeAds());
        assertEquals(View.GONE, shown(b, R.id.img_ad_free));
        assertEquals(View.GONE, shown(b, R.id.ad_layout));
    }

    @Test
    public void backShowsExitDialogOrExitScreen() {
        // A non-Play user gets the custom exit dialog: no keeps the activity, yes finishes it.
        StartActivity a = start();
        a.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.dialog_conform_btn_no);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.dialog_conform_btn_yes);
        assertTrue(a.isFinishing());

        // An online Play user gets an AlertDialog instead, and its positive button finishes the
        // activity.
        installer("com.android.vending");
        StartActivity b = start();
        b.onBackPressed();
        clickYes();
        assertTrue(b.isFinishing());

        // With no active network, the Play user gets the custom dialog titled "Exit" again.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity c = start();
        c.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertFalse(d instanceof AlertDialog);
        assertEquals("Exit", ((TextView) d.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
    }

    @Test
    public void bannerOnlyForOnlinePlayUserWithoutRemoveAds() {
        // Without a Play install, the banner container is hidden.
        assertEquals(View.GONE, shown(start(), R.id.ad_layout));
        installer("com.android.vending");
        // An online Play user sees the container with exactly one AdView added.
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        assertEquals(View.VISIBLE, shown(c.get(), R.id.ad_layout));
        assertEquals(1, banners(c.get()));

        // REMOVE_ADS hides the container and adds no AdView. With the flag cleared, losing the
        // network hides it again.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        StartActivity bought = start();
        assertEquals(View.GONE, shown(bought, R.id.ad_layout));
        assertEquals(0, banners(bought));
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, shown(start(), R.id.ad_layout));
    }
}
