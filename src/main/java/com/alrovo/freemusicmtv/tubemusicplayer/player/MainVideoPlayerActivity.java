/*
 * Full-screen screen for the live player's video, built in code as a black frame with a centred
 * SurfaceView and a title line on top. It binds to the player held by FMPlaylistManager in
 * onCreate and finishes at once when there is none. A player listener refreshes the title whenever
 * the media item changes, and onDestroy takes the listener and surface off the player again.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueueItem;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

/**
 * The main player: the live player's video full screen, with the current item's title on top.
 */
public class MainVideoPlayerActivity extends AppCompatActivity {
    private BasePlayer mBasePlayer;
    private SurfaceView mSurface;
    private TextView mTitle;

    /**
     * Fires when the player moves to another media item, which is when the queue's current item
     * has changed.
     */
    private final Player.Listener mListener = new Player.Listener() {
        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            updateTitle();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mSurface = new SurfaceView(this);
        root.addView(mSurface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTitle = new TextView(this);
        mTitle.setTextColor(Color.WHITE);
        // 16 dp in pixels: a density of 2.0 gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mTitle.setPadding(padding, padding, padding, padding);
        root.addView(mTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);

        mBasePlayer = FMPlaylistManager.getInstance().getBasePlayer();
        if (mBasePlayer == null) {
            // mBasePlayer stays null here, so onDestroy skips the unbinding.
            finish();
            return;
        }
        // Taking the video here leaves any popup window without it until that window's activity
        // resumes.
        mBasePlayer.getPlayer().setVideoSurfaceView(mSurface);
        mBasePlayer.getPlayer().addListener(mListener);
        updateTitle();
    }

    private void updateTitle() {
        PlayQueueItem item = mBasePlayer.getPlayQueue().getItem();
        mTitle.setText(item == null ? "" : item.getTitle());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBasePlayer != null) {
            mBasePlayer.getPlayer().removeListener(mListener);
            // ExoPlayer clears only if this is still the surface in use, so a surface another
            // screen took back is left alone.
            mBasePlayer.getPlayer().clearVideoSurfaceView(mSurface);
        }
    }
}
