/*
 * Supplies the fixtures shared by the player tests: a catalogue written to a temporary directory
 * once per JVM and named by a system property, a MediaStore audio provider registered with
 * Robolectric's content resolver, and bounded polling of the main looper. The catalogue is a JSON
 * map from each of the three urls to its title, uploader, a 20 s duration and one silent WAV file
 * kept next to it.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.player;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test fixtures: a service catalogue of three songs, the device's audio library, waiting for the player. */
final class TestMedia {
    /**
     * The three urls differ only in their v parameter, which PlayerTest maps to the titles one,
     * two and three.
     */
    static final String URL1 = "https://www.youtube.com/watch?v=one", URL2 = "https://www.youtube.com/watch?v=two",
            URL3 = "https://www.youtube.com/watch?v=three";

    /**
     * Path of the catalogue file, cached so that the files are written only once however many
     * tests call useCatalogue.
     */
    private static String sCatalogue;

    private TestMedia() {
    }

    /** Points the extractor stand-in at a catalogue of URL1..3 ("Song one".."Song three"), 20 s of silence each. */
    static void useCatalogue() throws IOException {
        if (sCatalogue == null) sCatalogue = writeCatalogue();
        System.setProperty("extractor.catalogue", sCatalogue);
    }

    private static String writeCatalogue() throws IOException {
        File dir = Files.createTempDirectory("catalogue").toFile();
        // 20 s at 8000 samples per second, 2 bytes each, gives 320000 bytes of PCM.
        int bytes = 8000 * 2 * 20; // 8 kHz, 16-bit mono
        // The 44-byte header comes before the samples. allocate zero-fills the buffer, so the
        // sample data is silence.
        ByteBuffer wav = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
        // The fmt chunk declares length 16, PCM format 1, one channel, 8000 Hz, a byte rate of
        // 16000 (8000 × 2), block align 2 and 16 bits per sample.
        wav.put(ascii("RIFF")).putInt(36 + bytes).put(ascii("WAVEfmt ")).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put(ascii("data")).putInt(bytes);
        write(new File(dir, "silence.wav"), wav.array());
        StringBuilder json = new StringBuilder("{\"streams\":{");
        String[] urls = {URL1, URL2, URL3}, names = {"one", "two", "three"};
        for (int i = 0; i < 3; i++) {
            // Entries after the first are preceded by a comma. All three songs name the same
            // silence.wav.
            json.append(i > 0 ? "," : "").append('"').append(urls[i]).append("\":{\"name\":\"Song ").append(names[i])
                    .append("\",\"uploader\":\"Band\",\"thumbnail\":\"\",\"duration\":20,\"media\":\"silence.wav\"}");
        }
        File catalogue = new File(dir, "catalogue.json");
        write(catalogue, json.append("}}").toString().getBytes(StandardCharsets.UTF_8));
        // deleteOnExit removes files in the reverse order of registration, so both files are
        // deleted before the directory, which is registered first.
        for (File file : new File[]{dir, catalogue, new File(dir, "silence.wav")}) file.deleteOnExit();
        return catalogue.getPath();
    }

    /**
     * Runs the main looper until the condition holds (bounded). With advanceClock the fake clock moves
     * on, so that ExoPlayer's playback loop runs (and tracks end); without it playback stays where it is.
     */
    static void waitFor(Callable<Boolean> condition, boolean advanceClock) throws Exception {
        // Runs at most 1000 rounds; with the clock advancing that is up to 50 s of fake time. Each
        // round also sleeps 10 ms of real time, giving other threads a chance to run between
        // looper passes.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            if (advanceClock) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(10);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.call());
    }

    /** Waits until the player has the queue's current item at url, its media resolved and loaded. */
    static void waitForMedia(final BasePlayer player, final String url) throws Exception {
        // A positive duration is taken as the sign that the media has loaded, because ExoPlayer
        // reports an unset, negative duration until then.
        waitFor(() -> url.equals(player.getPlayQueue().getItem().getUrl()) && player.getPlayer().getDuration() > 0, false);
    }

    /** Serves MediaStore's audio library with the given titles (row ids 1, 2, ...). */
    static void audioLibrary(final String... titles) {
        ContentProvider provider = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Every uri, projection and selection gets the same rows, with the columns _id,
                // title, artist and duration.
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "artist", "duration"});
                // Row ids start at 1, and every row has the artist "Me" and a duration of 61000
                // ms.
                for (int i = 0; i < titles.length; i++) cursor.addRow(new Object[]{i + 1, titles[i], "Me", 61000});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        // Registered under the "media" authority, so MediaStore queries through the Robolectric
        // resolver reach this provider.
        ShadowContentResolver.registerProviderInternal("media", provider);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
