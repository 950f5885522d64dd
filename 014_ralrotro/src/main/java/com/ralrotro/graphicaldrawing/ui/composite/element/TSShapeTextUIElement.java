package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Implements a string of text used for a label, which is constrained to the shape of its owner.
 * <p>
 * This element can only be used with TSENode or TSEConnector objects, since the shape for these objects is used.
 */
public class TSShapeTextUIElement extends TSTextUIElement {
    
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor.
     */
    public TSShapeTextUIElement() {
        super();
    }
    
    /**
     * Constructor that specifies the text, leftTopPoint, rightBottomPoint.
     * 
     * @param name 				The string that identifies this object.
     * @param newText 			The text for this object.
     * @param leftTopPoint 		The point specifying the left-top coordinates.
     * @param rightBottomPoint	The point specifying the right-bottom coordinates.
     */
    public TSShapeTextUIElement(
    	String name, String newText, TSUIElementPoint leftTopPoint, TSUIElementPoint rightBottomPoint) {
        super(name, newText, leftTopPoint, rightBottomPoint);
    }

    /**
     * Constructor that specifies  text and enabledState.
     * 
     * @param name 				The string that identifies this object.
     * @param newText 			The text for this object.
     * @param leftTopPoint 		The point specifying the left-top coordinates.
     * @param rightBottomPoint	The point specifying the right-bottom coordinates.
     * @param newEnabledState 	true if this object is enabled; false otherwise.
     */
    public TSShapeTextUIElement(
    	String name, String newText, TSUIElementPoint leftTopPoint, 
        TSUIElementPoint rightBottomPoint, boolean newEnabledState) {
        super(name, newText, leftTopPoint, rightBottomPoint, newEnabledState);
    }  

    /**
     * Calculates the bounds taking the shape of the owner into account.
     *
     * @param data	The TSUIData object containing properties for this object.
     * @return The bounds of this element.
     */
    @Override
    protected TSConstRect calculateBounds(TSUIData data) {

		TSShape shape = getShape(data);
	
		if (shape != null) {
			TSConstRect boundingBox = data.getBounds();
		            
			// Use the ui data to get the bounding rect of the text defined by
			// the left top and right bottom points including the bounding box 
			// of the owner (as the origin).
			TSConstRect textRect =
				new TSConstRect(
					getLeftTopPoint().getX(boundingBox), getLeftTopPoint().getY(boundingBox),
					getRightBottomPoint().getX(boundingBox), getRightBottomPoint().getY(boundingBox));
		
			// Calculate the current bounds for the text using the current box.
			return shape.getCurrentInnerRect(
					textRect.getCenterX(),textRect.getCenterY(), 
					textRect.getWidth(), textRect.getHeight());
		} 
		
		return null;
	}

	protected TSShape getShape(TSUIData data) {
		if (data.getOwner() instanceof TSENode) {
			TSShape shape = ((TSENode) data.getOwner()).getShape();
			//check for expanded state. 
			TSDChildGraphForestEdge edge = (TSDChildGraphForestEdge)((TSENode) data.getOwner()).getChildGraphForestEdge();
			// An expanded node is measured with the shape it had before expansion, so the label
			// stays fitted to its collapsed outline.
			if (edge != null && edge.getExpandedNodeExtension() != null) {
				shape = edge.getExpandedNodeExtension().getPreExpandShape();
			}
			return shape;
			
		} else if (data.getOwner() instanceof TSEConnector) {
			return ((TSEConnector) data.getOwner()).getShape();
		} 
		// Owners other than TSENode or TSEConnector have no shape, so every bounds query on this
		// element comes back empty.
		return null;
	}

    /**
     * Returns the leftmost x value of this element.
     * <p>
     * Note: Only returns a value if the owner has a shape.
     * 
     * @param data 			The TSUIData object containing properties for this object.
     * @param invocationRoot The element that invoked this method.
     * @return The leftmost x value of this element, or Double.MAX_VALUE if no bounds could be calculated.
     */
    @Override
    public double getLeft(TSUIData data, TSUIElement invocationRoot) {       

		// Bounds are reported only when the call starts at this element or has no root. Otherwise
		// the sentinel is returned, so the text adds nothing to another element's extent.
		if (invocationRoot == this || invocationRoot == null) {
			TSConstRect boundingBox = calculateBounds(data);			            
			
			if (boundingBox != null) {
			    return boundingBox.getLeft();  
			}
		}
		
		// Double.MAX_VALUE leaves a min over sibling left edges unaffected.
		return Double.MAX_VALUE;
    }

    
    /**
     * Returns the rightmost x value of this element.
     * <p>
     * Note: Only returns a value if the owner has a shape.
     *
     * @param data 			The TSUIData object containing properties for this object.
     * @param invocationRoot The element that invoked this method.
     * @return The rightmost x value of this element, or -Double.MAX_VALUE if no bounds could be calculated.
     */
    @Override
    public double getRight(TSUIData data, TSUIElement invocationRoot) {       
		
		if (invocationRoot == this || invocationRoot == null) {
			TSConstRect boundingBox = calculateBounds(data);			            
			
			if (boundingBox != null) {
			    return boundingBox.getRight();  
			}
		}
		 
		return -Double.MAX_VALUE;
    }

    
    /**
     * Returns the top y value of this element.
     * <p>
     * Note: Only returns a value if the owner has a shape.
     * 
     * @param data 			The TSUIData object containing properties for this object.
     * @param invocationRoot	The element that invoked this method.
     * @return The top y value of this element, or -Double.MAX_VALUE if no bounds could be calculated.
     */
    @Override
    public double getTop(TSUIData data, TSUIElement invocationRoot) {       
		
		if (invocationRoot == this || invocationRoot == null) {
			TSConstRect boundingBox = calculateBounds(data);			            
			
			if (boundingBox != null) {
			    return boundingBox.getTop();  
			}
		}
	    
	    return -Double.MAX_VALUE;
    }

    
    /**
     * Returns the bottom y value of this element.
     * <p>
     * Note: Only returns a value if the owner has a shape.
     *
     * @param data 			The <code>TSUIData</code>object containing properties for this object.
     * @param invocationRoot The element that invoked this method.
     * @return The bottom y value of this element, or Double.MAX_VALUE if no bounds could be calculated.
     */
    @Override
    public double getBottom(TSUIData data, TSUIElement invocationRoot) {

		if (invocationRoot == this || invocationRoot == null) {
		    TSConstRect boundingBox = calculateBounds(data);			            
			            
		    if (boundingBox != null) {
		        return boundingBox.getBottom();  
		    }
		}

	    return Double.MAX_VALUE;
    }

    
    /**
     * Returns the bounding box of this element.
     * <p>
     * Note: Only returns a value if the owner has a shape.
     * 
     * @param data 			The TSUIData object containing properties for this object.
     * @param invocationRoot The element that invoked this method.
     * @return The bounding box of this element, or null if no bounds could be calculated.
     */
    @Override
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement invocationRoot) {
        // Returns null when the owner has no shape, or when the call started at another element.
        if (invocationRoot == this || invocationRoot == null) {
            return calculateBounds(data);
        }
        
        return null;
    }

	@Override
	public boolean intersects(
		double x1, double y1, double x2, double y2,
		TSUIData data, AffineTransform accumulatedAT) {
		
		TSConstRect boundingBox = calculateBounds(data);
		
		// With a transform, the four corners are mapped and tested as a polygon, because rotation
		// makes the box no longer axis-aligned. Without one, the plain box test is used.
		if ((accumulatedAT != null) && (boundingBox != null)) {
            double[] src = new double[8];
			src[0] = boundingBox.getLeft();
			src[1] = boundingBox.getBottom();
			src[2] = boundingBox.getLeft();
			src[3] = boundingBox.getTop();
			src[4] = boundingBox.getRight();
			src[5] = boundingBox.getTop();
			src[6] = boundingBox.getRight();
			src[7] = boundingBox.getBottom();
			
			accumulatedAT.transform(src, 0, src, 0, 4);
			
            // Four points are reserved for the corners. The path is not closed explicitly; the
            // area test treats it as closed.
            GeneralPath generalPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 4);
            
			generalPath.moveTo((float)src[0], (float)src[1]);
			generalPath.lineTo((float)src[2], (float)src[3]);
			generalPath.lineTo((float)src[4], (float)src[5]);
			generalPath.lineTo((float)src[6], (float)src[7]);
           
            // The query rectangle is normalized from either corner order. Width and height are at
            // least 0.1, so a point or a straight line still gets a non-empty area to test.
            return generalPath.intersects(
                Math.min(x1, x2), Math.min(y2, y1), Math.max(0.1, Math.abs(x2 - x1)),
                Math.max(0.1, Math.abs(y2 - y1)));
        }
		
		if (boundingBox != null) {
			return boundingBox.intersects(x1, y1, x2, y2);
		}
		
		return false;
	}

    /**
     * Returns this object if <code>typeOfUIElement</code> is <code>TSShapeTextUIElement</code>.
     * <p>
     * The x-y coordinates must also be within the bounds of the text UI element.
     *
     * @param x The x coordinate for the object to retrieve.
     * @param y The y coordinate for the object to retrieve.
     * @param typeOfUIElement   The object type to retrieve.
     * @param data The TSUIData object that contains a cached bounding box for this object.
     * @return The <code>TSUIElement</code> that is of the type specified.
     */    
    @Override
    public TSUIElement getUIElementAt(Class typeOfUIElement, double x, double y, TSUIData data) {
        // Only an exact class match is returned. A subclass type passed in does not match.
        if (typeOfUIElement == TSShapeTextUIElement.class && getUIElementAt(x, y, data) != null) {
            return this;
        } 
        return null;
    }

    @Override
	protected double getTightOwnerWidth(TSUIData data, double stringWidth) {
    	//get the shape and use its fitToContainer (fitBoundingRectToInnerRect)
    	//to tell how much space is used.
    	//Just give it 0,0 so we don't include any bounding information for the text.
    	TSShape shape = getShape(data);
    	if (shape != null) {
    		// This gives the width the shape must have so that its inner area is as wide as the
    		// text. The height of 1 keeps the height from affecting the result.
    		TSConstRect calculatedRect = shape.fitBoundingRectToInnerRect(new TSConstRect(0, 0, stringWidth, 1.0));
        	stringWidth = calculatedRect.getWidth();
    	}
		return super.getTightOwnerWidth(data, stringWidth);
	}

    @Override
	protected double getTightOwnerHeight(TSUIData data, double stringHeight) {
    //get the shape and use its fitToContainer (fitBoundingRectToInnerRect)
    	//to tell how much space is used.
    	//Just give it 0,0 so we don't include any bounding information for the text.
    	TSShape shape = getShape(data);
    	if (shape != null) {
    		// This gives the height the shape must have so that its inner area is as tall as the
    		// text.
    		TSConstRect calculatedRect = shape.fitBoundingRectToInnerRect(new TSConstRect(0, 0, 1.0, stringHeight));
        	stringHeight = calculatedRect.getHeight();
    	}
		return super.getTightOwnerHeight(data, stringHeight);
	}
}
