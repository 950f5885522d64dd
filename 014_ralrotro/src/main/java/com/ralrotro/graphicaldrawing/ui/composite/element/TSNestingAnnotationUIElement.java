package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * Annotation that shows its single child in the border strip between the owner's bounds and its
 * nested graph bounds. Every query works only while the data carries nested graph bounds, and the
 * child is given the data built by setupData instead of the caller's.
 */
public class TSNestingAnnotationUIElement extends TSUIElement {

    /**
     * Default constructor.
     */
    public TSNestingAnnotationUIElement() {
    }
    
    /**
     * Construct a new TSNestingAnnotationUIElement.
     * @param name The name of this UI element.
     */
    public TSNestingAnnotationUIElement(String name) {
        super(name);
    }
    
    @Override
    public void draw(TSEGraphics g, TSUIData data) {
        // Drawn only when nested graph bounds are available.
        if ((child != null) && (data.getNestedGraphBounds() != null)) {
            // Draw the child in the new data context.
            child.draw(g, setupData(data));
        }
    }

    /**
     * Builds the data the child sees. Top lies above bottom, so a top strip runs from the bounds
     * top downward. For side 3, bounds top 100 and nested top 80 give height 20 and a strip from
     * 100 down to 80. In collapsed mode this also rewrites the child's transform, so every bounds
     * or hit query resets the scale, not just draw.
     */
    protected TSUIData setupData(TSUIData data) {
        // Get our style.
        TSUIStyle style = TSUIStyleHelper.getStyle(data);
        TSAttributedObject attributedData = data.getOwner();
        
        TSConstRect bounds = data.getBounds();
        // A null owner bounds becomes an empty rectangle so the strip arithmetic below still runs.
        if (bounds == null) {
            bounds = new TSRect();
        }
        // Assumed non-null; every caller checks getNestedGraphBounds first.
        TSConstRect fullBounds = data.getNestedGraphBounds();
        // Side codes: 0 left, 1 right, 3 top, anything else bottom.
        int side = TSUIStyleHelper.getNestedBorderSide(this, style, 
                        attributedData, 3);
        
        // Create a new data object covering the border region on the nested border side.
        TSUIData newData = new TSUIData(data.getOwner());
        TSRect newViewBounds = new TSRect();
        newData.setBounds(newViewBounds);
        
        if (side == 0) {
            // Left strip runs from the owner's left edge to the nested graph's left edge; left
            // edges 0 and 10 give a strip 10 wide.
            double width = fullBounds.getLeft() - bounds.getLeft();
            newViewBounds.setBounds(bounds.getLeft(), bounds.getTop(),
                    bounds.getLeft() + width, bounds.getBottom());
        }
        else if (side == 1) {
            // Right strip runs from the nested graph's right edge to the owner's right edge.
            double width = bounds.getRight() - fullBounds.getRight();
            newViewBounds.setBounds(bounds.getRight() - width,
                    bounds.getTop(), bounds.getRight(), bounds.getBottom());
        }
        else if (side == 3) {
            double height = bounds.getTop() - fullBounds.getTop();
            newViewBounds.setBounds(bounds.getLeft(), bounds.getTop(),
                    bounds.getRight(), bounds.getTop() - height);
        }
        else {
            // Bottom strip runs from the nested graph's bottom edge down to the owner's bottom
            // edge.
            double height = fullBounds.getBottom() - bounds.getBottom();
            newViewBounds.setBounds(bounds.getLeft(),
                    bounds.getBottom() + height, bounds.getRight(),
                    bounds.getBottom());
        }
        
        // Scaling needs the transformation wrapper that setChild installs while showCollapsedNode
        // is on.
        if (showCollapsedNode && (child instanceof TSTransformationUIElement)) {
            // Position the collapsed node in the newViewBounds according to the justification.
            TSDChildGraphForestEdge nestingEdge
                    = (TSDChildGraphForestEdge)((TSENode)data.getOwner()).getChildGraphForestEdge();

            // Without an expanded-node extension the strip bounds are kept unchanged and the
            // wrapper keeps its current transform.
            if (nestingEdge != null &&
                nestingEdge.getExpandedNodeExtension() != null) {
                TSConstSize preExpandSize
                        = nestingEdge.getExpandedNodeExtension().getPreExpandOriginalSize();

                // Defaults when the style sets none are horizontal 2 and vertical 0, which fall
                // through to the left-margin and top-margin cases below.
                int horizontalJustification = 
                        TSUIStyleHelper.getHorizontalJustification(this, style,
                                attributedData, 2);
                int verticalJustification = 
                        TSUIStyleHelper.getVerticalJustification(this, style,
                                attributedData, 0);
                
                TSGraphTailor gt = ((TSDGraph)((TSENode)attributedData).getChildGraph()).getTailor();     
                
                double spacingX = gt.getOriginalLeftNestedViewSpacing();
                double spacingY = gt.getOriginalLeftNestedViewSpacing();
                
                // The pre-expand size is scaled by the percent, then the larger side is capped at
                // collapsedNodeMaxSize while keeping the aspect ratio. At 50 percent, 60 by 40
                // gives 30 by 20; with max 20 the width becomes 20 and the height 20 * 20 / 30,
                // about 13.3.
                double collapsedNodeWidth = preExpandSize.getWidth()
                        * (collapsedNodePercentSize / 100.0);
                double collapsedNodeHeight = preExpandSize.getHeight()
                        * (collapsedNodePercentSize / 100.0);
                
                if ((collapsedNodeWidth > collapsedNodeMaxSize) || 
                            (collapsedNodeHeight > collapsedNodeMaxSize)) {
                    if (collapsedNodeWidth > collapsedNodeHeight) {
                        collapsedNodeHeight = collapsedNodeMaxSize
                                * collapsedNodeHeight / collapsedNodeWidth;
                        collapsedNodeWidth = collapsedNodeMaxSize;
                    }
                    else {
                        collapsedNodeWidth = collapsedNodeMaxSize
                                * collapsedNodeWidth / collapsedNodeHeight;
                        collapsedNodeHeight = collapsedNodeMaxSize;
                    }
                }
                
                // Vertical 2 puts the node at the bottom with the margin and 1 centers it; any
                // other value keeps the top margin.
                if (verticalJustification == 2) {
                    spacingY = newViewBounds.getHeight() - collapsedNodeHeight 
                            - gt.getOriginalLeftNestedViewSpacing();                    
                }
                else if (verticalJustification == 1) {
                    spacingY = 
                            (newViewBounds.getHeight() - collapsedNodeHeight) / 2;                            
                }
                
                // Horizontal 0 puts the node at the right with the margin and 1 centers it; any
                // other value keeps the left margin.
                if (horizontalJustification == 0) {
                    spacingX = newViewBounds.getWidth() - collapsedNodeWidth
                            - gt.getOriginalLeftNestedViewSpacing();                    
                }
                else if (horizontalJustification == 1) {
                    spacingX = 
                            (newViewBounds.getWidth() - collapsedNodeWidth) / 2;                            
                }
                        
                // Center the view bounds on the collapsed node, keeping the pre-expand size.
                newViewBounds.setBoundsFromCenter(newViewBounds.getLeft()
                        + spacingX + collapsedNodeWidth / 2,
                        newViewBounds.getTop() - spacingY
                        - collapsedNodeHeight / 2, 
                        preExpandSize.getWidth(), preExpandSize.getHeight());
                
                // Ratio along the longer pre-expand side. Both steps above kept the aspect ratio,
                // so either side gives the same value: 20 / 60 = 1/3 in the example. The result is
                // a pure uniform scale with no translation.
                double scale;
                if (preExpandSize.getWidth() > preExpandSize.getHeight()) {
                    scale = collapsedNodeWidth / preExpandSize.getWidth();                    
                }
                else {
                    scale = collapsedNodeHeight / preExpandSize.getHeight();                    
                }
                
                ((TSTransformationUIElement)child).getTransform().setTransform(scale, 0, 0, scale, 0, 0);
            }
        }
        
        return newData;
    }
    
    @Override
    public double getLeft(TSUIData data, TSUIElement context) {
        // With no child or no nested graph bounds this returns an extreme no real coordinate
        // exceeds. getRight, getTop and getBottom use the matching opposite extremes.
        double left = Double.MAX_VALUE;
        
        if ((child != null) && (data.getNestedGraphBounds() != null)) {
            // A context naming this element is not passed down; the child is asked with no context
            // instead.
            if (context == this) {
                context = null;
            }
            
            TSUIData newData = setupData(data);
            left = child.getLeft(newData, context);
        }
        
        return left;
    }
    
    @Override
    public double getRight(TSUIData data, TSUIElement context) {
        double right = -Double.MAX_VALUE;
        
        if ((child != null) && (data.getNestedGraphBounds() != null)) {
            if (context == this) {
                context = null;
            }
            
            TSUIData newData = setupData(data);
            right = child.getRight(newData, context);
        }
        
        return right;
    }
    
    @Override
    public double getTop(TSUIData data, TSUIElement context) {
        double top = -Double.MAX_VALUE;
        
        if ((child != null) && (data.getNestedGraphBounds() != null)) {
            if (context == this) {
                context = null;
            }
            
            TSUIData newData = setupData(data);
            top = child.getTop(newData, context);
        }
        
        return top;
    }
    
    @Override
    public double getBottom(TSUIData data, TSUIElement context) {
        double bottom = Double.MAX_VALUE;
        
        if ((child != null) && (data.getNestedGraphBounds() != null)) {
            if (context == this) {
                context = null;
            }
            
            TSUIData newData = setupData(data);
            bottom = child.getBottom(newData, context);
        }
        
        return bottom;
    }
    
    @Override
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement context) {
        // Null when there is no child or no nested graph bounds.
        TSConstRect bounds = null;
        
        if ((child != null) && (data.getNestedGraphBounds() != null)) {
            if (context == this) {
                context = null;
            }
            
            TSUIData newData = setupData(data);
            bounds = child.getLocalBounds(newData, context);
        }
        
        return bounds;
    }
    
    @Override
    public boolean intersects(double left, double top, double right, double bottom,
            TSUIData data, AffineTransform at) {
        boolean intersects = false;
        
        if ((child != null) && (data.getNestedGraphBounds() != null)) {
            TSUIData newData = setupData(data);
            intersects = child.intersects(left, top, right, bottom, newData,
                    at);
        }
        
        return intersects;
    }
    
    @Override
    public TSUIElement getUIElementAt(double x, double y, TSUIData data) {
        TSUIElement result = null;
        
        if ((child != null) && (data.getNestedGraphBounds() != null)) {
            TSUIData newData = setupData(data);
            result = child.getUIElementAt(x, y, newData);
        }
        
        return result;
    }
    
    @Override
    public TSUIElement getUIElementAt(Class classType, double x, double y,
            TSUIData data) {
        
        TSUIElement result = null;
        
        // setupData runs even without a child, because this element's own hit test uses the bounds
        // it computes. In collapsed mode those bounds are the recentered pre-expand rectangle, not
        // the strip.
        if (data.getNestedGraphBounds() != null) {
            TSUIData newData = setupData(data);
            
            if (child != null) {
                result = child.getUIElementAt(classType, x, y, newData);
            }
            
            if ((result == null) && 
                    (classType == TSNestingAnnotationUIElement.class)) {
                // Check if this element contains the point in its own space.
                if (newData.getBounds().contains(x, y)) {
                    // This element is at [x, y], so return it.
                    result = this;
                }
            }
        }
    
        return result;
    }
    
    @Override
    public void getUIElements(List uiElements, TSCondition condition,
            boolean blowoutLogicalAnnotations, TSUIData data) {
        // Unlike the other queries, the child gets the caller's data, not the strip data. This
        // element is collected before its child.
        super.getUIElements(uiElements, condition,
                blowoutLogicalAnnotations, data);
        if (child != null) {
            child.getUIElements(uiElements, condition, 
                    blowoutLogicalAnnotations, data);
        }
    }

    @Override
    public double getTightOwnerWidth(TSUIData data) {
        double width = 0;
        
        if ((child != null) && (data.getNestedGraphBounds() != null)) {
            TSUIData newData = setupData(data);
            if (showCollapsedNode) {
                // Resizability matters only in collapsed mode. With no expanded-node extension it
                // is 0, so the width of the computed bounds is used.
                int preExpandResizability = getPreExpandResizability2(data);

                // Bit 1: width is resizable.
                if ((preExpandResizability & 1)
                        != 0) {
                    width = child.getTightOwnerWidth(newData);
                }
                else {
                    width = newData.getBounds().getWidth();
                }
            }
            else {
                width = child.getTightOwnerWidth(newData);
            }
        }
        
        return width;
    }

    /**
     * Returns 0, meaning neither side is resizable, when the owner has no nesting edge or no
     * expanded-node extension. The owner must be a TSENode.
     */
    private int getPreExpandResizability2(TSUIData data) {
        int preExpandResizability2 = 0;
        
        TSDChildGraphForestEdge nestingEdge
                = (TSDChildGraphForestEdge)((TSENode)data.getOwner()).getChildGraphForestEdge();
        if (nestingEdge != null &&
            nestingEdge.getExpandedNodeExtension() != null) {
            TSEExpandedNodeExtension expandExt = (TSEExpandedNodeExtension)
                    nestingEdge.getExpandedNodeExtension();
            
            // Get the pre-expand resizability info.
            preExpandResizability2 = expandExt.getPreExpandResizability();
        }
        return preExpandResizability2;
    }

    @Override
    public double getTightOwnerHeight(TSUIData data) {
        double height = 0;
        
        if ((child != null) && (data.getNestedGraphBounds() != null)) {
            TSUIData newData = setupData(data);
            if (showCollapsedNode) {
                // Same rule as the width: a missing extension gives 0, so the fixed height of the
                // computed bounds is used.
                int preExpandResizability = getPreExpandResizability2(data);

                // Bit 2: height is resizable.
                if ((preExpandResizability & 2)
                        != 0) {
                    height = child.getTightOwnerHeight(newData);
                }
                else {
                    height = newData.getBounds().getHeight();
                }
            }
            else {
                height = child.getTightOwnerHeight(newData);
            }
        }
        
        return height;
    }
    
    @Override
    public double getMinimumOwnerWidth(TSUIData data) {
        // -1 is returned when there is no child or no nested graph bounds.
        double width = -1;
        
        if ((child != null) && (data.getNestedGraphBounds() != null)) {
            TSUIData newData = setupData(data);
            width = child.getMinimumOwnerWidth(newData); 
        }
        
        return width;
    }
    
    @Override
    public double getMinimumOwnerHeight(TSUIData data) {
        double height = -1;
        
        if ((child != null) && (data.getNestedGraphBounds() != null)) {
            TSUIData newData = setupData(data);
            height = child.getMinimumOwnerHeight(newData);
        }
        
        return height;
    }

    
    /**
     * Returns the TSUIElement contained within this element.
     * @return The TSUIElement being contained by this instance.
     */
    public TSUIElement getChild() {
        return child;
    }
    
    /**
     * Sets the TSUIElement contained within this element.
     * @param element The TSUIElement being contained by this instance.
     */
    public void setChild(TSUIElement element) {
        // When the collapsed node is shown, the child is wrapped with a
        // TSTransformationUIElement so that it can be scaled as needed.
        if (showCollapsedNode && !(element instanceof TSTransformationUIElement)) {
            // The wrapper's matrix stays all-zero until setupData assigns a scale, which happens
            // only when an expanded-node extension is present.
            TSTransformationUIElement transformUIElement 
                    = new TSTransformationUIElement("shrinkTransformation",
                            new AffineTransform(0, 0, 0, 0, 0, 0));
            transformUIElement.setChild(element);
            transformUIElement.setParentElement(this);
            child = transformUIElement;
        }
        else {
            // A null element clears the child.
            child = element;
            if (element != null) {
                element.setParentElement(this);
            }
        }
    }
    
    /**
     * Returns whether we show the scaled and panned nested graph or
     * just the collapsed node for this annotation.
     * @return Whether we show the scaled and panned nested graph or
     * just the collapsed node for this annotation.
     */
    public boolean getShowCollapsedNode() {
        return showCollapsedNode;
    }

    /**
     * Sets whether we show the scaled and panned nested graph or
     * just the collapsed node for this annotation.
     * @param showCollapsed Whether we show the scaled and panned nested graph or
     * just the collapsed node for this annotation.
     */
    public void setShowCollapsedNode(boolean showCollapsed) {
        showCollapsedNode = showCollapsed;
        
        if (child != null) {
            // Any transformation child is unwrapped here, including one passed to setChild
            // directly; only its inner child is kept.
            if (!showCollapsed && (child instanceof TSTransformationUIElement)) {
                // Since showing the collapsedNode is no longer allowed, the child 
                // of the enclosing TSTransformationUIElement should be preserved.
                TSTransformationUIElement transformUIElement =
                        (TSTransformationUIElement)child;
                setChild(transformUIElement.getChild());
            }
            else if (showCollapsed && !(child instanceof TSTransformationUIElement)) {
                // Setting the current child again wraps it.
                setChild(child);
            }
        }
    }
    
    /**
     * Returns the size of the collapsed node in percent of the original 
     * size of the node before expansion.
     * @return The size of the collapsed node in percent of the original 
     * size of the node before expansion.
     */
    public int getCollapsedNodePercentSize() {
        return collapsedNodePercentSize;
    }
    
    /**
     * Sets the size of the collapsed node in percent of the original 
     * size of the node before expansion. Default value is 100.
     * Values outside 1 to 100 are ignored.
     * @param percentSize The size of the collapsed node in percent of
     * the original size of the node before expansion. 
     */
    public void setCollapsedNodePercentSize(int percentSize) {
        // Out-of-range values are dropped silently, so 0 can never shrink the collapsed node to
        // nothing.
        if ((percentSize > 0) && (percentSize <= 100)) {
            collapsedNodePercentSize = percentSize;
        }
    }

    /**
     * Returns the maximum size of the collapsed node.
     * @return The maximum size of the collapsed node.
     */
    public int getCollapsedNodeMaxSize() {
        return collapsedNodeMaxSize;
    }

    /**
     * Sets the maximum size of the collapsed node. Default value is 20.
     * Non-positive values are ignored.
     * @param maxSize The maximum size of the collapsed node. 
     */
    public void setCollapsedNodeMaxSize(int maxSize) {
        // Non-positive values are dropped silently.
        if (maxSize > 0) {
            collapsedNodeMaxSize = maxSize;
        }
    }
    
    @Override
    public boolean insertElement(TSUIElement newElement, TSUIElement beforeElement) {
        boolean inserted = false;
        
        // This can only replace the child. beforeElement must be null or the current child, which
        // in collapsed mode is the wrapper, not the element originally set.
        if ((beforeElement == null) || (beforeElement == child)) {
            setChild(newElement);
            inserted = true;
        }
        
        return inserted;
    }
    
    @Override
    public Object clone() {
        TSNestingAnnotationUIElement clonedElement =
                (TSNestingAnnotationUIElement)super.clone();
        
        // The child is set before the flag. setShowCollapsedNode then wraps or unwraps to match,
        // and a cloned wrapper is kept as it is.
        if (child != null) {
            clonedElement.setChild((TSUIElement)child.clone());
        }
        
        clonedElement.setShowCollapsedNode(showCollapsedNode);
        clonedElement.setCollapsedNodePercentSize(collapsedNodePercentSize);
        clonedElement.setCollapsedNodeMaxSize(collapsedNodeMaxSize);
        
        return clonedElement;
    }
    
    @Override
    public List getProperties() {
        List properties = super.getProperties();
        
        // Room for up to four more entries, one per property below.
        if (properties instanceof CapacityList) {
            ((CapacityList)properties).ensureCapacity(properties.size() + 4);
        }
        
        if (child != null) {
            properties.add(new TSProperty(CHILD, child));
        }
        
        // Only non-default values are written, so reading them back depends on the field defaults.
        if (showCollapsedNode) {
            properties.add(new TSProperty(SHOW_COLLAPSED_NODE, Boolean.TRUE));
        }
        if (collapsedNodePercentSize != DEFAULT_COLLAPSED_NODE_PERCENT_SIZE) {
            properties.add(new TSProperty(COLLAPSED_NODE_PERCENT_SIZE,
                            new Integer(collapsedNodePercentSize)));
        }
        if (collapsedNodeMaxSize != DEFAULT_COLLAPSED_NODE_MAX_SIZE) {
            properties.add(new TSProperty(COLLAPSED_NODE_MAX_SIZE,
                            new Integer(collapsedNodeMaxSize)));
        }
        
        return properties;
    }
    
    @Override
    public void setProperty(TSProperty property) {
        // A child value that is not a TSUIElement falls through to the superclass.
        if (CHILD.equals(property.getName())
                && (property.getValue() instanceof TSUIElement)) {
            setChild((TSUIElement)property.getValue());
        }
        else if (SHOW_COLLAPSED_NODE.equals(property.getName())) {
            String str = property.getValue().toString();
            // Any value whose text is "true" in any case turns the flag on; any other text turns
            // it off.
            setShowCollapsedNode(str != null && str.equalsIgnoreCase("true"));
        }
        else if (COLLAPSED_NODE_PERCENT_SIZE.equals(property.getName())) {
            // Non-numeric text throws NumberFormatException; an out-of-range number is ignored by
            // the setter.
            setCollapsedNodePercentSize(Integer.parseInt(property.getValue().toString()));
        }
        else if (COLLAPSED_NODE_MAX_SIZE.equals(property.getName())) {
            setCollapsedNodeMaxSize(Integer.parseInt(property.getValue().toString()));
        }
        else {
            super.setProperty(property);
        }
    }
    
    /**
     * The child of this UI element.
     */
    private TSUIElement child = null;
    
    
    /**
     * Specifies whether we show the scaled and panned nested graph or
     * just the collapsed node for this annotation.
     */
    private boolean showCollapsedNode  = false;
    
    /**
     * Specifies the size of the collapsed node in percent of the original 
     * size of the node before expansion.
     * Range 1 to 100. Default is 100.
     */
    private int collapsedNodePercentSize = DEFAULT_COLLAPSED_NODE_PERCENT_SIZE;
    
    /**
     * Specifies the maximum size of the collapsed node.
     * Default is 20. 
     */
    private int collapsedNodeMaxSize = DEFAULT_COLLAPSED_NODE_MAX_SIZE;

    /**
     * The name of the "child" property.
     */
    public static final String CHILD = "child";
    
    /**
     * The name of the "showCollapsedNode" property.
     */
    public static final String SHOW_COLLAPSED_NODE = "showCollapsedNode";
    
    /**
     * The name of the "collapsedNodePercentSize" property.
     */
    public static final String COLLAPSED_NODE_PERCENT_SIZE =                            "collapsedNodePercentSize";
    
    /**
     * The name of the "collapsedNodeMaxSize" property.
     */
    public static final String COLLAPSED_NODE_MAX_SIZE = "collapsedNodeMaxSize";
    
    /**
     * Default value of the collapsedNodePercentSize property.
     */
    private static final int DEFAULT_COLLAPSED_NODE_PERCENT_SIZE = 100;
    
    /**
     * Default value of the collapsedNodeMaxSize property.
     */
    private static final int DEFAULT_COLLAPSED_NODE_MAX_SIZE = 20;
    
    /**
     * Specifies the version of this serializable object.
     */
    private static final long serialVersionUID30 = 1L;
}
