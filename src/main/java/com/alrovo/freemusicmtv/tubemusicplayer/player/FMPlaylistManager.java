/*
 * Keeps the app's single live BasePlayer and every list stored on the device, each saved as JSON
 * text in one private SharedPreferences file under a fixed key. startPlayback and enqueue create
 * the player or feed the live one, and the player calls back onItemStarted for each item it
 * starts, which updates the history and either the last local song or the latest online queue.
 * Every list operation loads the whole array, edits it in memory and writes it all back. init must
 * run before any storage or local-music method, since mPrefs and mContext stay null until then.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.player;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueueItem;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlaylistPlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.SinglePlayQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Process-wide owner of the live player and of the lists kept on the device (favourites, history,
 * named playlists, the latest queue and the last local song), stored as JSON in SharedPreferences.
 */
public class FMPlaylistManager {
    private static final String TAG = "FMPlaylistManager";
    /**
     * A named playlist is stored under LIST plus its name, so "Rock" is kept under
     * "playlist_Rock", while NAMES holds the array of all names.
     */
    private static final String LOVE = "love", HISTORY = "history", NAMES = "playlist_names",
            LIST = "playlist_", LATEST = "latest_queue", LOCAL = "last_local";
    /**
     * After a new entry goes in front, a history of 101 entries loses the one at index 100, so at
     * most 100 newest stay.
     */
    private static final int HISTORY_SIZE = 100;

    private Context mContext;
    private SharedPreferences mPrefs;
    private BasePlayer mBasePlayer;
    /**
     * Set by onItemStarted when a local url starts, or reloaded from storage by
     * initLastLocalMusic.
     */
    private PlayQueueItem mLastLocalItem;
    /** The random song last picked (and shown), played when there is no last local song. */
    private PlayQueueItem mRandomItem;

    /**
     * One stored song as a plain record, written and read as one JSON object; itemType defaults to
     * "stream" and round-trips through the JSON.
     */
    public static class PlaylistItem {
        public String title, url, picUrl, uploader;
        public long duration;
        public String itemType = "stream";
    }

    /**
     * Holder-class idiom: INSTANCE is built when getInstance first touches Holder, and the JVM's
     * class initialisation makes that happen once.
     */
    private static class Holder {
        private final static FMPlaylistManager INSTANCE = new FMPlaylistManager();
    }

    public static FMPlaylistManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Every field stays null until init runs.
     */
    private FMPlaylistManager() {
    }

    /** Called once the application starts; a player left from an earlier start is released. */
    public void init(Context context) {
        // Keeps the application context, which lives as long as the process, rather than whatever
        // activity called.
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences("fm_playlist", Context.MODE_PRIVATE);
        // release bumps the player's load counter, so a stream resolution still running for the
        // old player is dropped when it finishes.
        if (mBasePlayer != null) mBasePlayer.release();
        mBasePlayer = null;
        mLastLocalItem = null;
        mRandomItem = null;
    }

    // ---- the live player (main thread) ----

    public BasePlayer getBasePlayer() {
        return mBasePlayer;
    }

    /** Plays the queue: on a new player the first time, else on the live one. */
    public void startPlayback(Context context, PlayQueue queue) {
        // A null queue is ignored.
        if (queue == null) return;
        if (mBasePlayer == null) {
            // The BasePlayer constructor starts playing the queue itself, so nothing else is
            // needed here.
            mBasePlayer = new BasePlayer(context.getApplicationContext(), queue);
        } else {
            // play keeps going undisturbed when it gets the same queue with the same current item,
            // and otherwise restarts on the queue's current item.
            mBasePlayer.play(queue);
        }
    }

    /** Appends the queue's items to the live queue; with no player, plays them. */
    public void enqueue(Context context, PlayQueue queue) {
        if (queue == null) return;
        if (mBasePlayer == null) {
            startPlayback(context, queue);
        } else {
            // Only the items are copied to the end of the live queue; its index stays, so the song
            // playing goes on and the passed queue object is not kept.
            mBasePlayer.getPlayQueue().append(queue.getStreams());
        }
    }

    public PlayQueue getPlayQueue() {
        return mBasePlayer == null ? null : mBasePlayer.getPlayQueue();
    }

    /** The player calls this for each item that starts: history, and the latest queue or local song. */
    void onItemStarted(PlayQueue queue, PlayQueueItem item) {
        // The history is deduplicated by url and newest first: with [A, B, C] stored and B
        // starting, it becomes [B, A, C].
        PlaylistItem entry = toPlaylistItem(item);
        List<PlaylistItem> history = getLastPlayList();
        remove(history, entry.url);
        history.add(0, entry);
        if (history.size() > HISTORY_SIZE) history.remove(HISTORY_SIZE);
        save(HISTORY, history);
        try {
            // A local song is saved only as the last local song; an online item saves its whole
            // queue with the index, so getLatestPlayQueue can rebuild it later.
            if (isLocal(item.getUrl())) {
                mLastLocalItem = item;
                mPrefs.edit().putString(LOCAL, toJson(entry).toString()).apply();
            } else {
                List<PlaylistItem> items = new ArrayList<>();
                for (PlayQueueItem queued : queue.getStreams()) items.add(toPlaylistItem(queued));
                // Stored shape is {"index": n, "items": [ ...one object per queued item... ]}.
                JSONObject latest = new JSONObject().put("index", queue.getIndex()).put("items", toJson(items));
                mPrefs.edit().putString(LATEST, latest.toString()).apply();
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }

    /** The last played online queue, kept on the device, or null. */
    public PlayQueue getLatestPlayQueue() {
        try {
            // A missing key reads as "", which fails to parse and returns null; a stored object
            // without "items" or "index" fails the same way.
            JSONObject latest = new JSONObject(mPrefs.getString(LATEST, ""));
            List<InfoItem> streams = new ArrayList<>();
            for (PlaylistItem item : fromJson(latest.getJSONArray("items"))) streams.add(toInfoItem(item));
            // The stored index goes through the queue's setIndex, so an out-of-range value is
            // clamped to the list.
            return streams.isEmpty() ? null : new PlaylistPlayQueue(0, null, "", streams, latest.getInt("index"));
        } catch (JSONException e) {
            return null;
        }
    }

    // ---- local music: the device's audio library ----

    public void initLastLocalMusic() {
        try {
            // As above, a missing key throws JSONException here, leaving mLastLocalItem null.
            PlaylistItem item = fromJson(new JSONObject(mPrefs.getString(LOCAL, "")));
            mLastLocalItem = new PlayQueueItem(toInfoItem(item));
        } catch (JSONException e) {
            mLastLocalItem = null;
        }
    }

    public PlayQueueItem getLastPlayQueueItem() {
        return mLastLocalItem;
    }

    /** A random song of the device's library, or null when it has none (or cannot be read). */
    public PlayQueueItem getRamdonMusic() {
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION};
        try (Cursor cursor = mContext.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            // Math.max keeps nextInt from getting 0, which would throw; with no rows the position
            // is 0, moveToPosition fails and null comes back. With 5 rows the pick is 0 to 4.
            if (cursor == null || !cursor.moveToPosition(new Random().nextInt(Math.max(cursor.getCount(), 1)))) {
                return null;
            }
            // The url is a content: uri built from the row id, so isLocal and BasePlayer treat it
            // as local and play it without resolving a stream.
            StreamInfoItem info = new StreamInfoItem(0, ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString(),
                    cursor.getString(1), StreamType.AUDIO_STREAM);
            info.setUploaderName(cursor.getString(2));
            // MediaStore gives milliseconds while PlayQueueItem keeps seconds: 215000 becomes 215.
            info.setDuration(cursor.getLong(3) / 1000);
            // Remembered so playLastPlayingLocalMusic plays the same song that was picked and
            // shown, not a new one.
            mRandomItem = new PlayQueueItem(info);
            return mRandomItem;
        } catch (RuntimeException e) { // no provider, no permission
            Log.w(TAG, e);
            return null;
        }
    }

    /** Plays the last local song, else the random one picked last (or a new pick), as a queue of one. */
    public void playLastPlayingLocalMusic() {
        // Reloads from storage first, so what was saved wins over an item only held in memory.
        initLastLocalMusic();
        PlayQueueItem item = mLastLocalItem != null ? mLastLocalItem : mRandomItem != null ? mRandomItem : getRamdonMusic();
        // A new queue object never equals the live one, so BasePlayer.play always restarts on this
        // song.
        if (item != null) startPlayback(mContext, new SinglePlayQueue(toInfoItem(toPlaylistItem(item))));
    }

    // ---- lists kept on the device ----

    public void insertLoveItem(String title, String url, String picUrl, long duration, String uploader) {
        // The favourite goes to the front; any entry with the same url is removed first, so the
        // list never holds it twice.
        PlaylistItem item = new PlaylistItem();
        item.title = title;
        item.url = url;
        item.picUrl = picUrl;
        item.duration = duration;
        item.uploader = uploader;
        List<PlaylistItem> love = getLovePlayList();
        remove(love, url);
        love.add(0, item);
        save(LOVE, love);
    }

    public void removeLoveItem(String url) {
        List<PlaylistItem> love = getLovePlayList();
        // Writes back only when an entry with that url was found.
        if (remove(love, url)) save(LOVE, love);
    }

    /**
     * Reads and parses the whole stored list on every call.
     */
    public boolean isFavUrl(String url) {
        if (url == null || url.isEmpty()) return false;
        for (PlaylistItem item : getLovePlayList()) {
            if (url.equals(item.url)) return true;
        }
        return false;
    }

    public List<PlaylistItem> getLovePlayList() {
        return load(LOVE);
    }

    /** The history, newest first. */
    public List<PlaylistItem> getLastPlayList() {
        return load(HISTORY);
    }

    public void removeHistoryItem(String url) {
        List<PlaylistItem> history = getLastPlayList();
        if (remove(history, url)) save(HISTORY, history);
    }

    public List<PlaylistItem> getPlayListByName(String name) {
        // An unknown name reads the default "[]", giving an empty list.
        return load(LIST + name);
    }

    public void removePlaylistSongItem(String url, String name) {
        List<PlaylistItem> list = getPlayListByName(name);
        if (remove(list, url)) save(LIST + name, list);
    }

    public List<String> getPlayListNames() {
        List<String> names = new ArrayList<>();
        try {
            // Unparseable stored names are logged and whatever was read before the failure is
            // returned.
            JSONArray array = new JSONArray(mPrefs.getString(NAMES, "[]"));
            for (int i = 0; i < array.length(); i++) names.add(array.getString(i));
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        return names;
    }

    public void createPlayList(String name) {
        List<String> names = getPlayListNames();
        // Null, blank or already present names are skipped; the comparison is exact and
        // case-sensitive, and the name is stored untrimmed.
        if (name == null || name.trim().isEmpty() || names.contains(name)) return;
        names.add(name);
        mPrefs.edit().putString(NAMES, new JSONArray(names).toString()).apply();
    }

    /** Adds the song at the end of the named list (made if missing); null or already listed songs are skipped. */
    public void addToPlayList(String name, PlayQueueItem item) {
        if (item == null) return;
        // Does nothing when the list already exists, so the name is registered before the song
        // list is written.
        createPlayList(name);
        List<PlaylistItem> list = getPlayListByName(name);
        for (PlaylistItem listed : list) {
            // Matching is by url only.
            if (listed.url.equals(item.getUrl())) return;
        }
        list.add(toPlaylistItem(item));
        save(LIST + name, list);
    }

    // ---- storage helpers ----

    private static boolean isLocal(String url) {
        // Same prefixes as BasePlayer uses to play a url directly instead of resolving it.
        return url.startsWith("content:") || url.startsWith("file:");
    }

    /**
     * Removes only the first entry with that url and reports whether one was found, so callers
     * save only on a change.
     */
    private static boolean remove(List<PlaylistItem> list, String url) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).url.equals(url)) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * A missing key reads as "[]" and gives an empty list; unparseable data is logged and also
     * gives an empty list.
     */
    private List<PlaylistItem> load(String key) {
        try {
            return fromJson(new JSONArray(mPrefs.getString(key, "[]")));
        } catch (JSONException e) {
            Log.w(TAG, e);
            return new ArrayList<>();
        }
    }

    private void save(String key, List<PlaylistItem> list) {
        try {
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so a following load sees the new list.
            mPrefs.edit().putString(key, toJson(list).toString()).apply();
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }

    private static PlaylistItem toPlaylistItem(PlayQueueItem queued) {
        PlaylistItem item = new PlaylistItem();
        item.title = queued.getTitle();
        item.url = queued.getUrl();
        item.picUrl = queued.getThumbnailUrl();
        item.duration = queued.getDuration();
        item.uploader = queued.getUploader();
        return item;
    }

    private static StreamInfoItem toInfoItem(PlaylistItem item) {
        StreamInfoItem info = new StreamInfoItem(0, item.url, item.title, StreamType.VIDEO_STREAM);
        info.setThumbnailUrl(item.picUrl);
        info.setDuration(item.duration);
        info.setUploaderName(item.uploader);
        return info;
    }

    private static JSONObject toJson(PlaylistItem item) throws JSONException {
        // org.json drops a key whose value is null, so null fields are simply absent from the
        // stored object.
        return new JSONObject().put("title", item.title).put("url", item.url).put("picUrl", item.picUrl)
                .put("uploader", item.uploader).put("duration", item.duration).put("itemType", item.itemType);
    }

    private static JSONArray toJson(List<PlaylistItem> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (PlaylistItem item : list) array.put(toJson(item));
        return array;
    }

    private static PlaylistItem fromJson(JSONObject json) {
        PlaylistItem item = new PlaylistItem();
        // Absent keys come back as null, except url, which becomes "" when missing.
        item.title = json.optString("title", null);
        item.url = json.optString("url");
        item.picUrl = json.optString("picUrl", null);
        item.uploader = json.optString("uploader", null);
        item.duration = json.optLong("duration");
        item.itemType = json.optString("itemType", "stream");
        return item;
    }

    private static List<PlaylistItem> fromJson(JSONArray array) throws JSONException {
        List<PlaylistItem> list = new ArrayList<>();
        // getJSONObject throws when an element is not an object, failing the whole load.
        for (int i = 0; i < array.length(); i++) list.add(fromJson(array.getJSONObject(i)));
        return list;
    }
}
