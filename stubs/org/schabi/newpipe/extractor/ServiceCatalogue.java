// Stand-in for the NewPipe stream extractor library and the video service behind it (which cannot be
// reached here): the service's content is a JSON catalogue, catalogue.json beside this class (a classpath
// resource), or the file the system property "extractor.catalogue" names. Format:
// {"streams":   {url: {"name", "uploader", "thumbnail", "duration" (seconds), "media" (a PCM WAV file:
//                      a path relative to the catalogue's folder, or absolute), "related": [stream urls]}},
//  "playlists": {url: {"name", "thumbnail", "streams": [stream urls]}},
//  "channels":  {url: {"name", "thumbnail", "streams": [stream urls]}}}
package org.schabi.newpipe.extractor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServiceCatalogue {
    public static final String PROPERTY = "extractor.catalogue";
    private static final String FOLDER = "/org/schabi/newpipe/extractor/";

    private static String sLoadedFrom;
    private static boolean sFromResource;
    private static JSONObject sCatalogue;
    private static final Map<String, String> sMediaUrls = new HashMap<>();

    private ServiceCatalogue() {
    }

    /** The parsed catalogue; it is read again only when the property names another file. */
    public static synchronized JSONObject get() throws IOException {
        String path = System.getProperty(PROPERTY);
        String source = path != null ? path : FOLDER + "catalogue.json";
        if (sCatalogue == null || !source.equals(sLoadedFrom)) {
            InputStream in = path != null ? new FileInputStream(path) : ServiceCatalogue.class.getResourceAsStream(source);
            if (in == null) {
                throw new IOException("no catalogue at " + source);
            }
            try {
                sCatalogue = new JSONObject(new String(readAll(in), "UTF-8"));
            } catch (JSONException e) {
                throw new IOException("unreadable catalogue " + source, e);
            } finally {
                in.close();
            }
            sLoadedFrom = source;
            sFromResource = path == null;
            sMediaUrls.clear();
        }
        return sCatalogue;
    }

    /** The entry of url in a section ("streams", "playlists" or "channels"). */
    public static JSONObject entry(String section, String url) throws IOException, ExtractionException {
        JSONObject all = get().optJSONObject(section);
        JSONObject entry = all == null || url == null ? null : all.optJSONObject(url);
        if (entry == null) {
            throw new ExtractionException("unknown url: " + url);
        }
        return entry;
    }

    public static StreamInfoItem streamItem(String url) throws IOException, ExtractionException {
        JSONObject stream = entry("streams", url);
        StreamInfoItem item = new StreamInfoItem(0, url, stream.optString("name"), StreamType.VIDEO_STREAM);
        item.setThumbnailUrl(stream.optString("thumbnail"));
        item.setDuration(stream.optLong("duration"));
        item.setUploaderName(stream.optString("uploader"));
        return item;
    }

    public static List<InfoItem> streamItems(JSONArray urls) throws IOException, ExtractionException {
        List<InfoItem> items = new ArrayList<>();
        for (int i = 0; urls != null && i < urls.length(); i++) {
            items.add(streamItem(urls.optString(i)));
        }
        return items;
    }

    /**
     * A file:// url of a stream's media: the file beside a catalogue file, or for the built-in
     * catalogue a temporary copy of the classpath resource (made once).
     */
    public static synchronized String mediaUrl(String media) throws IOException {
        if (media == null || media.isEmpty()) {
            return null;
        }
        get();
        String url = sMediaUrls.get(media);
        if (url == null) {
            File file = new File(media);
            if (!file.isAbsolute() && sFromResource) {
                file = copyResource(FOLDER + media);
            } else if (!file.isAbsolute()) {
                file = new File(new File(sLoadedFrom).getAbsoluteFile().getParentFile(), media);
            }
            url = "file://" + file.getAbsoluteFile().toURI().getRawPath();
            sMediaUrls.put(media, url);
        }
        return url;
    }

    private static File copyResource(String resource) throws IOException {
        InputStream in = ServiceCatalogue.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("no media at " + resource);
        }
        File file = File.createTempFile("extractor-media", ".wav");
        file.deleteOnExit();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(readAll(in));
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
