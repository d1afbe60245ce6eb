/*
 * Checks PolynomialLeastSquareFit against a line fitted by hand and against an exact cubic sampled
 * at large x values; coefficients come back constant term first.
 */
package com.elsano.qutils.poly;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PolynomialLeastSquareFitTest {

    @Test
    void aStraightLineThroughASquareIsItsLeastSquaresFit() {
        double[] x = new double[11];
        double[] y = new double[11];
        for (int i = 0; i <= 10; i++) {
            x[i] = i;
            y[i] = i * i;
        }
        PolynomialLeastSquareFit fit = new PolynomialLeastSquareFit(x, y, 1);
        // For x = 0..10 about the means 5 and 35, Sxx = 110 and Sxy = 1100, giving slope 10 and
        // intercept 35 - 50 = -15.
        assertArrayEquals(new double[] {-15.0, 10.0}, fit.getCoefficients(), 1e-9);
        // A least-squares line passes through the means, so at x = 5 it gives 385 / 11 = 35.
        assertEquals(35.0, fit.evaluate(5.0), 1e-9);
    }

    @Test
    void aHighDegreeFitOnPixelCoordinatesRecoversThePolynomial() {
        // y = 3 - 0.5 x + 0.002 x^2 - 1e-6 x^3, sampled on x from 100 to 700
        double[] x = new double[11];
        double[] y = new double[11];
        for (int i = 0; i <= 10; i++) {
            x[i] = 100 + 60 * i;
            y[i] = 3 - 0.5 * x[i] + 0.002 * x[i] * x[i] - 1e-6 * x[i] * x[i] * x[i];
        }
        // With degree 9, powers of x reach 700^9, so the columns span many orders of magnitude,
        // yet all 11 samples must be reproduced.
        PolynomialLeastSquareFit fit = new PolynomialLeastSquareFit(x, y, 9);
        for (int i = 0; i <= 10; i++) {
            assertEquals(y[i], fit.evaluate(x[i]), 1e-6);
        }
        double[] cubic = new PolynomialLeastSquareFit(x, y, 3).getCoefficients();
        assertArrayEquals(new double[] {3, -0.5, 0.002, -1e-6}, cubic, 1e-9);
    }
}
