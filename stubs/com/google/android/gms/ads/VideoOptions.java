/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad
 * server here, so every load reports "no fill" and no ad is ever produced.
 * This file: VideoOptions - video settings for native ads.
 */
package com.google.android.gms.ads;

public final class VideoOptions {

    private final boolean startMuted;

    private VideoOptions(Builder builder) {
        this.startMuted = builder.startMuted;
    }

    public static final class Builder {

        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
