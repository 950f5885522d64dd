/*
 * Field holder with no logic; only the sample list is created at construction, with an initial
 * capacity of two.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.List;

public class LayoutMetrics {
    public LayoutMetrics() {
        samples = new TSArrayList(2);
    }

    double totalTime;
    double minTime;
    double maxTime;
    List samples;
    double mean;
    double variance;
    boolean converged;
    double tolerance;
}
