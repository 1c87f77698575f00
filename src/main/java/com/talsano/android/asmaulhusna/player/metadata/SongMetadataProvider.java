package com.talsano.android.asmaulhusna.player.metadata;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.name.NameItem;
import com.talsano.android.asmaulhusna.player.SongData;
import com.talsano.android.asmaulhusna.player.util.MediaIdHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds media metadata for name tracks using the timing table of the current default song.
 */
public class SongMetadataProvider {
    private final Context context;

    public SongMetadataProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns the asset path of the currently selected song.
     */
    public String getCurrentSongPath() {
        return SongData.getDefault(context).getPath();
    }

    /**
     * Returns the start time for a particular NameItem.
     *
     * @param mediaId Media ID of the name to look up.
     * @return Start time offset for song.
     */
    public int getStartTime(String mediaId) {
        return lookupTime(mediaId, false);
    }

    /**
     * Returns the end time for a particular NameItem.
     *
     * @param mediaId Media ID of the name to look up.
     * @return End time offset for song.
     */
    public int getEndTime(String mediaId) {
        return lookupTime(mediaId, true);
    }

    /**
     * Returns the track index of the name that is playing at a given
     * point in time.
     *
     * @param timeInMs Time to use for the track index lookup.
     * @return Index of the name playing at the given time.
     */
    public int getTrackIndexAtTime(int timeInMs) {
        SongData s = SongData.getDefault(context);
        List<Integer> times = s.getTimes();
        List<Integer> tIndexes = s.getTIndexes();

        // Times outside the first and last entries belong to no track.
        if (timeInMs < times.get(0) || timeInMs > times.get(times.size() - 1)) {
            return -1;
        }

        // Step search: halves the stride each time it overshoots, e.g. with 8 times it probes
        // index 3, then moves by 4, 2, 1.
        int interval = times.size() / 2;
        int lastIndex = 0;
        int index = interval - 1;
        while (index < times.size()) {
            int base;
            if (timeInMs < times.get(index)) {
                if (interval == 1) {
                    // The time lies between times[index-1] and times[index], so the track starting
                    // at index-1 is playing.
                    return tIndexes.get(index -1);
                }
                else {
                    base = index - interval;
                    interval /= 2;
                }
            }
            else  {
                base = index;
            }
            lastIndex = index;
            index = base + interval;
        }

        // Scan linearly from the last checked position
        index = lastIndex + 1;
        while (index < times.size()) {
            if (timeInMs < times.get(index)) {
                return tIndexes.get(index -1);
            }
            index++;
        }

        return -1;
    }

    /**
     * Returns the metadata for a particular name track index.
     *
     * @param trackIndex Index of the name to retrieve metadata for.
     * @return Metadata associated with the requested name index.
     */
    public MediaMetadataCompat getMetadataByIndex(int trackIndex) {
        return getMetadata(MediaIdHelper.toMediaId(trackIndex));
    }

    /**
     * Returns metadata for a particular name.
     *
     * @param mediaId Media ID of the name to look up.
     * @return Metadata associated with the requested NameItem.
     */
    public MediaMetadataCompat getMetadata(String mediaId) {
        return buildMetadata(mediaId);
    }

    /**
     * Returns a list containing the metadata for all names.
     *
     * @return A list containing metadata for every name that this class knows about.
     */
    public List<MediaMetadataCompat> getAllMetadata() {
        List<MediaMetadataCompat> list = new ArrayList<>();

        // Assumes 100 name tracks, indexes 0 to 99.
        for (int i = 0; i < 100; i++) {
            list.add(getMetadataByIndex(i));
        }

        return list;
    }

    /**
     * Looks up the start time or end time for a particular NameItem.
     *
     * @param mediaId Media ID of the name to look up.
     * @param endTime True if the lookup should return the end time.
     * @return Calculated start or end time for the NameItem.
     */
    private int lookupTime(String mediaId, boolean endTime) {
        int index = MediaIdHelper.toIndex(mediaId);
        SongData s = SongData.getDefault(context);
        List<Integer> times = s.getTimes();
        List<Integer> tIndexes = s.getTIndexes();

        // The end time is the start of the next entry, so the last track in the table has no end
        // time.
        int timeIndex = tIndexes.indexOf(index);

        return times.get(endTime ? timeIndex + 1 : timeIndex);
    }

    /**
     * Builds metadata for a particular name, titled with the album title and the name.
     *
     * @param mediaId Media ID of the name to look up.
     * @return Metadata associated with the requested NameItem.
     */
    private MediaMetadataCompat buildMetadata(String mediaId) {
        String albumTitle = context.getString(R.string.player_album_title);
        String title = albumTitle;

        // An empty id gives metadata titled with the album title alone.
        if (!TextUtils.isEmpty(mediaId)) {
            int position = MediaIdHelper.toIndex(mediaId);
            NameItem item = NameItem.getByIndex(context, position);
            title += ": " + context.getString(item.getNameResId());
        }

        String artTitle = SongData.getDefault(context).getTitle();

        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, albumTitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artTitle)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);

        return builder.build();
    }
}
