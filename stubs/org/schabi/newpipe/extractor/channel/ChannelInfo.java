// Stand-in for the NewPipe stream extractor library and the video service behind it (which cannot be
// reached here); look-ups are answered from the catalogue ServiceCatalogue reads.
package org.schabi.newpipe.extractor.channel;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ServiceCatalogue;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import java.io.IOException;
import java.util.List;

public class ChannelInfo {
    private final String url;
    private final String name;
    private final String thumbnailUrl;
    private final List<InfoItem> relatedItems;

    private ChannelInfo(String url, String name, String thumbnailUrl, List<InfoItem> relatedItems) {
        this.url = url;
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.relatedItems = relatedItems;
    }

    /** The channel at url with its streams; an unknown url throws. */
    public static ChannelInfo getInfo(String url) throws IOException, ExtractionException {
        JSONObject entry = ServiceCatalogue.entry("channels", url);
        return new ChannelInfo(url, entry.optString("name"), entry.optString("thumbnail"),
                ServiceCatalogue.streamItems(entry.optJSONArray("streams")));
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /** StreamInfoItems. */
    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }
}
