// Stand-in for Google Analytics' Tracker: each hit sent is stored in memory,
// tagged with the tracker's tracking id under "&tid", and readable through getHits(); nothing is
// sent over the network.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Records a copy of the hit parameters. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>();
        if (trackingId != null) hit.put("&tid", trackingId);
        if (params != null) hit.putAll(params);
        synchronized (hits) {
            hits.add(Collections.unmodifiableMap(hit));
        }
    }

    /** Snapshot of the hits sent so far, oldest first. */
    public List<Map<String, String>> getHits() {
        synchronized (hits) {
            return Collections.unmodifiableList(new ArrayList<>(hits));
        }
    }

    /** The tracking id read from the tracker configuration, or null. */
    public String getTrackingId() {
        return trackingId;
    }
}
