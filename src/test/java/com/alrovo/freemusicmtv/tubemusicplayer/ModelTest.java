/*
 * Checks how the recommendation model loads its data and how the player screen formats times.
 * `initData` reads the document in `ShellConfig.sRecmandJson` when it is usable and otherwise
 * falls back to the built-in `dataJsonV3` text. `initSubcribbeData` fills
 * `ShellConfig.subJsonArray`, which the test polls for. The static configuration fields are shared
 * with the app, so `tearDown` clears them after each test.
 */
package com.alrovo.freemusicmtv.tubemusicplayer;

import android.content.Context;

import com.alrovo.freemusicmtv.tubemusicplayer.util.Localization;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The model's calls and the player screen's time formatters. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @After
    public void tearDown() {
        // The configuration fields are static, so clearing them keeps one test's document from
        // reaching the next.
        ShellConfig.sRecmandJson = null;
        ShellConfig.subJsonArray = null;
    }

    @Test
    public void initDataReadsAConfiguredDocumentAndFallsBackToTheBuiltInOne() throws Exception {
        OnlineRecomandModel m = OnlineRecomandModel.getInstance();
        m.initData();
        // The size of the built-in TopNewSong list is the baseline; the configured document has
        // one item fewer, so a size of builtIn - 1 proves the configured document was read.
        int builtIn = m.getTopNewSong().size();
        assertTrue(builtIn > 1);
        assertEquals("Mirai Aoba 特集", m.getTop().getJSONObject(0).getString("title"));

        // The configured document is the built-in one with its first TopNewSong entry dropped and
        // the top title renamed, so list size and title both tell the two sources apart.
        String configured = String.join("", OnlineRecomandModel.dataJsonV3)
                .replace("\"TopNewSong\":{\"items\":[\"s02\",", "\"TopNewSong\":{\"items\":[")
                .replace("Mirai Aoba 特集", "Configured top");
        // One input is truncated JSON that cannot parse; the other parses but uses a lowercase key
        // and a different layout from the built-in document.
        String[] broken = {"{\"MusicData\": [", "{\"musicdata\":{\"top\":{\"result\":[{\"title\":\"Other\"}]}}}"};
        // Each round loads a good document before a bad one, so the fallback is checked after a
        // successful configured load and not only from the initial state.
        for (String bad : broken) {
            ShellConfig.sRecmandJson = configured;
            m.initData();
            assertEquals(builtIn - 1, m.getTopNewSong().size());
            assertEquals("Configured top", m.getTop().getJSONObject(0).getString("title"));

            ShellConfig.sRecmandJson = bad;
            m.initData();
            assertEquals(builtIn, m.getTopNewSong().size());
            assertEquals("Mirai Aoba 特集", m.getTop().getJSONObject(0).getString("title"));
        }

        ShellConfig.subJsonArray = null;
        m.initSubcribbeData();
        // The array may be filled asynchronously, so the test polls up to 200 times at 10 ms,
        // about two seconds, before asserting.
        for (int i = 0; i < 200 && ShellConfig.subJsonArray == null; i++) Thread.sleep(10);
        assertTrue(ShellConfig.subJsonArray.getString(0).startsWith("https://www.youtube.com/"));
    }

    @Test
    public void timeFormatters() {
        Context context = RuntimeEnvironment.getApplication();
        // Takes seconds and shows hours only when there are any: 75 gives 1:15, and 3725 (1 h 2
        // min 5 s) gives 1:02:05.
        assertEquals("1:15", PlayMusicActivity.makeShortTimeString(context, 75));
        assertEquals("1:02:05", PlayMusicActivity.makeShortTimeString(context, 3725));
        // Takes milliseconds and folds hours into two-digit minutes: 3,725,000 ms is 62 min 5 s,
        // giving 62:05.
        assertEquals("01:15", PlayMusicActivity.makeTimeString(75_000));
        assertEquals("62:05", PlayMusicActivity.makeTimeString(3_725_000));
        // Takes seconds with unpadded leading minutes: 5 gives 0:05.
        assertEquals("0:05", Localization.getDurationString(5));
        assertEquals("1:02:05", Localization.getDurationString(3725));
    }
}
