// Stand-in for the YouTube Android Player API's YouTubeIntents: builds intents aimed at the YouTube app (package com.google.android.youtube) and asks the
// PackageManager whether anything installed can handle them.
package com.google.android.youtube.player;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class YouTubeIntents {
    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private YouTubeIntents() {
    }

    public static boolean canResolveSearchIntent(Context context) {
        return canResolve(context, createSearchIntent(context, ""));
    }

    /** A search in the YouTube app for the query. */
    public static Intent createSearchIntent(Context context, String query) {
        return new Intent(Intent.ACTION_SEARCH)
                .setPackage(YOUTUBE_PACKAGE)
                .putExtra(SearchManager.QUERY, query);
    }

    public static boolean canResolvePlayVideoIntent(Context context) {
        return canResolve(context, createPlayVideoIntent(context, ""));
    }

    /** Opens the video in the YouTube app. */
    public static Intent createPlayVideoIntent(Context context, String videoId) {
        Uri uri = Uri.parse("https://www.youtube.com/watch?v=" + Uri.encode(videoId));
        return new Intent(Intent.ACTION_VIEW, uri).setPackage(YOUTUBE_PACKAGE);
    }

    private static boolean canResolve(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        return pm != null
                && !pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
