/*
 * Robolectric tests that start the home screen and check where its buttons, menu, pull-to-refresh,
 * ads, analytics, list screens and sort filters lead. Network fetches are answered by serve. serve
 * installs a process-wide https handler once, and each connection reads its body from a system
 * property. tearDown puts serve back to a failing 500 and clears the cached recommendation JSON,
 * so no test sees another's fetched data. start, idle, count, texts, layout and waitFor come from
 * StartTest.
 */
package com.alrovo.freemusicmtv.tubemusicplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.alrovo.freemusicmtv.tubemusicplayer.fragments.fm.FMFragment;
import com.alrovo.freemusicmtv.tubemusicplayer.fragments.list.ContentListFragment;
import com.alrovo.freemusicmtv.tubemusicplayer.player.FMPlaylistManager;
import com.alrovo.freemusicmtv.tubemusicplayer.util.FMSharePreferenceUtil;
import com.alrovo.freemusicmtv.tubemusicplayer.util.MusicInfoItem;
import com.alrovo.freemusicmtv.tubemusicplayer.util.SharedPreferencesUtil;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.HorizonFilterItemView;
import com.next.stream.musicplayer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.view.MotionEvent.*;
import static com.alrovo.freemusicmtv.tubemusicplayer.StartTest.count;
import static com.alrovo.freemusicmtv.tubemusicplayer.StartTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page, its menu and the list screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** https answers this body, or 500 when null (set once per JVM, so state is in system properties). */
    static void serve(String body) {
        // Clearing the property is what makes each later connection answer with status 500.
        if (body == null) System.clearProperty("test.https.body");
        else System.setProperty("test.https.body", body);
        // URL.setURLStreamHandlerFactory may be set only once per JVM, and a second call throws an
        // Error, so this property records that it is done.
        if (System.getProperty("test.https.factory") != null) return;
        System.setProperty("test.https.factory", "set");
        // Returning null for any other protocol leaves it to the default handlers; only https is
        // faked.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpURLConnection(url) {
                    // The body is read when the connection object is made, so a serve call affects
                    // connections opened after it, not ones already open.
                    final String body = System.getProperty("test.https.body");

                    // NetworkUtil treats this 500 as a failure and returns null.
                    @Override public int getResponseCode() { return body == null ? 500 : 200; }
                    @Override public InputStream getInputStream() {
                        return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
                    }

                    // connect and disconnect do nothing, so no socket is ever opened.
                    @Override public void connect() { }
                    @Override public void disconnect() { }
                    @Override public boolean usingProxy() { return false; }
                };
            }
        });
    }

    private static boolean logged(String tag, String... parts) {
        // True when any log entry for the tag contains every one of the given parts.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(i -> Arrays.stream(parts).allMatch(i.msg::contains));
    }

    @After
    public void tearDown() {
        // Reset so later tests get a failing fetch and don't see this test's fetched JSON.
        serve(null);
        ShellConfig.sRecmandJson = null;
    }

    @Test
    public void homeButtonsReachTheirScreens() throws Exception {
        // initData fills the lists whose sizes the table compares with the grids.
        OnlineRecomandModel m = OnlineRecomandModel.getInstance();
        m.initData();
        Object[][] table = {  // button, screen, its grid's list
                {R.id.newsong, ContentListFragment.class, null},
                {R.id.rangk, RankFragment.class, m.getTopIndex()},
                {R.id.fm_more, FMFragment.class, m.getFMList()},
                {R.id.singer, SingerListActivity.class, m.getArtistList()},
                {R.id.singer_more, SingerListActivity.class, m.getArtistList()},
                {R.id.gedan, HotListActivity.class, m.getPlayTrackList()},
                {R.id.gedan_more, HotListActivity.class, m.getPlayTrackList()},
                {R.id.today_more, TodayActivity.class, m.getDayliSong()},
                {R.id.sort, SongSortListActivity.class, null}};
        for (Object[] row : table) {
            // A fresh home page for each row, since each click moves the previous one onto another
            // screen.
            MainActivity home = start();
            home.findViewById((Integer) row[0]).performClick();
            StartTest.idle();
            Class<?> screen = (Class<?>) row[1];
            View view;
            // Fragment screens are swapped into fragment_holder inside the home page; activity
            // screens are built here from the intent the home page sent.
            if (Fragment.class.isAssignableFrom(screen)) {
                Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
                assertTrue(screen.getSimpleName(), screen.isInstance(shown));
                view = shown.getView();
            } else {
                Intent started = shadowOf(home).getNextStartedActivity();
                assertEquals(screen.getName(), started.getComponent().getClassName());
                view = Robolectric.buildActivity((Class<Activity>) screen, started).setup().get()
                        .getWindow().getDecorView();
            }
            List<?> items = (List<?>) row[2];
            if (items != null) {
                // Requiring a non-empty list keeps the count comparison from passing on two zeros.
                assertFalse(items.isEmpty());
                assertEquals(screen.getSimpleName(), items.size(), count(view, R.id.gridview));
            }
            // The FM screen inside the home page must show its own back button and title.
            if (screen == FMFragment.class) {
                assertTrue(view.findViewById(R.id.back).isShown() && view.findViewById(R.id.title).isShown());
            }
        }
    }

    @Test
    public void listScreenPlaylistsAndSearchesOpenOnTheStoppedHomePage() {
        // Each row gives the button to press, the list screen it opens and the item type whose tap
        // is checked.
        Object[][] table = {{R.id.gedan, HotListActivity.class, "playlist"}, {R.id.today_more, TodayActivity.class, "search"}};
        for (Object[] row : table) {
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            StartTest.idle();
            home.get().findViewById((Integer) row[0]).performClick();
            Intent started = shadowOf(home.get()).getNextStartedActivity();
            // Because state is saved first, the fragment can only reach the home page through a
            // commit that allows state loss.
            home.pause().stop().saveInstanceState(new Bundle()); // beneath the list screen, as on a device
            AdapterView<?> grid = Robolectric.buildActivity((Class<Activity>) row[1], started).setup().get()
                    .findViewById(R.id.gridview);
            MusicInfoItem item = null;
            // The loop has no bound and stops only on a match, so the wanted type must be present
            // in the grid.
            for (int i = 0; item == null; i++) {
                if (row[2].equals(((MusicInfoItem) grid.getAdapter().getItem(i)).getItemType())) {
                    item = (MusicInfoItem) grid.getAdapter().getItem(i);
                    // The click goes to the view the adapter builds, so this relies on the adapter
                    // putting the click handling on each item view.
                    grid.getAdapter().getView(i, null, grid).performClick();
                }
            }
            StartTest.idle();
            // The fragment committed while the home page was stopped must be showing once it
            // resumes, with the item's title in the action bar.
            home.restart().resume();
            StartTest.idle();
            assertTrue(home.get().getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof ContentListFragment);
            assertEquals(item.getImgTitle(), home.get().getSupportActionBar().getTitle());
        }
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        // A playlist made before the start has to show up as the last menu entry.
        FMPlaylistManager.getInstance().createPlayList("Road trip");
        MainActivity home = start();
        Menu menu = new RoboMenu(home);
        // Only onPrepareOptionsMenu fills this menu; the table lists the expected titles in order
        // and the listtype extra each started screen gets.
        home.onPrepareOptionsMenu(menu);
        Object[][] table = {{R.string.new_songs, NewsongListActivity.class, null}, {R.string.fm_list, FMListActivity.class, null},
                {R.string.now_playing, PlayMusicActivity.class, null}, {R.string.favorites, MineSongListActivity.class, "love"},
                {R.string.history, MineSongListActivity.class, "history"}, {"Road trip", MineSongListActivity.class, "playlist"}};
        // The size check makes an extra or missing entry fail, not only a wrong order.
        assertEquals(table.length, menu.size());
        for (int i = 0; i < table.length; i++) {
            MenuItem item = menu.getItem(i);
            // String rows are literal titles; integer rows are string resources.
            assertEquals(table[i][0] instanceof String ? table[i][0] : home.getString((Integer) table[i][0]), item.getTitle().toString());
            assertTrue(home.onOptionsItemSelected(item));
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) table[i][1]).getName(), started.getComponent().getClassName());
            assertEquals(table[i][2], started.getStringExtra("listtype"));
            // Building each started screen checks that it can come up with the extras it was
            // given.
            Robolectric.buildActivity((Class<Activity>) table[i][1], started).setup();
        }
    }

    @Test
    public void pullToRefreshReplacesTheGridsAndKeepsThemWhenTheFetchFails() throws Exception {
        // The bundled data with one title renamed, so a successful fetch is visible in the grids.
        String doc = String.join("", OnlineRecomandModel.dataJsonV3).replace("桜の坂道", "Fetched Song");
        MainActivity home = start();
        assertTrue(StartTest.texts(StartTest.layout(home)).contains("桜の坂道"));
        // First a successful fetch of doc, then a failing one; the second pass expects doc's data
        // to stay in every place checked.
        for (String body : new String[]{doc, null}) {
            serve(body);
            int toasts = ShadowToast.shownToastCount();
            pull(home);
            // The tip toast marks the end of a refresh whether the fetch worked or not, so a new
            // toast is what the test waits for.
            StartTest.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(home.getString(R.string.flash_tip), ShadowToast.getTextOfLatestToast());
            // The fetched JSON is saved under recjson and in ShellConfig; the failing pass proves
            // it leaves both unchanged.
            assertEquals(doc, SharedPreferencesUtil.getStringValue("recjson", null));
            assertEquals(doc, ShellConfig.sRecmandJson);
            List<String> texts = StartTest.texts(StartTest.layout(home));
            assertTrue(texts.contains("Fetched Song"));
            assertFalse(texts.contains("桜の坂道"));
        }
    }

    @Test
    public void refreshEndsWithItsTipWhenTheHomePageClosesBeforeTheFetchReturns() throws Exception {
        // The fetch is set to fail, so only the ending of the refresh is under test.
        serve(null);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        StartTest.idle();
        int toasts = ShadowToast.shownToastCount();
        pull(home.get());
        // Destroying the home page while the fetch may still be running checks that the tip still
        // shows afterwards.
        home.pause().stop().destroy();
        StartTest.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(home.get().getString(R.string.flash_tip), ShadowToast.getTextOfLatestToast());
    }

    private static void pull(MainActivity home) {
        View refresh = StartTest.layout(home).findViewById(R.id.refresh);
        // Each step is an action and a y position at x 100: a press, a small move, then a drag 390
        // pixels down and a release there.
        int[][] pull = {{ACTION_DOWN, 10}, {ACTION_MOVE, 40}, {ACTION_MOVE, 400}, {ACTION_UP, 400}};
        for (int[] step : pull) refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
    }

    @Test
    public void interstitialShowsAtMostOnceAnHourAndTheBannerOnceLoaded() {
        // These timestamps, taken before and after the start, bracket the saved show time.
        long before = System.currentTimeMillis();
        MainActivity home = start();
        // One InterstitialAd log line per show; the count has to stay at 1 after the second start.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        long shownAt = FMSharePreferenceUtil.getLongValue("ad_time_in_style", 0);
        assertTrue(shownAt >= before && shownAt <= System.currentTimeMillis());
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView_homepage).getVisibility());

        // Fifty minutes is under the hour, so the second start must neither show again nor move
        // the saved time.
        long fiftyMinutesAgo = System.currentTimeMillis() - 50 * 60 * 1000L;
        FMSharePreferenceUtil.putLongValue("ad_time_in_style", fiftyMinutesAgo);
        start();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertEquals(fiftyMinutesAgo, FMSharePreferenceUtil.getLongValue("ad_time_in_style", 0));
    }

    @Test
    public void firebaseLogsEventsOnceInitialised() throws Exception {
        // The singleton may be initialised already: a fresh one stands for it.
        Constructor<FireBaseManager> fresh = FireBaseManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        // Before initialisation, a log line under tag aty reports the missing analytics object,
        // and nothing reaches the analytics log.
        fresh.newInstance().statClickEvent("7", "Summer Tide", "stream");
        assertTrue(logged("aty", "mFirebaseAnalytics = null"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());

        // Starting the home page initialises the singleton that the following calls use.
        start();
        FireBaseManager.getInstance().statClickEvent("7", "Summer Tide", "stream");
        FireBaseManager.getInstance().staUserEvent("login");
        assertTrue(logged("FirebaseAnalytics", "select_content", "item_id=7", "item_name=Summer Tide", "content_type=stream"));
        // staUserEvent logs as select_content with a fixed id of 100 and the type user.
        assertTrue(logged("FirebaseAnalytics", "select_content", "item_id=100", "item_name=login", "content_type=user"));
    }

    @Test
    public void fmAndNewSongListsShowTheModelsLists() {
        OnlineRecomandModel m = OnlineRecomandModel.getInstance();
        m.initData();
        int fm = m.getFMList().size(), top = m.getTop().length();
        // Both lists must be non-empty so that equal counts mean something.
        assertTrue(fm > 0 && top > 0);
        // The FM screen shows one grid item per FM entry, and the new-songs screen one per top
        // entry.
        assertEquals(fm, count(open(FMListActivity.class), R.id.gridview));
        assertEquals(top, count(open(NewsongListActivity.class), R.id.gridview));
    }

    @Test
    public void sortScreenShowsTheMatchesOfTheChosenFilters() {
        Activity sort = Robolectric.buildActivity(SongSortListActivity.class).setup().get();
        Set<String> shown = shown(sort);
        assertFalse(shown.isEmpty());
        // The screen starts with one entry chosen in each filter row; this pins those defaults by
        // comparing against the model's matches.
        assertEquals(matches("日本", "女性", "ポップ"), shown);

        tap(sort, R.id.style, "バラード");
        // Changing one filter must change the result set, not just keep the defaults' matches.
        assertNotEquals(shown, shown(sort));
        assertEquals(matches("日本", "女性", "バラード"), shown(sort));
        // No toast appears while the filters still match something.
        assertEquals(0, ShadowToast.shownToastCount());

        tap(sort, R.id.country, "欧米");
        int toasts = ShadowToast.shownToastCount();
        // This country together with this filter matches nothing: the grid empties and exactly one
        // edit_song toast appears.
        tap(sort, R.id.sexy, "男性");
        assertEquals(0, count(sort.getWindow().getDecorView(), R.id.gridview));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(sort.getString(R.string.edit_song), ShadowToast.getTextOfLatestToast());
    }

    private static View open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get().getWindow().getDecorView();
    }

    private static Set<String> shown(Activity sort) {
        Adapter grid = ((AdapterView<?>) sort.findViewById(R.id.gridview)).getAdapter();
        Set<String> urls = new HashSet<>();
        // Entries are compared by url as a set, so the grid's order doesn't matter.
        for (int i = 0; i < grid.getCount(); i++) urls.add(((MusicInfoItem) grid.getItem(i)).getUrl());
        return urls;
    }

    private static Set<String> matches(String country, String sexy, String style) {
        Set<String> urls = new HashSet<>();
        // Recomputes the expected result straight from the model's full music map, independent of
        // the screen.
        for (MusicInfoItem item : OnlineRecomandModel.getInstance().getMusicLists().values()) {
            if (item.getCountry().equals(country) && item.getSexy().equals(sexy) && item.getMusicStyle().equals(style)) {
                urls.add(item.getUrl());
            }
        }
        return urls;
    }

    private static void tap(Activity sort, int row, String title) {
        ViewGroup entries = sort.findViewById(row);
        for (int i = 0; i < entries.getChildCount(); i++) {
            HorizonFilterItemView entry = (HorizonFilterItemView) entries.getChildAt(i);
            // Entries are found by the title set through setItemInfo; a missing title fails the
            // test with the error below.
            if (entry.getTitle().equals(title)) {
                entry.performClick();
                return;
            }
        }
        throw new AssertionError("no filter entry " + title);
    }
}
