/*
 * Wraps a single stream, from full info or a list entry, as a queue whose index is 0.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.playlist;

import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.util.Collections;

/** A queue of one stream. */
public class SinglePlayQueue extends PlayQueue {

    public SinglePlayQueue(StreamInfo info) {
        super(0, Collections.singletonList(new PlayQueueItem(info)));
    }

    public SinglePlayQueue(StreamInfoItem item) {
        super(0, Collections.singletonList(new PlayQueueItem(item)));
    }
}
