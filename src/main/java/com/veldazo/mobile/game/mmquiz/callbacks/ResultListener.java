package com.veldazo.mobile.game.mmquiz.callbacks;

import java.util.List;
import java.util.Map;

/**
 * Callback for loaded price records or a string map.
 */
public interface ResultListener {
    void onItemsLoaded(List<PriceRecord> records);

    void onMapLoaded(Map<String, String> map);
}
