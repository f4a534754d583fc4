// Stand-in for the NewPipe stream extractor library and the video service behind it (which cannot be
// reached here); look-ups are answered from the catalogue ServiceCatalogue reads.
package org.schabi.newpipe.extractor;

import java.util.List;

/**
 * A named list of streams: a playlist, a channel or search results.
 */
public class ListInfo {
    private final String name;
    private final List<InfoItem> relatedItems;

    protected ListInfo(String name, List<InfoItem> relatedItems) {
        this.name = name;
        this.relatedItems = relatedItems;
    }

    public String getName() {
        return name;
    }

    /** StreamInfoItems. */
    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }
}
