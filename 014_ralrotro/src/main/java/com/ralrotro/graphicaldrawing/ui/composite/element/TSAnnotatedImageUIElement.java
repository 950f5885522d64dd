package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * A TSAnnotatedImageUIElement extends {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSImageUIElement TSImageUIElement} to allow for an arbitrary {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement TSUIElement} to be drawn over an image.
 * <p>
 * The TSAnnotatedImageUIElement allows any {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement TSUIElement} to be placed within the bounds of a TSImageUIElement.
 */
public class TSAnnotatedImageUIElement extends TSImageUIElement
{
	private TSUIElement child;

    /**
     *  Creates a <code>TSAnnotatedImageUIElement</code> object with
     *  no user object and no child.
     */
	public TSAnnotatedImageUIElement(){
		this.child = null;
	}

	/**
	 * Creates a <code>TSAnnotatedImageUIElement</code> object with the specified name, child, and positions.
	 *
     * @param name       A string that specifies the name of the
     *                   <code>TSAnnotatedImageUIElement</code> object.
     * @param child      the child of this element.
     * @param left_top   the allowed left top point for this element in coordinates relative to the attributed object owning this element.
     * @param right_bot  the allowed right bottom point for this element in coordinates relative to the attributed object owning this element.
	 * @see #setChild(TSUIElement)
	 */
	public TSAnnotatedImageUIElement(String name, TSUIElement child,TSUIElementPoint left_top,TSUIElementPoint right_bot) {
		super(name,left_top,right_bot);
		setChild(child);
	}

	/**
	 * Draws the image and then the child, if any, over it.
	 *
	 * @param g  The target graphics object.
	 * @param ui_data  The TSUIData object containing the attributed object and
     *                 dynamic data, such as bounding box and path.
	 */
	public void draw(TSEGraphics g, TSUIData ui_data){
		// The image is drawn first so the child appears on top of it.
		super.draw(g,ui_data);
        if( getChild()!=null )
        {
            // Passing the view transform enables the size threshold. A null result means the image
            // is drawn simple and the child is skipped.
            TSUIData new_ui_data = createNewChildUIData(ui_data,g.getTSTransform());
            if( new_ui_data!=null )
            {
                getChild().draw( g, new_ui_data );
            }
        }
	}


    /**
     * Creates ui data for the child element.
     * @param ui_data The original ui data.
     * @return The created ui data.
     */
    protected TSUIData createNewChildUIData(TSUIData ui_data) {
        // With a null transform the threshold check is skipped, so this overload never returns
        // null. The bound, hit and size queries below pass its result straight to the child and
        // rely on that.
        return createNewChildUIData(ui_data, null);
    }

    /**
     * Creates ui data for the child element.
     * @param ui_data The original ui data.
     * @param tr 	  The transform of the scaling between the model and view components.
     * @return The created ui data, or <code>null</code> if the image is drawn simple.
     */
    protected TSUIData createNewChildUIData(TSUIData ui_data, TSTransform tr) {
        TSAttributedObject attributed_object = ui_data.getOwner();
        // The child gets fresh data for the same owner, so it is laid out inside the image area
        // rather than the owner's whole bounds.
        TSUIData new_ui_data = new TSUIData(attributed_object);

        TSConstRect bounds = ui_data.getBounds();
        if (bounds != null) {
            TSUIStyle style = TSUIStyleHelper.getStyle(ui_data);

            // The image area is the rectangle between this element's left-top and right-bottom
            // points, each evaluated against the owner's bounds.
            TSRect rect = new TSRect(this.getLeftTopPoint().getX(bounds), this.getLeftTopPoint().getY(bounds),
                    this.getRightBottomPoint().getX(bounds), this.getRightBottomPoint().getY(bounds));

            // don't draw if bounds are smaller than the threshold
            if (tr != null && shouldDrawSimple(rect, tr)) {
                return null;
            }

            // The rectangle is fitted to the image's aspect ratio before it becomes the child's
            // bounds, so the child sits over the image as drawn.
            applyAspectRatio(rect, this.getImage(style, attributed_object), style, attributed_object);
            new_ui_data.setBounds(rect);
        }
        else {
            // Without owner bounds the child still gets an empty rectangle, never null bounds.
            new_ui_data.setBounds(new TSConstRect());
        }
        // Points and nested graph bounds are carried over so children that need them still see the
        // owner's values.
        new_ui_data.setPoints(ui_data.getPoints());
        new_ui_data.setNestedGraphBounds(ui_data.getNestedGraphBounds());
        return new_ui_data;
    }


    /**
     * Returns the left bound of the annotated image UI element.
     * Returns the leftmost value of the bounds of its child and
     * the image if the child element is not <code>null</code>.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param ui_data The TSUIData object containing
     *                dynamic data, such as bounding box.
     * @param parent_child  The immediate child UI element, if any,
     *                      of this UI element.
     */
    public double getLeft(TSUIData ui_data, TSUIElement parent_child) {

        // The image bound uses the caller's marker unchanged; only the child sees it cleared.
        double left = super.getLeft(ui_data, parent_child);

        if (getChild() != null) {
            if (parent_child == this) {
                parent_child = null;
            }
            double child_left = getChild().getLeft(createNewChildUIData(ui_data), parent_child);
            // Smaller x is further left; an image left of 0 and a child left of -5 give -5.
            left = Math.min(left, child_left);
        }

        return left;
    }

    /**
     * Returns the right bound of the annotated image UI element.
     * Returns the rightmost value of the bounds of its child and
     * the image if the child element is not <code>null</code>.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param ui_data The TSUIData object containing
     *                dynamic data, such as bounding box.
     * @param parent_child  The immediate child UI element, if any,
     *                      of this UI element.
     */
    public double getRight(TSUIData ui_data, TSUIElement parent_child) {

        // The image bound uses the caller's marker unchanged; only the child sees it cleared.
        double right = super.getRight(ui_data, parent_child);

        if (getChild() != null) {
            if (parent_child == this) {
                parent_child = null;
            }
            double child_right = getChild().getRight(createNewChildUIData(ui_data), parent_child);
            // Larger x is further right; an image right of 20 and a child right of 25 give 25.
            right = Math.max(right, child_right);
        }

        return right;
    }

    /**
     * Returns the top bound of the annotated image UI element.
     * Returns the highest value of the bounds of its child and
     * the image if the child element is not <code>null</code>.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param ui_data The TSUIData object containing
     *                dynamic data, such as bounding box.
     * @param parent_child  The immediate child UI element, if any,
     *                      of this UI element.
     */
    public double getTop(TSUIData ui_data, TSUIElement parent_child) {

        // The image bound uses the caller's marker unchanged; only the child sees it cleared.
        double top = super.getTop(ui_data, parent_child);

        if (getChild() != null) {
            if (parent_child == this) {
                parent_child = null;
            }
            double child_top = getChild().getTop(createNewChildUIData(ui_data), parent_child);
            // Top takes the larger value, so y grows upward: an image top of 10 and a child top of
            // 12 give 12.
            top = Math.max(top, child_top);
        }

        return top;
    }

    /**
     * Returns the bottom bound of the annotated image UI element.
     * Returns the lowest value of the bounds of its child and
     * the image if the child element is not <code>null</code>.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param ui_data The TSUIData object containing
     *                dynamic data, such as bounding box.
     * @param parent_child  The immediate child UI element, if any,
     *                      of this UI element.
     */
    public double getBottom(TSUIData ui_data, TSUIElement parent_child) {

        // The image bound uses the caller's marker unchanged; only the child sees it cleared.
        double bottom = super.getBottom(ui_data, parent_child);

        if (getChild() != null) {
            if (parent_child == this) {
                parent_child = null;
            }
            double child_bottom = getChild().getBottom(createNewChildUIData(ui_data), parent_child);
            // Bottom takes the smaller value, the mirror of getTop.
            bottom = Math.min(bottom, child_bottom);
        }

        return bottom;
    }

    /**
     * Returns the local bounds of this UI element, that is, the union
     * of the image's local bounds and the child's local bounds.
     * If the image has no local bounds, the child's local bounds
     * are returned.
     *
     * @param ui_data         The TSUIData object containing dynamic
     *                        data, such as bounding box.
     * @param parent_child The immediate child UI element, if any,
     *                        of this UI element.
     */
    public TSConstRect getLocalBounds(TSUIData ui_data, TSUIElement parent_child) {

        TSConstRect my_bounds = super.getLocalBounds(ui_data, parent_child);

        if (getChild() != null) {
            if (parent_child == this) {
                parent_child = null;
            }
            // Union taking the outermost edges, with top as the larger y. If the child has no
            // bounds, the image bounds are kept.
            if (my_bounds != null) {
                TSConstRect child_bounds = getChild().getLocalBounds(createNewChildUIData(ui_data), parent_child);

                if (child_bounds != null) {
                    my_bounds = new TSConstRect(
                            Math.min(my_bounds.getLeft(), child_bounds.getLeft()),
                            Math.max(my_bounds.getTop(), child_bounds.getTop()),
                            Math.max(my_bounds.getRight(), child_bounds.getRight()),
                            Math.min(my_bounds.getBottom(), child_bounds.getBottom())
                        );
                }
            } else {
                // The image has no bounds, so the child's bounds, possibly null, are returned.
                my_bounds = getChild().getLocalBounds(createNewChildUIData(ui_data), parent_child);
            }
        }

        return my_bounds;
    }

    /**
     * Returns <code>true</code> if the rectangle with the given coordinates
     * intersects with the image or with its child.
     * @param x1 The first coordinate of the rectangle.
     * @param y1 The second coordinate of the rectangle.
     * @param x2 The third coordinate of the rectangle.
     * @param y2 The fourth coordinate of the rectangle.
     * @param ui_data The TSUIData object containing dynamic data, such as the bounding box.
     * @param xform The transform operator, if any, that is applied to the drawable object.
     */
    public boolean intersects(double x1, double y1, double x2, double y2,
    		TSUIData ui_data, AffineTransform xform){
        // The image is tested with the caller's data, the child with the data placed over the
        // image.
        boolean intersects = super.intersects(x1, y1, x2, y2, ui_data, xform);
        // The child is only tested when the image misses; both tests share the same transform.
        if (!intersects && this.getChild() != null) {
            intersects = getChild().intersects(x1, y1, x2, y2, createNewChildUIData(ui_data), xform);
        }
        return intersects;
    }

    /**
     * Returns the UI element which is being hit by the point.
     * The child, if any, is checked first; if nothing in the child is hit,
     * the image UI element is checked.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param x  The point x-coordinate.
     * @param y  The point y-coordinate.
     * @param ui_data The TSUIData object containing dynamic data, such as the bounding box.
     */
    public TSUIElement getUIElementAt(double x, double y, TSUIData ui_data){

    	TSUIElement under_element = null;
        if (this.getChild() != null) {
            // The child is tested first, so an annotation drawn over the image wins the hit.
            under_element = getChild().getUIElementAt(x, y, createNewChildUIData(ui_data));
        }

        if (under_element == null) {
            under_element = super.getUIElementAt(x, y, ui_data);
        }

        return under_element;
    }


    /**
     * Returns the UI element of the specified class which is hit by the point.
     * If this UI element's class matches the given class,
     * but neither its image UI element nor its child element's classes match the given class,
     * then this UI element is returned.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param class_obj The UI element class to be looked for.
     * @param x         The point x-coordinate.
     * @param y         The point y-coordinate.
     * @param ui_data The TSUIData object containing dynamic data, such as the bounding box.
     */
    public TSUIElement getUIElementAt(Class class_obj, double x, double y, TSUIData ui_data){

    	TSUIElement under_element = null;
        if (this.getChild() != null) {
            under_element = getChild().getUIElementAt(class_obj, x, y, createNewChildUIData(ui_data));

        }

        if (under_element == null) {
            // An image-level match is tried after the child and before this element itself.
            under_element = super.getUIElementAt(class_obj, x, y, ui_data);
        }

        if (under_element == null)
        {
            // Only an exact match on TSAnnotatedImageUIElement returns this element, and only if
            // the point hits the child or the image.
            if (class_obj == TSAnnotatedImageUIElement.class)
            {
                if (getUIElementAt(x, y, ui_data) != null){
                    under_element = this;
                }

            }
        }

        return under_element;
    }


    /**
     * Pushes all the UI elements matching the given condition to the list,
     * first from the image UI element and then from its child.
     *
     * @param return_array The list which stores all the UI elements matching the given condition.
     * @param uicondition  The condition which this UI element must match.
     * @param recursive    Specify whether the <code>uicondition</code> must
     *                     match children or any descendants.
     * @param ui_data The TSUIData object containing dynamic data, such as the bounding box.
     */
    public void getUIElements(List return_array, TSCondition uicondition,
    		boolean recursive, TSUIData ui_data){
        super.getUIElements(return_array, uicondition, recursive, ui_data);
        if (getChild() != null) {
             getChild().getUIElements(return_array, uicondition, recursive, ui_data);
        }
    }

    /**
     * Gets the width of the owner that tightly fits around its appearance,
     * that is, the larger of the tight width of the image UI element
     * and the owner width needed by the tight width of its child.
     * <p>
     *
     * @param ui_data The TSUIData object containing
     *                dynamic data, such as bounding box.
     */
    public double getTightOwnerWidth(TSUIData ui_data) {

        // Starts from the image's own tight width; a child can only raise it.
        double image_width = super.getTightOwnerWidth(ui_data);

        double child_width = 0;
        if (getChild() != null) {
            child_width = getChild().getTightOwnerWidth(createNewChildUIData(ui_data));

            // A positive child width is converted to an owner width by the two-argument helper
            // before comparing. A zero or negative value is compared as is.
            if (child_width > 0) {
                image_width = Math.max(image_width, getTightOwnerWidth(ui_data, child_width));
            } else {
                image_width = Math.max(image_width, child_width);
            }
        }

        return image_width;
    }


    /**
     * Gets the height of the owner that tightly fits around its appearance,
     * that is, the larger of the tight height of the image UI element
     * and the owner height needed by the tight height of its child.
     * <p>
     *
     * @param ui_data The TSUIData object containing dynamic data, such as the bounding box.
     */
    public double getTightOwnerHeight(TSUIData ui_data) {

    	// Starts from the image's own tight height; a child can only raise it.
    	double image_height = super.getTightOwnerHeight(ui_data);
    	double child_height = 0;

        if (getChild() != null) {
            child_height = getChild().getTightOwnerHeight(createNewChildUIData(ui_data));

            // A positive child height is converted to an owner height by the two-argument helper.
            // A zero or negative value is compared as is.
            if (child_height > 0) {
                image_height = Math.max(image_height, getTightOwnerHeight(ui_data, child_height));
            } else {
                image_height = Math.max(image_height, child_height);
            }
        }

        return image_height;
    }

    /**
     * Gets the minimum width of the owner allowed.
     * This value is the combination of the child's minimum owner
     * width (if not <code>null</code>) and the minimum owner width of the image
     * UI element.
     * The child's minimum owner width is only considered when it is positive;
     * otherwise, the image UI element's value is returned.
     *
     * @param ui_data The TSUIData object containing
     *                dynamic data, such as bounding box.
     */
    public double getMinimumOwnerWidth(TSUIData ui_data) {

    	double image_min_owner_width = super.getMinimumOwnerWidth(ui_data);

    	// -1 stands for no minimum when there is no child.
    	double child_min_owner_width = -1;

        if (getChild() != null) {
            child_min_owner_width = getChild().getMinimumOwnerWidth(createNewChildUIData(ui_data));
            // Children report -1 for no minimum, so only a positive child minimum can raise the
            // result.
            if (child_min_owner_width > 0) {
                image_min_owner_width
                        = Math.max(
                        image_min_owner_width,
                                getTightOwnerWidth(ui_data, child_min_owner_width)
                        );
            }
        }

        return image_min_owner_width;
    }


    /**
     * Gets the minimum height of the owner allowed.
     * This value is the combination of the child's minimum owner
     * height (if not <code>null</code>) and the minimum owner height of the image
     * UI element.
     * The child's minimum owner height is only considered when it is positive;
     * otherwise, the image UI element's value is returned.
     *
     * @param ui_data The TSUIData object containing
     *                dynamic data, such as bounding box.
     */
    public double getMinimumOwnerHeight(TSUIData ui_data) {

    	double image_min_owner_height = super.getMinimumOwnerHeight(ui_data);

    	// -1 stands for no minimum when there is no child.
    	double child_min_owner_height = -1;

        if (getChild() != null) {
            child_min_owner_height = getChild().getMinimumOwnerHeight(createNewChildUIData(ui_data));
            // Children report -1 for no minimum, so only a positive child minimum can raise the
            // result.
            if (child_min_owner_height > 0) {
                image_min_owner_height
                        = Math.max(
                        image_min_owner_height,
                                getTightOwnerHeight(ui_data, child_min_owner_height)
                        );
            }
        }

        return image_min_owner_height;
    }


    /**
     * Gets the child of this element.
     * <p>
     *
     */
	public TSUIElement getChild(){
		return child;
	}

	/**
     * Updates the child of this element.
     * <p>
     *
	 * @param new_child  The new child of this element.
	 * 		 The parent element of the new child will be set
	 * 		 accordingly using {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#setParentElement(TSUIElement)}.
	 * @see #getChild()
	 */
    public void setChild(TSUIElement new_child) {
        // null is accepted and removes the child; a non-null child gets this element as its parent
        // element.
        this.child = new_child;

        if (this.child != null) {
            this.child.setParentElement(this);
        }
    }

    /**
     * Inserts the new child UI element to the current parent UI element,
     * right under the specified UI element.
     * If the specified UI element is <code>null</code> or the current child,
     * then the new UI element is added as its (new) child.
     *
     * @param new_element   The UI element being added.
     * @param under_element The UI element under which the added UI
     *                      element appears.
     */
    public boolean insertElement(TSUIElement new_element, TSUIElement under_element)
    {
        // Only a null target or the current child is accepted; the new element replaces the child
        // and deeper targets are not searched.
        if (under_element == null || under_element == getChild())
        {
            setChild(new_element);
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * Create and return a copy of this object.
     */
    public Object clone() {
    	TSAnnotatedImageUIElement clone = (TSAnnotatedImageUIElement) super.clone();
       // The child is cloned rather than shared, so the copy owns its own child and that child's
       // parent element is the copy.
       if (getChild() != null) {
            clone.setChild( (TSUIElement)getChild().clone() );
        }

        return clone;
    }

    public static final String CHILD = "child";

    /**
    * This method returns a <code>List</code> of properties that represent the image ui element.
    * <p>
    * User applications typically have no need to call this method.
    */
    public List getProperties(){
        List props = super.getProperties();

        // The child is added after the image properties written by the superclass.
        if( getChild()!=null ) {
            props.add( new TSProperty(CHILD, getChild() ) );
        }

        return props;
    }


    /**
     * This method sets a property to the image ui element.
     * <p>
     * User applications typically have no need to call this method.
     *
     * @param prop  The given property.
     */
    public void setProperty(TSProperty prop) {
        // Properties other than the child, including all image properties, are handled by the
        // superclass.
        if( CHILD.equals(prop.getName()) && (prop.getValue() instanceof TSUIElement) ) {
            setChild((TSUIElement)prop.getValue() );
        }
        else {
            super.setProperty(prop);
        }
    }


    private static final long serialVersionUID23 = 1;
}
