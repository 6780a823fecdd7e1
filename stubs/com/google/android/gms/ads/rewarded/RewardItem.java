/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad
 * server here, so every load reports "no fill" and no ad is ever produced.
 * This file: RewardItem - the reward a rewarded ad grants.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
