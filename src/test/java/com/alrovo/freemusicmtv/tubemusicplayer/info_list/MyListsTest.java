/*
 * Tests the lists kept by the `FMPlaylistManager` singleton: favourites, history and named
 * playlists. It covers how `MineSongListActivity` shows them, the per-row option panel and the
 * header play buttons. It also covers the player screen's add, favourite, queue and similar-songs
 * controls. Each test seeds the manager directly, through `insertLoveItem`, `addToPlayList`, or
 * playing a queue. It then opens a screen with `listtype` and `listname` extras and reads rows by
 * laying the list out. URLs A, B and C with fixed names are the seeded songs. Actions are followed
 * by `idle` so posted work runs before the asserts.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.info_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovo.freemusicmtv.tubemusicplayer.MineSongListActivity;
import com.alrovo.freemusicmtv.tubemusicplayer.PlayMusicActivity;
import com.alrovo.freemusicmtv.tubemusicplayer.StartTest;
import com.alrovo.freemusicmtv.tubemusicplayer.player.FMPlaylistManager;
import com.alrovo.freemusicmtv.tubemusicplayer.player.MainVideoPlayerActivity;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueueItem;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlaylistPlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.util.NavigationHelper;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.ListViewDialog;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.next.stream.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The favourites, history and playlists screens, their panel, and the player screen's list dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    // Streams of the shipped catalogue.
    private static final String A = "https://www.youtube.com/watch?v=tt0Azn0DNRU"; // Summer Tide
    private static final String B = "https://www.youtube.com/watch?v=QxA71p2Td8V"; // 桜の坂道
    private static final String C = "https://www.youtube.com/watch?v=Kqxryo1nIj7"; // Moonlight Letter

    /**
     * The same singleton the app's screens read, so whatever the tests store here is what the
     * screens show.
     */
    private final FMPlaylistManager manager = FMPlaylistManager.getInstance();

    @Test
    public void eachListShowsItsSongs() {
        manager.insertLoveItem("Summer Tide", A, "", 214, "Mirai Aoba");
        manager.addToPlayList("Road trip", new PlayQueueItem(stream(B, "桜の坂道")));
        // Playing a queue whose current song is C records C, so the history list below shows
        // Moonlight Letter.
        play(queue(0, C));

        assertEquals(Arrays.asList("Summer Tide"), titles(openList("love", "Favorites")));
        assertEquals(Arrays.asList("Moonlight Letter"), titles(openList("history", "History")));
        assertEquals(Arrays.asList("桜の坂道"), titles(openList("playlist", "Road trip")));
        // Opened without extras: only the header, counting no songs.
        MineSongListActivity bare = Robolectric.buildActivity(MineSongListActivity.class).setup().get();
        assertTrue(titles(bare).isEmpty());
        assertEquals(bare.getResources().getQuantityString(R.plurals.videos, 0, 0),
                ((TextView) bare.findViewById(R.id.playlist_stream_count)).getText().toString());
    }

    @Test
    public void rowTapPlaysItsSong() {
        manager.insertLoveItem("Summer Tide", A, "", 214, "Mirai Aoba");
        manager.insertLoveItem("Moonlight Letter", C, "", 289, "Mirai Aoba");
        row(openList("love", "Favorites"), "Summer Tide").performClick();
        idle();
        // Tapping a row makes the tapped song the current item of the play queue.
        assertEquals(A, manager.getPlayQueue().getItem().getUrl());
    }

    @Test
    public void panelDeleteRemovesRowAndStoredItem() {
        manager.insertLoveItem("Summer Tide", A, "", 214, "Mirai Aoba");
        manager.insertLoveItem("Moonlight Letter", C, "", 289, "Mirai Aoba");
        MineSongListActivity activity = openList("love", "Favorites");

        AlertDialog panel = openPanel(activity, "Summer Tide");
        // A favourites row's panel has six entries; delete is found by its label rather than by
        // its position.
        assertEquals(6, panel.getListView().getAdapter().getCount());
        choose(panel.getListView(), activity.getString(R.string.delete));

        assertFalse(panel.isShowing());
        assertEquals(Arrays.asList("Moonlight Letter"), titles(activity));
        // Delete updates both the shown rows and the stored favourites: A is no longer a favourite
        // and one song is left.
        assertFalse(manager.isFavUrl(A));
        assertEquals(1, manager.getLovePlayList().size());
    }

    @Test
    public void panelPlaysFromTheSongOrEnqueuesIt() {
        manager.addToPlayList("Road trip", new PlayQueueItem(stream(A, "Summer Tide")));
        manager.addToPlayList("Road trip", new PlayQueueItem(stream(B, "桜の坂道")));
        MineSongListActivity activity = openList("playlist", "Road trip");

        // "Start here" queues the whole list (2 songs) and makes the tapped song B the current
        // one.
        choose(openPanel(activity, "桜の坂道").getListView(), activity.getString(R.string.start_here_on_background));
        idle();
        assertEquals(2, manager.getPlayQueue().size());
        assertEquals(B, manager.getPlayQueue().getItem().getUrl());

        // Enqueue appends A to the existing queue: 2 + 1 = 3 songs, with A at index 2.
        choose(openPanel(activity, "Summer Tide").getListView(), activity.getString(R.string.enqueue_on_background));
        idle();
        assertEquals(3, manager.getPlayQueue().size());
        assertEquals(A, manager.getPlayQueue().getItem(2).getUrl());
    }

    @Test
    public void headerButtonsPlayTheWholeList() {
        manager.addToPlayList("Road trip", new PlayQueueItem(stream(A, "Summer Tide")));
        manager.addToPlayList("Road trip", new PlayQueueItem(stream(B, "桜の坂道")));
        MineSongListActivity activity = openList("playlist", "Road trip");

        // Holds the previous queue, so `assertNotSame` shows that each button built a new queue.
        PlayQueue before = null;
        // The play-all, popup and background buttons each must queue the list in order, A then B,
        // starting at A.
        for (int id : new int[]{R.id.playlist_ctrl_play_all_button, R.id.playlist_ctrl_play_popup_button,
                R.id.playlist_ctrl_play_bg_button}) {
            activity.findViewById(id).performClick();
            idle();
            PlayQueue queue = manager.getPlayQueue();
            assertNotNull(manager.getBasePlayer());
            assertNotSame(before, queue);
            assertEquals(2, queue.size());
            assertEquals(A, queue.getItem().getUrl());
            assertEquals(B, queue.getItem(1).getUrl());
            before = queue;
        }
        // One of the three buttons starts the full-screen video player activity.
        assertEquals(MainVideoPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addButtonMakesAPlaylistAndStoresTheSong() {
        PlayMusicActivity activity = openPlayer(A, "Summer Tide").get();
        // The add button opens a `ListViewDialog`. Typing a name and pressing its button creates
        // that playlist in the dialog's list; choosing it stores the song and closes the dialog.
        activity.findViewById(R.id.playing_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ListViewDialog);

        View root = dialog.getWindow().getDecorView();
        // `find` returns the first view of each class, depth-first, so this relies on the dialog's
        // first EditText, Button and ListView being the intended ones.
        find(root, EditText.class).setText("Road trip");
        find(root, Button.class).performClick();
        choose(find(root, ListView.class), "Road trip");

        assertFalse(dialog.isShowing());
        assertEquals(A, manager.getPlayListByName("Road trip").get(0).url);
        // The confirmation toast names the chosen playlist.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Road trip"));
    }

    @Test
    public void favouriteButtonAddsThenRemovesTheSong() {
        PlayMusicActivity activity = openPlayer(A, "Summer Tide").get();
        ImageView fav = (ImageView) activity.findViewById(R.id.playing_fav);

        // Each click toggles the favourite state, and the icon follows it: the collect icon when
        // the song is a favourite, the plain love icon otherwise.
        fav.performClick();
        assertTrue(manager.isFavUrl(A));
        assertEquals(R.mipmap.play_rdi_icn_love_collect, shadowOf(fav.getDrawable()).getCreatedFromResId());

        fav.performClick();
        assertFalse(manager.isFavUrl(A));
        assertEquals(R.mipmap.play_rdi_icn_love, shadowOf(fav.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void queueDialogListsTheQueueAndATapPlaysThatItem() throws Exception {
        play(queue(0, A, B, C));
        manager.getBasePlayer().onVideoPlayPause(); // paused on the first song (the tones are short)
        // Built without an intent, so the player screen works on the queue already held by the
        // manager.
        PlayMusicActivity activity = Robolectric.buildActivity(PlayMusicActivity.class).setup().get();
        activity.findViewById(R.id.playing_playlist).performClick();
        idle();
        // The queue dialog is found by this exact tag string.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("playlistframent");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ListView list = dialog.getListView();
        assertEquals(3, list.getAdapter().getCount());
        // The current song is prefixed with ▶; every row reads "title - uploader".
        assertEquals("▶ Summer Tide - Mirai Aoba", list.getAdapter().getItem(0));
        assertEquals("Moonlight Letter - Mirai Aoba", list.getAdapter().getItem(2));

        // Position 2 is passed as both position and id; no row view is given.
        list.performItemClick(null, 2, 2);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(C, manager.getPlayQueue().getItem().getUrl());
        SimpleExoPlayer player = manager.getBasePlayer().getPlayer();
        // Waits at most 250 × 20 ms, about five seconds, for ExoPlayer to receive a media item. It
        // then checks that playback is requested and that the URI is the extractor's media URL for
        // C.
        for (int i = 0; i < 250 && player.getCurrentMediaItem() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(player.getPlayWhenReady());
        assertEquals(StreamInfo.getInfo(C).getMediaUrl(), player.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void similarSongsButtonPlaysTheRelatedSongsThenShowsTheQueue() throws Exception {
        PlayMusicActivity activity = openPlayer(A, "Summer Tide").get();
        activity.findViewById(R.id.playing_relative_music).performClick();
        // The similar-songs fetch runs in the background; `waitForRelated` waits for both the
        // queue and the load_music toast.
        waitForRelated(activity);
        List<String> related = new ArrayList<>(), queued = new ArrayList<>();
        for (InfoItem item : StreamInfo.getInfo(A).getRelatedStreams()) related.add(item.getUrl());
        for (PlayQueueItem item : manager.getPlayQueue().getStreams()) queued.add(item.getUrl());
        // The queue must hold exactly the related streams, in the extractor's order.
        assertEquals(related, queued);
        // Played from the first (the short tones may have moved it on): the history, newest first, shows it.
        assertEquals(related.get(0), manager.getLastPlayList().get(manager.getPlayQueue().getIndex()).url);
        // The queue dialog tagged "relative" is not shown at once; it appears only after six
        // seconds of looper time.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("relative"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("relative"));
    }

    @Test
    public void similarSongsQueueShowsWhenThePlayerComesBackAndNotOnceItIsClosed() throws Exception {
        // The first round saves state and comes back to the screen; the second destroys the player
        // and only checks that the delayed step runs without a crash.
        for (boolean close : new boolean[]{false, true}) {
            ActivityController<PlayMusicActivity> player = openPlayer(A, "Summer Tide");
            player.get().findViewById(R.id.playing_relative_music).performClick();
            waitForRelated(player.get());
            // The player goes to the background before the six-second delay ends, so the delayed
            // step runs while it is stopped; on return, the queue dialog must be showing.
            player.pause().stop();
            if (close) player.destroy(); else player.saveInstanceState(new Bundle());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            if (close) continue;
            player.start().resume();
            idle();
            DialogFragment queue = (DialogFragment) player.get().getSupportFragmentManager().findFragmentByTag("relative");
            assertTrue(queue.getDialog().isShowing());
        }
    }

    // ---- helpers ----

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static StreamInfoItem stream(String url, String name) {
        // The uploader is fixed so that queue dialog rows read "title - Mirai Aoba".
        StreamInfoItem item = new StreamInfoItem(0, url, name, StreamType.VIDEO_STREAM);
        item.setUploaderName("Mirai Aoba");
        return item;
    }

    private static PlayQueue queue(int index, String... urls) {
        List<InfoItem> items = new ArrayList<>();
        // Any URL other than A or B is named Moonlight Letter.
        for (String url : urls) items.add(stream(url, url.equals(A) ? "Summer Tide" : url.equals(B) ? "桜の坂道" : "Moonlight Letter"));
        return new PlaylistPlayQueue(0, urls[0], "", items, index);
    }

    private static void play(PlayQueue queue) {
        // Starts background playback; `idle` runs the posted setup so the manager's queue and
        // player exist before the next step.
        NavigationHelper.playOnBackgroundPlayer(RuntimeEnvironment.getApplication(), queue);
        idle();
    }

    private static MineSongListActivity openList(String type, String name) {
        // `listtype` is love, history or playlist; `listname` picks the playlist by name and is
        // expected to appear as the header for the other types.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineSongListActivity.class)
                .putExtra("listtype", type).putExtra("listname", name);
        MineSongListActivity activity = Robolectric.buildActivity(MineSongListActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static ActivityController<PlayMusicActivity> openPlayer(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayMusicActivity.class)
                .putExtra("url", url).putExtra("title", title).putExtra("picUrl", "");
        // Returns the controller after setup without idling, so callers can drive the lifecycle
        // themselves.
        return Robolectric.buildActivity(PlayMusicActivity.class, intent).setup();
    }

    /** Waits until the similar-songs fetch has queued its songs and said so. */
    private void waitForRelated(Activity activity) throws Exception {
        StartTest.waitFor(() -> manager.getPlayQueue() != null
                && activity.getString(R.string.load_music).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The song rows of the list, laid out. */
    private static List<View> rows(Activity activity) {
        // Laid out at 1080 × 4000 px so every row is attached; the header, which has no video
        // title view, is filtered out.
        ViewGroup list = activity.findViewById(R.id.items_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.itemVideoTitleView) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity)) {
            titles.add(((TextView) row.findViewById(R.id.itemVideoTitleView)).getText().toString());
        }
        return titles;
    }

    private static View row(Activity activity, String title) {
        // A missing title gives index -1 and throws; with duplicate titles, the first row wins.
        return rows(activity).get(titles(activity).indexOf(title));
    }

    private static AlertDialog openPanel(Activity activity, String title) {
        row(activity, title).findViewById(R.id.itemMoreButton).performClick();
        // The tap must show its panel synchronously, since the latest dialog is read right away.
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        return panel;
    }

    /** Taps the entry of the list whose row shows the text. */
    private static void choose(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row view for each position and assumes each one is a TextView.
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            if (row.getText().toString().equals(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /**
     * Searches depth-first and returns the first view of the class, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
