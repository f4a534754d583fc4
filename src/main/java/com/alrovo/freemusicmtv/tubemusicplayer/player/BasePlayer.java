package com.alrovo.freemusicmtv.tubemusicplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueueItem;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.schabi.newpipe.extractor.stream.StreamInfo;

/**
 * The one player of the app: plays the current item of its queue on an ExoPlayer. All calls come on
 * the main thread; the stream's media url is resolved on a worker thread.
 */
public class BasePlayer implements Player.Listener {
    private static final String TAG = "BasePlayer";

    private final SimpleExoPlayer player;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayQueue playQueue;
    /** The item playCurrent started last. */
    private PlayQueueItem playingItem;
    /** Counts the items started, so that a late resolution of an earlier item is dropped. */
    private int loadId;
    /**
     * Set from the start of a remote resolution until its result is handled; while it is set, an
     * idle player still counts as playing.
     */
    private boolean loading;

    /**
     * Starts the queue at once. The ExoPlayer is built here and released only by release.
     */
    BasePlayer(Context context, PlayQueue queue) {
        player = new SimpleExoPlayer.Builder(context).build();
        player.addListener(this);
        play(queue);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public PlayQueue getPlayQueue() {
        return playQueue;
    }

    /** True while the player plays or is about to (resolving, buffering). */
    public boolean isPlaying() {
        // An idle player counts as playing only while a url is still being resolved; a finished or
        // paused one never does.
        return player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED
                && (loading || player.getPlaybackState() != Player.STATE_IDLE);
    }

    public void onVideoPlayPause() {
        if (isPlaying()) {
            player.setPlayWhenReady(false);
        } else if (player.getPlaybackState() == Player.STATE_IDLE && !loading) {
            playCurrent(); // after an error or a failed resolution: try the item again
        } else {
            // A finished track is rewound, so play starts it over instead of doing nothing.
            if (player.getPlaybackState() == Player.STATE_ENDED) player.seekTo(0);
            player.setPlayWhenReady(true);
        }
    }

    public void onPlayNext() {
        if (playQueue.size() == 0) return;
        // Wraps around: with 3 items, next from index 2 goes to 0.
        playQueue.setIndex((playQueue.getIndex() + 1) % playQueue.size());
        playCurrent();
    }

    public void onPlayPrevious() {
        if (playQueue.size() == 0) return;
        // Adding size keeps the left operand non-negative: from index 0 of 3 items this gives 2.
        playQueue.setIndex((playQueue.getIndex() - 1 + playQueue.size()) % playQueue.size());
        playCurrent();
    }

    /** Player.REPEAT_MODE_ONE replays the track; otherwise the queue's next item follows it. */
    public void setRepeatMode(int repeatMode) {
        player.setRepeatMode(repeatMode);
    }

    /** Plays the given queue from its current item; the live queue's item already playing goes on where it is. */
    void play(PlayQueue queue) {
        // Same queue and same current item: resume instead of restarting the track from the start.
        if (queue == playQueue && queue.getItem() == playingItem) {
            if (!isPlaying()) onVideoPlayPause();
            return;
        }
        playQueue = queue;
        playCurrent();
    }

    void release() {
        // Bumping the id drops any resolution still under way, so it never reaches the released
        // player.
        loadId++;
        player.release();
    }

    private void playCurrent() {
        final PlayQueueItem item = playQueue.getItem();
        playingItem = item;
        // Each start takes a new id. The posted result checks it, so only the latest item gets
        // played.
        final int id = ++loadId;
        // Stopping and clearing first keeps the previous track from going on while the next one
        // resolves.
        player.stop();
        player.clearMediaItems();
        player.setPlayWhenReady(item != null);
        loading = false;
        if (item == null) return;
        final String url = item.getUrl();
        // History is written before resolution, so an item that fails to resolve is still
        // recorded.
        FMPlaylistManager.getInstance().onItemStarted(playQueue, item);
        // Device files play straight from their uri; only other urls go through stream resolution.
        if (url.startsWith("content:") || url.startsWith("file:")) {
            start(url);
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mediaUrl = null;
                try {
                    // Network work, kept off the main thread; any failure leaves mediaUrl null.
                    mediaUrl = StreamInfo.getInfo(url).getMediaUrl();
                } catch (Exception e) {
                    Log.w(TAG, "cannot resolve " + url, e);
                }
                final String result = mediaUrl;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Back on the main thread, where loadId changes: a result for an item no
                        // longer current is dropped.
                        if (id != loadId) return;
                        loading = false;
                        if (result == null) {
                            player.setPlayWhenReady(false); // stay on this item
                        } else {
                            start(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void start(String mediaUrl) {
        player.setMediaItem(MediaItem.fromUri(mediaUrl));
        player.prepare();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // At the end of the last item playback stops. With repeat one, ExoPlayer replays the track
        // itself and the queue index stays put.
        if (state == Player.STATE_ENDED && player.getRepeatMode() != Player.REPEAT_MODE_ONE
                && playQueue.getIndex() < playQueue.size() - 1) {
            playQueue.setIndex(playQueue.getIndex() + 1);
            playCurrent();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.w(TAG, "playback error", error);
        player.setPlayWhenReady(false); // stop on this item; play tries it again
    }
}
