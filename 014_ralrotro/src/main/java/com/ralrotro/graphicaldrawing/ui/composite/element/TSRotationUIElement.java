package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.List;

/**
 * Rotates its child UI element. By default, the child is rotated about itself.
 * However, it can be set to be rotated about its owner. The rotation amount is specified by the "theta"
 * style, which is specified in radians by default, but can be set to specify degrees.
 *
 */
public class TSRotationUIElement extends TSUIElement {

	/**
	 * The child element.
	 */
	private TSUIElement child;
	
	/**
	 * True if the theta style is specified in degrees; otherwise, false (radians).
	 */
	private boolean thetaSpecifiedInDegrees;
	
	/**
	 * If true, then the rotation is done about the owner; otherwise, it is done
	 * about the child.
	 */
	private boolean rotateAboutOwner;
	
	public static final String CHILD = "child";

	
	/**
	 * The property name used to access and mark whether the theta style is
	 * specified in degrees. 
	 */
	public static final String THETA_SPECIFIED_IN_DEGREES = "thetaSpecifiedInDegrees";

	/**
	 * The property name used to access and mark whether the object is to be rotated about the
	 * <code>TSUIData</code>objects owner.
	 */
	public static final String ROTATE_ABOUT_OWNER = "rotateAboutOwner";
	
	private static final long serialVersionUID32 = 1L;

	/**
	 * Default constructor.
	 */
	public TSRotationUIElement() {
	}

	/**
	 * Constructor that specifies a name.
	 * 
	 * @param newName
	 *            The name to give this element.
	 */
	public TSRotationUIElement(String newName) {
		super(newName);
	}

	// TSUIElement
	@Override
	public void draw(TSEGraphics g, TSUIData data) {
		
		if (getChild() != null) {
			// A copy is modified and the saved transform is restored afterwards, so the rotation
			// affects only this child and not later drawing.
			AffineTransform savedAT = g.getGraphics().getTransform();
			AffineTransform modifiedAT = (AffineTransform) savedAT.clone();
			rotateTransform(data, modifiedAT, g.getTSTransform());
			g.getGraphics().setTransform(modifiedAT); 
			getChild().draw(g, data);
			g.getGraphics().setTransform(savedAT); 
		}
	}

	@Override
	public double getLeft(TSUIData data, TSUIElement invocationRoot) {
		
		double left = Double.MAX_VALUE;
		
		if (getChild() != null) {
			// Bounds are computed from a fresh identity transform, so only this rotation is
			// applied and no zoom is involved.
			AffineTransform modifiedAT = 
				new AffineTransform();
			rotateTransform(data, modifiedAT, null); 

			// The child is asked for its bounds as if the call started at it. Passing this
			// rotation element on would make children that answer only for themselves or null,
			// such as TSShapeTextUIElement, return nothing.
			if (invocationRoot == this) {
				invocationRoot = null;
			}
			
			TSConstRect bounds = getChild().getLocalBounds(data, invocationRoot);
			
			if (bounds != null) {
				double[] src = new double[8];
				src[0] = bounds.getLeft();
				src[1] = bounds.getTop();
				src[2] = bounds.getRight();
				src[3] = bounds.getTop();
				src[4] = bounds.getRight();
				src[5] = bounds.getBottom();
				src[6] = bounds.getLeft();
				src[7] = bounds.getBottom();
				
				// All four corners are rotated because after rotation any corner can be the
				// extreme one. Example: a 4 by 2 box turned 90 degrees about its center spans 2 by
				// 4.
				modifiedAT.transform(src, 0, src, 0, 4);
				
				left = Math.min(Math.min(Math.min(src[0], src[2]), src[4]), src[6]);
			}
		}
		
		return left;
	}

	@Override
	public double getRight(TSUIData data, TSUIElement invocationRoot) {
		
		double right = -Double.MAX_VALUE;
		
		if (getChild() != null) {
			AffineTransform modifiedAT = 
				new AffineTransform();
			rotateTransform(data, modifiedAT, null); 

			if (invocationRoot == this) {
				invocationRoot = null;
			}

			TSConstRect bounds = getChild().getLocalBounds(data, invocationRoot);
			
			if (bounds != null) {
				double[] src = new double[8];
				src[0] = bounds.getLeft();
				src[1] = bounds.getTop();
				src[2] = bounds.getRight();
				src[3] = bounds.getTop();
				src[4] = bounds.getRight();
				src[5] = bounds.getBottom();
				src[6] = bounds.getLeft();
				src[7] = bounds.getBottom();
				
				modifiedAT.transform(src, 0, src, 0, 4);
				
				right = Math.max(Math.max(Math.max(src[0], src[2]), src[4]), src[6]);
			}
		}
		
		return right;
	}

	@Override
	public double getTop(TSUIData data, TSUIElement invocationRoot) {
		
		double top = -Double.MAX_VALUE;
		
		if (getChild() != null) {
			AffineTransform modifiedAT = 
				new AffineTransform();
			rotateTransform(data, modifiedAT, null); 

			if (invocationRoot == this) {
				invocationRoot = null;
			}

			TSConstRect bounds = getChild().getLocalBounds(data, invocationRoot);
			
			if (bounds != null) {
				double[] src = new double[8];
				src[0] = bounds.getLeft();
				src[1] = bounds.getTop();
				src[2] = bounds.getRight();
				src[3] = bounds.getTop();
				src[4] = bounds.getRight();
				src[5] = bounds.getBottom();
				src[6] = bounds.getLeft();
				src[7] = bounds.getBottom();
				
				modifiedAT.transform(src, 0, src, 0, 4);
				
				// Drawing coordinates have y growing upward, so the top is the largest rotated y,
				// not the smallest. With no child or no bounds, -Double.MAX_VALUE is returned so a
				// max over siblings ignores it.
				top = Math.max(Math.max(Math.max(src[1], src[3]), src[5]), src[7]);
			}
		}
		
		return top;
	}

	@Override
	public double getBottom(TSUIData data, TSUIElement invocationRoot) {
		
		double bottom = Double.MAX_VALUE;
		
		if (getChild() != null) {
			AffineTransform modifiedAT = 
				new AffineTransform();
			rotateTransform(data, modifiedAT, null); 

			if (invocationRoot == this) {
				invocationRoot = null;
			}

			TSConstRect bounds = getChild().getLocalBounds(data, invocationRoot);
			
			if (bounds != null) {
				double[] src = new double[8];
				src[0] = bounds.getLeft();
				src[1] = bounds.getTop();
				src[2] = bounds.getRight();
				src[3] = bounds.getTop();
				src[4] = bounds.getRight();
				src[5] = bounds.getBottom();
				src[6] = bounds.getLeft();
				src[7] = bounds.getBottom();
				
				modifiedAT.transform(src, 0, src, 0, 4);
				
				// Bottom is the smallest rotated y. With no child or no bounds, Double.MAX_VALUE
				// is returned so a min over siblings ignores it.
				bottom = Math.min(Math.min(Math.min(src[1], src[3]), src[5]), src[7]);
			}
		}
		
		return bottom;		
	}

	@Override
	public TSConstRect getLocalBounds(TSUIData data, TSUIElement invocationRoot) {
		
		TSConstRect boundingBox = null;
		
		if (getChild() != null) {
			AffineTransform modifiedAT = 
				new AffineTransform();
			rotateTransform(data, modifiedAT, null); 

			if (invocationRoot == this) {
				invocationRoot = null;
			}

			boundingBox = getChild().getLocalBounds(data, invocationRoot);
			
			if (boundingBox != null) {
				double[] src = new double[8];
				src[0] = boundingBox.getLeft();
				src[1] = boundingBox.getTop();
				src[2] = boundingBox.getRight();
				src[3] = boundingBox.getTop();
				src[4] = boundingBox.getRight();
				src[5] = boundingBox.getBottom();
				src[6] = boundingBox.getLeft();
				src[7] = boundingBox.getBottom();
				
				modifiedAT.transform(src, 0, src, 0, 4);
				
				double minX = Math.min(Math.min(Math.min(src[0], src[2]), src[4]), src[6]);
				double maxX = Math.max(Math.max(Math.max(src[0], src[2]), src[4]), src[6]);
				double maxY = Math.max(Math.max(Math.max(src[1], src[3]), src[5]), src[7]);
				double minY = Math.min(Math.min(Math.min(src[1], src[3]), src[5]), src[7]);
				
				boundingBox = new TSRect(minX, minY, maxX, maxY);
				
			}
		}
		
		return boundingBox;
	}

	@Override
	public boolean intersects(double x1, double y1, double x2, double y2,
			TSUIData data, AffineTransform accumulatedAT) {
		
		boolean intersects = false;
		
		if (getChild() != null) {
			AffineTransform modifiedAT;
			
			if (accumulatedAT != null) {
				// The caller's transform is cloned so that appending the rotation does not change
				// it for sibling elements.
				modifiedAT = (AffineTransform) accumulatedAT.clone();
			} else {
				modifiedAT = new AffineTransform();
			}
			rotateTransform(data, modifiedAT, null); 
			
			intersects = getChild().intersects(x1, y1, x2, y2, data, modifiedAT);
		}
		
		return intersects;
	}

	@Override
	public TSUIElement getUIElementAt(double x, double y, TSUIData data) {
		
		TSUIElement uiElement = null;
		
		if (getChild() != null) {
			AffineTransform modifiedAT = 
				new AffineTransform();
			rotateTransform(data, modifiedAT, null); 
			
			try {
				double[] src = new double[2];
				src[0] = x;
				src[1] = y;
				//just changing x and y to the new transformation space, don't need the dst.
				modifiedAT.inverseTransform(src, 0, src, 0, 1);
				
				uiElement = getChild().getUIElementAt(src[0], src[1], data);
			} catch (NoninvertibleTransformException e) { }
		}
		
		return uiElement;
	}

	@Override
	public TSUIElement getUIElementAt(Class typeOfUIElement, double x, double y,
			TSUIData data) {
		
		TSUIElement uiElement = null;
		
		if (getChild() != null) {
			AffineTransform modifiedAT = 
				new AffineTransform();
			rotateTransform(data, modifiedAT, null); 
			
			try {
				double[] src = new double[2];
				src[0] = x;
				src[1] = y;
				//just changing x and y to the new transformation space, don't need the dst.
				modifiedAT.inverseTransform(src, 0, src, 0, 1);
				
				uiElement = 
					getChild().getUIElementAt(
						typeOfUIElement, src[0], src[1], data);
			} catch (NoninvertibleTransformException e) { }
		}
		
		// A request for TSRotationUIElement itself matches only when the child has something at
		// the point, since this element draws nothing of its own.
		if (uiElement == null) {
			if (typeOfUIElement == TSRotationUIElement.class) {
				if (getUIElementAt(x, y, data) != null) {
					uiElement = this;
				}
			} 
		}
		
		return uiElement;
	}

	@Override
	public void getUIElements(List uiList, TSCondition condition, 
		boolean includeInvisibleUIElements, TSUIData data) {
	 	
		super.getUIElements(
			uiList, condition, includeInvisibleUIElements, data);

		if (getChild() != null) {
			getChild().getUIElements(
				uiList, condition, includeInvisibleUIElements, data);
		}
	}

	@Override
	public double getTightOwnerWidth(TSUIData data) {

		double width = 0;
		
		if (getChild() != null) {
			// Owner size needs come straight from the unrotated child. When there is no child they
			// are 0 for tight size and -1 for minimum size.
			width = getChild().getTightOwnerWidth(data);
		}
		
		return width;
	}

	@Override
	public double getTightOwnerHeight(TSUIData data) {

		double height = 0;
		
		if (getChild() != null) {
			height = getChild().getTightOwnerHeight(data);
		}
		
		return height;
	}

	@Override
	public double getMinimumOwnerWidth(TSUIData data) {

		double width = -1;
		
		if (getChild() != null) {
			width = getChild().getMinimumOwnerWidth(data);
		}
		
		return width;
	}

	@Override
	public double getMinimumOwnerHeight(TSUIData data) {

		double height = -1;
		
		if (getChild() != null) {
			height = getChild().getMinimumOwnerHeight(data);
		}
		
		return height;
	}
		
	/**
	 * Rotates the transform by the rotation amount and centers
	 * the transformation about the owner's bounds or the local bounds
	 * of the child.
	 * 
	 * @param data
	 *            The TSUIData object from which to get style property values.
	 * @param transform
	 *            The object to apply the rotation to.
	 * @param zoomTransform
	 * 			  The zoom transformation passed in when needing to transform
	 * 			  from OWNER space to BOX space, pass null when not needed.
	 */
	protected void rotateTransform(
		TSUIData data, AffineTransform transform, TSTransform zoomTransform) {
				
		TSAttributedObject owner = data.getOwner();
		
		double theta = 
			TSUIStyleHelper.getTheta(this, TSUIStyleHelper.getStyle(data), 
				owner, 0);
		
		if (thetaSpecifiedInDegrees) {
			// For example, a theta of 90 becomes about 1.5708 radians. If no theta style is set, 0
			// is used and the transform is left unrotated.
			theta = Math.toRadians(theta);
		}
		
		TSConstRect bounds;
		if (rotateAboutOwner) {
			bounds = data.getBounds();
		} else {
			// This needs a non-null child. Every caller checks getChild() before calling.
			bounds = getChild().getLocalBounds(data, null);
			if (bounds == null) {
				return;
			}
		}
		
		// When drawing, the pivot is the center of the bounds converted to device pixels, because
		// the graphics transform works in device space.
		if (zoomTransform != null) {
			Rectangle adjustedBounds = zoomTransform.boundsToDevice(bounds);
			transform.rotate(
				theta, 
				adjustedBounds.getCenterX(), 
				adjustedBounds.getCenterY()); 
		} else {
			// The steps act on points in reverse order: shift the center to the origin, rotate,
			// mirror y, then shift back. The center of the chosen bounds therefore stays fixed.
			// Reordering these calls moves the pivot.
			transform.translate(bounds.getCenterX(), bounds.getCenterY());
		
			//Since the y-axis is in opposition in the native java coordinates
			//in order to do the rotation the y co-ordinate needs to be made 
			//opposite of what it is now (in the same orientation as the
			//drawing coordinates).
			transform.scale(1, -1);		
			transform.rotate(theta);
			transform.translate(-bounds.getCenterX(), -bounds.getCenterY());
		}
	}

	/**
	 * Returns the child of this rotation element.
	 * @return the child of this rotation element.
	 */
	public TSUIElement getChild() {
		return this.child;
	}

	/**
	 * Sets the child of this rotation element.
	 * @param newChild the child of this rotation element.
	 */
	public void setChild(TSUIElement newChild) {
		this.child = newChild;
		
		// set the child's parent to be this
		if (this.child != null) {		
			this.child.setParentElement(this);
		}
	}
	
	/**
	 * Returns true if the rotation is specified in degrees; otherwise, false (radians).
	 * @return true if the rotation is specified in degrees; otherwise, false.
	 */
	public boolean getThetaSpecifiedInDegrees() {
		return thetaSpecifiedInDegrees;
	}
	
	/**
	 * Specifies whether the rotation is specified in degrees.
	 * @param value If true, the rotation is specified in degrees; otherwise, false (radians).
	 */
	public void setThetaSpecifiedInDegrees(boolean value) {
		this.thetaSpecifiedInDegrees = value;
	}
	
	/**
	 * Gets whether the element should be rotated about its owner.
	 * @return Whether the element should be rotated about its owner.
	 */
	public boolean getRotateAboutOwner() {
		return rotateAboutOwner;
	}
	
	/**
	 * Specifies whether the element is rotated about its owner.
	 * @param value If true, the rotation is done about the owner; otherwise, it is done
	 * about the child.
	 */
	public void setRotateAboutOwner(boolean value) {
		this.rotateAboutOwner = value;
	}
	
	
	@Override
	public boolean insertElement(TSUIElement newElement, TSUIElement insertionObject) {
		
		boolean inserted = false;
		
		// This element holds a single child. A null insertion point, or the current child, makes
		// the new element replace it.
		if (insertionObject == null || insertionObject == getChild()) {
			setChild(newElement);
			inserted = true;
		}
		
		return inserted;
	}
	
    @Override
	public Object clone() {
    	
    	TSRotationUIElement clone = (TSRotationUIElement) super.clone();
    	
    	if (getChild() != null) {
    		// The child is cloned too, so the copies do not share one child. setChild makes the
    		// clone its parent.
    		clone.setChild((TSUIElement) getChild().clone());
    	}
    	
    	return clone;
    }
    
    @Override
    public List getProperties() {

        List properties = super.getProperties();
        
        // Room is reserved for the up to three entries added below.
        if (properties instanceof CapacityList) {
            ((CapacityList) properties).ensureCapacity(properties.size() + 3);
        }
        
        if (getChild() != null) {
        	properties.add(new TSProperty(CHILD, getChild()));
        }
        
        // The flags are written only when true, so a missing property reads back as false.
        if (this.thetaSpecifiedInDegrees) {
            properties.add(
            	new TSProperty(
            		THETA_SPECIFIED_IN_DEGREES, Boolean.TRUE));
        }
        
        if (this.rotateAboutOwner) {
            properties.add(
            	new TSProperty(
            		ROTATE_ABOUT_OWNER, Boolean.TRUE));
        }

        return properties;
    }

    @Override
    public void setProperty(TSProperty property) {

        // A CHILD value that is not a TSUIElement falls through to the superclass.
        if (CHILD.equals(property.getName()) && property.getValue() instanceof TSUIElement) {
            setChild((TSUIElement) property.getValue());
        } else if (THETA_SPECIFIED_IN_DEGREES.equals(property.getName())) { 
        	String value = property.getValue().toString();
        	
        	// The check ignores case, so only "true" in any case sets the flag. Any other text
        	// clears it.
        	setThetaSpecifiedInDegrees(
        		(value != null) && (value.equalsIgnoreCase("true"))); 
        } else if (ROTATE_ABOUT_OWNER.equals(property.getName())) { 
        	String value = property.getValue().toString();
        	
        	setRotateAboutOwner(
        		(value != null) && (value.equalsIgnoreCase("true"))); 
        } else {
            super.setProperty(property);
        }
    }

}
