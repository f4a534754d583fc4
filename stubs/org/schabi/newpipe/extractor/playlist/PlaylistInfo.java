// Stand-in for the NewPipe stream extractor library and the video service behind it (which cannot be
// reached here); look-ups are answered from the catalogue ServiceCatalogue reads.
package org.schabi.newpipe.extractor.playlist;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListInfo;
import org.schabi.newpipe.extractor.ServiceCatalogue;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import java.io.IOException;
import java.util.List;

public class PlaylistInfo extends ListInfo {
    private PlaylistInfo(String name, List<InfoItem> relatedItems) {
        super(name, relatedItems);
    }

    /** The playlist at url with its streams; an unknown url throws. */
    public static PlaylistInfo getInfo(String url) throws IOException, ExtractionException {
        JSONObject entry = ServiceCatalogue.entry("playlists", url);
        return new PlaylistInfo(entry.optString("name"), ServiceCatalogue.streamItems(entry.optJSONArray("streams")));
    }
}
