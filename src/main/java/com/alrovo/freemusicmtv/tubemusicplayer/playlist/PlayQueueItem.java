/*
 * Holds what the screens show of one stream and the url the player resolves, copied once from
 * either a full StreamInfo or a list's StreamInfoItem. Both constructors take the same fields, and
 * every field but the title is final.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.playlist;

import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/**
 * One entry of a play queue: what the screens show of a stream and the url the player resolves.
 */
public class PlayQueueItem {
    /**
     * The only public and writable field; all others are set once here.
     */
    public String title;
    private final String url;
    private final String thumbnailUrl;
    private final long duration; // seconds
    private final String uploader;
    /**
     * Copied from the source info, so the item keeps which service it came from.
     */
    private final int serviceId;

    public PlayQueueItem(StreamInfo info) {
        title = info.getName();
        url = info.getUrl();
        thumbnailUrl = info.getThumbnailUrl();
        duration = info.getDuration();
        uploader = info.getUploaderName();
        serviceId = info.getServiceId();
    }

    public PlayQueueItem(StreamInfoItem item) {
        title = item.getName();
        url = item.getUrl();
        thumbnailUrl = item.getThumbnailUrl();
        duration = item.getDuration();
        uploader = item.getUploaderName();
        serviceId = item.getServiceId();
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public long getDuration() {
        return duration;
    }

    public String getUploader() {
        return uploader;
    }

    public int getServiceId() {
        return serviceId;
    }
}
