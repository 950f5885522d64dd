package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class that allows for different nested sets of UI entities to be used
 * based on the value of a function.
 */
public class TSSwitchUIElement extends TSUIElement {
    
    /**
     * serial version id.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor.
     */
    public TSSwitchUIElement() {}
    
    /**
     * Constructor.
     * 
     * @param name The name.
     * @param function The function.
     */
    public TSSwitchUIElement(String name, String function) {
        // Children are chosen at draw and query time by evaluating this function against the
        // owner.
        super(name);
        this.function = function;
    }
    
    /**
     * Draws the entity. 
     * 
     * @param graphics The entity drawing toolkit.
     * @param data The UI data.
     */
    public void draw(TSEGraphics graphics, TSUIData data) {
        // Only the child whose key matches the function's current value is drawn. When no child
        // matches, nothing is drawn.
        TSUIElement el = getChild(data.getOwner());
        if (el != null) {
            el.draw(graphics, data);
        }
    }
    
    /**
     * Returns the lowest x coordinate.
     * 
     * @param data The UI data.
     * @param root The UI element below which to search for a minimum.
     * 
     * @return The lowest x coordinate, or <tt>Double.MAX_VALUE</tt> if 
     * there is no data.
     */
    public double getLeft(TSUIData data, TSUIElement root) {
        double left = Double.MAX_VALUE;
        // Resetting root to null makes the child answer as a top-level query. A
        // TSStraightPathUIElement child then takes its root == null branch, which also requires
        // non-empty points.
        if (root == this) {
            root = null;
        }
        // The function is evaluated again on every call, so each bound follows the owner's current
        // state.
        TSUIElement el = getChild(data.getOwner());
        if (el != null) {
            left = el.getLeft(data, root);
        }
        return left;
    }
    
    /**
     * Returns the highest x coordinate.
     * 
     * @param data The UI data.
     * @param root The UI element below which to search for a maximum.
     * 
     * @return The highest x coordinate, or -Double.MAX_VALUE if there is
     * no data.
     */
    public double getRight(TSUIData data, TSUIElement root) {
        double right = -Double.MAX_VALUE;
        if (root == this) {
            root = null;
        }
        TSUIElement el = getChild(data.getOwner());
        if (el != null) {
            right = el.getRight(data, root);
        }
        return right;
    }
    
    /**
     * Returns the highest y coordinate.
     * 
     * @param data The UI data.
     * @param root The UI element below which to search for a maximum.
     * 
     * @return The highest y coordinate, or -Double.MAX_VALUE if there is
     * no data.
     */
    public double getTop(TSUIData data, TSUIElement root) {
        double top = -Double.MAX_VALUE;
        if (root == this) {
            root = null;
        }
        TSUIElement el = getChild(data.getOwner());
        if (el != null) {
            top = el.getTop(data, root);
        }
        return top;
    }
    
    /**
     * Returns the lowest y coordinate.
     * 
     * @param data The UI data.
     * @param root The UI element below which to search for a minimum.
     * 
     * @return The lowest y coordinate, or Double.MAX_VALUE if there is
     * no data.
     */
    public double getBottom(TSUIData data, TSUIElement root) {
        double bottom = Double.MAX_VALUE;
        if (root == this) {
            root = null;
        }
        TSUIElement el = getChild(data.getOwner());
        if (el != null) {
            bottom = el.getBottom(data, root);
        }
        return bottom;
    }
    
    /**
     * Returns the drawing bounding box of the element.
     * 
     * @param data The UI data.
     * @param root The UI element below which to search for the drawing
     * bounding box.
     * 
     * @return The drawing bounding box.
     */
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement root) {
        if (root == this) {
            root = null;
        }
        TSUIElement el = getChild(data.getOwner());
        if (el != null) {
            return el.getLocalBounds(data, root);
        }
        return null;
    }
    
   /**
     * Checks if this element restricted to the specified region intersects
     * the rectangle (x1, y1, x2, y2).
     * 
     * @param x1 The x coordinate of the first corner of the rectangle.
     * @param y1 The y coordinate of the first corner of the rectangle.
     * @param x2 The x coordinate of the second corner of the rectangle.
     * @param y2 The y coordinate of the second corner of the rectangle.
     * @param data The UI data.
     * @param transform The transform to use.
     * 
     * @return <tt>true</tt> if this element intersects the given rectangle;
     * <tt>false</tt>, otherwise.
     */
    public boolean intersects(double x1, double y1, double x2, double y2, 
        TSUIData data, AffineTransform transform) {
        TSUIElement el = getChild(data.getOwner());
        if (el != null) {
            return el.intersects(x1, y1, x2, y2, data, transform);
        }
        return false;
    }
    
	/**
	 * Gets the UI element in the hierarchy that contains the provided point.
	 * @param x The x coordinate.
	 * @param y The y coordinate.
	 * @param data The UI data.
	 * 
	 * @return The UI element at the location.
	 */
	public TSUIElement getUIElementAt(double x, double y, TSUIData data) {
        TSUIElement el = getChild(data.getOwner());
        if (el != null) {
            return el.getUIElementAt(x, y, data);
        }
        return null;
	}
    
    /**
     * Gets the UI element in the hierarchy that contains the provided point.
     * 
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param data The UI data.
     * @param cls The class of the element to retrieve.
     * @return The UI element at the location.
     */
    public TSUIElement getUIElementAt(Class cls, double x, double y, TSUIData data) {
		TSUIElement el = null;
        // Unlike the other queries, this one tolerates null data and then returns null unless the
        // fallback below applies.
        if (data != null) {
            el = getChild(data.getOwner());
        }
        TSUIElement res;
        if (el != null) {
            res = el.getUIElementAt(cls, x, y, data);
        } else {
        	res = null;
        }
        // The switch itself is returned only when no descendant of the requested class was found,
        // cls is exactly this class, and the selected child is hit at the point.
        if (res == null && cls == TSSwitchUIElement.class && getUIElementAt(x,y,data) != null) {
        	res = this;
        }
        return res;
    }
    
    /**
     * Gets all the UI elements restricted by the given condition.
     * 
     * @param list List to add the elements to.
     * @param windowCondition The condition to restrict by.
     * @param visibleOnly Gets only the visible elements.
     * @param data The UI data.
     */
    public void getUIElements(List list, TSCondition windowCondition, 
    			boolean visibleOnly, TSUIData data) {
    	
    	// The super call runs first, so this element's own entry precedes its children in the
    	// list.
    	super.getUIElements(list, windowCondition, visibleOnly, data);
    	
    	// For visible elements only the currently selected child is walked. Otherwise every child
    	// is walked, whatever the function evaluates to.
    	if (visibleOnly) {
	    	TSUIElement el = null;
	        if (data != null) {
	            el = getChild(data.getOwner());
	        }
	        if (el != null) {
	            el.getUIElements(list, windowCondition, visibleOnly, data);
	        }
    	} else {
    		for (TSUIElement elem : (Collection<TSUIElement>)children.values()) {
    			elem.getUIElements(list, windowCondition, visibleOnly, data);
    		}
    	}
    }

    /**
     * Returns the tight owner-width for the element (beyond which the
     * element will not grow based on the bounds of the owner object).
     * 
     * @param data The UI data.
     * 
     * @return The tight owner-width for the element.
     */
    public double getTightOwnerWidth(TSUIData data) {
        // With no selected child, tight sizes default to 0 while minimum sizes default to -1.
        double width = 0;
        TSUIElement el = getChild(data.getOwner());
        if (el != null) {
        	width = el.getTightOwnerWidth(data);
        }
        return width;
    }
    
    /**
     * Returns the tight owner-height for the element (beyond which the
     * element will not grow based on the bounds of the owner object).
     * 
     * @param data The UI data.
     * 
     * @return The tight owner-height.
     */
    public double getTightOwnerHeight(TSUIData data) {
        double height = 0;
        TSUIElement el = getChild(data.getOwner());
        if (el != null) {
        	height = el.getTightOwnerHeight(data);
        }
        return height;
    }
    
    /**
     * Returns the minimum owner-width for the element (below which the
     * owner will not shrink to based on the element).
     * 
     * @param data The UI data.
     * 
     * @return The minimum owner-width.
     */
    public double getMinimumOwnerWidth(TSUIData data) {
    	double width = -1;
        TSUIElement el = getChild(data.getOwner());
        if (el != null) {
        	width = el.getMinimumOwnerWidth(data);
        }
        return width; 
    }
    
    /**
     * Returns the minimum owner-height for the element (below which the
     * owner will not shrink to based on the element). 
     * 
     * @param data The UI data.
     * 
     * @return  The minimum owner-height.
     */
    public double getMinimumOwnerHeight(TSUIData data) {
    	double height = -1;
    	TSUIElement el = getChild(data.getOwner());
        if (el != null) {
        	height = el.getMinimumOwnerHeight(data);
        }
        return height;
    }
    
    /**
     * Gets a child for a given object.
     * 
     * @param obj The object.
     * 
     * @return The child.
     */
    public TSUIElement getChild(TSAttributedObject obj) {
        // The result is matched by its string form. For example, a Boolean true selects the child
        // under key "true". A null result or a non-element value selects nothing.
        Object result = TSUIEvaluator.evaluate(function, obj);
        if (result != null) {
            Object child = children.get(result.toString());
            if (child instanceof TSUIElement) {
                return (TSUIElement)child;
            }
        }
        return null;
    }

    /**
     * Adds a child.
     * 
     * @param key The child key.
     * @param child The child.
     */
    public void addChild(String key, TSUIElement child) {
        // A null key or child is ignored. A key already present is replaced, and the child's
        // parent becomes this switch.
        if ((key != null) && (child != null)) {
            children.put(key, child);
            child.setParentElement(this);
        }
    }
    
    /**
     * Clones this object.
     *
     * @return The clone of this object.
     */
    public Object clone() {
        // Each child is cloned and added under the same key through addChild, which makes the
        // clone its parent.
        TSSwitchUIElement th = (TSSwitchUIElement)super.clone();
        th.children = new TSHashMap();
        
        Set keys = children.keySet();
        for (Iterator i = keys.iterator(); i.hasNext(); ) {
            String key = (String)i.next();
            th.addChild(key, (TSUIElement)
                ((TSUIElement)children.get(key)).clone());
        }
        
        if (function != null) {
            th.setFunction(function);
        }
        
        return th;
    }
    
    /**
     * Returns the map containing the child elements. Keys are the
     * function values, and values are the child elements that link with
     * the keys. This map is not the same 
     * as {@link #getProperties()} which returns the properties (<tt>TSProperty</tt>)
     * of this object.
     * 
     * @return The map containing the child elements.
     */
    protected Map getChildMap() {
        return children;
    }
    
    /**
     * Returns the function to be evaluated.
     * 
     * @return The function to be evaluated.
     */
    public String getFunction() {
        return function;
    }

    /**
     * Sets the function to be evaluated.
     * 
     * @param function The function to be evaluated.
     */    
    public void setFunction(String function) {
        this.function = function;
    }

    /**
     * Inserts a new element. 
     * 
     * @param ui The UI element to insert.
     * @param anchor The UI element used as the anchor for insertion.
     * @return Returns <tt>true</tt> if the insertion was successful; 
     * <tt>false</tt>, otherwise.
     */
    public boolean insertElement(TSUIElement ui, TSUIElement anchor) {
        boolean success = false;
        if (anchor != null) {
            // The anchor is matched by identity. The new element takes over the anchor's key,
            // replacing it, and the loop stops at the first match.
            for (Iterator i = children.keySet().iterator(); i.hasNext() && !success; ) {
                String k = (String)i.next();
                TSUIElement el = (TSUIElement)children.get(k);
                if (el == anchor) {
                    addChild(k, ui);
                    success = true;
                }
            }
        }
        return success;
    }
    
    /**
     * Gets the list of active properties.
     * 
     * @return The list of active properties.
     */
    public List getProperties()
    {
        // get the readable properties
        List result = super.getProperties();
        
        // Ensure list is big enough
        if (result instanceof CapacityList) {
            ((CapacityList)result).ensureCapacity(result.size() + children.size() + 1);
        }
        // add new properties
        result.add(new TSProperty(FUNCTION, function));
        
        // Each child is listed as a property named by its key, after the function property. The
        // capacity above reserves one slot per child plus one for the function.
        Set keys = children.keySet();
        for (Iterator i = keys.iterator(); i.hasNext(); ) {
            String key = (String)i.next();
            result.add(new TSProperty(key, children.get(key)));
        }
        
        return result;
    }
    
    /**
     * Sets the value for the given property.
     * 
     * @param property The property to set.
     */
    public void setProperty(TSProperty property)
    {
        // The order of these checks matters. A "function" property with a String value sets the
        // function, any other named property holding an element becomes a child, and the rest go
        // to the superclass. This mirrors getProperties, so its output can be fed back here.
        if (FUNCTION.equals(property.getName()) && property.getValue() instanceof String) {
        	function = (String)property.getValue();
        } else if (property.getName() != null && property.getValue() instanceof TSUIElement) {
        	addChild (property.getName(), (TSUIElement)property.getValue());
        } else {
        	super.setProperty(property);
        }
    }
    
    /**
     * The function evaluating to which element should be used.
     */
    private String function = "";
    
    /**
     * Map of children keyed by their function value.
     */
    private Map children = new TSHashMap();
    
    /**
     * Key of the property for this element ("function").
     */
    public static final String FUNCTION = "function";
    
}
