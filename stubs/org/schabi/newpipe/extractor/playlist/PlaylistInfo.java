// Stand-in for the NewPipe stream extractor library and the video service behind it (which cannot be
// reached here); look-ups are answered from the catalogue ServiceCatalogue reads.
package org.schabi.newpipe.extractor.playlist;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ServiceCatalogue;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import java.io.IOException;
import java.util.List;

public class PlaylistInfo {
    private final String url;
    private final String name;
    private final String thumbnailUrl;
    private final List<InfoItem> relatedItems;

    private PlaylistInfo(String url, String name, String thumbnailUrl, List<InfoItem> relatedItems) {
        this.url = url;
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.relatedItems = relatedItems;
    }

    /** The playlist at url with its streams; an unknown url throws. */
    public static PlaylistInfo getInfo(String url) throws IOException, ExtractionException {
        JSONObject entry = ServiceCatalogue.entry("playlists", url);
        return new PlaylistInfo(url, entry.optString("name"), entry.optString("thumbnail"),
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
