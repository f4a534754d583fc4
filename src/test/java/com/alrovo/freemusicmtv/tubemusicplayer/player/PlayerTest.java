/*
 * Drives the app's player end to end under Robolectric, with songs resolved from the three-song
 * catalogue that TestMedia names through a system property. The live BasePlayer is always read
 * back from the playlist manager singleton. Each test starts playback through the navigation
 * helper or the home model and polls the main looper until media has loaded. It then clicks views
 * on the player screen, or builds the video activities, and checks the queue, the play state, the
 * shown title and whether a surface has a holder callback. The fake clock advances only where a
 * track has to finish.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.player;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrovo.freemusicmtv.tubemusicplayer.OnlineRecomandModel;
import com.alrovo.freemusicmtv.tubemusicplayer.PlayMusicActivity;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueueItem;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlaylistPlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.SinglePlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.util.NavigationHelper;
import com.google.android.exoplayer2.Player;
import com.next.stream.musicplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.alrovo.freemusicmtv.tubemusicplayer.player.TestMedia.URL1;
import static com.alrovo.freemusicmtv.tubemusicplayer.player.TestMedia.URL2;
import static com.alrovo.freemusicmtv.tubemusicplayer.player.TestMedia.URL3;
import static com.alrovo.freemusicmtv.tubemusicplayer.player.TestMedia.waitFor;
import static com.alrovo.freemusicmtv.tubemusicplayer.player.TestMedia.waitForMedia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player as the user reaches it: home taps, the player screen, the main and popup players. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The property has to be set before any playback so that stream urls resolve against the
        // catalogue.
        TestMedia.useCatalogue();
        // Animations jump to their end (the developer option "animator duration scale off"): the
        // screen's endless cover rotation would otherwise run frames at each idle, each moving the clock.
        ValueAnimator.setDurationScale(0);
    }

    @After
    public void tearDown() {
        // Clears the property so that later tests in the same JVM do not resolve against this
        // catalogue.
        System.clearProperty("extractor.catalogue");
    }

    private static BasePlayer player() {
        // This is null until a player has been started and again after the manager's init. For
        // that reason tests poll it instead of keeping a reference across a restart.
        return FMPlaylistManager.getInstance().getBasePlayer();
    }

    /**
     * Waits for the live player, and makes its songs loop (repeat one): under Robolectric a song that
     * is ready plays out within a few ms of clock, so checks that it plays would race its end.
     */
    private static BasePlayer looping() throws Exception {
        waitFor(() -> player() != null, false);
        player().setRepeatMode(Player.REPEAT_MODE_ONE);
        return player();
    }

    static StreamInfoItem stream(String url) {
        // The titles match the catalogue's names, so screens and queues can be checked against
        // "Song one" and the rest; any other url gets "Song ?".
        String name = url.equals(URL1) ? "one" : url.equals(URL2) ? "two" : url.equals(URL3) ? "three" : "?";
        return new StreamInfoItem(0, url, "Song " + name, StreamType.VIDEO_STREAM);
    }

    private void play(int index, String... urls) {
        List<InfoItem> items = new ArrayList<>();
        for (String url : urls) items.add(stream(url));
        // Starts background playback of the urls as one playlist queue, beginning at index. No
        // activity is built.
        NavigationHelper.playOnBackgroundPlayer(app, new PlaylistPlayQueue(0, "", "", items, index));
    }

    private static PlayMusicActivity screen(Intent intent) {
        // setup() runs create, start and resume, so the screen is resumed before any click is made
        // on it.
        return Robolectric.buildActivity(PlayMusicActivity.class, intent).setup().get();
    }

    /** The player screen's intent for a song, as the app's lists send it. */
    private Intent intent(String url, String title) {
        return new Intent(app, PlayMusicActivity.class).putExtra("title", title).putExtra("url", url).putExtra("picUrl", "");
    }

    private PlayMusicActivity screen(String url, String title) {
        return screen(intent(url, title));
    }

    private static String title(PlayMusicActivity screen) {
        // The title view's id comes from the support compat R class, not from the app's own R.
        return ((TextView) screen.findViewById(android.support.compat.R.id.title)).getText().toString();
    }

    private static int picture(PlayMusicActivity screen) {
        // Returns the resource id the play button's drawable was created from, which tells whether
        // the button offers pause or play.
        return shadowOf(((ImageView) screen.findViewById(R.id.playing_play)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> urls(PlayQueue queue) {
        List<String> urls = new ArrayList<>();
        for (PlayQueueItem item : queue.getStreams()) urls.add(item.getUrl());
        return urls;
    }

    /** The views of a type under root, depth first. */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        // A ViewGroup's children are searched after the group itself; a plain View only tests
        // itself.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            find(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    private static boolean bound(SurfaceView surface) {
        // A surface counts as bound while any callback is registered on its fake holder.
        return !shadowOf(surface).getFakeSurfaceHolder().getCallbacks().isEmpty();
    }

    @Test
    public void homeTapsPlayTheSongsInOneQueue() throws Exception {
        OnlineRecomandModel model = OnlineRecomandModel.getInstance();
        // A stream link opened from the home model must both start background playback and launch
        // the player screen; the launch intent is checked below.
        model.openLinkByType(null, app, URL1, "stream", false, "Song one", "");
        BasePlayer player = looping();
        waitForMedia(player, URL1);
        assertTrue(player.isPlaying());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayMusicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Song one", title(screen(started)));

        model.openLinkByType(null, app, URL2, "stream", false, "Song two", "");
        waitForMedia(player, URL2);
        // The second tap must reuse the same player and append to its queue.
        assertSame(player, player());
        assertEquals(Arrays.asList(URL1, URL2), urls(player.getPlayQueue()));

        model.openLinkByType(null, app, URL1, "stream", false, "Song one", ""); // already queued: moves to the end
        waitForMedia(player, URL1);
        assertEquals(Arrays.asList(URL2, URL1), urls(player.getPlayQueue()));
        assertTrue(player.isPlaying());
    }

    @Test
    public void playPauseNextAndPreviousChangeTheSong() throws Exception {
        play(0, URL1, URL2, URL3);
        BasePlayer player = looping();
        waitForMedia(player, URL1);
        PlayMusicActivity screen = screen(URL1, "Song one");
        // While a song plays, the play button shows the pause picture.
        assertEquals(R.mipmap.play_rdi_btn_pause, picture(screen));
        screen.findViewById(R.id.playing_next).performClick();
        // The title changes on the click itself, before URL2's media has loaded.
        assertEquals("Song two", title(screen));
        waitForMedia(player, URL2);
        // From URL2, previous goes to URL1.
        screen.findViewById(R.id.playing_pre).performClick();
        screen.findViewById(R.id.playing_pre).performClick(); // wraps round to the last song
        assertEquals("Song three", title(screen));
        waitForMedia(player, URL3);
        assertTrue(player.isPlaying());

        screen.findViewById(R.id.playing_play).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.mipmap.play_rdi_btn_play, picture(screen));
        screen.findViewById(R.id.playing_play).performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.mipmap.play_rdi_btn_pause, picture(screen));
    }

    @Test
    public void seekBarMovesThePosition() throws Exception {
        play(0, URL1);
        BasePlayer player = looping();
        waitForMedia(player, URL1);
        PlayMusicActivity screen = screen(URL1, "Song one");
        SeekBar bar = (SeekBar) screen.findViewById(R.id.play_seek);
        // SeekBar progress counts in thousandths: 500 of a 20 s song is 10000 ms, which is shown
        // as 00:10.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true); // half way through 20 s
        assertEquals(10000, player.getPlayer().getCurrentPosition());
        assertEquals("00:10", ((TextView) screen.findViewById(R.id.music_duration_played)).getText().toString());
    }

    @Test
    public void repeatToggleSetsRepeatOne() throws Exception {
        play(0, URL1);
        // The clock stays still and no repeat mode is set beforehand, so the toggle alone decides
        // the repeat mode.
        waitFor(() -> player() != null, false);
        PlayMusicActivity screen = screen(URL1, "Song one");
        // Each click flips the mode between repeat one and off.
        screen.findViewById(R.id.playing_mode).performClick();
        assertEquals(Player.REPEAT_MODE_ONE, player().getPlayer().getRepeatMode());
        screen.findViewById(R.id.playing_mode).performClick();
        assertEquals(Player.REPEAT_MODE_OFF, player().getPlayer().getRepeatMode());
    }

    @Test
    public void aFinishedSongIsFollowedByTheNextOne() throws Exception {
        // Starting at URL2 with the clock advancing lets URL2 play out and URL3 follow. The wait
        // ends once URL3 has ended.
        play(1, URL1, URL2, URL3);
        waitFor(() -> player() != null, false);
        final BasePlayer player = player();
        waitFor(() -> player.getPlayer().getPlaybackState() == Player.STATE_ENDED
                && URL3.equals(player.getPlayQueue().getItem().getUrl()), true);
        assertFalse(player.isPlaying()); // the queue's end stops
        List<String> history = new ArrayList<>();
        for (FMPlaylistManager.PlaylistItem item : FMPlaylistManager.getInstance().getLastPlayList()) history.add(item.url);
        // History is newest first and holds only songs that played: URL3, then URL2. URL1 sits
        // before the start index and never played.
        assertEquals(Arrays.asList(URL3, URL2), history);
    }

    @Test
    public void aSongThatCannotBeResolvedStopsThePlayerOnIt() throws Exception {
        // The first url is not in the catalogue, so it cannot be resolved.
        play(0, "https://www.youtube.com/watch?v=unknown", URL1);
        waitFor(() -> player() != null, false);
        final BasePlayer player = player();
        waitFor(() -> !player.isPlaying(), true);
        // The player must stop on the item that could not be resolved instead of skipping on to
        // URL1, so the index stays 0.
        assertEquals(0, player.getPlayQueue().getIndex());
    }

    @Test
    public void withNoPlayerTheScreenShowsAndPlaysTheLatestQueue() throws Exception {
        play(1, URL1, URL2, URL3);
        waitFor(() -> player() != null, false);
        FMPlaylistManager.getInstance().init(app); // the app starts again: no player
        assertNull(player());
        // Opened with no extras, the screen falls back to the stored queue and shows its current
        // song, URL2.
        PlayMusicActivity screen = screen(new Intent(app, PlayMusicActivity.class));
        assertEquals("Song two", title(screen));
        screen.findViewById(R.id.playing_play).performClick();
        // The play click creates a new player from the stored queue, with all three songs and URL2
        // current.
        waitForMedia(looping(), URL2);
        assertEquals(3, player().getPlayQueue().size());
    }

    @Test
    public void withNoQueueTheScreenShowsTheLastLocalSong() throws Exception {
        // The media provider serves three rows, with ids 1 to 3.
        TestMedia.audioLibrary("Local a", "Local b", "Local c");
        FMPlaylistManager.getInstance().playLastPlayingLocalMusic(); // a random one the first time
        String played = player().getPlayQueue().getItem().getTitle();
        // Local songs are queued by their MediaStore content uri.
        assertTrue(player().getPlayQueue().getItem().getUrl().startsWith("content://media/external/audio/media/"));
        FMPlaylistManager.getInstance().init(app);
        // After the restart, a screen opened with no extras must show the song that was played.
        assertEquals(played, title(screen(new Intent(app, PlayMusicActivity.class))));
    }

    @Test
    public void withNothingPlayedTheScreenShowsARandomLocalSongAndPlaysIt() {
        List<String> titles = new ArrayList<>();
        // With thirty local songs and no history, any of them may be shown, but the play click
        // must start exactly the one shown.
        for (int i = 0; i < 30; i++) titles.add("Local " + i);
        TestMedia.audioLibrary(titles.toArray(new String[0]));
        PlayMusicActivity screen = screen(new Intent(app, PlayMusicActivity.class));
        String shown = title(screen);
        assertTrue(titles.contains(shown));
        screen.findViewById(R.id.playing_play).performClick();
        assertEquals(shown, player().getPlayQueue().getItem().getTitle());
    }

    @Test
    public void mainPlayerShowsTheVideoFullScreen() throws Exception {
        // The main player opens through an activity. The started intent is taken from the shadow
        // application and used to build MainVideoPlayerActivity.
        NavigationHelper.playOnMainPlayer(app, new SinglePlayQueue(stream(URL1)));
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<MainVideoPlayerActivity> controller =
                Robolectric.buildActivity(MainVideoPlayerActivity.class, started).setup();
        View content = controller.get().findViewById(android.R.id.content);
        // The first SurfaceView under the content view must hold a callback while the activity
        // lives and none after it is destroyed.
        SurfaceView surface = find(content, SurfaceView.class, new ArrayList<>()).get(0);
        assertTrue(bound(surface));
        // In depth-first order, the first TextView is expected to show the song title.
        assertEquals("Song one", find(content, TextView.class, new ArrayList<>()).get(0).getText().toString());
        controller.destroy();
        assertFalse(bound(surface));
    }

    @Test
    public void mvButtonShowsOnePopupVideoOverThePlayerScreen() throws Exception {
        play(0, URL1);
        BasePlayer player = looping();
        waitForMedia(player, URL1);
        PlayMusicActivity screen = screen(URL1, "Song one");
        View content = screen.findViewById(android.R.id.content);
        screen.findViewById(R.id.playing_play).performClick(); // paused half way through
        SeekBar bar = (SeekBar) screen.findViewById(R.id.play_seek);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        // Two clicks on the MV button must still leave exactly one popup.
        screen.findViewById(R.id.playing_mv).performClick();
        screen.findViewById(R.id.playing_mv).performClick();
        assertEquals(10000, player.getPlayer().getCurrentPosition()); // the song goes on where it was
        assertTrue(player.isPlaying());
        List<SurfaceView> surfaces = find(content, SurfaceView.class, new ArrayList<>());
        assertEquals(1, surfaces.size());
        assertTrue(bound(surfaces.get(0)));
        // Clicks every TextView whose text is the close glyph.
        for (TextView view : find(content, TextView.class, new ArrayList<>())) {
            if ("\u2715".contentEquals(view.getText())) view.performClick(); // close
        }
        assertTrue(find(content, SurfaceView.class, new ArrayList<>()).isEmpty());
        // The surface found before closing must no longer be bound once the popup is closed.
        assertFalse(bound(surfaces.get(0)));
    }

    @Test
    public void popupTakesTheVideoBackWhenItsScreenShowsAgain() throws Exception {
        play(0, URL1);
        waitFor(() -> player() != null, false);
        // ActivityControllers are kept so that each screen's lifecycle can be stepped by hand.
        ActivityController<PlayMusicActivity> under =
                Robolectric.buildActivity(PlayMusicActivity.class, intent(URL1, "Song one")).setup();
        under.get().findViewById(R.id.playing_mv).performClick();
        SurfaceView popup = find(under.get().findViewById(android.R.id.content), SurfaceView.class, new ArrayList<>()).get(0);
        // The full-screen player opens while the popup shows. Once the screen beneath stops, the
        // popup surface must have lost the video.
        ActivityController<MainVideoPlayerActivity> main = Robolectric.buildActivity(MainVideoPlayerActivity.class).setup();
        under.pause().stop();
        assertFalse(bound(popup)); // the full-screen player has the video
        main.pause(); // back: the screen beneath shows before the full-screen player is gone
        under.restart().resume();
        // The full-screen player is stopped and destroyed only after the screen beneath has
        // resumed, and the popup must still be bound afterwards.
        main.stop().destroy();
        assertTrue(bound(popup));
    }

    @Test
    public void enqueueAddsToTheLiveQueue() throws Exception {
        NavigationHelper.enqueueOnBackgroundPlayer(app, new SinglePlayQueue(stream(URL1))); // no player: plays
        BasePlayer player = looping();
        waitForMedia(player, URL1);
        // With a player alive, enqueueing appends URL2 and leaves playback on URL1.
        NavigationHelper.enqueueOnBackgroundPlayer(app, new SinglePlayQueue(stream(URL2)));
        assertSame(player, player());
        assertEquals(Arrays.asList(URL1, URL2), urls(player.getPlayQueue()));
        assertEquals(URL1, player.getPlayQueue().getItem().getUrl());
        assertTrue(player.isPlaying());
    }
}
