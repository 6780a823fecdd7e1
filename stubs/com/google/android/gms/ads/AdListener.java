/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad
 * server here, so every load reports "no fill" and no ad is ever produced.
 * This file: AdListener - banner / native load events; all methods empty.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
