/*
 * Adds a small video window to an activity's content view and renders the live player's video into
 * its SurfaceView. The window is found again by its view tag, so repeated calls reuse it and only
 * rebind the surface. While attached it registers an activity-lifecycle callback that takes the
 * video back whenever its activity resumes; its close button removes the view, and detaching
 * unregisters the callback and clears the surface.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.player;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The popup player: a small video window of the live player at the bottom end of an activity's
 * content. Closing it (or leaving the activity) only takes the video off the window; the music goes on.
 */
public final class PopupVideoPlayer {
    /**
     * Also used as the window's view tag, which is how show finds a window it already added.
     */
    private static final String TAG = "PopupVideoPlayer";

    private PopupVideoPlayer() {
    }

    /** Shows the window over the activity (reusing the one already there) bound to the live player. */
    public static void show(final Activity activity) {
        BasePlayer basePlayer = FMPlaylistManager.getInstance().getBasePlayer();
        // Without a live player nothing is shown.
        if (basePlayer == null) return;
        final SimpleExoPlayer player = basePlayer.getPlayer();
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout popup = (FrameLayout) content.findViewWithTag(TAG);
        if (popup == null) {
            float density = activity.getResources().getDisplayMetrics().density;
            popup = new FrameLayout(activity);
            popup.setTag(TAG);
            popup.setBackgroundColor(Color.BLACK);
            // Added first, so getChildAt(0) is always this SurfaceView.
            popup.addView(new SurfaceView(activity), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView close = new TextView(activity);
            close.setText("\u2715");
            close.setTextColor(Color.WHITE);
            close.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
            final FrameLayout window = popup;
            // Another screen (the full-screen player) may take the video: the window takes it back
            // when its activity is shown again.
            final Application.ActivityLifecycleCallbacks onShown = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity resumed) {
                    // Only the popup's own activity counts; resumes of other activities are
                    // ignored.
                    if (resumed == activity) player.setVideoSurfaceView((SurfaceView) window.getChildAt(0));
                }

                @Override
                public void onActivityCreated(Activity created, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity started) {
                }

                @Override
                public void onActivityPaused(Activity paused) {
                }

                @Override
                public void onActivityStopped(Activity stopped) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity destroyed) {
                }
            };
            activity.getApplication().registerActivityLifecycleCallbacks(onShown);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the view triggers the detach listener below, which does the
                    // cleanup.
                    content.removeView(window);
                }
            });
            popup.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            popup.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Runs both on the close button and when the activity's views are torn down.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(onShown);
                    // Takes the video off this surface; playback and sound continue.
                    player.clearVideoSurfaceView((SurfaceView) window.getChildAt(0));
                }
            });
            // A 16:9 window 200 dp wide: at density 2.0 that is 400 by 225 px.
            int width = (int) (200 * density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 9 / 16,
                    Gravity.BOTTOM | Gravity.END);
            params.setMargins(0, 0, (int) (8 * density), (int) (8 * density));
            content.addView(popup, params);
        }
        // Runs for both new and reused windows, so each show call takes the video back from any
        // other surface.
        player.setVideoSurfaceView((SurfaceView) popup.getChildAt(0));
    }
}
