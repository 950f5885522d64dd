package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSVector;

import java.awt.Color;
import java.awt.RenderingHints;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 *
 * The default UI (User Interface) base class for all graphical
 * objects that the toolkit renders.
 *
 */
public abstract class TSEObjectUI implements TSEInspectable, TSObjectUI, Serializable, Cloneable {

    //__ Constructors __//

    /**
     * Constructs a UI.
     */
    public TSEObjectUI() {
        // reset is overridable and runs here, before any subclass field initializers. A subclass
        // field that reset sets must not also have an initializer, or the initializer will
        // overwrite the value reset chose.
        reset();
    }

    //__ Cloning __//

    /**
     * Sets to default known states.
     */
    public void reset() {
        setSelectedColor(getDefaultSelectedColor());
    }

    /**
     * Clears references to the owner object.
     */
    protected abstract void nullifyOwner();

    /**
     * Creates a shallow clone of this object's UI.
     *
     * @return A cloned object.
     */
    public Object clone() {
        try {
            TSEObjectUI result = (TSEObjectUI)super.clone();
            // nullifyOwner runs before reset and copy, so the setters they call act on a clone
            // that is no longer attached to the original's owner. reset then gives every field its
            // default, and copy overwrites only the fields it knows. Any state that copy does not
            // handle ends up at its default rather than the value super.clone brought over.
            result.nullifyOwner();// Nullify owner to make a more independent clone.
            result.reset();
            result.copy(this);
            return result;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * Copies the parameters of the given UI to this UI.
     *
     * @param ui The UI whose parameters are copied.
     */
    public void copy(TSEObjectUI ui) {
        // This is allowed only when this object is an instance of ui's class, that is, the same
        // class or a subclass. Copying a subclass UI into an instance of its base class throws,
        // with ui's class name as the message.
        if (!ui.getClass().isInstance(this)) {
            throw new ClassCastException(ui.getClass().getName());
        }
        setSelectedColor(ui.getSelectedColor());
    }

    /**
     * Copies the parameters of the given UI to this UI.
     *
     * @param ui The UI whose parameters are copied.
     */
    public void copy(TSObjectUI ui) {
        if (!ui.getClass().isInstance(this)) {
            throw new ClassCastException(ui.getClass().getName());
        }
        copy((TSEObjectUI)ui);
    }

    //__ UI communication with the owned object __//

    /**
     * Called when inserted into graph, map, or tree. This method may be used in
     * derived classes to initialize data needed for drawing the object.
     */
    public void onOwnerInserted() {
    }

    /**
     * Called when removed from graph, map, or tree. This method may be used in
     * derived classes when the UI should be discarded after being removed.
     */
    public void onOwnerRemoved() {
    }

    /**
     * Called when the owning object is discarded. The owner is not accessible at
     * this point. This method may be used in derived classes to clean up any
     * locally stored data such as layers.
     */
    public void onOwnerDiscarded() {
    }

    /**
     * Draws highlight for this object using the specified drawing utilities object.
     *
     * @param g The drawing utilities object used for drawing.
     */
    public abstract void drawSelected(TSEGraphics g);

    //__ Bounds __//

    /**
     * Returns the left boundary of this object.
     */
    public abstract double getLeft();

    /**
     * Returns the right boundary of this object.
     */
    public abstract double getRight();

    /**
     * Returns the top boundary of this object.
     */
    public abstract double getTop();

    /**
     * Returns the bottom boundary of this object.
     */
    public abstract double getBottom();

    /**
     * Returns the width of this object.
     */
    public double getWidth() {
        return getRight() - getLeft();
    }

    /**
     * Returns the height of this object.
     */
    public double getHeight() {
        // The y axis grows upward here, so height is top minus bottom. It is negative if top lies
        // below bottom.
        return getTop() - getBottom();
    }

    /**
     * Returns the x coordinate of the center of this object.
     */
    public double getCenterX() {
        return getLeft() + getWidth() / 2.0;
    }

    /**
     * Returns the y coordinate of the center of this object.
     */
    public double getCenterY() {
        return getBottom() + getHeight() / 2.0;
    }

    /**
     * Returns the size of this object.
     */
    public TSConstSize getSize() {
        return new TSConstSize(getWidth(), getHeight());
    }

    /**
     * Returns the bounding rectangle of this object.
     */
    public TSConstRect getBounds() {
        // The constructor takes its arguments in left, bottom, right, top order, not left, top,
        // right, bottom.
        return new TSConstRect(getLeft(), getBottom(), getRight(), getTop());
    }

    /**
     * Returns <tt>true</tt>, if the object covered by the specified rectangle
     * for purposes of selecting the object.
     *
     * @param left The left of the rectangle.
     * @param bottom The bottom of the rectangle.
     * @param right The right of the rectangle.
     * @param top The top of the rectangle.
     * @return <tt>true</tt>, if the object intersects with this rectangle;
     * <tt>false</tt>, otherwise.
     */
    public abstract boolean intersects(double left, double bottom, double right,
                                       double top);

    /**
     * Returns <tt>true</tt>, if the object covered by the specified rectangle
     * for purposes of selecting the object.
     *
     * @param rect The rectangle.
     * @return <tt>true</tt>, if the object intersects with this rectangle;
     * <tt>false</tt>, otherwise.
     */
    public boolean intersects(TSConstRect rect) {
        return intersects(rect.getLeft(), rect.getBottom(), rect.getRight(),
                          rect.getTop());
    }

    /**
     * Returns a transform from local to the graph-window coordinates.
     * Same as <code>TSEObjectUI.getLocalToMainCanvasTransform</code>.
     *
     * @return The local to graph-window transform.
     */
    public TSTransform getLocalToMainGraphWindowTransform() {
        return getLocalToMainCanvasTransform();
    }

    /**
     * Returns a transform from local to main canvas coordinates.
     *
     * @return The local to canvas transform.
     */
    public TSTransform getLocalToMainCanvasTransform() {
        // Each link of the chain is checked in turn: owner, owning graph, main display graph, then
        // canvas transform. A missing link throws IllegalStateException instead of returning a
        // partial transform.
        if (getOwner() == null) {
            throw new IllegalStateException("UI has no owner");
        }
        TSEGraph owningGraph = (TSEGraph) getOwner().getOwnerGraph();
        if (owningGraph == null) {
            throw new IllegalStateException("UI's owner not in graph");
        }
        TSEGraph mainDisplayGraph = (TSEGraph) owningGraph.getMainDisplayGraph();
        if (mainDisplayGraph == null) {
            throw new IllegalStateException(
                    "main display graph not available from graph");
        }
        if( ((TSEGraphManager)mainDisplayGraph.getOwnerGraphManager()).getCanvasTransform() == null) {
            throw new IllegalStateException(
                    "Not valid canvas is available");
        }

        // The graph's local-to-anchor transform is composed with the canvas transform of the main
        // display graph's manager.
        return TSTransform.compose(((TSEGraphManager)mainDisplayGraph.getOwnerGraphManager()).getCanvasTransform(), owningGraph.getLocalToAnchorGraphTransform());
    }

    /**
     * Gets the invalid region of the rectangle containing this object, based on
     * the specified transforms.
     *
     * @param transform The local to canvas transform.
     * @param invTransform The canvas to local transform.
     * @param includeLabels Flag that indicates whether labels
     * should be included in the area calculations.
     * @return The invalid region of the visual object.
     */
    public TSConstRect getInvalidRegion(TSTransform transform,
                                        TSExpTransform invTransform,
                                        boolean includeLabels) {
        // The base version ignores includeLabels. Subclasses that size labels separately override
        // this method.
        return getInvalidRegion(transform, invTransform);
    }

    /**
     * Checks whether the permitted invalid region of a visual object
     * intersects with the specified rectangle.
     *
     * @param rect Specified rectangle coordinates.
     * @param transform The local to canvas transform.
     * @param invTransform The canvas to local transform.
     * @return <b>true</b> if the specified rectangle and the permitted invalid
     * region of the object intersect. Return <b>false</b> otherwise.
     */
    public boolean invalidRegionIntersects(TSConstRect rect,
            TSTransform transform, TSExpTransform invTransform) {
        // A missing transform in either direction gives false rather than an exception.
        if ( transform != null && invTransform != null) {
            return getInvalidRegion(transform, invTransform).intersects(rect);
        }
        return false;
    }

    /**
     * Checks whether the permitted invalid region of a visual object
     * intersects with the specified rectangle.
     *
     * @param rect Specified rectangle coordinates.
     * @param transform The local to canvas transform.
     * @param invTransform The canvas to local transform.
     * @param includeLabels Flag that indicates whether labels
     * should be included in the intersect calculations.
     *
     * @return <b>true</b> if the specified rectangle and the permitted invalid
     * region of the object intersect. Return <b>false</b> otherwise.
     */
    public boolean invalidRegionIntersects(TSConstRect rect,
                                           TSTransform transform,
                                           TSExpTransform invTransform,
                                           boolean includeLabels) {
        if ( transform != null && invTransform != null) {
            return getInvalidRegion(transform, invTransform, includeLabels).intersects(rect);
        }
        return false;
    }

    //__ Properties __//

    /**
     * Collects inspector property IDs.
     *
     * @param ids The list to collect IDs into.
     */
    public void getInspectorPropertyIDs(List ids) { }

    /**
     * Returns inspector property information for the given ID.
     *
     * @param id The property ID to get information for.
     * @return Inspector property information.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id)
    {
        return null;
    }

    /**
     * Sets inspector property.
     *
     * @param id The property ID to set property for.
     * @param property The property information the property to be set to.
     * @return The success flag.
     */
    public int setInspectorProperty(TSEInspectorPropertyID id,
                                    TSEInspectorProperty property)
    {
        return 0;
    }

    /**
     * Returns a list of generic properties for this object.
     *
     * @return List of properties.
     */
    public java.util.List getProperties() {
        // A fresh list is returned each time so that overriding subclasses can append their own
        // properties to it.
        return new TSVector();
    }

    /**
     * Returns a generic property for this object specified by the given name
     * from a list of properties of this object.
     *
     * @param name The name of a particular property of this UI.
     * @return The property.
     */
    public TSProperty getProperty(String name) {
        // Names are compared with equals, so a property whose name is null never matches. When
        // names repeat, the first match in getProperties order wins.
        if (name == null) {
            return null;
        }
        // Search for the property with this name.
        List properties = getProperties();
        Iterator it = properties.iterator();
        while (it.hasNext()) {
            TSProperty property = (TSProperty) it.next();
            if (name.equals(property.getName())) {
                return property;
            }
        }
        return null;
    }

    /**
     * Returns a list of changed generic properties for this object.
     *
     * @return The changed properties.
     */
    public java.util.List getChangedProperties() {
        return new TSVector();
    }

    /**
     * Sets a generic property to an object.
     *
     * @param property The property to set.
     */
    public void setProperty(TSProperty property) {
    }

    /**
     * Fires the property changed event.
     *
     * @param name The name of the property to be changed.
     * @param oldValue The old property value.
     * @param newValue The new property value.
     */
    public void firePropertyChangedEvent(String name, Object oldValue, Object newValue) {
        TSEObject owner = getOwner();
        TSGraph ownerGraph = (owner != null) ? owner.getOwnerGraph() : null;
        // An event is fired only when three things hold: the owner sits in a graph, that graph is
        // firing events, and the value actually changed. A UI with no owner, or with an owner
        // outside a graph, stays silent.
        if ( (ownerGraph != null) && ownerGraph.isFiringEvents() && !TSSystem.equals(oldValue, newValue)) {
            ownerGraph.fireEvent(
                new TSEPropertyChangeEvent(
                    1L,
                    new TSEPropertyChangeEventData(
                        this,
                        new TSProperty(name, oldValue),
                        new TSProperty(name, newValue))));
        }
    }

    /**
     * Returns a parent object for this UI.
     *
     * @return The parent object.
     */
    public Object getParentEventSource() {
        return getOwner();
    }

    /**
     * Parses color from string.
     *
     * @param colorString The color string.
     * @return The parsed color.
     */
    public TSEColor parseColor(String colorString) {
        // Only strings that start with '#' go through Color.decode, so "#FF0000" parses as a hex
        // RGB value. Every other string, including null and empty, goes to the TSEColor string
        // constructor.
        if (colorString != null
            && colorString.length() > 0
            && (colorString.charAt(0) == '#'))
        {
            return new TSEColor(Color.decode(colorString));
        } else {
            return new TSEColor(colorString);
        }

    }

    /**
     * Parses integer from string.
     *
     * @param intString The integer string.
     * @return The parsed integer.
     */
    public int parseInteger(String intString) {

        // Parsing goes through double, so decimal strings are accepted and truncated toward zero:
        // "2.9" gives 2 and "-2.9" gives -2. A null string throws NullPointerException, and
        // non-numeric text throws NumberFormatException.
        return (int) Double.parseDouble(intString);
    }

    //__ Selection states __//

    /**
     * Returns the color this object uses to highlight when selected.
     */
    public TSEColor getSelectedColor() {
        return selectedColor;
    }

    /**
     * Sets the color this object uses to highlight when selected.
     */
    public void setSelectedColor(TSEColor selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Returns the default selected color,
     * <code>TSEObjectUI.DEFAULT_SELECTED_COLOR</code>.
     *
     * @return The default selected color.
     */
    public TSEColor getDefaultSelectedColor() {
        return DEFAULT_SELECTED_COLOR;
    }

    //__ Drawing States __//

    /**
     * Turns antialiasing on if requested and not already on.
     *
     * @param g The graphics to change.
     * @param useAA Whether antialiasing should be turned on.
     * @return The previous hint value if it was changed; <code>null</code> otherwise.
     */
    protected Object setAntiAliasing(TSEGraphics g, boolean useAA)
    {
        Object currentValue = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // The hint is changed only when it is set, is not already on, and antialiasing is wanted.
        // The return value is non-null exactly when a change was made, so it can be passed
        // straight to resetAntiAliasing.
        if (currentValue != null
            && currentValue != RenderingHints.VALUE_ANTIALIAS_ON
            && useAA)
        {
            g.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
            return currentValue;
        } else {
            return null;
        }
    }

    /**
     * Restores the antialiasing hint returned by setAntiAliasing.
     *
     * @param g The graphics to restore.
     * @param oldValue The previous hint value, or <code>null</code> to leave it unchanged.
     */
    protected void resetAntiAliasing(TSEGraphics g, Object oldValue)
    {
        // A null value means setAntiAliasing changed nothing, so there is nothing to restore.
        if (oldValue != null)
        {
            g.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                oldValue);
        }
    }

    //__ Data __//

    /** Default selected color. */
    public static final TSEColor DEFAULT_SELECTED_COLOR = new TSEColor(new Color(0, 153, 255));

    private static final long serialVersionUID = 1L;

    /** Color used for highlighting when selected. */
    TSEColor selectedColor;

}
