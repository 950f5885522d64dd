// Stand-in: plain replacement for the graph library's missing geometric edge; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;

/**
 * An edge with geometry: a source and a target point in the coordinates of its transform graph.
 */
public abstract class TSGEdge extends TSEdge implements TSGeometricObject {
    private static final long serialVersionUID = 1L;

    public abstract TSConstPoint getLocalSourcePoint();

    public abstract TSConstPoint getLocalTargetPoint();

    public abstract TSConstRect getLocalBounds();

    public abstract TSConstRect getBounds();

    private TSConstPoint expanded(TSConstPoint point) {
        TSGraph graph = getTransformGraph();
        if (graph instanceof TSDGraph && ((TSDGraph) graph).isExpandedTransformRequired()) {
            return new TSConstPoint(((TSDGraph) graph).expandedTransformX(point.getX()),
                ((TSDGraph) graph).expandedTransformY(point.getY()));
        }
        return point;
    }

    public TSConstPoint getSourcePoint() {
        return expanded(getLocalSourcePoint());
    }

    public TSConstPoint getTargetPoint() {
        return expanded(getLocalTargetPoint());
    }

    public double getSourceX() {
        return getSourcePoint().getX();
    }

    public double getSourceY() {
        return getSourcePoint().getY();
    }

    public double getTargetX() {
        return getTargetPoint().getX();
    }

    public double getTargetY() {
        return getTargetPoint().getY();
    }

    public double getLocalSourceX() {
        return getLocalSourcePoint().getX();
    }

    public double getLocalSourceY() {
        return getLocalSourcePoint().getY();
    }

    public double getLocalTargetX() {
        return getLocalTargetPoint().getX();
    }

    public double getLocalTargetY() {
        return getLocalTargetPoint().getY();
    }

    public double getLocalLeft() {
        return getLocalBounds().getLeft();
    }

    public double getLocalRight() {
        return getLocalBounds().getRight();
    }

    public double getLocalTop() {
        return getLocalBounds().getTop();
    }

    public double getLocalBottom() {
        return getLocalBounds().getBottom();
    }

    public double getLocalWidth() {
        return getLocalBounds().getWidth();
    }

    public double getLocalHeight() {
        return getLocalBounds().getHeight();
    }

    public double getWidth() {
        return getBounds().getWidth();
    }

    public double getHeight() {
        return getBounds().getHeight();
    }

    public double getLeft() {
        return getBounds().getLeft();
    }

    public double getRight() {
        return getBounds().getRight();
    }

    public double getTop() {
        return getBounds().getTop();
    }

    public double getBottom() {
        return getBounds().getBottom();
    }
}
