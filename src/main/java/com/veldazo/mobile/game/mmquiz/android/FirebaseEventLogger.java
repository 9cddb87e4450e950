/*
 * AnalyticsListener that turns each event's string map into an Android Bundle and logs it through
 * the FirebaseAnalytics instance obtained once in the constructor.
 */
package com.veldazo.mobile.game.mmquiz.android;

import android.content.Context;
import android.os.Bundle;

import com.veldazo.mobile.game.mmquiz.assets.AnalyticsListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public final class FirebaseEventLogger implements AnalyticsListener {
    private FirebaseAnalytics analytics;

    public FirebaseEventLogger(Context context) {
        this.analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public final void onEvent(String eventName, Map<String, String> parameters) {
        Bundle bundle = new Bundle();
        // Each entry is copied as a string extra; an empty map logs the event with an empty
        // bundle, and a null map throws.
        for (String key : parameters.keySet()) {
            bundle.putString(key, parameters.get(key));
        }
        analytics.logEvent(eventName, bundle);
    }
}
