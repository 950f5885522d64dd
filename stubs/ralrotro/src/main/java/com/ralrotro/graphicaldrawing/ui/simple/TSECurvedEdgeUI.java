// Stand-in: plain replacement for the graph library's missing curved edge UI; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSTransform;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An edge drawn as a smooth curve through its bend points (quadratic segments between the
 * midpoints of consecutive path segments).
 */
public class TSECurvedEdgeUI extends TSEPolylineEdgeUI {

    /**
     * Returns the curve in device coordinates of the given transform.
     */
    public Shape getCurve(TSTransform transform) {
        TSEEdge edge = getOwnerEdge();
        List points = new ArrayList();
        points.add(edge.getSourceClippingPoint());
        for (Iterator it = edge.bendPoints().iterator(); it.hasNext();) {
            points.add(it.next());
        }
        points.add(edge.getTargetClippingPoint());
        GeneralPath path = new GeneralPath();
        TSConstPoint first = (TSConstPoint) points.get(0);
        path.moveTo(transform.xToDevice(first.getX()), transform.yToDevice(first.getY()));
        for (int i = 1; i < points.size() - 1; i++) {
            TSConstPoint control = (TSConstPoint) points.get(i);
            TSConstPoint next = (TSConstPoint) points.get(i + 1);
            double endX = i == points.size() - 2 ? next.getX() : (control.getX() + next.getX()) / 2;
            double endY = i == points.size() - 2 ? next.getY() : (control.getY() + next.getY()) / 2;
            path.quadTo(transform.xToDevice(control.getX()), transform.yToDevice(control.getY()),
                transform.xToDevice(endX), transform.yToDevice(endY));
        }
        if (points.size() == 2) {
            TSConstPoint last = (TSConstPoint) points.get(1);
            path.lineTo(transform.xToDevice(last.getX()), transform.yToDevice(last.getY()));
        }
        return path;
    }
}
