package com.elsano.qutils.poly;

/**
 * Least-squares polynomial of a given degree through a set of points.
 *
 * The normal equations are solved by Gaussian elimination with partial pivoting, in x shifted and
 * scaled onto -1..1 so that they stay well conditioned up to degree 9. getCoefficients() gives the
 * polynomial back in powers of x itself.
 */
public class PolynomialLeastSquareFit {

    private final double xShift;
    private final double xScale;

    // coefficients in powers of t = (x - xShift) / xScale, lowest power first
    private final double[] scaledCoefficients;

    public PolynomialLeastSquareFit(double[] x, double[] y, int degree) {

        double xMin = Double.MAX_VALUE;
        double xMax = -Double.MAX_VALUE;
        for (double xValue : x) {
            xMin = Math.min(xMin, xValue);
            xMax = Math.max(xMax, xValue);
        }
        // For x from 0 to 10: shift 5 and scale 5, so t runs from -1 to 1.
        this.xShift = 0.5 * (xMin + xMax);
        // If all x are equal, or x is empty, scale 1 avoids dividing by zero.
        this.xScale = (xMax > xMin) ? 0.5 * (xMax - xMin) : 1.0;

        // Build the augmented normal equations: sum(t^(i+j)) c_j = sum(t^i y)
        int n = degree + 1;
        double[][] a = new double[n][n + 1];
        // a[i][j] sums t^(i+j), and i + j reaches 2 * degree.
        double[] powers = new double[2 * degree + 1];
        for (int k = 0; k < x.length; k++) {
            double t = (x[k] - xShift) / xScale;
            powers[0] = 1.0;
            for (int p = 1; p < powers.length; p++) {
                powers[p] = powers[p - 1] * t;
            }
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    a[i][j] += powers[i + j];
                }
                a[i][n] += powers[i] * y[k];
            }
        }

        // Forward elimination, taking the largest remaining pivot in each column
        for (int col = 0; col < n; col++) {
            // Partial pivoting takes the row with the largest magnitude in this column, from the
            // diagonal down.
            int pivot = col;
            for (int row = col + 1; row < n; row++) {
                if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) {
                    pivot = row;
                }
            }
            // Rows are swapped by reference, including their right-hand side in column n.
            double[] swap = a[col];
            a[col] = a[pivot];
            a[pivot] = swap;

            for (int row = col + 1; row < n; row++) {
                double factor = a[row][col] / a[col][col];
                // Starting at col is enough, because entries left of col are already zero in both
                // rows.
                for (int j = col; j <= n; j++) {
                    a[row][j] -= factor * a[col][j];
                }
            }
        }

        // Back substitution
        this.scaledCoefficients = new double[n];
        for (int row = n - 1; row >= 0; row--) {
            double sum = a[row][n];
            for (int j = row + 1; j < n; j++) {
                sum -= a[row][j] * scaledCoefficients[j];
            }
            // Needs at least degree + 1 distinct x values; otherwise a pivot is zero.
            scaledCoefficients[row] = sum / a[row][row];
        }
    }

    /**
     * The coefficients in powers of x, lowest power first: c0 + c1 * x + c2 * x^2 + ...
     */
    public double[] getCoefficients() {

        int n = scaledCoefficients.length;
        double[] coefficients = new double[n];

        // basis holds t^k = ((x - xShift) / xScale)^k in powers of x
        double[] basis = new double[n];
        // basis starts as t^0 = 1. Each pass adds t^k's share, then multiplies basis by t.
        basis[0] = 1.0;
        for (int k = 0; k < n; k++) {
            for (int j = 0; j <= k; j++) {
                coefficients[j] += scaledCoefficients[k] * basis[j];
            }
            if (k + 1 < n) {
                // Multiplying by (x - xShift) / xScale in place. Going downward means basis[j - 1]
                // still holds t^k's value when it is read, and basis[k + 1] starts at zero.
                for (int j = k + 1; j > 0; j--) {
                    basis[j] = (basis[j - 1] - xShift * basis[j]) / xScale;
                }
                basis[0] = -xShift * basis[0] / xScale;
            }
        }
        return coefficients;
    }

    public double evaluate(double x) {

        double t = (x - xShift) / xScale;
        double value = 0.0;
        // Horner's rule in t, highest power first.
        for (int k = scaledCoefficients.length - 1; k >= 0; k--) {
            value = value * t + scaledCoefficients[k];
        }
        return value;
    }
}
