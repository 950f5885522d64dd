package com.ralrotro.interactive.swing;

import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.simple.TSECurvedEdgeUI;
import com.ralrotro.visualization.GraphObjectHitTester;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
* Contains the specific knowledge for hit testing curved edges based on geometry
*
*/
class TSCurvedEdgeHitTestingEngine extends GraphObjectHitTester
{
    public TSCurvedEdgeHitTestingEngine(TSEHitTesting hitTesting)
    {
        super(hitTesting);
    }
    
    /**
     * Finds if there really is an intersection with this curved edge.
     * 
     * @param edge
     *            The curved edge to test.
     * @return whether there is an actual intersection between the hit testing
     *         region and edge
     */
    @Override
    protected boolean intersectsCurvedEdge(TSEEdge edge)
    {
        // Draws on the canvas's own Graphics2D, so the canvas must be a TSBaseSwingCanvas.
        Graphics2D graphics = (Graphics2D)((TSBaseSwingCanvas)hitTesting.getCanvas()).getGraphics();
        TSTransform transform = hitTesting.getTransform();
        // Copy first, then compose: the view transform followed by the edge's local-to-anchor
        // transform puts the curve in device coordinates. Both fields are overwritten on each
        // call.
        composedTransform.copy(transform);
        composedTransform.compose(edge.getLocalToAnchorGraphTransform(anchorTransform));
        TSECurvedEdgeUI ui = (TSECurvedEdgeUI)edge.getUI();
        Shape curve = ui.getCurve(composedTransform);
        int x, y, width, height;
        if(isUsingHitTolerance())
        {
            // With tolerance the rectangle is a square at the bounds' top-left corner. For
            // example, tolerance 3 gives a 6 by 6 rectangle starting 3 pixels left of and above
            // that corner.
            int tolerance = hitTesting.getDeviceHitTolerance();
            x = transform.xToDevice(getBounds().getLeft()) - tolerance;
            y = transform.yToDevice(getBounds().getTop()) - tolerance;
            width = 2 * tolerance;
            height = 2 * tolerance;
        }
        else
        {
            x = transform.xToDevice(getBounds().getLeft());
            y = transform.yToDevice(getBounds().getTop());
            width = transform.widthToDevice(getBounds().getWidth());
            height = transform.heightToDevice(getBounds().getHeight());
        }
        // onStroke true tests the rectangle against the stroked outline of the curve, not its
        // interior.
        return graphics.hit(new Rectangle(x, y, width, height), curve, true);
    }
    
    TSTransform composedTransform = new TSTransform(0, 0, 1, 1);
    TSExpTransform anchorTransform = new TSExpTransform();
}
