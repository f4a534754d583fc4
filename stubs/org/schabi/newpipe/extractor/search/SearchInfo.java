// Stand-in for the NewPipe stream extractor library and the video service behind it (which cannot be
// reached here); look-ups are answered from the catalogue ServiceCatalogue reads.
package org.schabi.newpipe.extractor.search;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListInfo;
import org.schabi.newpipe.extractor.ServiceCatalogue;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SearchInfo extends ListInfo {
    private SearchInfo(String query, List<InfoItem> relatedItems) {
        super(query, relatedItems);
    }

    /** The streams whose name contains the query (ignoring case), in catalogue order; none is an empty list. */
    public static SearchInfo getInfo(String query) throws IOException, ExtractionException {
        String needle = (query == null ? "" : query).toLowerCase(Locale.ROOT);
        JSONObject streams = ServiceCatalogue.get().optJSONObject("streams");
        List<InfoItem> found = new ArrayList<>();
        for (Iterator<String> urls = streams == null ? null : streams.keys(); urls != null && urls.hasNext(); ) {
            String url = urls.next();
            if (streams.optJSONObject(url).optString("name").toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(ServiceCatalogue.streamItem(url));
            }
        }
        return new SearchInfo(query, found);
    }
}
