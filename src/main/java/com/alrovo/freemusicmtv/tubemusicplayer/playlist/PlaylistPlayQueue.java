package com.alrovo.freemusicmtv.tubemusicplayer.playlist;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A queue of a list's streams (a playlist, related streams, a saved list), starting at index.
 * Items that are not streams are left out.
 */
public class PlaylistPlayQueue extends PlayQueue {

    public PlaylistPlayQueue(int serviceId, String url, String nextPageUrl, List<InfoItem> streams, int index) {
        // The index counts within the kept streams and is clamped to them. Null streams give an
        // empty queue.
        super(index, toItems(streams));
    }

    private static List<PlayQueueItem> toItems(List<InfoItem> streams) {
        List<PlayQueueItem> items = new ArrayList<>();
        if (streams != null) {
            for (InfoItem stream : streams) {
                if (stream instanceof StreamInfoItem) items.add(new PlayQueueItem((StreamInfoItem) stream));
            }
        }
        return items;
    }
}
