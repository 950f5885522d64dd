package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.graphicaldrawing.ui.TSNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSNestingAnnotationUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.condition.TSMatchClassCondition;

import java.util.List;

/**
 * Implementation of the <code>TSNodeUI</code> interface for composite type.
 *
 *
 * @see com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI
 */
public class TSCompositeNodeUI extends TSCompositeObjectUI implements
    TSNodeUI {

    /**
     * The serial version ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Gets the owner of this UI as an <code>TSUIData</object>.
     *
     * @return <code>TSUIData</object> if the owner is not null otherwise returns null.
     */
    @Override
    protected TSUIData getUIData() {
        // Besides the node bounds, an expanded node also gets the area left for its child graph:
        // the bounds inset by the tailor's four current nested view spacings.
        TSENode node = getOwnerNode();
        if (node != null) {
            TSUIData data = new TSUIData(node);
            TSConstRect bounds = node.getLocalBounds();
            data.setBounds(bounds);

            if (node.isExpanded()) {
                // This assumes an expanded node has a child graph that is a TSDGraph.
                TSDGraph nestedGraph = (TSDGraph) node.getChildGraph();
                TSGraphTailor tailor = nestedGraph.getTailor();
                // Left grows and right shrinks by their spacings, while top shrinks and bottom
                // grows. That insets the rectangle when top lies above bottom in world y. Example:
                // left 0, right 100, top 80, bottom 0 with every spacing 10 give left 10, right
                // 90, top 70, bottom 10.
                data.setNestedGraphBounds(new TSConstRect(bounds.getLeft() + tailor.getLeftNestedViewSpacing(),
                        bounds.getTop() - tailor.getTopNestedViewSpacing(),
                        bounds.getRight() - tailor.getRightNestedViewSpacing(),
                        bounds.getBottom() + tailor.getBottomNestedViewSpacing()));
            }

            return data;
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI#setOwner(com.ralrotro.graphicaldrawing.TSEObject)
     */
    @Override
    public void setOwner(TSEObject newOwner) {
        // super.setOwner runs first so that getOwnerNode returns the new node during the resize
        // and the spacing update. The node is resized before its spacings are recomputed.
        super.setOwner(newOwner);

        if (newOwner instanceof TSENode) {
            // When we set the owner, we need to resize the node.
            ((TSENode)newOwner).resize();
            updateChildGraphNestedViewSpacing();
        }
    }

    /**
     * Returns the invalid region, defaulting to this UI object.
     * Handy if within a draw calls the object can possibly cover more area than 
     * its bounds, the user needs to know how much.
     *
     * @return The bounds within which the given node may perform
     * draw operations.
     * @see com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI
     */
    public TSConstRect getInvalidRegion() {
        // Requires an owner node in a TSDGraph whose anchor graph belongs to a TSEGraphManager. It
        // uses that manager's canvas transform and the local-to-anchor transform of the node's
        // graph.
        TSDGraph graph = (TSDGraph) getOwnerNode().getOwnerGraph();
        return getInvalidRegion(((TSEGraphManager)graph.getAnchorGraph().getOwnerGraphManager()).getCanvasTransform(), 
                graph.getLocalToAnchorGraphTransform());
    }
    
    /**
     * Returns the invalid region, which is handy if within a draw calls 
     * the object can possibly cover more area than its bounds, the user 
     * needs to know how much. (Say because of selection graphics.)
     * This call takes into consideration anything within this UIs context.
     * 
     * @param canvasTransform The canvas transform used draw this object.
     * @param expTransform The exponential transform.
     * @param forLabels   If <code>true</code> also walks the connectors and labels
     *    (if any) of this node.
     * @return The bounds for which this UI may perform draws in, outside of its 
     * regular bounds window.
     */
    @Override
    public TSConstRect getInvalidRegion(TSTransform canvasTransform, 
            TSExpTransform expTransform, boolean forLabels) {
        
        TSConstRect result1 = getInvalidRegion(canvasTransform, 
                expTransform);
        
        TSRect result;
        
        // A TSRect from the base call is merged into directly; any other result is copied into a
        // new TSRect first.
        if (result1 instanceof TSRect) {
            result = (TSRect)result1;
        } else {
            result = new TSRect(result1);
        }
        
        if (forLabels) {
            // grab any connectors and merge their bounds.
            if (getOwnerNode().numberOfConnectors() > 0) {
                for (TSEConnector connector: (List<TSEConnector>) getOwnerNode().connectors()) {
                    if (connector.getUI() == null) {
                        continue;
                    }
                    
                    // forLabels is passed on, so each connector also merges the regions of its own
                    // labels.
                    result.merge(connector.getUI().getInvalidRegion(canvasTransform, 
                            expTransform, forLabels));
                }
            }        
            
            if (getOwnerNode().numberOfLabels() > 0) {
                for (TSENodeLabel label: (List<TSENodeLabel>) getOwnerNode().labels()) {
                    if (label.getUI() == null) {
                        continue;
                    }
                    
                    // Labels without a UI are skipped, just like connectors without one above.
                    result.merge(label.getUI().getInvalidRegion(canvasTransform, expTransform));
                }
            }        
        }
        
        return result;
    }
    
    /**
     * Returns the tight height of this node UI, or 0 if there is no root
     * element.
     */
    public double getTightHeight() {
        // Returns 0 when there is no root element, whereas the minimum size methods return -1.
        if (getRootElement() != null) {
            return getRootElement().getTightOwnerHeight(getUIData());
        }
        return 0;
    }

    /**
     * Returns the tight width of this node UI, or 0 if there is no root
     * element.
     */
    public double getTightWidth() {
        if (getRootElement() != null) {
            return getRootElement().getTightOwnerWidth(getUIData());
        }
        return 0;
    }

    /**
     * Returns the smallest height this node UI element can use.
     * This function may return -1 if the UI object has no root element.
     *
     * @return The smallest height this object UI element can use.  This may be
     * -1 if the UI object has no root element.
     */
    public double getMinimumHeight() {
        if (getRootElement() != null) {
            return getRootElement().getMinimumOwnerHeight(getUIData());
        }
        return -1;
    }

    /**
     * Returns the smallest width this node UI element can use.
     * This function may return -1 if the UI object has no root element.
     *
     * @return The smallest width this object UI element can use. This may be -1
     * if the UI object has no root element.
     */
    public double getMinimumWidth() {
        if (getRootElement() != null) {
            return getRootElement().getMinimumOwnerWidth(getUIData());
        }
        return -1;
    }

    /**
     * Updates the nested view spacing of the child graph of this node, if the
     * node is expanded.
     */
    public void updateChildGraphNestedViewSpacing() {
        // There is nothing to do for a missing or collapsed node.
        if (getOwnerNode() == null || !getOwnerNode().isExpanded()) {
            return;
        }

        boolean recomputeTransform = false;
        TSENode outerNode = getOwnerNode();
        TSDGraph internalGraph = (TSDGraph) outerNode.getChildGraph();


        // These are the child graph's current view bounds. The extra size an annotation needs
        // beyond them is split over two opposite sides.
        TSConstRect nestedRect = internalGraph.getViewBounds(true);
        double leftSpacing, rightSpacing, topSpacing, bottomSpacing;

        // get the nesting annotation elements
        List<TSNestingAnnotationUIElement> nestingAnnotations = getUIElements(new TSMatchClassCondition(
                TSNestingAnnotationUIElement.class), true);

        TSUIData data = this.getUIData();

        TSGraphTailor tailor = internalGraph.getTailor();
        // Every call starts from the original spacings. Spacings widened earlier for an annotation
        // that has since been removed therefore return to the originals. Each annotation below can
        // only enlarge them.
        leftSpacing = tailor.getOriginalLeftNestedViewSpacing();
        rightSpacing = tailor.getOriginalRightNestedViewSpacing();
        topSpacing = tailor.getOriginalTopNestedViewSpacing();
        bottomSpacing = tailor.getOriginalBottomNestedViewSpacing();

        for (TSNestingAnnotationUIElement nestingAnn : nestingAnnotations) {
            double height, width;
            // The annotation's border side comes from its style, and is 3 when unset. Side 0
            // widens the left spacing, 1 the right, 3 the top, and any other value the bottom.
            int side = TSUIStyleHelper.getNestedBorderSide(nestingAnn, getStyle(), outerNode, 
                    3);
            double minWidth = nestingAnn.getMinimumOwnerWidth(data);
            double minHeight = nestingAnn.getMinimumOwnerHeight(data);

            // The annotation's tight size is used, but never below its minimum size.
            height = Math.max(nestingAnn.getTightOwnerHeight(data), minHeight);
            width = Math.max(nestingAnn.getTightOwnerWidth(data), minWidth);

            // When a collapsed node is shown inside the annotation, the annotation's size is
            // derived from the size the node had before it was expanded.
            if (nestingAnn.getShowCollapsedNode()) {

                TSDChildGraphForestEdge pedge = (TSDChildGraphForestEdge) outerNode
                     .getChildGraphForestEdge();
                if (pedge != null
                        && pedge.getExpandedNodeExtension() != null) {

                    TSEExpandedNodeExtension cloneNodeExtension = (TSEExpandedNodeExtension) pedge
                    .getExpandedNodeExtension();

                    //width and height are currently for the node
                    int resizability = cloneNodeExtension
                            .getPreExpandResizability();

                    //preferred size
                    TSConstSize pSize = cloneNodeExtension
                    .getPreExpandOriginalSize();

                    //bit 4: the node keeps a fixed aspect ratio
                    if ((resizability & 4) != 0) {
                        double aspectRatio = pSize.getWidth() / pSize.getHeight();

                        //bit 8: shrink one value to fit, otherwise grow one value
                        if ((resizability & 8) != 0) {

                            // Example: a pre-expand size of 200 by 100 gives ratio 2. For height
                            // 50 and width 80, 50 * 2 > 80, so shrinking sets height to 40, while
                            // growing sets width to 100.
                            if (height * aspectRatio > width) {
                                height = width / aspectRatio;
                            } else {
                                width = height * aspectRatio;
                            }

                        } else {
                            if (height * aspectRatio > width) {
                                width = height * aspectRatio;
                            } else {
                                height = width / aspectRatio;
                            }
                        }

                        // Both checks only scale the size up and keep the ratio. After them, the
                        // size meets both minimums.
                        if (width < minWidth) {
                            // recompute the height using the aspect ratio
                            double ratio = (minWidth / width);
                            height *= ratio;
                            width = minWidth;
                        }

                        if (height < minHeight) {
                            double ratio = (minHeight / height);
                            width *= ratio;
                            height = minHeight;
                        }
                    }

                    //set the cloned node extension with it's new height/width
                    if (pSize.getWidth() != width
                            || pSize.getHeight() != height) {
                        // The size is written back only when it changed, so the stored pre-expand
                        // size follows the annotation's size.
                        pedge.getExpandedNodeExtension().setPreExpandOriginalSize(
                                new TSSize(width, height));
                    }

                    //determine the collapsed node size

                    double nodeHeight, nodeWidth;

                    // Example: a 200 by 100 annotation at 50 percent gives a 100 by 50 node. With
                    // a maximum of 60, the longer side is capped and the other side scaled, giving
                    // 60 by 30.
                    nodeWidth = width * (nestingAnn.getCollapsedNodePercentSize() / 100.0);
                    nodeHeight = height * (nestingAnn.getCollapsedNodePercentSize() / 100.0);

                    //only scale down if necessary.

                    if (nodeWidth > nestingAnn.getCollapsedNodeMaxSize()
                            || nodeHeight > nestingAnn.getCollapsedNodeMaxSize()) {
                        if (nodeWidth > nodeHeight) {
                            nodeHeight = (nestingAnn.getCollapsedNodeMaxSize() * nodeHeight)
                                        / nodeWidth;
                            nodeWidth = nestingAnn.getCollapsedNodeMaxSize();
                        } else {
                            nodeWidth = (nestingAnn.getCollapsedNodeMaxSize() * nodeWidth)
                                        / nodeHeight;
                            nodeHeight = nestingAnn.getCollapsedNodeMaxSize();
                        }
                    }

                    // The annotation size becomes the collapsed node plus twice the original left
                    // spacing on each axis.
                    width = nodeWidth + tailor.getOriginalLeftNestedViewSpacing() * 2;
                    height = nodeHeight + tailor.getOriginalLeftNestedViewSpacing()
                    * 2;
                }
            }

            // half of the extra size goes to each of the two opposite sides

            double widthDifference = (width - nestedRect.getWidth()) / 2.0;
            // Example: a width of 120 against a nested view 100 wide gives 10 for each of the left
            // and right spacings.
            double heightDifference = (height - nestedRect.getHeight()) / 2.0;

            if (side == 0) {
                // The chosen side takes the full annotation width or height, and the two adjacent
                // sides each take half the overflow. A negative difference never lowers a spacing,
                // because of Math.max.
                leftSpacing = Math.max(width, leftSpacing);

                topSpacing = Math.max(heightDifference, topSpacing);
                bottomSpacing = Math.max(heightDifference, bottomSpacing);
            } else if (side == 1) {
                rightSpacing = Math.max(width, rightSpacing);

                topSpacing = Math.max(heightDifference, topSpacing);
                bottomSpacing = Math.max(heightDifference, bottomSpacing);
            } else if (side == 3) {
                topSpacing = Math.max(height, topSpacing);

                leftSpacing = Math.max(widthDifference, leftSpacing);
                rightSpacing = Math.max(widthDifference, rightSpacing);
            } else {
                bottomSpacing = Math.max(height, bottomSpacing);

                leftSpacing = Math.max(widthDifference, leftSpacing);
                rightSpacing = Math.max(widthDifference, rightSpacing);
            }
        }

        // Each spacing is written only when it differs from the tailor's current value. Only then
        // is the nested transform refit.
        if (leftSpacing != tailor.getLeftNestedViewSpacing()) {
            tailor.setLeftNestedViewSpacingInternal(leftSpacing);
            recomputeTransform = true;
        }

        if (rightSpacing != tailor.getRightNestedViewSpacing()) {
            tailor.setRightNestedViewSpacingInternal(rightSpacing);
            recomputeTransform = true;
        }

        if (topSpacing != tailor.getTopNestedViewSpacing()) {
            tailor.setTopNestedViewSpacingInternal(topSpacing);
            recomputeTransform = true;
        }

        if (bottomSpacing != tailor.getBottomNestedViewSpacing()) {
            tailor.setBottomNestedViewSpacingInternal(bottomSpacing);
            recomputeTransform = true;
        }

        if (recomputeTransform) {
            // After any change, the child graph's transform is refit to the node, and then the
            // node's clipping points are recomputed.
            TSExpTransform expTrans = TSENestingManager
            .fitToNestedGraph(outerNode);

            TSENestingManager.getNestedGraph(outerNode).updateTransform(
                    expTrans);

            outerNode.recomputeClippingPoints();
        }
    }

    /**
     * Sets the root element, then resizes the owner node and updates its
     * nested view spacing.
     *
     * @param element  The root <code>TSUIElement</code>.
     */
    @Override
    public void setRootElement(TSUIElement element) {
        super.setRootElement(element);

        // update the owner node's nested view spacing
        TSENode ownerNode = getOwnerNode();
        // With no owner, only the root element is replaced.
        if (ownerNode != null) {
            ownerNode.resize();
            updateChildGraphNestedViewSpacing();
        }
    }

    /**
     * Get the owner node of this UI delegate.
     *
     * @return The owner node of this UI object.
     */
    public TSENode getOwnerNode() {
        // Returns null when there is no owner, and throws ClassCastException for an owner that is
        // not a TSENode.
        return ((TSENode) getOwner());
    }
}
