package com.dm.sleeptimer.vs.appads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dm.sleeptimer.vs.EUGeneralClass;
import com.dm.sleeptimer.vs.EUGeneralHelper;
import com.dm.sleeptimer.vs.FireBaseInitializeApp;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Subclasses decide what happens after the ad flow. onSuccessInterstitialAd runs when the ad is
 * dismissed or skipped (none loaded, or the app is in the background), and onFailedInterstitialAd
 * runs when showing fails. Both run on the instance that showed the ad.
 */
public abstract class MyInterstitialAdsManager {

    /**
     * Static, so one loaded ad is shared by every instance, and a newer load overwrites it.
     */
    public static InterstitialAd mInterstitialAd;

    /**
     * The instance that showed mInterstitialAd, which may not be the one that loaded it.
     */
    private static MyInterstitialAdsManager mShowingManager;

    public abstract void onSuccessInterstitialAd();

    public abstract void onFailedInterstitialAd();

    /**
     * Preloads in the constructor, but only when ads aren't purchased, the user is a Google Play
     * user and the device is online.
     */
    public MyInterstitialAdsManager(Context context) {
        if (!FireBaseInitializeApp.IsAdPurchased()) {
            if (FireBaseInitializeApp.IsGooglePlayUser()) {
                if (EUGeneralClass.isOnline(context)) {
                    LoadInterstitialAd(context);
                }
            }
        }
    }

    private void LoadInterstitialAd(Context context) {

        AdRequest adRequest = new AdRequest.Builder().build();

        // Results arrive asynchronously, so mInterstitialAd is set only once onAdLoaded runs.
        InterstitialAd.load(context, EUGeneralHelper.ad_mob_interstitial_ad_id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);

                Log.e("InterstitialAdsManager", "Interstitial Ad Loaded!");
                mInterstitialAd = interstitialAd;

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.e("TAG", "The ad was dismissed.");

                        mShowingManager.onSuccessInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.e("TAG", "The ad failed to show.");

                        mShowingManager.onFailedInterstitialAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        Log.e("TAG", "The ad was shown.");
                        // Cleared once shown so the same ad is never shown twice. A fresh load
                        // then starts for the next call.
                        mInterstitialAd = null;

                        // The reload reuses the context captured from the original load call.
                        LoadInterstitialAd(context);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mInterstitialAd = null;
            }
        });
    }

    public void ShowInterstitialAd(final Activity context) {
        if (!FireBaseInitializeApp.IsAdPurchased()) {
            if (FireBaseInitializeApp.IsGooglePlayUser()) {
                if (mInterstitialAd != null) {
                    // The ad is shown only while the app process is at least STARTED, meaning in
                    // the foreground. Otherwise the ad is skipped and the success path runs.
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {

                        DisplayInterstitialAd(context);
                    } else {
                        onSuccessInterstitialAd();
                    }
                } else {
                    onSuccessInterstitialAd();
                }
            } else {
                onSuccessInterstitialAd();
            }
        } else {
            onSuccessInterstitialAd();
        }
    }

    private void DisplayInterstitialAd(Activity context) {
        if (mInterstitialAd != null) {
            mShowingManager = this;
            mInterstitialAd.show(context);
        }
        // The flag is cleared after every display attempt, whether or not an ad was present.
        EUGeneralHelper.is_show_open_ad = false;
    }
}
