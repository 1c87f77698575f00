/*
 * Loads the song catalogue from the bundled JSON asset with Gson and exposes each entry's id,
 * title, asset path and the paired times and tIndexes lists. loadAll parses the asset once and
 * keeps the list in a static field. findById scans that list, and getDefault returns the entry
 * whose id matches the song id stored in AppPreferences, caching the last match. Equality is by id
 * alone.
 */
package com.talsano.android.asmaulhusna.player;

import android.content.Context;
import android.content.res.AssetManager;

import timber.log.Timber;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import com.talsano.android.asmaulhusna.settings.AppPreferences;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class SongData {
    /**
     * Filled once by loadAll; stays null until the asset has been read successfully.
     */
    private static List<SongData> sSongDataList = null;

    private static SongData sDefaultSongData;

    public static synchronized List<SongData> loadAll(Context context) {
        if (sSongDataList == null) {
            try {
                AssetManager assetManager = context.getResources().getAssets();
                String json;
                // Try-with-resources closes the stream once its text has been read as UTF-8.
                try (InputStream input = assetManager.open("audio/audiodata.json")) {
                    json = IOUtils.toString(input, "utf-8");
                }
                Gson gson = new Gson();
                SongData[] arr = gson.fromJson(json, SongData[].class);
                // Fixed-size list backed by the parsed array, in the order the entries appear in
                // the JSON.
                sSongDataList = Arrays.asList(arr);
            } catch (IOException e) {
                // On a read error the exception is only logged and null is returned. The cache
                // stays null, so the next call reads the asset again.
                Timber.d(e, "Read assets error");
            }
        }

        return sSongDataList;
    }

    public static SongData getDefault(Context context) {
        AppPreferences s = AppPreferences.getInstance(context);
        String songId = s.getSongId();

        // The cached entry is reused only while its id matches the preference; once another song
        // id is stored, the list is searched again. A null result leaves the cache null, so the
        // next call searches again too.
        if (sDefaultSongData == null || !sDefaultSongData.id.equals(songId)) {
            sDefaultSongData = findById(context, songId);
        }

        return sDefaultSongData;
    }

    public static SongData findById(Context context, String songId) {
        List<SongData> songDataList = loadAll(context);

        // Linear scan that returns the first entry with a matching id, or null when none matches.
        for (SongData s : songDataList) {
            if (s.id.equals(songId)) {
                return s;
            }
        }

        return null;
    }

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("path")
    private String path;

    @SerializedName("times")
    private List<Integer> times;

    @SerializedName("tIndexes")
    private List<Integer> tIndexes;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public List<Integer> getTimes() {
        return times;
    }

    public List<Integer> getTIndexes() {
        return tIndexes;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        // The argument is cast to SongData and only ids are compared, so two entries with the same
        // id are equal whatever their titles or times.
        SongData other = (SongData) o;
        return id.equals(other.id);
    }
}
