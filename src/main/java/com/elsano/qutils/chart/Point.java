package com.elsano.qutils.chart;

/**
 * An x, y pair, in canvas pixels or in data values.
 */
public class Point {

    private final double x;
    private final double y;

    /**
     * No checks: NaN or infinite coordinates are kept as given.
     */
    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
