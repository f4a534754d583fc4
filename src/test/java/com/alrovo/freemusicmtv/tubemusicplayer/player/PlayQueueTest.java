/*
 * Tests the play queue rules without Robolectric. Queues are built from extractor info items, and
 * each test reads the stream order through the concatenated one-letter titles and the current item
 * through getItem, after append, remove and setIndex.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.player;

import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueueItem;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlaylistPlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.SinglePlayQueue;

import org.junit.Test;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The queue rules: append, remove keeps the current item, index bounds. */
public class PlayQueueTest {

    /**
     * The name is used both as the url suffix and as the title, so titles() yields one letter per
     * item.
     */
    static StreamInfoItem stream(String name) {
        return new StreamInfoItem(0, "https://www.youtube.com/watch?v=" + name, name, StreamType.VIDEO_STREAM);
    }

    static PlayQueue queue(int index, String... names) {
        List<InfoItem> items = new ArrayList<>();
        for (String name : names) items.add(stream(name));
        // Every playlist queue built here ends with an item that is not a stream. The expected
        // title strings contain only stream letters, so the queue must drop it.
        items.add(new InfoItem(0, "https://www.youtube.com/channel/x", "not a stream"));
        return new PlaylistPlayQueue(0, "", "", items, index);
    }

    /**
     * Joining one-letter titles gives a single string, such as "abc", that shows both which items
     * are present and their order.
     */
    static String titles(PlayQueue queue) {
        StringBuilder sb = new StringBuilder();
        for (PlayQueueItem item : queue.getStreams()) sb.append(item.getTitle());
        return sb.toString();
    }

    @Test
    public void playlistQueueKeepsStreamsAndStartsAtIndex() {
        PlayQueue queue = queue(1, "a", "b", "c");
        assertEquals("abc", titles(queue));
        assertEquals("b", queue.getItem().getTitle());
    }

    @Test
    public void appendAddsAtTheEndAndKeepsTheCurrentItem() {
        PlayQueue queue = new SinglePlayQueue(stream("a"));
        queue.append(new PlayQueueItem(stream("b")));
        queue.append(Arrays.asList(new PlayQueueItem(stream("c")), new PlayQueueItem(stream("d"))));
        assertEquals("abcd", titles(queue));
        assertEquals("a", queue.getItem().getTitle());
    }

    @Test
    public void removeKeepsTheIndexOnTheSameItem() {
        // Starting at index 2 ("c") in a, b, c, d: removing a shifts c to index 1, and it stays
        // current. Removing d, after it, changes nothing. Removing c while it is last hands over
        // to b. Removing b empties the queue, so getItem is null.
        PlayQueue queue = queue(2, "a", "b", "c", "d");
        queue.remove(0);
        assertEquals("c", queue.getItem().getTitle());
        queue.remove(2); // after the current one
        assertEquals("c", queue.getItem().getTitle());
        queue.remove(1); // the current one, at the end: the previous one takes over
        assertEquals("b", queue.getItem().getTitle());
        queue.remove(0);
        assertNull(queue.getItem());
        assertEquals(0, queue.size());
    }

    @Test
    public void setIndexStaysInTheQueue() {
        PlayQueue queue = queue(0, "a", "b", "c");
        queue.setIndex(2);
        assertEquals("c", queue.getItem().getTitle());
        // Out-of-range indexes are clamped: 7 becomes the last index, 2, and -1 becomes 0.
        // getItem(3), past the end, returns null instead of throwing.
        queue.setIndex(7);
        assertEquals(2, queue.getIndex());
        queue.setIndex(-1);
        assertEquals(0, queue.getIndex());
        assertNull(queue.getItem(3));
    }
}
