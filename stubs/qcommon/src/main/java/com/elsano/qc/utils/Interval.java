package com.elsano.qc.utils;

/**
 * Stand-in for qcommon's Interval: a closed range of doubles that maps values linearly onto another.
 */
public class Interval {

    private final double min;
    private final double max;

    public Interval(double min, double max) {
        this.min = min;
        this.max = max;
    }

    // maps value from this interval onto the same relative position in other
    public double mappedPoint(double value, Interval other) {
        return other.min + (value - min) * (other.max - other.min) / (max - min);
    }
}
