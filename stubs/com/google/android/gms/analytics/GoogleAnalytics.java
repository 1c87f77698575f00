// Stand-in for Google Analytics' GoogleAnalytics: builds Trackers that keep their hits in memory;
// nothing is sent over the network.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    /** One instance per process, holding the application context. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A Tracker configured from the given xml resource; the tracking id is read from
     * its {@code <string name="ga_trackingId">} entry (null when the resource has none).
     */
    public Tracker newTracker(int xmlResId) {
        return new Tracker(readTrackingId(xmlResId));
    }

    private String readTrackingId(int xmlResId) {
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(xmlResId);
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    String text = parser.nextText();
                    return text == null ? null : text.trim();
                }
            }
        } catch (Resources.NotFoundException | XmlPullParserException | IOException e) {
            // No usable configuration: the tracker works without a tracking id.
        } finally {
            if (parser != null) parser.close();
        }
        return null;
    }
}
