/*
 * Checks that the playlist manager stores favourites, play history and named playlists without
 * duplicates. Each test calls init on the application as a simulated restart, so the lists must be
 * read back from storage rather than from memory. The history test does not add entries directly:
 * it starts playback through the navigation helper and idles the main looper so that each play is
 * recorded before the next one begins.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.player;

import android.app.Application;

import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueueItem;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.SinglePlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.util.NavigationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.alrovo.freemusicmtv.tubemusicplayer.player.TestMedia.URL1;
import static com.alrovo.freemusicmtv.tubemusicplayer.player.TestMedia.URL2;
import static com.alrovo.freemusicmtv.tubemusicplayer.player.TestMedia.URL3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lists kept on the device: favourites, history, named playlists; they outlive a restart. */
@RunWith(RobolectricTestRunner.class)
public class FMPlaylistManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getInstance returns the same manager that the player code records into, which is why the
     * history test sees plays started through the navigation helper.
     */
    private final FMPlaylistManager manager = FMPlaylistManager.getInstance();

    /**
     * Maps the items to their urls so that a whole list, including its order, can be compared with
     * one assertEquals.
     */
    private static List<String> urls(List<FMPlaylistManager.PlaylistItem> items) {
        List<String> urls = new ArrayList<>();
        for (FMPlaylistManager.PlaylistItem item : items) urls.add(item.url);
        return urls;
    }

    @Test
    public void aSongLovedTwiceIsStoredOnceAndDeletedByUrl() {
        manager.insertLoveItem("Song one", URL1, "", 20, "Band");
        manager.insertLoveItem("Song two", URL2, "", 20, "Band");
        // Loving URL1 a second time must not add an entry: after reload the list is still URL1,
        // URL2, and the first title is kept.
        manager.insertLoveItem("Song one", URL1, "", 20, "Band");
        manager.init(app); // a restart
        // The list is read after init, so a match shows that the entries were persisted.
        assertEquals(Arrays.asList(URL1, URL2), urls(manager.getLovePlayList()));
        assertEquals("Song one", manager.getLovePlayList().get(0).title);
        manager.removeLoveItem(URL1);
        assertFalse(manager.isFavUrl(URL1));
        assertTrue(manager.isFavUrl(URL2));
        // An empty url must not match any stored favourite.
        assertFalse(manager.isFavUrl(""));
    }

    @Test
    public void historyIsNewestFirstOncePerSong() {
        for (String url : new String[]{URL1, URL2, URL3, URL1}) {
            NavigationHelper.playOnBackgroundPlayer(app, new SinglePlayQueue(PlayerTest.stream(url)));
            // Idling lets the player start and record the song before the next play call replaces
            // its queue.
            shadowOf(app.getMainLooper()).idle();
        }
        // The plays were 1, 2, 3, 1. Replaying URL1 moves it to the front instead of adding it
        // twice, which gives 1, 3, 2.
        assertEquals(Arrays.asList(URL1, URL3, URL2), urls(manager.getLastPlayList()));
        manager.removeHistoryItem(URL3);
        assertEquals(Arrays.asList(URL1, URL2), urls(manager.getLastPlayList()));
    }

    @Test
    public void namedPlaylistsHoldEachSongOnce() {
        manager.createPlayList("Mix");
        // Creating Mix twice, adding the same item twice and adding null must together leave a
        // single Mix that holds only URL1.
        manager.createPlayList("Mix");
        PlayQueueItem one = new PlayQueueItem(PlayerTest.stream(URL1));
        manager.addToPlayList("Mix", one);
        manager.addToPlayList("Mix", one);
        manager.addToPlayList("Mix", null);
        // Road was never created, yet adding to it is expected to create it, listed after Mix.
        manager.addToPlayList("Road", new PlayQueueItem(PlayerTest.stream(URL2)));
        manager.init(app);
        assertEquals(Arrays.asList("Mix", "Road"), manager.getPlayListNames());
        assertEquals(Arrays.asList(URL1), urls(manager.getPlayListByName("Mix")));
        manager.removePlaylistSongItem(URL1, "Mix");
        assertTrue(manager.getPlayListByName("Mix").isEmpty());
        assertEquals(Arrays.asList(URL2), urls(manager.getPlayListByName("Road")));
    }
}
