package com.elsano.qutils.poly;

import java.util.Arrays;

/**
 * Natural cubic spline through a set of points whose x values ascend.
 */
public class CubicSplineInterpolation {

    private final double[] x;
    private final double[] y;

    // second derivative of the spline at each point, zero at both ends
    private final double[] m;

    public CubicSplineInterpolation(double[] x, double[] y) {

        // Needs at least two points, with x strictly ascending; equal neighbours make hLeft or
        // hRight zero and divide by it.
        int n = x.length;
        this.x = x.clone();
        this.y = y.clone();
        this.m = new double[n];

        // Solve the tridiagonal system for the inner second derivatives (Thomas algorithm)
        double[] diagonal = new double[n];
        double[] rhs = new double[n];
        // Only the inner rows are solved, so m[0] and m[n-1] stay zero. With two points the loop
        // does nothing and the spline is the straight line between them.
        for (int i = 1; i < n - 1; i++) {
            double hLeft = x[i] - x[i - 1];
            double hRight = x[i + 1] - x[i];
            diagonal[i] = 2.0 * (hLeft + hRight);
            rhs[i] = 6.0 * ((y[i + 1] - y[i]) / hRight - (y[i] - y[i - 1]) / hLeft);
            if (i > 1) {
                // This removes row i's sub-diagonal entry (hLeft) using the already reduced row i
                // - 1.
                double factor = hLeft / diagonal[i - 1];
                diagonal[i] -= factor * hLeft;
                rhs[i] -= factor * rhs[i - 1];
            }
        }
        for (int i = n - 2; i >= 1; i--) {
            m[i] = (rhs[i] - (x[i + 1] - x[i]) * m[i + 1]) / diagonal[i];
        }
    }

    public double interpolate(double value) {

        // the segment x[i]..x[i+1] that holds value
        int i = Arrays.binarySearch(x, value);
        if (i < 0) {
            // For a value that is not found, binarySearch returns -(insertion point) - 1, so -i -
            // 2 is the index of the point to its left.
            i = -i - 2;
        }
        // Values outside x[0]..x[n-1] use the first or last segment's cubic.
        i = Math.max(0, Math.min(i, x.length - 2));

        double h = x[i + 1] - x[i];
        double a = (x[i + 1] - value) / h;
        double b = (value - x[i]) / h;
        return a * y[i] + b * y[i + 1] + ((a * a * a - a) * m[i] + (b * b * b - b) * m[i + 1]) * h * h / 6.0;
    }
}
