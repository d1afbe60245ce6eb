/*
 * Checks CubicSplineInterpolation in two ways: the curve must pass through every sample and have
 * matching one-sided slopes at an inner knot, and it must match hand-computed natural-spline
 * values.
 */
package com.elsano.qutils.poly;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CubicSplineInterpolationTest {

    @Test
    void theSplinePassesThroughEveryPointAndIsSmoothBetweenThem() {
        double[] x = {0, 1, 2, 4};
        double[] y = {0, 1, 0, 2};
        CubicSplineInterpolation spline = new CubicSplineInterpolation(x, y);
        for (int i = 0; i < x.length; i++) {
            assertEquals(y[i], spline.interpolate(x[i]), 1e-12);
        }
        // equal slopes either side of an inner point
        double h = 1e-6;
        // Backward and forward differences estimate the slope on each side of x = 1; their error
        // is about h times the curvature, far below 1e-4.
        double left = (spline.interpolate(1) - spline.interpolate(1 - h)) / h;
        double right = (spline.interpolate(1 + h) - spline.interpolate(1)) / h;
        assertEquals(left, right, 1e-4);
    }

    @Test
    void aNaturalSplineThroughThreePointsHasItsKnownMidValues() {
        // through (0,0), (1,1), (2,0) the inner second derivative is -3, so s(0.5) = 0.6875
        CubicSplineInterpolation spline = new CubicSplineInterpolation(new double[] {0, 1, 2}, new double[] {0, 1, 0});
        assertEquals(0.6875, spline.interpolate(0.5), 1e-12);
        // The three points are symmetric about x = 1, so the mirrored point gives the same value.
        assertEquals(0.6875, spline.interpolate(1.5), 1e-12);
        // points on a line give the line
        CubicSplineInterpolation line = new CubicSplineInterpolation(new double[] {0, 1, 3}, new double[] {1, 3, 7});
        assertEquals(5.0, line.interpolate(2.0), 1e-12);
    }
}
