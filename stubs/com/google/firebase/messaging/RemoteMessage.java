// Stand-in for Firebase Cloud Messaging's RemoteMessage: holds the key/value data payload of a
// push message, built from a Map.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    /** The data payload (read-only). */
    public Map<String, String> getData() {
        return data;
    }
}
