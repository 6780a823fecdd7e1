/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad
 * server here, so every load reports "no fill" and no ad is ever produced.
 * This file: AdError - code, message and domain of an ad failure.
 */
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }
}
