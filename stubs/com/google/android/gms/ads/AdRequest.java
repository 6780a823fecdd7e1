/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad
 * server here, so every load reports "no fill" and no ad is ever produced.
 * This file: AdRequest - an (empty) ad request and its builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
