/*
 * Routes play and open requests. The play and enqueue methods hand a queue to the shared
 * FMPlaylistManager. The methods that show a player screen do so only after the manager has the
 * queue, so the screen finds it already set. The open methods either start MainActivity with a
 * content type, service id and url as extras, or swap a ContentListFragment into the given
 * manager's fragment_holder.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.alrovo.freemusicmtv.tubemusicplayer.MainActivity;
import com.alrovo.freemusicmtv.tubemusicplayer.fragments.list.ContentListFragment;
import com.alrovo.freemusicmtv.tubemusicplayer.player.FMPlaylistManager;
import com.alrovo.freemusicmtv.tubemusicplayer.player.MainVideoPlayerActivity;
import com.alrovo.freemusicmtv.tubemusicplayer.player.PopupVideoPlayer;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueue;
import com.next.stream.musicplayer.R;

/**
 * Starts the players and opens the content screens.
 */
public class NavigationHelper {
    /**
     * Keys of the extras that openContent puts on the MainActivity intent; all three are set on
     * every such intent.
     */
    public static final String EXTRA_CONTENT_TYPE = "content_type";
    public static final String EXTRA_SERVICE_ID = "service_id";
    public static final String EXTRA_URL = "url";

    /**
     * May be called from any thread: the player is driven on the main thread.
     */
    public static void playOnBackgroundPlayer(final Context context, final PlayQueue queue) {
        // Posting makes the start asynchronous even from the main thread: it runs after the
        // caller's current work returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FMPlaylistManager.getInstance().startPlayback(context, queue);
            }
        });
    }

    /**
     * Unlike playOnBackgroundPlayer, this calls the manager directly on the caller's thread.
     */
    public static void enqueueOnBackgroundPlayer(Context context, PlayQueue queue) {
        FMPlaylistManager.getInstance().enqueue(context, queue);
    }

    public static void playOnMainPlayer(Context context, PlayQueue queue) {
        FMPlaylistManager.getInstance().startPlayback(context, queue);
        Intent intent = new Intent(context, MainVideoPlayerActivity.class);
        // Android refuses to start an activity from a non-activity context, such as a service or
        // the application, unless NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void playOnPopupPlayer(Activity activity, PlayQueue queue) {
        FMPlaylistManager.getInstance().startPlayback(activity, queue);
        PopupVideoPlayer.show(activity);
    }

    public static void enqueueOnPopupPlayer(Activity activity, PlayQueue queue) {
        FMPlaylistManager.getInstance().enqueue(activity, queue);
        PopupVideoPlayer.show(activity);
    }

    public static void openChannel(Context context, int serviceId, String url) {
        // With isNew false, a caller that holds an Activity keeps the new screen in its own task.
        openChannel(context, serviceId, url, false);
    }

    /**
     * isNew is for callers that pass the application context.
     */
    public static void openChannel(Context context, int serviceId, String url, boolean isNew) {
        openContent(context, ContentListFragment.TYPE_CHANNEL, serviceId, url, isNew);
    }

    public static void openVideoDetail(Context context, int serviceId, String url) {
        // Unlike openChannel, NEW_TASK is decided from the context itself: it is set only when the
        // context is not an Activity.
        openContent(context, ContentListFragment.TYPE_VIDEO_DETAIL, serviceId, url, !(context instanceof Activity));
    }

    public static void openPlaylistFragment(FragmentManager manager, int serviceId, String url, String name) {
        showFragment(manager, ContentListFragment.newInstance(ContentListFragment.TYPE_PLAYLIST, serviceId, url, name));
    }

    public static void openSearchFragment(FragmentManager manager, int serviceId, String query) {
        // A search has no url; the query goes in the slot where a playlist passes its name.
        showFragment(manager, ContentListFragment.newInstance(ContentListFragment.TYPE_SEARCH, serviceId, null, query));
    }

    private static void openContent(Context context, int type, int serviceId, String url, boolean isNew) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_CONTENT_TYPE, type);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(EXTRA_URL, url);
        // A MainActivity already on top shows it (onNewIntent) instead of a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (isNew) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The list screens open these on the home page's manager while the home page is stopped beneath
     * them: the screen is shown when it comes back.
     */
    private static void showFragment(FragmentManager manager, ContentListFragment fragment) {
        // replace drops whatever sits in fragment_holder, and addToBackStack lets Back bring it
        // back. Once the manager's state is saved, commit would throw, while
        // commitAllowingStateLoss goes through.
        manager.beginTransaction().replace(R.id.fragment_holder, fragment).addToBackStack(null).commitAllowingStateLoss();
    }
}
