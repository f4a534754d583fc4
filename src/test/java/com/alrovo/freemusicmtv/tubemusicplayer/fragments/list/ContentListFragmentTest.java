/*
 * Drives the main activity as a user would: tapping the rank button, home grid items, an artist,
 * and the player's more button. It then checks the content-list fragment placed in
 * `fragment_holder`. The expected header title, stream rows and plural stream count come from
 * calling the NewPipe extractor classes directly for the same URL, so the screen is compared
 * against the same source it loads from. Loads finish on worker threads that post back to the main
 * looper, so `waitFor` alternates sleeping and idling until the rows match. Activities started by
 * a tap are not launched automatically; the tests capture their intents and replay them.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.fragments.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alrovo.freemusicmtv.tubemusicplayer.MainActivity;
import com.alrovo.freemusicmtv.tubemusicplayer.PlayMusicActivity;
import com.alrovo.freemusicmtv.tubemusicplayer.fragments.MainFragment;
import com.alrovo.freemusicmtv.tubemusicplayer.player.FMPlaylistManager;
import com.alrovo.freemusicmtv.tubemusicplayer.util.MusicInfoItem;
import com.alrovo.freemusicmtv.tubemusicplayer.util.NavigationHelper;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.CommonInfoItem;
import com.next.stream.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.channel.ChannelInfo;
import org.schabi.newpipe.extractor.playlist.PlaylistInfo;
import org.schabi.newpipe.extractor.search.SearchInfo;
import org.schabi.newpipe.extractor.stream.StreamInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content screens (playlist, search, channel, video detail) reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ContentListFragmentTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits at most 500 × 20 ms, about ten seconds, which allows for slower list loads than
     * `StartTest.waitFor`.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Callers pass null for a plain launch, or an intent captured from another activity to replay
     * a navigation.
     */
    static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static View screen(MainActivity activity) {
        // Fails unless the fragment in the holder is a `ContentListFragment`; returns that
        // fragment's root view.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        assertTrue(fragment instanceof ContentListFragment);
        return fragment.getView();
    }

    /** The header title, then each row's title. */
    static List<String> texts(MainActivity activity) {
        RecyclerView list = (RecyclerView) screen(activity).findViewById(R.id.items_list);
        // Lays the list out at 1000 × 30000 px so that every row is attached as a child at once;
        // rows outside a shorter list would not be children and would be missed. Row 0 is the
        // header holding the playlist title, and later rows are streams.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 30000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View title = row.findViewById(i == 0 ? R.id.playlist_title_view : R.id.itemVideoTitleView);
            texts.add(((TextView) title).getText().toString());
        }
        return texts;
    }

    /** Waits until the screen shows the title and the streams' names (after the given ones). */
    static void assertShows(final MainActivity activity, String title, List<InfoItem> streams, String... first) throws Exception {
        final List<String> expected = new ArrayList<>();
        expected.add(title);
        for (String name : first) expected.add(name);
        for (InfoItem item : streams) expected.add(item.getName());
        // There must be at least one name besides the title, so the count check below runs with a
        // positive n.
        assertTrue(expected.size() > 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll lays the list out again; the match must be exact and in order, header
                // first.
                return texts(activity).equals(expected);
            }
        });
        // n leaves out the header: with a title and three names, n is 3 and the expected text is
        // the videos plural for 3.
        int n = expected.size() - 1;
        String count = activity.getResources().getQuantityString(R.plurals.videos, n, n);
        assertEquals(count, ((TextView) screen(activity).findViewById(R.id.playlist_stream_count)).getText().toString());
    }

    /** Taps the first item of the given type in a home grid. */
    static Object tapHome(MainActivity activity, int gridId, String type) {
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(gridId);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            // The home grids hold two item classes: `MusicInfoItem` gives its type through
            // `getItemType`, and `CommonInfoItem` through its `itemType` field. Any other class
            // throws `ClassCastException`.
            String itemType = item instanceof MusicInfoItem ? ((MusicInfoItem) item).getItemType() : ((CommonInfoItem) item).itemType;
            if (type.equals(itemType)) {
                // Clicks with a fresh view from the adapter, using the position as both position
                // and id.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                idle();
                return item;
            }
        }
        // Reached only when no item in the grid has the requested type.
        throw new AssertionError("no " + type + " item");
    }

    static MainActivity openHomePlaylist() throws Exception {
        MainActivity activity = start(null);
        MusicInfoItem item = (MusicInfoItem) tapHome(activity, R.id.gridview, "playlist");
        // The expected rows are the related items the extractor returns for the tapped item's URL.
        assertShows(activity, item.getImgTitle(), PlaylistInfo.getInfo(item.getUrl()).getRelatedItems());
        return activity;
    }

    @Test
    public void rankItemOpensThePlaylistWithItsSongs() throws Exception {
        MainActivity activity = start(null);
        // The rank button puts a new screen in `fragment_holder`, so its grid is looked up under
        // that fragment's view.
        activity.findViewById(R.id.rangk).performClick();
        idle();
        AdapterView<?> grid = (AdapterView<?>) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_holder).getView().findViewById(R.id.gridview);
        CommonInfoItem item = (CommonInfoItem) grid.getAdapter().getItem(0);
        // Clicks the row's bg view directly, which runs that view's click listener rather than the
        // AdapterView's item-click path.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.bg).performClick();
        idle();
        assertShows(activity, item.title, PlaylistInfo.getInfo(item.url).getRelatedItems());
    }

    @Test
    public void homePlaylistItemOpensThePlaylist() throws Exception {
        openHomePlaylist();
    }

    @Test
    public void searchItemListsTheCatalogueMatches() throws Exception {
        MainActivity activity = start(null);
        MusicInfoItem item = (MusicInfoItem) tapHome(activity, R.id.gridview, "search");
        // The search results are fetched with the item's image title as the query, and the same
        // text is the expected header.
        assertShows(activity, item.getImgTitle(), SearchInfo.getInfo(item.getImgTitle()).getRelatedItems());
    }

    @Test
    public void artistOpensTheChannelSongsOverTheHomePage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        idle();
        CommonInfoItem artist = (CommonInfoItem) tapHome(home, R.id.singer_gridview, "channel");
        // Tapping an artist starts an activity instead of replacing the fragment; its intent must
        // carry `FLAG_ACTIVITY_SINGLE_TOP`.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Delivers the intent to the existing home activity, so the channel screen is placed over
        // the home page in the same activity.
        controller.newIntent(intent); // as the system hands it to the MainActivity on top
        idle();
        ChannelInfo channel = ChannelInfo.getInfo(artist.url);
        assertShows(home, channel.getName(), channel.getRelatedItems());
        assertEquals(channel.getName(), home.getSupportActionBar().getTitle());
        // Back removes the channel screen and leaves `MainFragment` in the holder.
        home.onBackPressed();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof MainFragment);
    }

    @Test
    public void rowTapPlaysItsStream() throws Exception {
        MainActivity activity = openHomePlaylist();
        RecyclerView list = (RecyclerView) screen(activity).findViewById(R.id.items_list);
        // Index 2 is the second stream row, since index 0 is the header; its title is read before
        // the tap.
        final String song = texts(activity).get(2);
        list.getChildAt(2).performClick();
        idle();
        // The tap starts the player activity with the row's title as an extra; the play queue may
        // be filled later, hence the wait below.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayMusicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(song, started.getStringExtra("title"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return FMPlaylistManager.getInstance().getPlayQueue() != null
                        && song.equals(FMPlaylistManager.getInstance().getPlayQueue().getItem().getTitle());
            }
        });
    }

    @Test
    public void moreButtonOpensTheVideoDetail() throws Exception {
        MainActivity home = start(null);
        MusicInfoItem song = (MusicInfoItem) tapHome(home, R.id.gridview, "stream");
        // The captured intent is replayed to build the player activity, which then exposes the
        // more button.
        Activity player = Robolectric.buildActivity(PlayMusicActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        player.findViewById(R.id.moremenu).performClick();
        // The more button's captured intent opens a fresh main activity for the video detail.
        MainActivity activity = start(shadowOf(player).getNextStartedActivity());
        // The stream itself, then its related streams.
        StreamInfo info = StreamInfo.getInfo(song.getUrl());
        // The stream's name is expected twice: as the header title and as the first row.
        assertShows(activity, info.getName(), info.getRelatedStreams(), info.getName());
    }

    @Test
    public void unknownUrlShowsAnEmptyScreen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        idle();
        FragmentManager manager = home.getSupportFragmentManager();
        // Left before its streams arrive: no crash.
        NavigationHelper.openPlaylistFragment(manager, 0, "https://www.youtube.com/playlist?list=PL6e9cpCGybY9lMR4p", "gone");
        idle();
        // Popping the playlist screen before its load finishes; the late result must not crash the
        // activity.
        manager.popBackStackImmediate();
        // Opens a channel URL with no content. The started intent is replayed and pending
        // transactions are run, so `screen(home)` finds the new fragment right away.
        NavigationHelper.openChannel(home, 0, "https://www.youtube.com/channel/none");
        controller.newIntent(shadowOf(home).getNextStartedActivity());
        manager.executePendingTransactions();
        // The one-element array gives the observer and the lambda a shared mutable flag.
        final boolean[] loaded = {false};
        ((RecyclerView) screen(home).findViewById(R.id.items_list)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        loaded[0] = true;
                    }
                });
        // An empty result cannot be told apart from an unfinished load by its rows, so the
        // adapter's change notice marks the end of loading.
        waitFor(() -> loaded[0]);
        // Only the header row remains, and the count reads as the plural for 0.
        assertEquals(1, texts(home).size());
        assertEquals(home.getResources().getQuantityString(R.plurals.videos, 0, 0),
                ((TextView) screen(home).findViewById(R.id.playlist_stream_count)).getText().toString());
    }
}
