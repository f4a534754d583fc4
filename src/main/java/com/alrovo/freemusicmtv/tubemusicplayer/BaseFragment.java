/*
 * Gives the app's fragments one process-wide image loader with display options, a log tag, the
 * host activity and a view-setup hook. Because onAttach runs before onCreate and onViewCreated,
 * activity is already set when a subclass uses it in onCreate or initViews.
 */
package com.alrovo.freemusicmtv.tubemusicplayer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.next.stream.musicplayer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's fragments: keeps the host activity and calls initViews once the view exists.
 */
public class BaseFragment extends Fragment {
    public static final ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Loading, an empty URI and a failure all show the same music_bg_blue drawable, and results
     * are cached in memory and on disk.
     */
    public static final DisplayImageOptions MUSICITEM_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.music_bg_blue)
            .showImageForEmptyUri(R.drawable.music_bg_blue)
            .showImageOnFail(R.drawable.music_bg_blue)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * getClass() is the runtime subclass, so each fragment logs under its own simple name, e.g.
     * "ContentListFragment".
     */
    protected final String TAG = getClass().getSimpleName();
    protected AppCompatActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
    }

    protected void initViews(View rootView, Bundle savedInstanceState) {
    }
}
