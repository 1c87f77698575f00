package com.talsano.android.asmaulhusna.player.util;

import java.util.Locale;

/**
 * The one parser and builder of the media ids used by the player: "name:NN", where NN is the
 * two-digit index of the name (0..99).
 */
public final class MediaIdHelper {
    private static final String PREFIX = "name:";

    private MediaIdHelper() {
    }

    /**
     * Builds the media id of a name index, e.g. 7 gives "name:07".
     */
    public static String toMediaId(int index) {
        return PREFIX + String.format(Locale.US, "%02d", index);
    }

    /**
     * Returns the name index of a media id such as "name:07", or -1 when the id is null or not of
     * that form.
     */
    public static int toIndex(String mediaId) {
        if (mediaId == null || !mediaId.startsWith(PREFIX)) {
            return -1;
        }
        try {
            return Integer.parseInt(mediaId.substring(PREFIX.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
