package com.veldazo.mobile.game.mmquiz.callbacks;

import java.util.List;
import java.util.Map;

/**
 * Callback for the conflict records of a sync or the synced string map.
 */
public interface ResultListener {
    void onItemsLoaded(List<PriceRecord> records);

    void onMapLoaded(Map<String, String> map);
}
