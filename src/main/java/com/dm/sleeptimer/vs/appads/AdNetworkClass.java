/*
 * Shows AdMob ads inside layouts handed in by callers, through static methods only. Each show
 * method checks three gates in order (ads not purchased, a Google Play user, the device online)
 * and hides the given RelativeLayout when any gate fails. Banner calls build an AdView, start its
 * load and attach it at once; they share one static slot, so a new banner removes the old one.
 * Native calls start an asynchronous load whose callback fills the caller's NativeAdView and swaps
 * it into the frame, and the last native ad is kept in one static field for the destroy and pause
 * calls. The show and populate methods catch and print their exceptions instead of throwing.
 */
package com.dm.sleeptimer.vs.appads;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.sleeptimer.vs.EUGeneralClass;
import com.dm.sleeptimer.vs.EUGeneralHelper;
import com.dm.sleeptimer.vs.FireBaseInitializeApp;
import com.dm.sleeptimer.vs.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * All members are static, so the banner and native ad state is shared by every caller in the
 * process rather than held per instance.
 */
public class AdNetworkClass extends Application {

    /* Ad manager for banner and native ads */
    private static RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Holds only the latest banner; each show call destroys and replaces it.
     */
    private static AdView mBannerAdView;

    /* Native ad */
    private static NativeAd mNativeAd;

        /**
         * Google Banner Ad
         */

	/* show banner ad */
    public static void ShowBannerAd(Context mContext, RelativeLayout relAdLayout) {
        // Any exception thrown while building or attaching the banner is printed and swallowed,
        // leaving relAdLayout as it was at that point.
        try {

            // Each failed gate hides relAdLayout with GONE, so no empty ad space stays on screen.
            if (!FireBaseInitializeApp.IsAdPurchased()) {

                if (FireBaseInitializeApp.IsGooglePlayUser()) {
                    if (EUGeneralClass.isOnline(mContext)) {

                        /* banner ad work */
                        RemoveBannerAd();
                        // A new AdView is built on the given context on each call; the one it
                        // replaces was already destroyed and detached by RemoveBannerAd.
                        mBannerAdView = new AdView(mContext);
                        mBannerAdView.setAdSize(AdMobBannerAdSize(mContext));
                        mBannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
                        // loadAd only starts the request, so the banner is attached below before
                        // any ad arrives and fills in once loading succeeds.
                        mBannerAdView.loadAd(GetAdRequest());

                        /* banner ad Layout Params */
                        mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                        // Visibility is reset because an earlier call on this layout may have set
                        // it to GONE.
                        relAdLayout.setVisibility(View.VISIBLE);
                        // addView appends without clearing relAdLayout, so its other children
                        // stay; only the previous banner has been taken out.
                        relAdLayout.addView(mBannerAdView, mLayoutParams);
                    } else {
                        HideAdLayout(relAdLayout);
                    }
                } else {
                    HideAdLayout(relAdLayout);
                }
            } else {
                HideAdLayout(relAdLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* destroys the banner of an earlier call and takes it off its screen, so banners do not stack */
    private static void RemoveBannerAd() {
        // With no earlier banner nothing happens. The field is not cleared here because both
        // callers assign a new AdView right after.
        if (mBannerAdView != null) {
            mBannerAdView.destroy();
            // The parent check covers a banner that was never attached or was already removed; the
            // old banner may sit in a different layout from the one now being filled.
            if (mBannerAdView.getParent() != null) {
                ((ViewGroup) mBannerAdView.getParent()).removeView(mBannerAdView);
            }
        }
    }

    /* adaptive banner size for the current screen width */
    private static AdSize AdMobBannerAdSize(Context mContext) {
        // screenWidthDp is already in density-independent pixels, as this SDK call expects; a 411
        // dp wide screen asks for a banner sized for 411 dp, and rotating the device changes the
        // value.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext,
                mContext.getResources().getConfiguration().screenWidthDp);
    }
        /* end show banner ad */


	/* show banner ad */
    public static void ShowBannerRectangleAd(Context mContext, RelativeLayout relAdLayout) {
        // Same gates and flow as ShowBannerAd, but with the fixed medium-rectangle size and its
        // own ad unit id. It shares mBannerAdView, so calling either method removes the banner the
        // other one showed.
        try {

            if (!FireBaseInitializeApp.IsAdPurchased()) {

                if (FireBaseInitializeApp.IsGooglePlayUser()) {
                    if (EUGeneralClass.isOnline(mContext)) {

                        /* banner ad work */
                        RemoveBannerAd();
                        mBannerAdView = new AdView(mContext);
                        mBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        mBannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
                        mBannerAdView.loadAd(GetAdRequest());

                        /* banner ad Layout Params */
                        mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                        relAdLayout.setVisibility(View.VISIBLE);
                        relAdLayout.addView(mBannerAdView, mLayoutParams);
                    } else {
                        HideAdLayout(relAdLayout);
                    }
                } else {
                    HideAdLayout(relAdLayout);
                }
            } else {
                HideAdLayout(relAdLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
        /* end show banner ad */


        /**
         * Google Native Ad
         */
    /* show native ad */
    public static void ShowNativeAd(Context mContext, final FrameLayout frameAdLayout, final RelativeLayout relAdLayout, final NativeAdView adView) {
        // Unlike the banner path, nothing is attached here on success and relAdLayout is never
        // made visible; only the load callback changes the frame.
        try {

            if (!FireBaseInitializeApp.IsAdPurchased()) {

                if (FireBaseInitializeApp.IsGooglePlayUser()) {
                    if (EUGeneralClass.isOnline(mContext)) {

                        // The loader is bound to the native ad unit id, which ShowNativeBannerAd
                        // also uses.
                        AdLoader.Builder builder = new AdLoader.Builder(mContext, EUGeneralHelper.ad_mob_native_ad_id);

                        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            // Runs later, once an ad arrives, so it is outside the surrounding
                            // try; exceptions while populating are caught inside
                            // PopulateNativeAdView.
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                /* native ad work */
                                PopulateNativeAdView(nativeAd, adView);

                                // Clearing first keeps only adView in the frame and detaches it if
                                // an earlier load put it here, since a view that already has a
                                // parent cannot be added again.
                                frameAdLayout.removeAllViews();
                                frameAdLayout.addView(adView);
                            }
                        });

                        // Video content in the native ad starts muted.
                        VideoOptions videoOptions = new VideoOptions.Builder()
                                .setStartMuted(true)
                                .build();

                        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                                .setVideoOptions(videoOptions)
                                .build();

                        builder.withNativeAdOptions(adOptions);

                        // On failure only the base method runs, so frameAdLayout keeps whatever it
                        // showed and relAdLayout keeps its visibility.
                        AdLoader adLoader = builder.withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                            }
                        }).build();

                        // Starts the asynchronous load with a plain request from GetAdRequest.
                        adLoader.loadAd(GetAdRequest());
                    } else {
                        HideAdLayout(relAdLayout);
                    }
                } else {
                    HideAdLayout(relAdLayout);
                }
            } else {
                HideAdLayout(relAdLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each asset view in the caller's layout to the NativeAdView, fills the views from
     * nativeAd and hands the ad to the view last.
     */
    private static void PopulateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            // Stored so that DestroyNativeAd and PauseNativeAd can reach the most recently loaded
            // native ad.
            mNativeAd = nativeAd;

            // Set the ad assets.
            View adAppIcon = adView.findViewById(R.id.ad_app_icon);
            // The layout must contain each of these ids with a matching view type, since the casts
            // below assume TextView, Button, ImageView and RatingBar. A missing or mismatched view
            // throws, the catch prints it, and setNativeAd is then never reached.
            View adHeadline = adView.findViewById(R.id.ad_headline);
            View adBody = adView.findViewById(R.id.ad_body);
            View adStars = adView.findViewById(R.id.ad_stars);
            View adPrice = adView.findViewById(R.id.ad_price);
            View adStore = adView.findViewById(R.id.ad_store);
            View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
            View adCallToAction = adView.findViewById(R.id.ad_call_to_action);

            // Registering each view tells the NativeAdView which view shows which asset.
            adView.setIconView(adAppIcon);
            adView.setHeadlineView(adHeadline);
            adView.setBodyView(adBody);
            adView.setStarRatingView(adStars);
            adView.setPriceView(adPrice);
            adView.setStoreView(adStore);
            adView.setAdvertiserView(adAdvertiser);
            adView.setCallToActionView(adCallToAction);

            // Set the media view.
            adView.setMediaView(adView.findViewById(R.id.ad_media));

            ((TextView) adHeadline).setText(nativeAd.getHeadline());

            ((TextView) adBody).setText(nativeAd.getBody());
            ((Button) adCallToAction).setText(nativeAd.getCallToAction());

            // A null body or call to action is made INVISIBLE and keeps its space, while a missing
            // icon, price or store below is set GONE and collapses.
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            // A null rating leaves the bar INVISIBLE; otherwise the Double rating is converted to
            // float for the RatingBar.
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // These fixed settings run after the checks above and override them: body and store
            // end up GONE and stars and advertiser VISIBLE, whatever the ad supplied.
            adBody.setVisibility(View.GONE);
            adStars.setVisibility(View.VISIBLE);
            adAdvertiser.setVisibility(View.VISIBLE);
            adStore.setVisibility(View.GONE);

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(nativeAd);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the last native ad stored by either populate method. With none loaded it does
     * nothing, and the field keeps its reference afterwards.
     */
    public static void DestroyNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    /**
     * Has the same body as DestroyNativeAd: it destroys the stored ad.
     */
    public static void PauseNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }
    /* end show ad */


    /* show native banner ad */
    public static void ShowNativeBannerAd(Context mContext, final FrameLayout frameAdLayout, final RelativeLayout relAdLayout, final NativeAdView adView) {
        // Same gates and loading flow as ShowNativeAd with the same ad unit id; only the populate
        // step differs.
        try {

            if (!FireBaseInitializeApp.IsAdPurchased()) {

                if (FireBaseInitializeApp.IsGooglePlayUser()) {
                    if (EUGeneralClass.isOnline(mContext)) {

                        AdLoader.Builder builder = new AdLoader.Builder(mContext, EUGeneralHelper.ad_mob_native_ad_id);

                        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            // Fills the view through the banner populate method, then puts it
                            // alone in the frame, as ShowNativeAd does.
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                /* native ad work */
                                PopulateNativeBannerAdView(nativeAd, adView);

                                frameAdLayout.removeAllViews();
                                frameAdLayout.addView(adView);
                            }
                        });

                        VideoOptions videoOptions = new VideoOptions.Builder()
                                .setStartMuted(true)
                                .build();

                        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                                .setVideoOptions(videoOptions)
                                .build();

                        builder.withNativeAdOptions(adOptions);

                        AdLoader adLoader = builder.withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                            }
                        }).build();

                        adLoader.loadAd(GetAdRequest());
                    } else {
                        HideAdLayout(relAdLayout);
                    }
                } else {
                    HideAdLayout(relAdLayout);
                }
            } else {
                HideAdLayout(relAdLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like PopulateNativeAdView but uses the local views directly rather than the
     * NativeAdView getters, and leaves the call to action's visibility unchanged when that asset
     * is null.
     */
    private static void PopulateNativeBannerAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            mNativeAd = nativeAd;

            // Set the ad assets.
            View adAppIcon = adView.findViewById(R.id.ad_app_icon);
            View adHeadline = adView.findViewById(R.id.ad_headline);
            View adBody = adView.findViewById(R.id.ad_body);
            View adStars = adView.findViewById(R.id.ad_stars);
            View adPrice = adView.findViewById(R.id.ad_price);
            View adStore = adView.findViewById(R.id.ad_store);
            View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
            View adCallToAction = adView.findViewById(R.id.ad_call_to_action);

            adView.setIconView(adAppIcon);
            adView.setHeadlineView(adHeadline);
            adView.setBodyView(adBody);
            adView.setStarRatingView(adStars);
            adView.setPriceView(adPrice);
            adView.setStoreView(adStore);
            adView.setAdvertiserView(adAdvertiser);
            adView.setCallToActionView(adCallToAction);

            // Set the media view.
            adView.setMediaView(adView.findViewById(R.id.ad_media));

            ((TextView) adHeadline).setText(nativeAd.getHeadline());

            ((TextView) adBody).setText(nativeAd.getBody());
            ((Button) adCallToAction).setText(nativeAd.getCallToAction());


            if (nativeAd.getIcon() == null) {
                adAppIcon.setVisibility(View.GONE);
            } else {
                ((ImageView) adAppIcon).setImageDrawable(nativeAd.getIcon().getDrawable());
                adAppIcon.setVisibility(View.VISIBLE);
            }

            // A null price or store is set INVISIBLE here rather than GONE, though the fixed
            // settings below hide both anyway.
            if (nativeAd.getPrice() == null) {
                adPrice.setVisibility(View.INVISIBLE);
            } else {
                adPrice.setVisibility(View.VISIBLE);
                ((TextView) adPrice).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adStore.setVisibility(View.INVISIBLE);
            } else {
                adStore.setVisibility(View.VISIBLE);
                ((TextView) adStore).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adStars.setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adStars).setRating(nativeAd.getStarRating().floatValue());
                adStars.setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adAdvertiser.setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());
                adAdvertiser.setVisibility(View.VISIBLE);
            }

            // Final overrides: body, store and price are GONE and stars and advertiser VISIBLE.
            // The assets left showing are the icon when present, stars and advertiser, next to the
            // headline and call to action, whose visibility is not changed here.
            adBody.setVisibility(View.GONE);
            adStars.setVisibility(View.VISIBLE);
            adAdvertiser.setVisibility(View.VISIBLE);
            adStore.setVisibility(View.GONE);
            adPrice.setVisibility(View.GONE);

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(nativeAd);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on the same mNativeAd as DestroyNativeAd, so it destroys whichever native ad, standard
     * or banner, was populated last.
     */
    public static void DestroyNativeBannerAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    /**
     * Same body as DestroyNativeBannerAd.
     */
    public static void PauseNativeBannerAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }
    /* end show native banner ad */

    private static AdRequest GetAdRequest() {
        // Each call builds a fresh default request with nothing added to the builder.
        return new AdRequest.Builder().build();
    }

    /**
     * GONE takes the layout out of measurement, so hidden ad space takes no room.
     */
    public static void HideAdLayout(RelativeLayout rel_ad) {
        // A null rel_ad throws NullPointerException on the call below, which is caught and printed
        // here.
        try {
            rel_ad.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
