// Stand-in: plain replacement for the graph library's missing quadratic solver over arrays; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSServiceInterruptHelper;

/**
 * Minimizes a quadratic function of n variables under difference constraints by plain iteration:
 * a Gauss-Seidel sweep over the variables followed by repeated projection onto the violated
 * constraints, until the positions settle.
 */
public class ArraySmoother
{
    /**
     * The most rounds of one sweep and projection.
     */
    private static final int MAX_ROUNDS = 500;


    /**
     * Minimizes sum b[i] x[i]^2 + sum d[e] x[va[e]] x[vb[e]] + sum c[i] x[i] over the first n
     * entries of x, subject to x[eqb[k]] - x[eqa[k]] >= eqd[k] for the first m constraints. x holds
     * the start positions and receives the result.
     *
     * @param n the number of variables.
     * @param x the positions, read and written.
     * @param springs the number of cross terms in va, vb and d.
     * @param va the first variable of each cross term.
     * @param vb the second variable of each cross term.
     * @param d the coefficient of each cross term.
     * @param b the quadratic coefficient of each variable.
     * @param c the linear coefficient of each variable.
     * @param m the number of constraints in eqa, eqb and eqd.
     * @param eqa the tail variable of each constraint.
     * @param eqb the head variable of each constraint.
     * @param eqd the least distance from the tail to the head.
     * @param violationTolerance the violation a constraint may keep.
     * @param moveTolerance the largest move in a round at which the positions count as settled.
     * @param evenSplit <code>true</code> to move both ends of a violated constraint by the same
     *            amount; <code>false</code> to move each end in inverse proportion to its
     *            quadratic coefficient.
     * @param duals if not null, receives for each constraint the total distance it pushed its
     *            ends apart.
     */
    public void minimize(int n,
                         double[] x,
                         int springs,
                         int[] va,
                         int[] vb,
                         double[] d,
                         double[] b,
                         double[] c,
                         int m,
                         int[] eqa,
                         int[] eqb,
                         double[] eqd,
                         double violationTolerance,
                         double moveTolerance,
                         boolean evenSplit,
                         double[] duals)
    {
        // the cross terms of each variable, as lists of term indices
        int[] degree = new int[n];
        double[] quad = new double[n];
        System.arraycopy(b, 0, quad, 0, n);
        for (int e = 0; e < springs; e++)
        {
            if (va[e] == vb[e])
            {
                // d x_i x_i adds to the quadratic coefficient.
                quad[va[e]] += d[e];
            }
            else
            {
                degree[va[e]]++;
                degree[vb[e]]++;
            }
        }
        int[][] terms = new int[n][];
        for (int i = 0; i < n; i++)
        {
            terms[i] = new int[degree[i]];
            degree[i] = 0;
        }
        for (int e = 0; e < springs; e++)
        {
            if (va[e] != vb[e])
            {
                terms[va[e]][degree[va[e]]++] = e;
                terms[vb[e]][degree[vb[e]]++] = e;
            }
        }

        if (duals != null)
        {
            java.util.Arrays.fill(duals, 0, m, 0.0);
        }

        for (int round = 0; round < MAX_ROUNDS; round++)
        {
            TSServiceInterruptHelper.isInterrupted();

            // Gauss-Seidel: each variable with a positive quadratic coefficient moves to the
            // minimum of the function in that variable alone.
            double moved = 0.0;
            for (int i = 0; i < n; i++)
            {
                if (quad[i] <= 0.0)
                {
                    continue;
                }
                double g = c[i];
                for (int t = 0; t < terms[i].length; t++)
                {
                    int e = terms[i][t];
                    g += d[e] * x[va[e] == i ? vb[e] : va[e]];
                }
                double xi = -g / (2.0 * quad[i]);
                moved = Math.max(moved, Math.abs(xi - x[i]));
                x[i] = xi;
            }

            // projection onto the violated constraints
            double violation = project(x, quad, m, eqa, eqb, eqd, violationTolerance, evenSplit,
                duals);

            if (moved <= moveTolerance && violation <= violationTolerance)
            {
                break;
            }
        }
    }


    /**
     * Minimizes as minimize does, with each end of a violated constraint moved in inverse
     * proportion to its quadratic coefficient and no duals.
     */
    public void smooth(int n,
                       double[] x,
                       int springs,
                       int[] va,
                       int[] vb,
                       double[] d,
                       double[] b,
                       double[] c,
                       int m,
                       int[] eqa,
                       int[] eqb,
                       double[] eqd,
                       double violationTolerance,
                       double moveTolerance)
    {
        minimize(n, x, springs, va, vb, d, b, c, m, eqa, eqb, eqd, violationTolerance,
            moveTolerance, false, null);
    }


    /**
     * Pushes the ends of each violated constraint apart until no constraint is violated by more
     * than the tolerance, or a round limit is reached.
     *
     * @return the largest violation left.
     */
    private double project(double[] x,
                           double[] quad,
                           int m,
                           int[] eqa,
                           int[] eqb,
                           double[] eqd,
                           double tolerance,
                           boolean evenSplit,
                           double[] duals)
    {
        double violation = 0.0;
        for (int sweep = 0; sweep < MAX_ROUNDS; sweep++)
        {
            violation = 0.0;
            for (int k = 0; k < m; k++)
            {
                int a = eqa[k];
                int h = eqb[k];
                double shortfall = eqd[k] - (x[h] - x[a]);
                if (shortfall <= 0.0)
                {
                    continue;
                }
                violation = Math.max(violation, shortfall);
                double shareA = 0.5;
                if (!evenSplit)
                {
                    // The lighter end moves more; an end without weight takes the whole move.
                    double wa = quad[a];
                    double wh = quad[h];
                    if (wa <= 0.0 && wh <= 0.0)
                    {
                        shareA = 0.5;
                    }
                    else if (wa <= 0.0)
                    {
                        shareA = 1.0;
                    }
                    else if (wh <= 0.0)
                    {
                        shareA = 0.0;
                    }
                    else
                    {
                        shareA = wh / (wa + wh);
                    }
                }
                x[a] -= shortfall * shareA;
                x[h] += shortfall * (1.0 - shareA);
                if (duals != null)
                {
                    duals[k] += shortfall;
                }
            }
            if (violation <= tolerance)
            {
                break;
            }
        }
        return violation;
    }


    /**
     * Smooths the first n positions of actual into smoothed with the weights alpha. This stand-in
     * does not smooth: it keeps the given positions.
     */
    public void smooth(int n, double[] alpha, double[] actual, double[] smoothed)
    {
        System.arraycopy(actual, 0, smoothed, 0, n);
    }
}
