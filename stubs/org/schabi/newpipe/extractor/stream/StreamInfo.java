// Stand-in for the NewPipe stream extractor library and the video service behind it (which cannot be
// reached here); look-ups are answered from the catalogue ServiceCatalogue reads.
package org.schabi.newpipe.extractor.stream;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ServiceCatalogue;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StreamInfo {
    private final int serviceId;
    private final String url;
    private final StreamType streamType;
    private final String name;
    private String thumbnailUrl;
    private long duration;
    private String uploaderName;
    private String mediaUrl;
    private List<InfoItem> relatedStreams = new ArrayList<>();

    /**
     * The id and ageLimit arguments are dropped here and the class has no getters for them, unlike
     * the NewPipe extractor's StreamInfo, which keeps both and returns them from getId and
     * getAgeLimit.
     */
    public StreamInfo(int serviceId, String url, StreamType streamType, String id, String name, int ageLimit) {
        this.serviceId = serviceId;
        this.url = url;
        this.streamType = streamType;
        this.name = name;
    }

    /** The stream at url with its details, media and related streams; an unknown url throws. */
    public static StreamInfo getInfo(String url) throws IOException, ExtractionException {
        JSONObject stream = ServiceCatalogue.entry("streams", url);
        StreamInfo info = new StreamInfo(0, url, StreamType.VIDEO_STREAM, "", stream.optString("name"), 0);
        info.setThumbnailUrl(stream.optString("thumbnail"));
        info.setDuration(stream.optLong("duration"));
        info.setUploaderName(stream.optString("uploader"));
        info.setMediaUrl(ServiceCatalogue.mediaUrl(stream.optString("media")));
        info.setRelatedStreams(ServiceCatalogue.streamItems(stream.optJSONArray("related")));
        return info;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /** In seconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    /** A file:// url of a PCM WAV file. */
    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public List<InfoItem> getRelatedStreams() {
        return relatedStreams;
    }

    public void setRelatedStreams(List<InfoItem> relatedStreams) {
        this.relatedStreams = relatedStreams;
    }
}
