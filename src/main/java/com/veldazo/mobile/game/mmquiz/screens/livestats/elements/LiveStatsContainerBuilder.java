package com.veldazo.mobile.game.mmquiz.screens.livestats.elements;

import com.badlogic.gdx.graphics.Color;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics;

class LiveStatsContainerBuilder {
    Color color;
    float size;
    int columns = 1, rows = 1;

    // width of one column (integer division) times the spanned count, plus the gaps between them
    float computeSize() {
        // Each cast truncates to a whole pixel. With width 1080, row space 20, element space 10, 2
        // columns and 2 rows this gives 1020/2 = 510, then 510*2 + 10 = 1030. columns must not be
        // 0.
        return ((int)((int)((int)((int)(ScreenMetrics.width  - (Dimen.LIVE_STATS_ROW_SPACE.scaled * 2)) - columns * Dimen.LIVE_STATS_ELEMENT_SPACE.scaled * 2) + (rows - 1) * 2 *  Dimen.LIVE_STATS_ELEMENT_SPACE.scaled) / columns) * rows + (rows - 1) * Dimen.LIVE_STATS_ELEMENT_SPACE.scaled);
    }
}
