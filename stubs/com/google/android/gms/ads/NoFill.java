/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad
 * server here, so every load reports "no fill" and no ad is ever produced.
 * This file: NoFill - shared helper (not part of the real SDK) that posts a no-fill load failure
 * to the main thread, as real load callbacks arrive there.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {

    public static final int ERROR_CODE_NO_FILL = 3;
    public static final String MESSAGE = "No ad to show.";
    public static final String DOMAIN = "com.google.android.gms.ads";

    private NoFill() {
    }

    public static LoadAdError newError() {
        return new LoadAdError(ERROR_CODE_NO_FILL, MESSAGE, DOMAIN);
    }

    public static void post(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(newError());
            }
        });
    }

    public static void post(final AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(newError());
            }
        });
    }
}
