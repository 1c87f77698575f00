/*
 * Gson target for the video feed: an array of Video entries whose fields are all strings.
 */
package com.talsano.android.asmaulhusna.youtube;

public class VideoFeed {

    public class Video {
        public String title;
        public String desc;
        public String channel;
        public String videoId;
        public String thumb;
    }

    public Video[] videos;
}
