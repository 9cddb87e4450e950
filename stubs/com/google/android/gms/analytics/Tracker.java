// Stand-in for Google Analytics v4's Tracker: keeps the parameters set on it and sends each hit with them, as the
// Measurement Protocol query the SDK would upload, to the device log under the tag "GAv4".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final Map<String, String> params = new TreeMap<>();

    public void set(String key, String value) {
        params.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        set("&ate", enabled ? "1" : "0");
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(params);
        sent.putAll(hit);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : sent.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(e.getKey().substring(1)).append('=').append(e.getValue());
        }
        Log.i("GAv4", query.toString());
    }
}
