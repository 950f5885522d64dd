package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSVector;
import com.ralrotro.util.condition.TSCondition;
import com.ralrotro.util.condition.TSMatchClassCondition;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract Composite class implementation of the {@link TSObjectUI} interface.
 * This is the base class for all UI renderers that support modeling as a
 * composite collection of {@link TSUIElement UI Elements}.
 *
 */
public abstract class TSCompositeObjectUI implements TSObjectUI, Serializable, Cloneable {

    /**
     * Instantiates a new user interface object as a composite.
     */
    public TSCompositeObjectUI() {
        // reset() leaves style and root element null and nullifyOwner() leaves owner null. Until
        // setOwner is called, intersects and invalidRegionIntersects return false and
        // getInvalidRegion returns null.
        super();
        reset();
        nullifyOwner();
    }

    /**
     * Sets to null the style and root element objects.
     */
    public void reset() {
        setStyle(null);
        setRootElement(null);
    }


    // $$$ Object Cloning

    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        // super.clone() copies every field, owner included. The clone is detached from that owner,
        // cleared, and then takes style and root element from this UI through copy().
        TSCompositeObjectUI obj;
        try {
            obj = (TSCompositeObjectUI) super.clone();
            // Without this the clone would report the source's object as its owner.
            obj.nullifyOwner();
            obj.reset();
            // copy() calls getStyle() on this UI, so a source with no style gets a default one
            // created here as a side effect.
            obj.copy(this);
        }
        catch (CloneNotSupportedException exc) {
            TSSystem.printException(exc);
            // The caller gets null here rather than an exception, so callers must check the
            // result.
            obj = null;
        }

        return obj;
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#copy(com.ralrotro.graphicaldrawing.ui.TSObjectUI)
     */
    public void copy(TSObjectUI anotherRenderer) {
        // This passes when this UI is of the same class as anotherRenderer or a subclass of it;
        // anything else raises ClassCastException naming the other class. A null anotherRenderer
        // raises NullPointerException.
        if (anotherRenderer.getClass().isInstance(this)) {
            TSCompositeObjectUI obj = (TSCompositeObjectUI) anotherRenderer;
            setStyle(obj.getStyle());
            setRootElement(obj.getRootElement());
        }
        else {
            throw new ClassCastException(anotherRenderer.getClass().getName());
        }
    }


    // $$$ Drawing

    /**
     * Returns the common data that any UI element 
     * may need to perform its actions (transform, draw, etc...).
     *
     * @return The local data that shapes must expect to be common to many actions.
     */
    protected abstract TSUIData getUIData();


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#draw(TSEGraphics)
     */
    public void draw(TSEGraphics graphics) {
        // With no root element nothing is drawn and a diagnostic is printed at level 2.
        if (rootElement != null) {
            rootElement.draw(graphics, getUIData());
        }
        else {
            TSSystem.print("Null Root Element in " + getClass().getSimpleName(), TSSystem.DEBUG_WARNING);
        }
    }


    // $$$ Local Bounds

    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getLeft(composite.element.TSUIElement)
     */
    public double getLeft(TSUIElement child) {
        // A null child measures the whole composite, which is what the no-argument getters pass.
        // Without a root element each edge reads 0.0.
        if (rootElement != null) {
            return rootElement.getLeft(getUIData(), child);
        }
        else {
            return 0.0;
        }
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getRight(composite.element.TSUIElement)
     */
    public double getRight(TSUIElement child) {
        if (rootElement != null) {
            return rootElement.getRight(getUIData(), child);
        }
        else {
            return 0.0;
        }
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getTop(composite.element.TSUIElement)
     */
    public double getTop(TSUIElement child) {
        if (rootElement != null) {
            return rootElement.getTop(getUIData(), child);
        }
        else {
            return 0.0;
        }
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getBottom(composite.element.TSUIElement)
     */
    public double getBottom(TSUIElement child) {
        if (rootElement != null) {
            return rootElement.getBottom(getUIData(), child);
        }
        else {
            return 0.0;
        }
    }
    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getLocalBounds(composite.element.TSUIElement)
     */ 
    public TSConstRect getLocalBounds (TSUIElement child) {
        // Unlike the edge getters, this returns null rather than an empty rectangle when there is
        // no root element.
        if (rootElement != null) {
            return rootElement.getLocalBounds(getUIData(), child);
        }
        else {
            return null;
        }
    }   

    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getLeft()
     */
    public double getLeft() {
        return getLeft(null);
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getRight()
     */
    public double getRight() {
        return getRight(null);
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getTop()
     */
    public double getTop() {
        return getTop(null);
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getBottom()
     */
    public double getBottom() {
        return getBottom(null);
    }

    /**
     * Gets width of the bound allowance adjustment to pass to
     * the allowance intersection methods.
     * 
     * @return Width of the bound allowance adjustment.
     *
     * @see #setOutsideBoundsAllowanceX(double)
     */
    public double getOutsideBoundsAllowanceX() {
        return outsideBoundsAllowanceX;
    }


    /**
     * Gets height of the bound allowance adjustment to pass to
     * the allowance intersection methods.
     *
     * @return Height of the bound allowance adjustment.
     *
     * @see #setOutsideBoundsAllowanceY(double)
     */
    public double getOutsideBoundsAllowanceY() {
        return outsideBoundsAllowanceY;
    }


    /**
     * Sets width of the bound allowance adjustment to pass to
     * the allowance intersection methods.
     *
     * @param aInPosX Width of the bound allowance adjustment.
     *
     * @see #getOutsideBoundsAllowanceX()
     */
    public static void setOutsideBoundsAllowanceX(double aInPosX) {
        // The allowance is static, so changing it affects every composite UI at once. Both axes
        // default to 200.0.
        TSCompositeObjectUI.outsideBoundsAllowanceX = aInPosX;
    }


    /**
     * Sets height of the bound allowance adjustment to pass to
     * the allowance intersection methods.
     *
     * @param aInPosY Height of the bound allowance adjustment.
     *
     * @see #getOutsideBoundsAllowanceY()
     */
    public static void setOutsideBoundsAllowanceY(double aInPosY) {
        TSCompositeObjectUI.outsideBoundsAllowanceY = aInPosY;
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getLocalBounds()
     */
    public TSConstRect getLocalBounds() {
        return getLocalBounds(null);
    }


    // $$$ In/Intersection of elements with points and rectangles

    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#intersects(double, double, double, double)
     */
    public boolean intersects(double regionLeft,
                              double regionTop,
                              double regionRight,
                              double regionBottom) {
        // If we don't have an owner, there is no bounds to check against
        if (owner == null) {
            return false;
        }

        // If we don't have a root element we cannot intersect
        if (rootElement == null) {
            return false;
        }

        // Generate the allowance rectangle for this owner
        // based on the outside bounds allowance width/height
        TSRect allowanceRect = new TSRect();
        TSConstRect ownerBounds = owner.getLocalBounds();

        // The allowance rectangle shares the owner's centre, and the allowance is added to the
        // full width and height. With the default 200 allowance, a 100 x 50 owner becomes 300 x
        // 250, which is 100 extra on each side.
        allowanceRect.setCenter(ownerBounds.getCenter());
        allowanceRect.setSize(ownerBounds.getWidth() + getOutsideBoundsAllowanceX(),
                ownerBounds.getHeight() + getOutsideBoundsAllowanceY());

        // This is a coarse rejection test, and only regions within the enlarged owner bounds reach
        // the per-element test.
        if (allowanceRect.intersects(regionLeft, regionTop, regionRight,  regionBottom)) {
            return rootElement.intersects(regionLeft, regionTop, regionRight, regionBottom, getUIData(), null);
        }
        else {
            return false;
        }
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getUIElementAt(double, double, boolean)
     */
    public TSUIElement getUIElementAt(double pointX, double pointY, boolean inLocalCoordinates) {
        TSUIElement uiElement = null;

        if (rootElement != null) {
            // The point is used as given when local coordinates are requested or when there is no
            // owner graph to convert through.
            if (inLocalCoordinates || owner == null || owner.getOwnerGraph() == null) {
                uiElement = rootElement.getUIElementAt(pointX, pointY, getUIData());
            }
            else {
                TSDGraph anchorGraph = (TSDGraph) owner.getOwnerGraph();
                // transformedGraph is the anchor graph. anchorGraph is then replaced by the
                // owner's transform graph for labels and graph members; other owners keep their
                // owner graph.
                TSDGraph transformedGraph = anchorGraph.getAnchorGraph();

                if (owner instanceof TSLabel) {
                    anchorGraph = (TSDGraph) ((TSLabel) owner).getTransformGraph();
                }
                else
                if (owner instanceof TSGraphMember) {
                    anchorGraph = (TSDGraph) ((TSGraphMember) owner).getTransformGraph();
                }

                // The point is mapped back through the expanded transform only when the two graphs
                // differ; otherwise it is already in the right space.
                if (anchorGraph != transformedGraph) {
                    pointX = anchorGraph.inverseExpandedTransformX(transformedGraph, pointX);
                    pointY = anchorGraph.inverseExpandedTransformY(transformedGraph, pointY);
                }

                uiElement = rootElement.getUIElementAt(pointX, pointY, getUIData());
            }
        }

        return uiElement;
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getUIElementAt(java.lang.Class, double, double, boolean)
     */
    public TSUIElement getUIElementAt(Class type, double pointX, double pointY, boolean inLocalCoordinates) {
        TSUIElement uiElement = null;

        if (rootElement != null) {
            if (!inLocalCoordinates && owner != null) {
                TSDGraph anchorGraph;
                // A graph owner is its own reference graph. Unlike the untyped variant, a missing
                // graph leaves the point unconverted instead of skipping the search.
                if (owner instanceof TSGraph) {
                    anchorGraph = (TSDGraph) owner;
                }
                else {
                    anchorGraph = (TSDGraph) owner.getOwnerGraph();
                }
                if (anchorGraph != null) {
                    TSDGraph transformedGraph = anchorGraph.getAnchorGraph();

                    if (owner instanceof TSLabel) {
                        anchorGraph = (TSDGraph) ((TSLabel) owner).getTransformGraph();
                    }
                    else
                    if (owner instanceof TSGraphMember) {
                        anchorGraph = (TSDGraph) ((TSGraphMember) owner).getTransformGraph();
                    }

                    if (anchorGraph != transformedGraph) {
                        pointX = anchorGraph.inverseExpandedTransformX(transformedGraph, pointX);
                        pointY = anchorGraph.inverseExpandedTransformY(transformedGraph, pointY);
                    }
                }
            }

            uiElement = rootElement.getUIElementAt(type, pointX, pointY, getUIData());
        }

        return uiElement;
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getUIElement(java.lang.Class)
     */
    public TSUIElement getUIElement(Class type) {
        // Stray children are included, and the first match in the root element's traversal order
        // wins.
        List result = getUIElements(new TSMatchClassCondition(type), true);

        if (!result.isEmpty()){
            return (TSUIElement) result.get(0);
        }
        else {
            return null;
        }
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getUIElements(com.ralrotro.util.condition.TSCondition, boolean)
     */
    public List getUIElements(TSCondition condition, boolean includeStrayChildren) {
        // The result always contains elements gathered by the root element. Without a root, the
        // result is an empty TSVector.
        if (rootElement != null) {
            ExtendedLinkedList result = new ExtendedLinkedList();
            rootElement.getUIElements(result, condition, includeStrayChildren, getUIData());

            return result;
        }
        else {
            return new TSVector(0);
        }
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getInvalidRegion(com.ralrotro.graphicaldrawing.TSTransform, com.ralrotro.drawing.geometry.TSExpTransform)
     */
    public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform expandedTransform) {
        // The expanded transform is applied only when one is supplied, the owner is in a graph,
        // and the owner's transform graph requires it.
        boolean hasOwnerGraph = (owner != null && owner.getOwnerGraph() != null),
                        needExpanded = (null != expandedTransform && hasOwnerGraph && ((TSDGraph) owner.getTransformGraph()).isExpandedTransformRequired());

        if (hasOwnerGraph) {
            TSConstRect ownerBounds = getLocalBounds();

            if (null == ownerBounds) {
                // When there is no root element, getLocalBounds() is null and the owner's own
                // bounds are used instead.
                ownerBounds = owner.getLocalBounds();
            }

            // in world coordinates, add 2 extra pixels on all sides.
            double widthBy2 = 2;
            double heightBy2 = 2;

            // Without a transform, the margin is 2 world units rather than 2 pixels.
            if (transform != null) {
                widthBy2 = transform.widthToWorld(2);
                heightBy2 = transform.heightToWorld(2);
            }

            // Top is above bottom here, so the margin is added to top and subtracted from bottom
            // to widen the rectangle. For example, bounds (0, 10, 20, 0) with a margin of 2 become
            // (-2, 12, 22, -2).
            TSRect toReturn = new TSRect(ownerBounds.getLeft() - widthBy2,
                    ownerBounds.getTop() + heightBy2,
                    ownerBounds.getRight() + widthBy2,
                    ownerBounds.getBottom() - heightBy2);

            if (needExpanded) {
                // The rectangle is transformed in place.
                expandedTransform.transformRect(toReturn, toReturn);
            }

            return toReturn;
        }
        else {
            return null;
        }
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getInvalidRegion(com.ralrotro.graphicaldrawing.TSTransform, com.ralrotro.drawing.geometry.TSExpTransform, boolean)
     */
    public TSConstRect getInvalidRegion(TSTransform transformer,
                                        TSExpTransform expandedTransformer,
                                        boolean getWorldBounds) {
        // getWorldBounds has no effect here; both overloads return the same region.
        return getInvalidRegion(transformer, expandedTransformer);
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#invalidRegionIntersects(com.ralrotro.drawing.geometry.TSConstRect, com.ralrotro.graphicaldrawing.TSTransform, com.ralrotro.drawing.geometry.TSExpTransform)
     */
    public boolean invalidRegionIntersects(TSConstRect rect, TSTransform transform, TSExpTransform expandedTransform) {
        if (owner != null && owner.getOwnerGraph() != null && rect != null) {
            TSRect invalidRect = new TSRect();

            // Each branch builds an allowance rectangle around the owner and tests it against
            // rect. A null owner, an owner outside any graph, or a null rect gives false.
            if (((TSEGraph) owner.getOwnerGraph()).isAnchorGraph()) {
                // Generate the allowance rectangle for this owner
                // based on the outside bounds allowance width/height
                TSConstRect ownerBounds = owner.getLocalBounds();

                invalidRect.setCenter(ownerBounds.getCenter());
                invalidRect.setSize(ownerBounds.getWidth() + getOutsideBoundsAllowanceX(),
                        ownerBounds.getHeight() + getOutsideBoundsAllowanceY());
            }
            else if (expandedTransform != null) {
                // Generate the allowance rectangle for this owner
                // based on the outside bounds allowance width/height
                TSConstRect ownerBounds = owner.getLocalBounds();

                invalidRect.setCenter(ownerBounds.getCenter());
                invalidRect.setSize(ownerBounds.getWidth() + getOutsideBoundsAllowanceX(),
                        ownerBounds.getHeight() + getOutsideBoundsAllowanceY());
                // The enlarged local rectangle is mapped corner by corner through the expanded
                // transform.
                invalidRect.setBounds(expandedTransform.transformX(invalidRect.getLeft()),
                        expandedTransform.transformY(invalidRect.getBottom()),
                        expandedTransform.transformX(invalidRect.getRight()),
                        expandedTransform.transformY(invalidRect.getTop()));
            }
            else {
                // Generate the allowance rectangle for this owner
                // based on the outside bounds allowance width/height
                TSConstRect ownerBounds = owner.getBounds();
                // In this branch the full allowance is added on each side of getBounds(), not
                // split across both sides. With the defaults, a 100-wide owner becomes 500 wide
                // here, against 300 in the other branches.
                double widthBy2 = getOutsideBoundsAllowanceX();
                double heightBy2 = getOutsideBoundsAllowanceY();
                invalidRect = new TSRect(ownerBounds.getLeft() - widthBy2, ownerBounds.getTop() + heightBy2,
                        ownerBounds.getRight() + widthBy2, ownerBounds.getBottom() - heightBy2);
            }

            return invalidRect.intersects(rect);
        }
        else {
            return false;
        }
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#invalidRegionIntersects(com.ralrotro.drawing.geometry.TSConstRect, com.ralrotro.graphicaldrawing.TSTransform, com.ralrotro.drawing.geometry.TSExpTransform, boolean)
     */
    public boolean invalidRegionIntersects(TSConstRect rect,
                                           TSTransform transform,
                                           TSExpTransform expandedTransform,
                                           boolean getWorldBounds) {
        // getWorldBounds is passed on but ignored by the region computation.
        TSConstRect invalidRegion = getInvalidRegion(transform, expandedTransform, getWorldBounds);
        return invalidRegion != null && invalidRegion.intersects(rect);
    }


    // $$$ Inspector property processing

    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getInspectorPropertyIDs(java.util.List)
     */
    public void getInspectorPropertyIDs(List inspectorPropertyIDs) {
        // If the owner is a TSAttributedObject return the list of its attributes as the inspector property IDs
        if (owner instanceof TSAttributedObject) {
            // Only attributes with non-null values yield an ID. Each ID is keyed by the attribute
            // name and the runtime class of its current value.
            TSAttributedObject attributedObject = (TSAttributedObject) owner;
            List attributeList = attributedObject.getAttributeNames();

            if (attributeList != null) { // If owner object has attributes process them
                String inspectorPropertyIDName;

                for (Iterator attributeIDs = attributeList.iterator(); attributeIDs.hasNext();) {
                    inspectorPropertyIDName = (String) attributeIDs.next();

                    // Only add the corresponding inspector property if there is an attribute with the corresponding name.
                    Object attributeObject = attributedObject.getAttributeValue(inspectorPropertyIDName);

                    if ( attributeObject != null ) {
                        // The same attribute name with values of different classes produces two
                        // distinct IDs.
                        inspectorPropertyIDs.add(getOrCreateID(inspectorPropertyIDName, attributeObject.getClass()));
                    }
                }
            }
        }
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getInspectorProperty(com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID)
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        TSEInspectorProperty result = null;

        // Only IDs registered through getOrCreateID pass this check. Because the cache is static,
        // an ID registered by any instance passes.
        if (doesIDExist(id)) {// If invalid ID exists or owner object is null then do not proceed
            if (owner != null) {
                // Creates and returns an Inspector Property that contains the value of the corresponding inspector property ID in the owner TS Object.
                Object value = ((TSAttributedObject) owner).getAttributeValue(id.getName());
                result = new TSEInspectorProperty(value, true, id.getDisplayName());
            }
        }

        return result;
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#setInspectorProperty(com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID, com.ralrotro.graphicaldrawing.property.TSEInspectorProperty)
     */
    public int setInspectorProperty(TSEInspectorPropertyID inspectorPropertyID, TSEInspectorProperty inspectorProperty) {
        // Sets the attribute value on the TS Object that corresponds to the passed ID.
        if (doesIDExist(inspectorPropertyID)) {
            if (owner != null) {
                TSAttributedObject ownerAttributed = (TSAttributedObject) owner;
                ownerAttributed.setAttribute(inspectorPropertyID.getName(), inspectorProperty.getValue());
                // 1 means the attribute was written; 0 means the ID is unknown or there is no
                // owner.
                return 1;
            }
        }

        return 0;
    }


    /**
     * This method checks the map if an inspector property of the given name exists and if not it creates one and adds it to the map.
     * Check Javadoc for derived classes to be aware of system label bundle keys for each inspector property name.
     * 
     * @param inspectorPropertyID Name of the inspector property ID.
     * @param idClass The class type of the inspector property ID value.
     * 
     * @return The existing inspector property if it already exists else creates a new one and adds it to the map.
     */
    protected TSEInspectorPropertyID getOrCreateID(String inspectorPropertyID, Class idClass) {
        // The display name is read from the system label bundle once, when the ID is first
        // created. Later lookups reuse the cached ID unchanged.
        String key = buildIdKey(inspectorPropertyID, idClass);
        TSEInspectorPropertyID candidate = (TSEInspectorPropertyID) idCache.get(key);

        if (candidate == null) {
            candidate = new TSEInspectorPropertyID(inspectorPropertyID, idClass, false);
            candidate.setDisplayName(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(inspectorPropertyID, false));
            idCache.put(key, candidate);
        }

        return candidate;
    }


    /**
     * Builds up a key for use with the ID cache map.
     * 
     * @param inspectorPropertyID Name of the inspector property ID.
     * @param idClass The class type of the inspector property ID value.
     * 
     * @return The key for finding an entry in the ID cache map.
     */
    private String buildIdKey(String inspectorPropertyID, Class idClass) {
        // Class.toString() includes its "class " prefix. For example, "width" with Double.class
        // gives "width:class java.lang.Double". The builder is sized to fit exactly.
        String classString = idClass.toString();
        StringBuilder key = new StringBuilder(inspectorPropertyID.length() + classString.length() + 1);
        key.append(inspectorPropertyID);
        key.append(':');
        key.append(classString);

        return key.toString();
    }


    /**
     * This checks if the corresponding inspector property exists in the cached map of properties.
     * 
     * @param id The inspector property ID being searched for.
     * 
     * @return Returns true if the corresponding inspector property exists in the cached map of properties.
     */
    protected boolean doesIDExist(TSEInspectorPropertyID id) {
        // A matching name with a different value class is not found.
        String idKey = buildIdKey(id.getName(), id.getValueClass());

        if (idCache.get(idKey) != null) {
            return true;
        }
        else {
            return false;
        }
    }


    // $$$ Getter/Setter Methods

    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getOwner()
     */
    public TSEObject getOwner() {
        return owner;
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#setOwner(com.ralrotro.graphicaldrawing.TSEObject)
     */
    public void setOwner(TSEObject newOwner) {
        owner = newOwner;
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getParentEventSource()
     */
    public java.lang.Object getParentEventSource() {
        return owner;
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#nullifyOwner()
     */
    public void nullifyOwner() {
        owner = null;
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getStyle()
     */
    public TSUIStyle getStyle() {
        // The style is created lazily, so after reset() the next call builds a fresh one.
        if (style==null) {
            style = newUIStyle();
        }
        return style;
    }

    /**
     * Subclasses override this to supply their own default style type.
     */
    protected TSUIStyle newUIStyle(){
        return new TSUIStyle();
    }



    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#setStyle(composite.style.TSUIStyle)
     */
    public void setStyle(TSUIStyle newStyle) {
        style = newStyle;
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#getRootElement()
     */
    public TSUIElement getRootElement() {
        return rootElement;
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.TSObjectUI#setRootElement(composite.element.TSUIElement)
     */
    public void setRootElement(TSUIElement rootElement) {
        this.rootElement = rootElement;
    }


    // $$$ Private Class Members

    /**
     * Map containing cached inspector property IDs.
     */
    private static Map idCache = new TSHashMap();

    /**
     * Amount to add to the x-width for the bound that is allowed as the outside
     * bounds to allow for intersections
     */
    private static double outsideBoundsAllowanceX = 200.0;

    /**
     * Amount to add to the y-width for the bound that is allowed as the outside
     * bounds to allow for intersections
     */
    private static double outsideBoundsAllowanceY = 200.0;

    // $$$ Private Instance Members

    /**
     * The datum for this renderer.
     */
    private TSEObject    owner;


    /**
     * The style for this renderer.
     */
    private TSUIStyle style;


    /**
     * The root element of this renderer.
     */
    private TSUIElement rootElement;

    private static final long serialVersionUID = 1L;
}
