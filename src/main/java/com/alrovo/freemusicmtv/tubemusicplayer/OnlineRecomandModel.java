/*
 * A singleton model that builds the app's recommendation content from a JSON document and opens
 * recommended entries by their type. initData reads the document from ShellConfig.sRecmandJson
 * when that is set, and from the built-in dataJsonV3 parts otherwise. It parses a catalogue of
 * music items keyed by id, then resolves several id lists against that catalogue, and also reads
 * entry lists, search words, translated filter labels and a banner object into fields that the
 * getters return. The data getters return null until initData has run. openLinkByType sends a URL
 * to a channel, the player, a playlist or a search, and initSubcribbeData fills
 * ShellConfig.subJsonArray on a background thread.
 */
package com.alrovo.freemusicmtv.tubemusicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.alrovo.freemusicmtv.tubemusicplayer.player.FMPlaylistManager;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueueItem;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.SinglePlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.util.MusicInfoItem;
import com.alrovo.freemusicmtv.tubemusicplayer.util.NavigationHelper;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.CommonInfoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamType;

/**
 * There is one shared instance, reached through getInstance, so every caller reads the same parsed
 * lists and the same stored callback and FragmentManager.
 */
public class OnlineRecomandModel {
    /**
     * Stored by setCallback and returned by getmCallback; nothing in this class calls it.
     */
    private DataLoadingCallback mCallback;
    /**
     * This is the SearchWords "items" array, kept as the parsed JSONArray itself rather than
     * copied into a list.
     */
    private JSONArray mSearchWords;
    /**
     * Held only for callers through setFragment and getFragment; openLinkByType uses the
     * FragmentManager passed to it, not this field.
     */
    private FragmentManager mFragment;
    /**
     * This is the "Translate" object, which maps a category ("sexy", "country", "style") and a
     * language key to display labels for the short codes used in the catalogue and FilterList.
     */
    private JSONObject mTranslateInfo;

    /**
     * These are plain entries read straight from TopIndex and ArtistList, each holding a url,
     * image, item type and title; they do not go through mMusicLists.
     */
    private ArrayList<CommonInfoItem> mTopIndex;
    private ArrayList<CommonInfoItem> mArtistList;
    /**
     * Each of these lists holds MusicInfoItem objects taken from mMusicLists by id, so an id that
     * appears in two lists yields the same object in both.
     */
    private ArrayList<MusicInfoItem> mDayliSong;
    private ArrayList<MusicInfoItem> mPlayTrackList;
    private ArrayList<MusicInfoItem> mTopNewSong;

    /**
     * The catalogue, keyed by musicId, that every id-based list is resolved against; a later entry
     * with the same musicId replaces an earlier one.
     */
    private HashMap<String, MusicInfoItem> mMusicLists;

    private ArrayList<MusicInfoItem> mFMList;
    /**
     * These hold translated labels in FilterList order, and they are the same strings initData
     * stores on each MusicInfoItem's sexy, country and style fields.
     */
    private ArrayList<String> mCountryFilterList;
    private ArrayList<String> mSexyFilterList;
    private ArrayList<String> mMusicStyleFilterList;

    /**
     * The TopBannerMusicList object, kept as raw JSON with its url, title and itemType.
     */
    private JSONObject mTopBannerMusicList;

    /**
     * initData sets this from "musicdata" > "top" > "result"; it stays null when that path is
     * absent.
     */
    JSONArray top = null;
    JSONArray artist = null;
    JSONArray playlist = null;

    // The built-in recommendation document, split in five parts that initData joins.
    public static String[] dataJsonV3 = new String[]{
            "{\"MusicData\":{\"MusicList\":{\"items\":[" +
                    "{\"musicId\":\"s01\",\"url\":\"https://www.youtube.com/watch?v=tt0Azn0DNRU\",\"picUrl\":\"https://i.ytimg.com/vi/tt0Azn0DNRU/mqdefault.jpg\",\"title\":\"Summer Tide\",\"itemType\":\"stream\",\"artist\":\"Mirai Aoba\",\"sexy\":\"f\",\"country\":\"jp\",\"style\":\"pop\"}," +
                    "{\"musicId\":\"s02\",\"url\":\"https://www.youtube.com/watch?v=QxA71p2Td8V\",\"picUrl\":\"https://i.ytimg.com/vi/QxA71p2Td8V/mqdefault.jpg\",\"title\":\"桜の坂道\",\"itemType\":\"stream\",\"artist\":\"Mirai Aoba\",\"sexy\":\"f\",\"country\":\"jp\",\"style\":\"pop\"}," +
                    "{\"musicId\":\"s03\",\"url\":\"https://www.youtube.com/watch?v=Kqxryo1nIj7\",\"picUrl\":\"https://i.ytimg.com/vi/Kqxryo1nIj7/mqdefault.jpg\",\"title\":\"Moonlight Letter\",\"itemType\":\"stream\",\"artist\":\"Mirai Aoba\",\"sexy\":\"f\",\"country\":\"jp\",\"style\":\"ballad\"}," +
                    "{\"musicId\":\"s04\",\"url\":\"https://www.youtube.com/watch?v=BRd03Q2ybv0\",\"picUrl\":\"https://i.ytimg.com/vi/BRd03Q2ybv0/mqdefault.jpg\",\"title\":\"Neon Heart\",\"itemType\":\"stream\",\"artist\":\"Mirai Aoba\",\"sexy\":\"f\",\"country\":\"jp\",\"style\":\"dance\"}," +
                    "{\"musicId\":\"s05\",\"url\":\"https://www.youtube.com/watch?v=JXj675eVq30\",\"picUrl\":\"https://i.ytimg.com/vi/JXj675eVq30/mqdefault.jpg\",\"title\":\"Rust and Roses\",\"itemType\":\"stream\",\"artist\":\"Kaito Shion\",\"sexy\":\"m\",\"country\":\"jp\",\"style\":\"rock\"}," +
                    "{\"musicId\":\"s06\",\"url\":\"https://www.youtube.com/watch?v=XYqaNUDqN9N\",\"picUrl\":\"https://i.ytimg.com/vi/XYqaNUDqN9N/mqdefault.jpg\",\"title\":\"Summer Letter\",\"itemType\":\"stream\",\"artist\":\"Kaito Shion\",\"sexy\":\"m\",\"country\":\"jp\",\"style\":\"pop\"}," +
                    "{\"musicId\":\"s07\",\"url\":\"https://www.youtube.com/watch?v=ifp28uwCDyd\",\"picUrl\":\"https://i.ytimg.com/vi/ifp28uwCDyd/mqdefault.jpg\",\"title\":\"夜明けのうた\",\"itemType\":\"stream\",\"artist\":\"Kaito Shion\",\"sexy\":\"m\",\"country\":\"jp\",\"style\":\"ballad\"}," +
                    "{\"musicId\":\"s08\",\"url\":\"https://www.youtube.com/watch?v=esokF5NSAll\",\"picUrl\":\"https://i.ytimg.com/vi/esokF5NSAll/mqdefault.jpg\",\"title\":\"Iron Sky\",\"itemType\":\"stream\",\"artist\":\"Kaito Shion\",\"sexy\":\"m\",\"country\":\"jp\",\"style\":\"rock\"}," +
                    "{\"musicId\":\"s09\",\"url\":\"https://www.youtube.com/watch?v=BY6rfNcAKEI\",\"picUrl\":\"https://i.ytimg.com/vi/BY6rfNcAKEI/mqdefault.jpg\",\"title\":\"Starlight Party\",\"itemType\":\"stream\",\"artist\":\"Hoshizora Five\",\"sexy\":\"g\",\"country\":\"jp\",\"style\":\"dance\"}," +
                    "{\"musicId\":\"s10\",\"url\":\"https://www.youtube.com/watch?v=OUttYpATIk2\",\"picUrl\":\"https://i.ytimg.com/vi/OUttYpATIk2/mqdefault.jpg\",\"title\":\"夜桜ドライブ\",\"itemType\":\"stream\",\"artist\":\"Hoshizora Five\",\"sexy\":\"g\",\"country\":\"jp\",\"style\":\"pop\"}," +
                    "{\"musicId\":\"s11\",\"url\":\"https://www.youtube.com/watch?v=7f4t3tGolUB\",\"picUrl\":\"https://i.ytimg.com/vi/7f4t3tGolUB/mqdefault.jpg\",\"title\":\"Jump Jump Night\",\"itemType\":\"stream\",\"artist\":\"Hoshizora Five\",\"sexy\":\"g\",\"country\":\"jp\",\"style\":\"dance\"}," +
                    "{\"musicId\":\"s12\",\"url\":\"https://www.youtube.com/watch?v=yxRmXBYQ0DV\",\"picUrl\":\"https://i.ytimg.com/vi/yxRmXBYQ0DV/mqdefault.jpg\",\"title\":\"Blue Flame\",\"itemType\":\"stream\",\"artist\":\"Hoshizora Five\",\"sexy\":\"g\",\"country\":\"jp\",\"style\":\"rock\"}," +
                    "{\"musicId\":\"s13\",\"url\":\"https://www.youtube.com/watch?v=mYaUSRCsllZ\",\"picUrl\":\"https://i.ytimg.com/vi/mYaUSRCsllZ/mqdefault.jpg\",\"title\":\"Paper Umbrella\",\"itemType\":\"stream\",\"artist\":\"Seo Yuna\",\"sexy\":\"f\",\"country\":\"kr\",\"style\":\"ballad\"}," +
                    "{\"musicId\":\"s14\",\"url\":\"https://www.youtube.com/watch?v=q3ZycZOkN8g\",\"picUrl\":\"https://i.ytimg.com/vi/q3ZycZOkN8g/mqdefault.jpg\",\"title\":\"Candy Pop Days\",\"itemType\":\"stream\",\"artist\":\"Seo Yuna\",\"sexy\":\"f\",\"country\":\"kr\",\"style\":\"pop\"}," +
                    "{\"musicId\":\"s15\",\"url\":\"https://www.youtube.com/watch?v=aW18vjsgJ0W\",\"picUrl\":\"https://i.ytimg.com/vi/aW18vjsgJ0W/mqdefault.jpg\",\"title\":\"Midnight Spin\",\"itemType\":\"stream\",\"artist\":\"Seo Yuna\",\"sexy\":\"f\",\"country\":\"kr\",\"style\":\"dance\"},",
            "{\"musicId\":\"s16\",\"url\":\"https://www.youtube.com/watch?v=u8FxTwXqxni\",\"picUrl\":\"https://i.ytimg.com/vi/u8FxTwXqxni/mqdefault.jpg\",\"title\":\"Winter Letter\",\"itemType\":\"stream\",\"artist\":\"Seo Yuna\",\"sexy\":\"f\",\"country\":\"kr\",\"style\":\"ballad\"}," +
                    "{\"musicId\":\"s17\",\"url\":\"https://www.youtube.com/watch?v=a0PKhe37ak1\",\"picUrl\":\"https://i.ytimg.com/vi/a0PKhe37ak1/mqdefault.jpg\",\"title\":\"Gravity Zero\",\"itemType\":\"stream\",\"artist\":\"Nova Line\",\"sexy\":\"g\",\"country\":\"kr\",\"style\":\"dance\"}," +
                    "{\"musicId\":\"s18\",\"url\":\"https://www.youtube.com/watch?v=aSJARa7717t\",\"picUrl\":\"https://i.ytimg.com/vi/aSJARa7717t/mqdefault.jpg\",\"title\":\"Electric Bloom\",\"itemType\":\"stream\",\"artist\":\"Nova Line\",\"sexy\":\"g\",\"country\":\"kr\",\"style\":\"dance\"}," +
                    "{\"musicId\":\"s19\",\"url\":\"https://www.youtube.com/watch?v=zNlIrTtfkbS\",\"picUrl\":\"https://i.ytimg.com/vi/zNlIrTtfkbS/mqdefault.jpg\",\"title\":\"Sunny Side Up\",\"itemType\":\"stream\",\"artist\":\"Nova Line\",\"sexy\":\"g\",\"country\":\"kr\",\"style\":\"pop\"}," +
                    "{\"musicId\":\"s20\",\"url\":\"https://www.youtube.com/watch?v=h2Cde2wioVM\",\"picUrl\":\"https://i.ytimg.com/vi/h2Cde2wioVM/mqdefault.jpg\",\"title\":\"Broken Compass\",\"itemType\":\"stream\",\"artist\":\"Nova Line\",\"sexy\":\"g\",\"country\":\"kr\",\"style\":\"rock\"}," +
                    "{\"musicId\":\"s21\",\"url\":\"https://www.youtube.com/watch?v=t8QvwTH6Iuj\",\"picUrl\":\"https://i.ytimg.com/vi/t8QvwTH6Iuj/mqdefault.jpg\",\"title\":\"Golden Hour Drive\",\"itemType\":\"stream\",\"artist\":\"Ellie Marsh\",\"sexy\":\"f\",\"country\":\"us\",\"style\":\"pop\"}," +
                    "{\"musicId\":\"s22\",\"url\":\"https://www.youtube.com/watch?v=2OkDCJ23VmC\",\"picUrl\":\"https://i.ytimg.com/vi/2OkDCJ23VmC/mqdefault.jpg\",\"title\":\"Quiet Harbor\",\"itemType\":\"stream\",\"artist\":\"Ellie Marsh\",\"sexy\":\"f\",\"country\":\"us\",\"style\":\"ballad\"}," +
                    "{\"musicId\":\"s23\",\"url\":\"https://www.youtube.com/watch?v=wykTp4EilsS\",\"picUrl\":\"https://i.ytimg.com/vi/wykTp4EilsS/mqdefault.jpg\",\"title\":\"Wildfire Avenue\",\"itemType\":\"stream\",\"artist\":\"Ellie Marsh\",\"sexy\":\"f\",\"country\":\"us\",\"style\":\"rock\"}," +
                    "{\"musicId\":\"s24\",\"url\":\"https://www.youtube.com/watch?v=2aQnjUHc6LZ\",\"picUrl\":\"https://i.ytimg.com/vi/2aQnjUHc6LZ/mqdefault.jpg\",\"title\":\"Summer in Maple Town\",\"itemType\":\"stream\",\"artist\":\"Ellie Marsh\",\"sexy\":\"f\",\"country\":\"us\",\"style\":\"pop\"}," +
                    "{\"musicId\":\"p01\",\"url\":\"https://www.youtube.com/playlist?list=PL6e9cpCGybY9lMR4p\",\"picUrl\":\"https://i.ytimg.com/vi/tt0Azn0DNRU/mqdefault.jpg\",\"title\":\"週間ランキング J-POP\",\"itemType\":\"playlist\",\"artist\":\"Various\",\"sexy\":\"f\",\"country\":\"jp\",\"style\":\"pop\"}," +
                    "{\"musicId\":\"p02\",\"url\":\"https://www.youtube.com/playlist?list=PLtfqY6K1Qjah4dXd3\",\"picUrl\":\"https://i.ytimg.com/vi/Kqxryo1nIj7/mqdefault.jpg\",\"title\":\"バラード名曲集\",\"itemType\":\"playlist\",\"artist\":\"Various\",\"sexy\":\"f\",\"country\":\"kr\",\"style\":\"ballad\"}," +
                    "{\"musicId\":\"p03\",\"url\":\"https://www.youtube.com/playlist?list=PLAwBp3GVy1PixOqoR\",\"picUrl\":\"https://i.ytimg.com/vi/q3ZycZOkN8g/mqdefault.jpg\",\"title\":\"K-POP Hot Chart\",\"itemType\":\"playlist\",\"artist\":\"Various\",\"sexy\":\"g\",\"country\":\"kr\",\"style\":\"dance\"}," +
                    "{\"musicId\":\"q01\",\"url\":\"https://www.youtube.com/results?search_query=Summer\",\"picUrl\":\"https://i.ytimg.com/vi/tt0Azn0DNRU/mqdefault.jpg\",\"title\":\"Summer\",\"itemType\":\"search\",\"artist\":\"\",\"sexy\":\"m\",\"country\":\"jp\",\"style\":\"pop\"}," +
                    "{\"musicId\":\"q02\",\"url\":\"https://www.youtube.com/results?search_query=Letter\",\"picUrl\":\"https://i.ytimg.com/vi/Kqxryo1nIj7/mqdefault.jpg\",\"title\":\"Letter\",\"itemType\":\"search\",\"artist\":\"\",\"sexy\":\"f\",\"country\":\"kr\",\"style\":\"ballad\"}," +
                    "{\"musicId\":\"q03\",\"url\":\"https://www.youtube.com/results?search_query=%E6%A1%9C\",\"picUrl\":\"https://i.ytimg.com/vi/OUttYpATIk2/mqdefault.jpg\",\"title\":\"桜\",\"itemType\":\"search\",\"artist\":\"\",\"sexy\":\"g\",\"country\":\"jp\",\"style\":\"pop\"}" +
                    "]},",
            "\"Translate\":{\"sexy\":{\"jp\":{\"f\":\"女性\",\"m\":\"男性\",\"g\":\"グループ\"}},\"country\":{\"jp\":{\"jp\":\"日本\",\"kr\":\"韓国\",\"us\":\"欧米\"}},\"style\":{\"jp\":{\"pop\":\"ポップ\",\"rock\":\"ロック\",\"ballad\":\"バラード\",\"dance\":\"ダンス\"}}}," +
                    "\"TopNewSong\":{\"items\":[\"s02\",\"s06\",\"p01\",\"s10\",\"s14\",\"s19\",\"q01\",\"s24\"]}," +
                    "\"PlayTrackList\":{\"items\":[\"p02\",\"s03\",\"s07\",\"p03\",\"s13\",\"s16\",\"s22\",\"q02\"]}," +
                    "\"DayliSong\":{\"items\":[\"s01\",\"s05\",\"s09\",\"q03\",\"s15\",\"s18\",\"s21\",\"s11\"]}," +
                    "\"FMList\":{\"items\":[\"s04\",\"s08\",\"s12\",\"s17\",\"s20\",\"s23\",\"p01\",\"s13\"]},",
            "\"TopIndex\":{\"items\":[" +
                    "{\"url\":\"https://www.youtube.com/playlist?list=PL6e9cpCGybY9lMR4p\",\"picUrl\":\"https://i.ytimg.com/vi/tt0Azn0DNRU/mqdefault.jpg\",\"itemType\":\"playlist\",\"title\":\"週間ランキング J-POP\"}," +
                    "{\"url\":\"https://www.youtube.com/playlist?list=PLAwBp3GVy1PixOqoR\",\"picUrl\":\"https://i.ytimg.com/vi/q3ZycZOkN8g/mqdefault.jpg\",\"itemType\":\"playlist\",\"title\":\"K-POP Hot Chart\"}," +
                    "{\"url\":\"https://www.youtube.com/playlist?list=PLGrB5Vpg5C6QsyHZy\",\"picUrl\":\"https://i.ytimg.com/vi/t8QvwTH6Iuj/mqdefault.jpg\",\"itemType\":\"playlist\",\"title\":\"Western Favorites\"}," +
                    "{\"url\":\"https://www.youtube.com/playlist?list=PLtfqY6K1Qjah4dXd3\",\"picUrl\":\"https://i.ytimg.com/vi/Kqxryo1nIj7/mqdefault.jpg\",\"itemType\":\"playlist\",\"title\":\"バラード名曲集\"}," +
                    "{\"url\":\"https://www.youtube.com/playlist?list=PLeOa1Zcc_a4CgOFfq\",\"picUrl\":\"https://i.ytimg.com/vi/BRd03Q2ybv0/mqdefault.jpg\",\"itemType\":\"playlist\",\"title\":\"Dance Floor Mix\"}," +
                    "{\"url\":\"https://www.youtube.com/playlist?list=PLRgz7IhYePP2lny2p\",\"picUrl\":\"https://i.ytimg.com/vi/JXj675eVq30/mqdefault.jpg\",\"itemType\":\"playlist\",\"title\":\"Rock Anthems\"}" +
                    "]},\"ArtistList\":{\"items\":[" +
                    "{\"url\":\"https://www.youtube.com/channel/UCRHtUVQcDMpg0TMkxpdzPaE\",\"picUrl\":\"https://yt3.ggpht.com/UCRHtUVQcDMpg0TMkxpdzPaE=s176\",\"itemType\":\"channel\",\"title\":\"Mirai Aoba\"}," +
                    "{\"url\":\"https://www.youtube.com/channel/UCZUm14QhoxhLPAbQcEFUV2f\",\"picUrl\":\"https://yt3.ggpht.com/UCZUm14QhoxhLPAbQcEFUV2f=s176\",\"itemType\":\"channel\",\"title\":\"Kaito Shion\"}," +
                    "{\"url\":\"https://www.youtube.com/channel/UCKhg5QjWV1mKaUyvBPs0jSO\",\"picUrl\":\"https://yt3.ggpht.com/UCKhg5QjWV1mKaUyvBPs0jSO=s176\",\"itemType\":\"channel\",\"title\":\"Hoshizora Five\"}," +
                    "{\"url\":\"https://www.youtube.com/channel/UCdFanUrOSE62chn4xdeJg1K\",\"picUrl\":\"https://yt3.ggpht.com/UCdFanUrOSE62chn4xdeJg1K=s176\",\"itemType\":\"channel\",\"title\":\"Seo Yuna\"}," +
                    "{\"url\":\"https://www.youtube.com/channel/UCYSuIb9OZiFZ3HLKv797TPN\",\"picUrl\":\"https://yt3.ggpht.com/UCYSuIb9OZiFZ3HLKv797TPN=s176\",\"itemType\":\"channel\",\"title\":\"Nova Line\"}," +
                    "{\"url\":\"https://www.youtube.com/channel/UC8Osj_LnZ5R-j_8U_m7aSz7\",\"picUrl\":\"https://yt3.ggpht.com/UC8Osj_LnZ5R-j_8U_m7aSz7=s176\",\"itemType\":\"channel\",\"title\":\"Ellie Marsh\"}" +
                    "]}," +
                    "\"SearchWords\":{\"items\":[\"Summer\",\"Letter\",\"桜\",\"Night\",\"Drive\",\"Blue\",\"Heart\"]}," +
                    "\"FilterList\":{\"sexy\":[\"f\",\"m\",\"g\"],\"country\":[\"jp\",\"kr\",\"us\"],\"style\":[\"pop\",\"rock\",\"ballad\",\"dance\"]}," +
                    "\"TopBannerMusicList\":{\"url\":\"https://www.youtube.com/playlist?list=PLg17-dUM2jNKogorT\",\"title\":\"今週の新曲\",\"itemType\":\"playlist\"}},",
            "\"musicdata\":{\"top\":{\"result\":[" +
                    "{\"url\":\"https://www.youtube.com/channel/UCRHtUVQcDMpg0TMkxpdzPaE\",\"pic\":\"https://yt3.ggpht.com/UCRHtUVQcDMpg0TMkxpdzPaE=s176\",\"title\":\"Mirai Aoba 特集\"}," +
                    "{\"url\":\"https://www.youtube.com/channel/UCZUm14QhoxhLPAbQcEFUV2f\",\"pic\":\"https://yt3.ggpht.com/UCZUm14QhoxhLPAbQcEFUV2f=s176\",\"title\":\"Kaito Shion 特集\"}," +
                    "{\"url\":\"https://www.youtube.com/channel/UCKhg5QjWV1mKaUyvBPs0jSO\",\"pic\":\"https://yt3.ggpht.com/UCKhg5QjWV1mKaUyvBPs0jSO=s176\",\"title\":\"Hoshizora Five 特集\"}," +
                    "{\"url\":\"https://www.youtube.com/channel/UCdFanUrOSE62chn4xdeJg1K\",\"pic\":\"https://yt3.ggpht.com/UCdFanUrOSE62chn4xdeJg1K=s176\",\"title\":\"Seo Yuna 特集\"}," +
                    "{\"url\":\"https://www.youtube.com/channel/UCYSuIb9OZiFZ3HLKv797TPN\",\"pic\":\"https://yt3.ggpht.com/UCYSuIb9OZiFZ3HLKv797TPN=s176\",\"title\":\"Nova Line 特集\"}," +
                    "{\"url\":\"https://www.youtube.com/channel/UC8Osj_LnZ5R-j_8U_m7aSz7\",\"pic\":\"https://yt3.ggpht.com/UC8Osj_LnZ5R-j_8U_m7aSz7=s176\",\"title\":\"Ellie Marsh 特集\"}" +
                    "]}}}"
    };

    /**
     * Parsing runs in a fixed order: catalogue, TopNewSong, TopIndex, ArtistList, PlayTrackList,
     * DayliSong, FMList, SearchWords, FilterList, then TopBannerMusicList. A missing required key
     * throws JSONException, which is caught at the end, so fields before the failure hold new data
     * while later ones keep their previous values (null on a first call). Each run replaces the
     * lists with new objects instead of clearing the old ones.
     */
    public void initData() {
        // The five built-in parts join into one JSON text; the configured document, when present,
        // takes its place in the next step.
        String dataSrf = (dataJsonV3[0] + dataJsonV3[1] + dataJsonV3[2] + dataJsonV3[3] + dataJsonV3[4]);
        // A non-null ShellConfig.sRecmandJson overrides the built-in document whole; the two are
        // not merged.
        if (ShellConfig.sRecmandJson != null) {
            dataSrf = ShellConfig.sRecmandJson;
        }
        JSONObject jsonObject = null;
        try {
            // If parsing throws, jsonObject is still null at this point, so the check in the catch
            // block always leads to parsing the built-in parts instead.
            jsonObject = new JSONObject(dataSrf);
        } catch (JSONException e) {
            e.printStackTrace();
            // fall back to the built-in data when the configured JSON can't be parsed
            if (jsonObject == null) {
                try {
                    jsonObject = new JSONObject((dataJsonV3[0] + dataJsonV3[1] + dataJsonV3[2] + dataJsonV3[3] + dataJsonV3[4]));
                    if (jsonObject.optJSONObject("MusicData") == null) {
                        jsonObject = new JSONObject((dataJsonV3[0] + dataJsonV3[1] + dataJsonV3[2] + dataJsonV3[3] + dataJsonV3[4]));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        try {
            if (jsonObject != null) {

                // A document that parses but has no "MusicData" object is swapped for the built-in
                // one, and this also replaces its "musicdata" section, so getTop then reads the
                // built-in "top" result.
                if (jsonObject.optJSONObject("MusicData") == null) {
                    jsonObject = new JSONObject((dataJsonV3[0] + dataJsonV3[1] + dataJsonV3[2] + dataJsonV3[3] + dataJsonV3[4]));
                }
                // "top" is the final document's "musicdata" > "top" > "result" array, or null.
                JSONObject topData = jsonObject.optJSONObject("musicdata");
                // Each level is checked for null so that a document without "musicdata" or "top"
                // leaves top null instead of throwing.
                top = topData == null || topData.optJSONObject("top") == null ? null : topData.optJSONObject("top").optJSONArray("result");
                // getJSONObject throws JSONException when "MusicData" is missing or is not an
                // object; the step above makes sure it exists.
                JSONObject musicData = jsonObject.getJSONObject("MusicData");
                if (musicData != null) {
                    JSONObject item = musicData.getJSONObject("MusicList");
                    JSONArray musicList = item.getJSONArray("items");

                    // This must be read before the catalogue loop because every item's codes are
                    // translated through it.
                    mTranslateInfo = musicData.getJSONObject("Translate");


                    // A new map is built on each call, so callers that kept the earlier map from
                    // getMusicLists still hold the old contents.
                    mMusicLists = new HashMap<String, MusicInfoItem>();
                    String url;
                    String musicId;
                    String imageUrl;
                    String title;
                    String itemType;
                    String artist;
                    String country;
                    String musicStype;
                    String sexy;
                    // The language key is fixed, so labels always come from the "jp" table of each
                    // Translate category; every category must have that table, because
                    // optJSONObject returns null when it is missing.
                    String localName = "jp";
                    // Each element of "items" must be a JSON object. Missing fields read as empty
                    // strings through optString, so an item without a musicId is stored under the
                    // key "".
                    for (int i = 0; i < musicList.length(); i++) {
                        musicId = musicList.optJSONObject(i).optString("musicId");
                        url = musicList.optJSONObject(i).optString("url");
                        imageUrl = musicList.optJSONObject(i).optString("picUrl");
                        title = musicList.optJSONObject(i).optString("title");
                        itemType = musicList.optJSONObject(i).optString("itemType");
                        sexy = musicList.optJSONObject(i).optString("sexy");
                        country = musicList.optJSONObject(i).optString("country");
                        artist = musicList.optJSONObject(i).optString("artist");
                        musicStype = musicList.optJSONObject(i).optString("style");
                        // The raw codes are swapped for display labels, for example "sexy":"f"
                        // becomes the value at Translate.sexy.jp.f; a code with no entry in that
                        // table becomes an empty string.
                        sexy = mTranslateInfo.getJSONObject("sexy").optJSONObject(localName).optString(sexy);
                        country = mTranslateInfo.getJSONObject("country").optJSONObject(localName).optString(country);
                        musicStype = mTranslateInfo.getJSONObject("style").optJSONObject(localName).optString(musicStype);

                        MusicInfoItem musicItem = new MusicInfoItem();
                        musicItem.setMusicId(musicId);
                        musicItem.setUrl(url);
                        musicItem.setImgUrl(imageUrl);
                        musicItem.setImgTitle(title);
                        musicItem.setItemType(itemType);
                        musicItem.setArtist(artist);
                        musicItem.setSexy(sexy);
                        musicItem.setCountry(country);
                        musicItem.setMusicStyle(musicStype);
                        // Only the map holds the new items; the id lists below pick from it, so an
                        // item used by no list is still reachable through getMusicLists.
                        mMusicLists.put(musicId, musicItem);

                    }
                    // The lists below resolve string ids through the map just filled, so they
                    // depend on the catalogue loop having finished.
                    if (mMusicLists != null) {
                        item = musicData.getJSONObject("TopNewSong");
                        JSONArray topNewSong = item.getJSONArray("items");
                        mTopNewSong = new ArrayList<MusicInfoItem>();
                        String musicKey;
                        // An id with no match in the catalogue is skipped without a trace. With
                        // the built-in data all 8 TopNewSong ids resolve, so mTopNewSong holds 8
                        // items in the given order, including the playlist "p01" and the search
                        // "q01".
                        for (int i = 0; i < topNewSong.length(); i++) {
                            musicKey = topNewSong.optString(i);
                            MusicInfoItem musicInfoItem = mMusicLists.get(musicKey);
                            if (musicInfoItem != null) {
                                mTopNewSong.add(musicInfoItem);
                            }
                        }
                        // TopIndex entries carry their own url, picUrl, itemType and title and are
                        // copied into CommonInfoItem objects directly, with no id lookup and no
                        // translation.
                        item = musicData.getJSONObject("TopIndex");
                        JSONArray topIndex = item.getJSONArray("items");
                        mTopIndex = new ArrayList<CommonInfoItem>();
                        for (int i = 0; i < topIndex.length(); i++) {
                            url = topIndex.optJSONObject(i).optString("url");
                            imageUrl = topIndex.optJSONObject(i).optString("picUrl");
                            itemType = topIndex.optJSONObject(i).optString("itemType");
                            title = topIndex.optJSONObject(i).optString("title");
                            CommonInfoItem musicItem = new CommonInfoItem();
                            musicItem.url = url;
                            musicItem.imageUrl = imageUrl;
                            musicItem.itemType = itemType;
                            musicItem.title = title;
                            mTopIndex.add(musicItem);
                        }
                        // ArtistList is read exactly like TopIndex; in the built-in data every
                        // entry has itemType "channel", which openLinkByType opens as a channel.
                        item = musicData.getJSONObject("ArtistList");
                        JSONArray artistlist = item.getJSONArray("items");
                        mArtistList = new ArrayList<CommonInfoItem>();
                        for (int i = 0; i < artistlist.length(); i++) {
                            url = artistlist.optJSONObject(i).optString("url");
                            imageUrl = artistlist.optJSONObject(i).optString("picUrl");
                            itemType = artistlist.optJSONObject(i).optString("itemType");
                            title = artistlist.optJSONObject(i).optString("title");
                            CommonInfoItem musicItem = new CommonInfoItem();
                            musicItem.url = url;
                            musicItem.imageUrl = imageUrl;
                            musicItem.itemType = itemType;
                            musicItem.title = title;
                            mArtistList.add(musicItem);
                        }
                        // From this list on, ids are resolved the same way as TopNewSong, keeping
                        // order and dropping unknown ids.
                        item = musicData.getJSONObject("PlayTrackList");
                        JSONArray playTrack = item.getJSONArray("items");
                        mPlayTrackList = new ArrayList<MusicInfoItem>();
                        String musicId1;
                        for (int i = 0; i < playTrack.length(); i++) {
                            musicId1 = playTrack.optString(i);
                            MusicInfoItem musicInfoItem = mMusicLists.get(musicId1);
                            if (musicInfoItem != null) {
                                mPlayTrackList.add(musicInfoItem);
                            }
                        }
                        item = musicData.getJSONObject("DayliSong");
                        JSONArray dayily = item.getJSONArray("items");
                        mDayliSong = new ArrayList<MusicInfoItem>();
                        for (int i = 0; i < dayily.length(); i++) {
                            musicId1 = dayily.optString(i);
                            MusicInfoItem musicInfoItem = mMusicLists.get(musicId1);
                            if (musicInfoItem != null) {
                                mDayliSong.add(musicInfoItem);
                            }
                        }

                        // In the built-in data "p01" is in both TopNewSong and FMList, so both
                        // lists hold the same MusicInfoItem, and a change made through one list
                        // shows in the other.
                        item = musicData.getJSONObject("FMList");
                        JSONArray FMList = item.getJSONArray("items");
                        mFMList = new ArrayList<>();
                        for (int i = 0; i < FMList.length(); i++) {
                            musicId1 = FMList.optString(i);
                            MusicInfoItem musicInfoItem = mMusicLists.get(musicId1);
                            if (musicInfoItem != null) {
                                mFMList.add(musicInfoItem);
                            }
                        }



                        // getJSONArray throws if "items" is missing, and the words are kept in
                        // their source order without translation.
                        item = musicData.getJSONObject("SearchWords");
                        mSearchWords = item.getJSONArray("items");

                        // optJSONArray returns null for a missing array, and the length() call
                        // that follows then fails, so all three FilterList arrays must be present.
                        item = musicData.getJSONObject("FilterList");
                        JSONArray sexyArray = item.optJSONArray("sexy");
                        String sexyInfo;
                        mSexyFilterList = new ArrayList<>();
                        for (int i = 0; i < sexyArray.length(); i++) {
                            sexyInfo = sexyArray.optString(i);
                            // Each filter code goes through the same "jp" table as the catalogue
                            // codes, so a filter label such as the one for "f" equals the sexy
                            // value stored on every item coded "f", and matching by string
                            // equality works.
                            sexyInfo = mTranslateInfo.getJSONObject("sexy").optJSONObject(localName).optString(sexyInfo);
                            mSexyFilterList.add(sexyInfo);

                        }
                        JSONArray countryArray = item.optJSONArray("country");
                        mCountryFilterList = new ArrayList<>();
                        String countryInfo;
                        for (int i = 0; i < countryArray.length(); i++) {
                            countryInfo = countryArray.optString(i);
                            countryInfo = mTranslateInfo.getJSONObject("country").optJSONObject(localName).optString(countryInfo);
                            mCountryFilterList.add(countryInfo);
                        }
                        JSONArray styleArray = item.optJSONArray("style");
                        mMusicStyleFilterList = new ArrayList<>();
                        String styleInfo;
                        for (int i = 0; i < styleArray.length(); i++) {
                            styleInfo = styleArray.optString(i);
                            styleInfo = mTranslateInfo.getJSONObject("style").optJSONObject(localName).optString(styleInfo);
                            mMusicStyleFilterList.add(styleInfo);

                        }
                        // Read last, so it is set only when every earlier required key was
                        // present.
                        mTopBannerMusicList = musicData.getJSONObject("TopBannerMusicList");


                    }


                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here, so a null translation table or a non-object list
            // element stops initData with a different exception instead.
            e.printStackTrace();
        }


    }

    /**
     * Returns null before initData runs, and also when the final document has no "musicdata" >
     * "top" > "result" array.
     */
    public JSONArray getTop() {
        return top;
    }


    /**
     * Returns the same JSONArray that initData stored, so changes a caller makes to it change the
     * model's copy too.
     */
    public JSONArray getSearchlist() {
        return mSearchWords;
    }

    /**
     * Returns at once; the list is parsed on a new thread and is assigned to
     * ShellConfig.subJsonArray some time after start() returns, so code that reads that field
     * right after this call may still see its earlier value.
     */
    public void initSubcribbeData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fixed JSON array of channel and user page URLs.
                final String lists = "[\"https://www.youtube.com/user/jypentertainment\",\"https://www.youtube.com/channel/UCsEonk9fs_9jmtw9PwER9yg\",\"https://www.youtube.com/channel/UCzgxx_DM2Dcb9Y1spb9mUJA\",\"https://www.youtube.com/user/warnermusicjapan\"]";
                JSONArray subjson = null;
                if (lists != null) {
                    try {
                        // On a parse error subjson stays null and ShellConfig.subJsonArray keeps
                        // its earlier value.
                        subjson = new JSONArray(lists);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (subjson != null) {
                        Log.i("", "run lists: " + subjson.toString());
                        // This replaces any earlier array in that shared static field.
                        ShellConfig.subJsonArray = subjson;
                    }
                }
            }
        }).start();

    }


    /**
     * Dispatches on itemType: "channel", "stream", "playlist" and "search" each open something,
     * while "link" and any other type do nothing. itemType must not be null because equals is
     * called on it. The fragment argument is used only for the playlist and search cases, and
     * title doubles as the search query.
     */
    public void openLinkByType(FragmentManager fragment, Context context, String url, String itemType, boolean isNew, String title, String picUrl) {
        if (itemType.equals("channel")) {
            // isNew selects the overload of openChannel that takes an extra true argument; both
            // open the same url.
            if (isNew) {
                NavigationHelper.openChannel(context, 0, url, true);
            } else {

                NavigationHelper.openChannel(context, 0, url);
            }
        } else if (itemType.equals("stream")) {
            // The StreamInfo is built from the arguments passed in, and the thumbnail is set from
            // picUrl so the queue entry has an image.
            StreamInfo streamInfo = new StreamInfo(0, url, StreamType.VIDEO_STREAM, "", title, 1);
            streamInfo.setThumbnailUrl(picUrl);
            // The shared queue from FMPlaylistManager is reused when one exists, so the stream
            // joins what is already queued instead of replacing it.
            PlayQueue playqueue = FMPlaylistManager.getInstance().getPlayQueue();
            if (playqueue != null) {
                List<PlayQueueItem> list = playqueue.getStreams();
                // num counts every slot, null ones included, so when a match is found it equals
                // that entry's position in the list returned by getStreams.
                int num = 0;
                boolean contain = false;
                for (PlayQueueItem playQueueItem : list) {
                    if (playQueueItem != null) {
                        // Entries are matched by exact URL string, so the same video written with
                        // a different URL counts as a new entry.
                        if (playQueueItem.getUrl().equals(url)) {
                            contain = true;
                            break;
                        }
                    }
                    num++;
                }
                // A new URL is appended; for example, a queue of A, B, C that plays D appends D
                // and then selects index 3.
                if (!contain) {
                    playqueue.append(new PlayQueueItem(streamInfo));
                } else {
                    // move an already queued stream to the end of the queue
                    playqueue.remove(num);
                    playqueue.append(new PlayQueueItem(streamInfo));
                }
                // The last position is selected, which is where the stream was just appended; the
                // clamp keeps the index at 0 if size() reports an empty queue.
                int index = playqueue.size() - 1;
                if (index < 0) index = 0;
                playqueue.setIndex(index);
                NavigationHelper.playOnBackgroundPlayer(context, playqueue);
            } else {
                // With no shared queue yet, a one-item queue is started for this stream.
                playqueue = new SinglePlayQueue(streamInfo);
                NavigationHelper.playOnBackgroundPlayer(context, playqueue);
            }
            // The player screen receives the title, picUrl and url as extras in addition to
            // playback starting in the background.
            Intent i = new Intent(context, PlayMusicActivity.class);
            i.putExtra("title", title);
            i.putExtra("picUrl", picUrl);
            i.putExtra("url", url);
            // Below API level 24 (Android N) the intent is started in a new task.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            // The opening animation can only be set through an Activity, so it is skipped for
            // other Context types.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(com.next.stream.musicplayer.R.anim.activity_open, 0);
            }
        } else if (itemType.equals("playlist")) {
            // Playlists and searches are opened as fragments through the FragmentManager passed
            // in, not through mFragment.
            NavigationHelper.openPlaylistFragment(fragment, 0, url, title);
        } else if (itemType.equals("search")) {

            // The search query is the entry's title; the url is not used for this type.
            NavigationHelper.openSearchFragment(fragment, 0, title);
        } else if (itemType.equals("link")) {
            // "link" entries are ignored on purpose, the same as any unknown type.
            return;
        }
    }

    /**
     * The holder is loaded, and INSTANCE created, only on the first call to getInstance, and JVM
     * class initialization runs that creation exactly once.
     */
    private static class Holder {
        private final static OnlineRecomandModel INSTANCE = new OnlineRecomandModel();
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private OnlineRecomandModel() {
    }

    public static OnlineRecomandModel getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Only stores the callback; this class neither calls it nor clears it.
     */
    public void setCallback(DataLoadingCallback callback) {
        mCallback = callback;
    }

    public DataLoadingCallback getmCallback() {
        return mCallback;
    }

    /**
     * This and the getters below return the live lists that initData built, not copies, and null
     * before initData has filled them; a later initData call assigns new lists and leaves earlier
     * callers holding the old ones.
     */
    public ArrayList<CommonInfoItem> getArtistList() {
        return mArtistList;
    }

    public ArrayList<MusicInfoItem> getDayliSong() {
        return mDayliSong;
    }

    public ArrayList<MusicInfoItem> getPlayTrackList() {
        return mPlayTrackList;
    }

    public ArrayList<CommonInfoItem> getTopIndex() {
        return mTopIndex;
    }

    public ArrayList<MusicInfoItem> getTopNewSong() {
        return mTopNewSong;
    }

    /**
     * Returns the live catalogue map keyed by musicId, which is the same map the id-based lists
     * were resolved from.
     */
    public HashMap<String, MusicInfoItem> getMusicLists() {
        return mMusicLists;
    }

    public ArrayList<MusicInfoItem> getFMList() {
        return mFMList;
    }

    /**
     * The labels here are translated text rather than codes; for example, with the built-in data
     * this list holds the "jp" labels for "jp", "kr" and "us" in that order.
     */
    public ArrayList<String> getCountryFilterList() {
        return mCountryFilterList;
    }

    public ArrayList<String> getSexyFilterList() {
        return mSexyFilterList;
    }

    public ArrayList<String> getMusicStyleFilterList() {
        return mMusicStyleFilterList;
    }

    /**
     * Only stores the manager; openLinkByType does not read it.
     */
    public void setFragment(FragmentManager fragment) {
        mFragment = fragment;
    }

    public FragmentManager getFragment() {
        return mFragment;
    }

    /**
     * Returns the raw JSON object, so callers read its url, title and itemType keys themselves,
     * and can pass them on to openLinkByType.
     */
    public JSONObject getTopBannerMusicList() {
        return mTopBannerMusicList;
    }

}
