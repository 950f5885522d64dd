// Stand-in: plain replacement for the graph library's missing spacing source of LayoutSettings; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Gives the spacing between two neighbouring spans. Nothing in the existing code implements it, so
 * only the two methods ConstraintLayoutEngine calls are declared.
 */
public interface LayoutSource
{
    double getHeightSpacing(double previousSpan, double size);

    double getWidthSpacing(double previousSpan, double size);
}
