// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads, not served here). No ad
// network exists here: a load always succeeds and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Full-screen ad. loadAd reports onAdLoaded on the main thread (posted), to the listener set when
 * the report runs.
 */
public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;
    private String mAdUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Needs no ad unit ID first; Google's InterstitialAd throws without one.
     */
    public void loadAd(AdRequest adRequest) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    /** Shows nothing: there is no ad to show. */
    public void show() {
        Log.i(TAG, "show: " + mAdUnitId);
    }
}
