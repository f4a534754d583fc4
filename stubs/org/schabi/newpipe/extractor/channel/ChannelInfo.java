// Stand-in for the NewPipe stream extractor library and the video service behind it (which cannot be
// reached here); look-ups are answered from the catalogue ServiceCatalogue reads.
package org.schabi.newpipe.extractor.channel;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListInfo;
import org.schabi.newpipe.extractor.ServiceCatalogue;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import java.io.IOException;
import java.util.List;

public class ChannelInfo extends ListInfo {
    private ChannelInfo(String name, List<InfoItem> relatedItems) {
        super(name, relatedItems);
    }

    /** The channel at url with its streams; an unknown url throws. */
    public static ChannelInfo getInfo(String url) throws IOException, ExtractionException {
        JSONObject entry = ServiceCatalogue.entry("channels", url);
        return new ChannelInfo(entry.optString("name"), ServiceCatalogue.streamItems(entry.optJSONArray("streams")));
    }
}
