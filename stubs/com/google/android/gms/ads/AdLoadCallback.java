/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad
 * server here, so every load reports "no fill" and no ad is ever produced.
 * This file: AdLoadCallback - result of loading a full-screen ad; both methods empty.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
