/*
 * Read-only set of five statistics, each a boxed Double that stays null when absent, so callers
 * must check before unboxing.
 */
package com.garbevik.multiplayer.to.livestats;

/**
 * The statistics of one metric over a period, one value per MetricType.
 */
public class MetricStatisticsTO {

    private Double sum;
    private Double sampleCount;
    private Double min;
    private Double max;
    private Double average;

    public Double getSum() {
        return sum;
    }

    public Double getSampleCount() {
        return sampleCount;
    }

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }

    public Double getAverage() {
        return average;
    }
}
