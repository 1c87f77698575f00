// Stand-in for Google Analytics' HitBuilders: EventBuilder (called as a/b/c = category/action/label,
// a() = build) collects the event fields into a hit parameter map.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> params = new LinkedHashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        /** setCategory */
        public EventBuilder a(String category) {
            put("&ec", category);
            return this;
        }

        /** setAction */
        public EventBuilder b(String action) {
            put("&ea", action);
            return this;
        }

        /** setLabel */
        public EventBuilder c(String label) {
            put("&el", label);
            return this;
        }

        /** build: a copy of the fields set so far. */
        public Map<String, String> a() {
            return new LinkedHashMap<>(params);
        }

        private void put(String key, String value) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }
    }
}
