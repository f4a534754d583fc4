// Stand-in for Google Mobile Ads' AdListener (play-services-ads, not served here).
package com.google.android.gms.ads;

/**
 * Ad callbacks, all empty by default. The stand-in ads only ever report onAdLoaded.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
