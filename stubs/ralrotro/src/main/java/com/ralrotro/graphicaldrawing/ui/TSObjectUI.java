// Stand-in: plain replacement for the graph library's missing object UI interface; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;

/**
 * Draws a graph object and tells its drawn extent.
 */
public interface TSObjectUI extends TSEInspectable, Cloneable {

    public Object clone();

    public void draw(TSEGraphics graphics);

    public TSEObject getOwner();

    public void setOwner(TSEObject owner);

    public boolean intersects(double left, double bottom, double right, double top);

    public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform expandedTransform);

    public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform expandedTransform, boolean flag);

    public boolean invalidRegionIntersects(TSConstRect rect, TSTransform transform, TSExpTransform expandedTransform);
}
