package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * This class is used to represent the target edge end arrow.
 */
public class TSTargetArrowUIElement extends TSArrowUIElement {
    /**
     * Serial version uid.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor.
     */
    public TSTargetArrowUIElement() {
        super();
    }
    
    /**
     * Constructor
     * 
     * @param function The function to evaluate to determine whether or not 
     * this element should be used.
     */
    public TSTargetArrowUIElement(String function) {
        super(function);
    }
    
    /**
     * Applies the transform to the drawing entity and rotates it.
     * 
     * @param data The UI data.
     * @param affineTransform The transform to apply.
     * @param tsTransform the transform to be applied to the screen coordinates.
     * 
     * @return The UI data.
     */
    public TSUIData applyTransform(TSUIData data, AffineTransform affineTransform, 
    			TSTransform tsTransform) {
        List points = data.getPoints();
        // Fewer than two points give no direction, so the data comes back unchanged and the
        // transform is left untouched.
        if (points.size() < 2) {
            return data;
        }
        TSConstPoint point1 = (TSConstPoint)points.get(points.size() - 2);
        TSConstPoint point2 = (TSConstPoint)points.get(points.size() - 1);
        
        double x1 = point1.getX();
        double y1 = point1.getY();
        double x2 = point2.getX();
        double y2 = point2.getY();
        
        double w = getWidth(data, tsTransform);
        double h = getHeight(data, tsTransform);
        
        // calculate the edge segment to the end
        if (tsTransform != null) {
        	// With a tsTransform the angle is taken from device coordinates, where the y axis may
        	// not run the same way as in local coordinates.
        	Point p1 = tsTransform.pointToDevice(point1);
        	Point p2 = tsTransform.pointToDevice(point2);
            x1 = p1.getX();
            y1 = p1.getY();
            x2 = p2.getX();
            y2 = p2.getY();
        }
        double deltaY = y2 - y1;
        double deltaX = x2 - x1;
        double angle = 0;
        // A vertical segment would divide by zero in atan. A zero-length segment also lands here
        // and gets PI / 2.
        if (deltaX == 0) {
        	if (deltaY >= 0) {
        		angle = Math.PI / 2.0;
        	} else {
        		angle = -Math.PI / 2.0;
        	}
        } else {
            angle = Math.atan(deltaY / deltaX);
            // atan only covers -PI/2 to PI/2, so leftward segments are turned half a circle. For
            // example, (0, 0) to (-1, 0) gives atan(0) = 0, which becomes PI.
            if (deltaX <= 0) {
            	angle += Math.PI;
            }
        }
        
        // apply the translation to the end
        affineTransform.translate(x2, y2);
        
        // apply the rotation
        affineTransform.rotate(angle);
        
        // The transform now puts the origin at the end point and the x axis along the segment, so
        // the arrow's tip sits at x = 0.
        TSUIData result = new TSUIData(data.getOwner());
        
        if (tsTransform != null) {
	        // The same box as below is mapped back out of device space by removing the offset and
	        // dividing by the scale.
	        result.setBounds( 
	                (-h - tsTransform.getOffsetX()) / tsTransform.getScaleX(), 
	                (- w / 2 - tsTransform.getOffsetY()) / tsTransform.getScaleY(), 
	                (-tsTransform.getOffsetX()) / tsTransform.getScaleX(), 
	                (w / 2 - tsTransform.getOffsetY()) / tsTransform.getScaleY());
        } else {
	        // The arrow spans h back along the segment and w / 2 to either side. For example, w =
	        // 10 and h = 6 give bounds (-6, -5, 0, 5).
	        result.setBounds( 
	                -h, 
	                - w / 2, 
	                0, 
	                w / 2);
        }
        return result;
    }
}
