/*
 * Launch screen that sends the user to the home or settings screen after a permission check, sells
 * one remove-ads in-app product, and places a banner or rectangle ad depending on leftover space.
 * onCreation wires the click listeners and starts the billing connection, and once it connects,
 * queryPurchases restores the "REMOVE_ADS" flag in FastSave. A purchase runs from
 * ConformPurchaseDialog through InAppPurchase to onPurchasesUpdated and handlePurchase, which
 * acknowledge it, set the flag and hide the ad views. Every onResume reruns ad placement and the
 * ad-free icon check against that flag. The activityName field carries the chosen destination
 * across the asynchronous permission request so the result callback can finish navigation.
 */
package com.dm.sleeptimer.vs.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.sleeptimer.vs.EUGeneralClass;
import com.dm.sleeptimer.vs.EUGeneralHelper;
import com.dm.sleeptimer.vs.FireBaseInitializeApp;
import com.dm.sleeptimer.vs.InfoActivity;
import com.dm.sleeptimer.vs.PermissionClass;
import com.dm.sleeptimer.vs.R;
import com.dm.sleeptimer.vs.StoredPreferencesValue;
import com.dm.sleeptimer.vs.appads.AdNetworkClass;

import java.util.List;

import rb.exit.nativelibrary.MyExitView;

/**
 * Also acts as the PurchasesUpdatedListener for its own billing client, so results of any billing
 * flow launched here come back to onPurchasesUpdated.
 */
public class StartActivity extends BaseActivity implements PurchasesUpdatedListener {

    /**
     * Static reference set to the most recently created instance in onCreation, and passed to
     * EUGeneralClass.ExitDialog on back press.
     */
    public static Activity start_activity;
    RelativeLayout rel_main_layout, rel_main, ad_layout, rel_banner, rel_rect_banner;
    ImageView img_info, img_ad_free;

    LinearLayout ll_start, ll_setting;

    /**
     * Built during field initialization, before onCreation runs, with this activity as its
     * argument; the click handlers below call PermissionClass's static methods.
     */
    PermissionClass mPermissionClass = new PermissionClass(this);
    /**
     * Destination chosen by the last tapped button; while it is still empty, NextProcessScreen
     * matches neither constant and does nothing.
     */
    String activityName = "";
    String HOME_SCREEN = "home_screen";
    String SETTINGS_SCREEN = "settings_screen";
    Animation push_animation;


    @Override
    protected void onCreation(Bundle savedInstanceState) {

        setContentView(R.layout.activity_start);

        start_activity = this;

        EUGeneralHelper.is_show_open_ad = false;

        MyExitView.init(StartActivity.this);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        img_info = findViewById(R.id.img_info);
        img_ad_free = findViewById(R.id.img_ad_free);

        // Billing setup runs before the ad views are looked up; its callbacks only touch the
        // FastSave flag or views once a purchase result arrives.
        InAppBillingSetup();

        StoredPreferencesValue.SetRewardShow(StartActivity.this, false);

        rel_main = findViewById(R.id.app_rel_main);
        rel_main_layout = findViewById(R.id.app_main_layout);
        ad_layout = findViewById(R.id.ad_layout);
        rel_banner = findViewById(R.id.rel_banner);
        rel_rect_banner = findViewById(R.id.rel_rect_banner);

        ll_start = findViewById(R.id.ll_start);
        ll_setting = findViewById(R.id.ll_setting);

        // Each button records its destination before the permission check, so a grant that arrives
        // later through onRequestPermissionsResult still opens the right screen.
        ll_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityName = HOME_SCREEN;
                if (PermissionClass.HasPermission()) {
                    NextProcessScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityName = SETTINGS_SCREEN;
                if (PermissionClass.HasPermission()) {
                    NextProcessScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(mIntent);
            }
        });

        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConformPurchaseDialog();
            }
        });
    }

    /**
     * The request code is not checked, so any permission result reruns this logic. When permission
     * is granted, navigation resumes with the stored activityName. When it is denied and
     * checkRequestPermissionRationale returns false, the settings dialog opens; otherwise nothing
     * happens until the user taps again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionClass.HasPermission()) {
            NextProcessScreen();
        } else if (!PermissionClass.checkRequestPermissionRationale()) {
            PermissionClass.openSettingDialog();
        }
    }

    /**
     * Compares without regard to case against the two constants; any other value, including the
     * initial empty string, starts no activity.
     */
    private void NextProcessScreen() {
        if (activityName.equalsIgnoreCase(HOME_SCREEN)) {
            HomeScreen();
        } else if (activityName.equalsIgnoreCase(SETTINGS_SCREEN)) {
            SettingsScreen();
        }
    }

    private void HomeScreen() {
        Intent mIntent = new Intent(StartActivity.this, HomeActivity.class);
        startActivity(mIntent);
    }

    private void SettingsScreen() {
        Intent mIntent = new Intent(StartActivity.this, AppSettingsActivity.class);
        startActivity(mIntent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restartActivity();
    }

    /**
     * Created once in InAppBillingSetup during onCreation; InAppPurchase, queryPurchases and
     * handlePurchase all expect it to exist already.
     */
    private BillingClient mBillingClient;

    private void InAppBillingSetup() {

        // Pending purchases are enabled for one-time products, the type used for the remove-ads
        // item.
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();


        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Restores the remove-ads flag from purchases the store already knows about, once
                // the connection is set up. It only writes the flag; the icon and ad layout update
                // on the next onResume.
                queryPurchases();
            }

            // Nothing is done on disconnect, and no reconnection is attempted here.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });


    }

    /**
     * Reuses the dialog_rate layout and overwrites its header, message and button texts with
     * purchase wording.
     */
    private void ConformPurchaseDialog() {
        final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        Button button_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button button_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        txt_header.setText("In-App Purchase");
        txt_message.setText("With purchasing this item all ads from application will be removed.");
        button_yes.setText("Purchase");
        button_no.setText("Cancel");
        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception from starting the product query is printed and swallowed, and the
                // dialog is dismissed whether or not the query started.
                try {
                    InAppPurchase();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Asks asynchronously for the details of the single remove-ads product, then launches the
     * store's purchase sheet from the callback. If the returned list is empty, or no entry has the
     * expected product id, no purchase UI appears.
     */
    private void InAppPurchase() {

        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {

                        for (ProductDetails productDetail : productDetailsList) {
                            String productId = productDetail.getProductId();

                            if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(productId)) {
                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetail).build());
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

                                BillingResult responseCode = mBillingClient.launchBillingFlow(StartActivity.this, billingFlowParams);
                                responseCode.getResponseCode();

                            }
                        }
                    }
                }
        );
    }


    /**
     * Called once setup finishes. It only ever writes true: a matching owned purchase sets the
     * flag, while a null or empty list, or one without the product, leaves any stored value as it
     * is.
     */
    private void queryPurchases() {

        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (list == null) return;
                if (!list.isEmpty()) {

                    for (Purchase purchase : list) {
                        // A purchase can cover several products, so the check is for membership in
                        // its product list rather than equality.
                        if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        }
                    }
                }
            }
        });
    }

    /**
     * An OK result with a list sends each purchase to handlePurchase. ITEM_ALREADY_OWNED sets the
     * flag and hides the ads at once, with no acknowledgement. Any other response code, such as a
     * cancelled flow, changes nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);

            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    /**
     * Only purchases in PURCHASED state are handled; any other state falls through with no change.
     * An unacknowledged purchase is acknowledged first, and the flag is set and views hidden only
     * when that acknowledgement returns OK. Note that this branch does not check the product id.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
                    billingResult -> {
                        Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                            HideViews();

                        }
                    };

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }
        }
    }

    /**
     * Runs on every return to the screen, so a purchase made while away is reflected in ad
     * placement and icon visibility.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Sets the shared is_ad_closed flag to true before ads are placed.
        EUGeneralHelper.is_ad_closed = true;
        AdsProcess();
        ShowHideAdFreeIcon();
    }

    /**
     * The ad-free icon is visible only for Google Play users whose stored REMOVE_ADS flag is false
     * or absent; every other case hides it.
     */
    private void ShowHideAdFreeIcon() {
        if (FireBaseInitializeApp.IsGooglePlayUser()) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                img_ad_free.setVisibility(View.VISIBLE);
            } else {
                img_ad_free.setVisibility(View.GONE);
            }
        } else {
            img_ad_free.setVisibility(View.GONE);
        }
    }

    /**
     * For users who are not Google Play users, no ad is loaded and HideViews hides both the ad
     * container and the ad-free icon.
     */
    private void AdsProcess() {
        if (FireBaseInitializeApp.IsGooglePlayUser()) {
            LoadBannerOrRectBanner();
        } else {
            HideViews();
        }

    }

    /**
     * Heights are read after layout, because before layout getHeight returns zero. The listener
     * removes itself on its first call, so each onResume adds one listener that measures once.
     */
    private void LoadBannerOrRectBanner() {
        rel_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rel_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Show the rectangle ad only when the space left below the content can hold it
                int main_layout_heigh = rel_main.getHeight();
                int child_layout_height = rel_main_layout.getHeight();
                // Worked example: a 1800 px container, 1200 px of content and 40 px padding leave
                // 560 px. With a 500 px rectangle height, the rectangle is loaded and the small
                // banner slot is hidden; if 500 px or less were left, the banner would be used
                // instead.
                int remainer_layout_height = main_layout_heigh - child_layout_height - getResources().getDimensionPixelSize(R.dimen.normalPadding);
                if (remainer_layout_height > getResources().getDimensionPixelSize(R.dimen.ad_rectangle_height)) {
                    LoadBannerRectangleAd();
                    rel_banner.setVisibility(View.GONE);
                } else {
                    LoadBannerAd();

                    rel_rect_banner.setVisibility(View.GONE);
                }
            }
        });

    }

    private void LoadBannerAd() {
        // Both loaders look up ad_layout again and pass it to AdNetworkClass as the container.
        AdNetworkClass.ShowBannerAd(StartActivity.this, findViewById(R.id.ad_layout));
    }

    private void LoadBannerRectangleAd() {
        AdNetworkClass.ShowBannerRectangleAd(StartActivity.this, findViewById(R.id.ad_layout));
    }

    private void HideViews() {
        ad_layout.setVisibility(View.GONE);
        // Looks the view up again before hiding it, so the billing callbacks hide the current icon
        // view.
        img_ad_free = findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    /**
     * Only a device that is online, belongs to a Google Play user and has no ad purchase recorded
     * by FireBaseInitializeApp.IsAdPurchased gets MyExitView's exit screen with the rectangle ad
     * id. Every other combination shows EUGeneralClass.ExitDialog.
     */
    @Override
    public void onBackPressed() {
        boolean is_remove_ad_purchased = FireBaseInitializeApp.IsAdPurchased();
        if (!is_remove_ad_purchased) {
            if (EUGeneralClass.isOnline(StartActivity.this)) {

                boolean is_show_ad = FireBaseInitializeApp.IsGooglePlayUser();
                if (is_show_ad) {
                    // Inside this branch is_remove_ad_purchased is always false, so the exit
                    // screen is told that no purchase exists.
                    MyExitView.OpenExitScreen(is_remove_ad_purchased, is_show_ad, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
                } else {
                    EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
                }
            } else {
                EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
            }
        } else {
            EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
        }
    }
}
