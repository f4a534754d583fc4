package com.alrovo.freemusicmtv.tubemusicplayer;

/**
 * Told when the recommendation model has finished loading its data.
 */
public interface DataLoadingCallback {
    void onLoadFinish();
}
