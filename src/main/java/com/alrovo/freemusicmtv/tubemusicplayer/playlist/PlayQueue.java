package com.alrovo.freemusicmtv.tubemusicplayer.playlist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An ordered list of streams with the index of the current one.
 */
public abstract class PlayQueue {
    /**
     * getStreams returns this list itself, not a copy.
     */
    private final List<PlayQueueItem> streams = new ArrayList<>();
    private int index;

    protected PlayQueue(int index, List<PlayQueueItem> items) {
        streams.addAll(items);
        setIndex(index);
    }

    public List<PlayQueueItem> getStreams() {
        return streams;
    }

    public void append(PlayQueueItem... items) {
        append(Arrays.asList(items));
    }

    public void append(List<PlayQueueItem> items) {
        // The index is unchanged, so the current item stays current.
        streams.addAll(items);
    }

    /**
     * Removes the item at the given position. The index keeps pointing at the same item; when that
     * item itself goes, it points at the one that took its place (the last one at the end).
     */
    public void remove(int position) {
        if (position < 0 || position >= streams.size()) return;
        streams.remove(position);
        // With index 2, removing position 0 gives 1. Removing position 2 of 3 items also gives 1,
        // the new last item.
        if (position < index || index >= streams.size()) index = Math.max(index - 1, 0);
    }

    public int size() {
        return streams.size();
    }

    public int getIndex() {
        return index;
    }

    /** Out of range values are clamped to the queue. */
    public void setIndex(int index) {
        // On an empty queue this gives 0, and getItem then returns null.
        this.index = Math.max(0, Math.min(index, streams.size() - 1));
    }

    /** The current item, or null when the queue is empty. */
    public PlayQueueItem getItem() {
        return getItem(index);
    }

    public PlayQueueItem getItem(int index) {
        return index >= 0 && index < streams.size() ? streams.get(index) : null;
    }
}
