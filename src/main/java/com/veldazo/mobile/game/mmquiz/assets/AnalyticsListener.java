/*
 * Contract for a receiver of one analytics event, given as a category plus string-keyed,
 * string-valued attributes.
 */
package com.veldazo.mobile.game.mmquiz.assets;

import java.util.Map;

public interface AnalyticsListener {
    void onEvent(String category, Map<String, String> event);
}
