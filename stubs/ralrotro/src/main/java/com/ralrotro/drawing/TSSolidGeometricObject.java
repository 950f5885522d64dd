// Stand-in: plain replacement for the graph library's missing solid geometric object type; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;

/**
 * A geometric object that covers an area (node, label, connector) rather than a line.
 */
public interface TSSolidGeometricObject extends TSGeometricObject {
    boolean contains(double x, double y);

    boolean locallyContains(double x, double y);

    boolean contains(double left, double bottom, double right, double top);

    boolean locallyContains(double left, double bottom, double right, double top);

    double getLocalCenterX();

    double getLocalCenterY();

    double getLocalWidth();

    double getLocalHeight();

    void setLocalCenter(double x, double y);

    TSConstPoint getCenter();

    double getCenterX();

    double getCenterY();

    double getLeft();

    double getBottom();

    double getRight();

    double getTop();

    double getLocalLeft();

    double getLocalBottom();

    double getLocalRight();

    double getLocalTop();

    TSConstSize getLocalSize();

    void setLocalBounds(TSConstRect rect);

    void setLocalBounds(double left, double bottom, double right, double top);

    void setLocalSize(double width, double height);

    TSConstSize getSize();

    void setSize(TSConstSize size);
}
