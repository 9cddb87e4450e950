package com.veldazo.mobile.game.mmquiz.screens.livestats;

/**
 * Ways a live-stats metric can be aggregated into one value.
 */
public enum MetricType{
    SUM,
    SAMPLE_COUNT,
    MIN,
    MAX,
    AVERAGE
}
