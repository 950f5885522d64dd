package com.ralrotro.canvas;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSLabelContainer;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;

/**
 * This class provides methods that act on a viewport to get information for this viewport.
 * A viewport is current view of graph display page, which is the rectangular area that user
 * can see now and this area is defined in world coordinate.
 */
public class TSViewportHelper {

    
    /**
     * Returns a list of the nodes, node labels, edge labels and connector labels
     * that touch the world bounds of the viewport.
     * 
     * @param viewportInterface interface to the canvas viewport for information
     * @return list of the members touching the viewport.
     */
    public static List buildGeometricFocusMembersInViewPort(TSViewportCanvas viewportInterface) {
        // The current viewport's world bounds serve as the test rectangle, so the result changes
        // with every scroll or zoom.
        return buildGeometricFocusMembersTouching(viewportInterface, viewportInterface.getWorldBounds());
    }

    /**
     * Returns a list of the nodes, node labels, edge labels and connector labels
     * that touch the specified world rect.
     * 
     * @param viewportInterface interface to the canvas viewport for information
     * @param worldRect    the world rect for the test.
     * @return list a list containing all members that touch the world rect.
     */
    public static List buildGeometricFocusMembersTouching(TSViewportCanvas viewportInterface, final TSConstRect worldRect) {
        // The main display graph must be a TSEGraph, or this cast fails.
        final TSEGraph graph = (TSEGraph) viewportInterface.getGraphManager().getMainDisplayGraph();

        // Each list is presized to the graph's count for its kind, so it need not grow as long as
        // the hits stay within those counts.
        TSArrayList nodes = new TSArrayList(graph.numberOfNodes());
        TSArrayList nodeLabels = new TSArrayList(graph.numberOfNodeLabels());
        TSArrayList edgeLabels = new TSArrayList(graph.numberOfEdgeLabels());
        TSArrayList connectorLabels = new TSArrayList(graph.numberOfConnectorLabels());
        // The canvas hit tester is reused when it has one; otherwise a new one is built on every
        // call.
        TSHitTestingInterface hitTester = viewportInterface.getHitTester() != null ?  viewportInterface.getHitTester() :
            viewportInterface.newHitTesting();
        // The list arguments are positional. Here nodes, node labels, edge labels and connector
        // labels fill their slots, and the null slots leave the other kinds uncollected. The false
        // is passed through to the hit tester unchanged.
        hitTester.findObjectsIntersectingRect(worldRect, graph,
                false,
                nodes, null, null, nodeLabels, edgeLabels, connectorLabels, null, null);

        // Exact total, so the combined list is allocated once. Its order is always nodes, then
        // node labels, edge labels and connector labels.
        int resultSize = nodes.size()+ nodeLabels.size()+edgeLabels.size()+connectorLabels.size();

        List returnList = new TSArrayList(resultSize);
        returnList.addAll(nodes);
        returnList.addAll(nodeLabels);
        returnList.addAll(edgeLabels);
        returnList.addAll(connectorLabels);

        return returnList;

    }

    /**
     * Builds a list of the nodes that touch the viewport.
     * @param viewportInterface interface to the canvas
     * @return list of the nodes touching the viewport.
     */
    public static List buildNodesInViewPort(TSViewportCanvas viewportInterface) {
        TSConstRect worldRect = viewportInterface.getWorldBounds();
        final TSEGraph graph = (TSEGraph) viewportInterface.getGraphManager().getMainDisplayGraph();

        TSArrayList nodes = new TSArrayList(graph.numberOfNodes());

        TSHitTestingInterface hitTester = viewportInterface.getHitTester() != null ?  viewportInterface.getHitTester() :
            viewportInterface.newHitTesting();
        // only nodes are collected; all other object lists are null
        hitTester.findObjectsIntersectingRect(worldRect, graph,
                false,
                nodes, null, null, null, null, null, null, null);

        // The list was presized to every node in the graph but usually holds only the visible
        // ones, so the unused capacity is released.
        nodes.trimToSize();
         return nodes;
    }

    /**
     * Generates a list of objects that touch or are within the bounds of interest.
     * @param viewportInterface interface to the canvas
     * @param withLabels boolean flag passed on to the hit tester.
     * @param boundsOfInterest boundary of the interest region
     * @return list of objects in the region.
     */
    public static List buildObjectsTouching(TSViewportCanvas viewportInterface, boolean withLabels, final TSConstRect boundsOfInterest) {
        TSHitTestingInterface hitTester = viewportInterface.getHitTester() != null ?  viewportInterface.getHitTester() :
            viewportInterface.newHitTesting();

        // Eight lists, one per list parameter of findObjectsIntersectingRect. Every slot is
        // non-null, so every kind is collected, and the result keeps this slot order.
        final ExtendedLinkedList[] hitCollections = new ExtendedLinkedList[8];

        //Initialize all the colleciton objects.
        for (int i = 0; i < hitCollections.length; i++) {
            hitCollections[i] = new ExtendedLinkedList();
        }

        hitTester.findObjectsIntersectingRect(boundsOfInterest,
                (TSEGraph) viewportInterface.getGraphManager().getMainDisplayGraph(),
                withLabels,
                (hitCollections[0]), (hitCollections[1]), (hitCollections[2]),
                (hitCollections[3]), (hitCollections[4]), (hitCollections[5]),
                (hitCollections[6]), (hitCollections[7]));
        // Two passes are used: first the sizes are summed so the result is allocated at its exact
        // size, then the lists are concatenated.
        int size = 0;

        for (int i = 0; i < hitCollections.length; i++) {
            size += hitCollections[i].size();
        }
        List result = new TSArrayList(size);
        for (int i = 0; i < hitCollections.length; i++) {
            result.addAll(hitCollections[i]);
        }
        return result;
    }

    /**
     * Returns the invalid region of this label container in world coordinate.
     * 
     * @param viewportPrivateInterface  interface to the canvas.
     * @param labelContainer    specified label container.
     * @param includeLabels     whether if labels needed to be considered.
     * @return a TSRect containing the invalidation region for this label container.
     */
    public static TSConstRect getLabelContainerInvalidationRegion(TSViewportCanvas viewportPrivateInterface, TSLabelContainer labelContainer, boolean includeLabels) {
        TSConstRect rect;
        TSEObject obj;
        
        // Labels are merged in only when requested and present. Otherwise the container's own
        // region is returned as it is.
        if (includeLabels && labelContainer.hasLabels()) {
            // The region is copied because merge changes the rectangle it is called on.
            TSRect tmpRegion = new TSRect(getInvalidationRegion(viewportPrivateInterface, (TSEObject) labelContainer));          
            for (Iterator iter = labelContainer.getLabels().iterator(); iter.hasNext();) {
                obj = (TSEObject) iter.next();     
                tmpRegion.merge(getInvalidationRegion(viewportPrivateInterface, obj));
            }
            rect = tmpRegion;
        } else {
            rect = getInvalidationRegion(viewportPrivateInterface, (TSEObject) labelContainer);
        }
        
        return rect;        
    }

    /**
     * Returns the invalid region of this connector in world coordinate.
     * 
     * @param viewportPrivateInterface  interface to the canvas.
     * @param edge specified connector.
     * @param includeLabels if labels are to be considered.
     * @return the invalidation region for this connector.
     */
    public static TSConstRect getInvalidationRegion(TSViewportCanvas viewportPrivateInterface, TSEConnector edge, boolean includeLabels) {
        TSConstRect rect;
        
        // A connector without labels, or a call that skips labels, takes only the connector's own
        // region. This avoids the label-container path.
        if (!includeLabels || (edge.numberOfLabels() == 0)) {
            rect = getInvalidationRegion(viewportPrivateInterface, (TSEObject) edge);
        } else {
            rect = getLabelContainerInvalidationRegion(viewportPrivateInterface, edge, includeLabels);
        }

        return rect;
    }

    /**
     * Returns the union of the invalid regions of all the objects that are
     * connected to this node in world coordinate, including the node.
     * 
     * @param viewportPrivateInterface  the interface to the canvas.
     * @param node specified node.
     * @param includeLabels if we are include labels.     
     * @param withConnectors if we are to include connectors.
     * @return a TSRect value for the invalid region for the node and its decendants.
     */
    public static TSConstRect getInvalidationRegion(TSViewportCanvas viewportPrivateInterface, TSENode node, boolean includeLabels, boolean withConnectors) {
        TSConstRect rect;
        // The node's region is grown step by step: first the node, with its labels when requested,
        // then every incident edge, then optionally every connector. Moving any of these objects
        // needs this whole area redrawn.
        TSRect tmpRegion = new TSRect(getLabelContainerInvalidationRegion(viewportPrivateInterface, node, includeLabels));
        
        for (Iterator iter = node.getAllIncidentEdges().iterator(); iter.hasNext();) {        
            // Every incident edge must be a TSLabelContainer, or this cast fails.
            TSLabelContainer edge = (TSLabelContainer) iter.next();
            
            tmpRegion.merge(getLabelContainerInvalidationRegion(viewportPrivateInterface, edge, includeLabels));
        }

        // count connectors
        if (withConnectors) {
            for (Iterator iter = node.connectors().iterator(); iter.hasNext();) {
                TSEConnector connector = (TSEConnector) iter.next();

                // Uses the connector overload, so a connector without labels takes the cheap path.
                tmpRegion.merge(getInvalidationRegion(viewportPrivateInterface, connector, includeLabels));
            }
        }
        rect = tmpRegion;

        return rect;
    }

    
    /**
     * Returns the invalidation region for the specified UI object in world
     * coordinate.
     * @param viewportPrivateInterface the canvas interface, which we use mainly for obtaining the transform.
     * @param ui specified object UI.
     * @return a TSConstRect containing the invalidation region in world coordinates.
     */
    public static TSConstRect getInvalidationRegion(TSViewportCanvas viewportPrivateInterface, TSObjectUI ui) {
        
        // Returns null when there is no UI or the UI has no owner, so callers must handle a null
        // region.
        if (ui != null && ui.getOwner() != null) {
            // A UI owned by a graph uses that graph for the transform. Any other owner is resolved
            // through getTransformGraph.
            TSDGraph transformGraph =  (ui.getOwner() instanceof TSDGraph) ? (TSDGraph) ui.getOwner() :
                getTransformGraph(viewportPrivateInterface, ui.getOwner());

            // The canvas transform is combined with the transform graph's local-to-anchor
            // transform, so objects in nested graphs are placed correctly. A null transform graph
            // gives a null region.
            return transformGraph != null ? ui.getInvalidRegion(viewportPrivateInterface.getTransform(),
                                                                  transformGraph.getLocalToAnchorGraphTransform()) :
                                                                      null;
        }
        else {
            return null;
        }
    }
    
    /**
     * Returns the invalidation region for the specified object in world
     * coordinate. The object could be a graph, node, edge, label attached 
     * to a node or edge, connector, or connector label.
     *
     * @param viewportPrivateInterface  the interface to the canvas, used primarily for obtaining the canvas transforms.
     * @param entity specified object.
     * @return a TSConstRect containing the invalidation region in world coordinates.
     */
    public static TSConstRect getInvalidationRegion(TSViewportCanvas viewportPrivateInterface, TSEObject entity) {
        
        // Unlike getTransformGraph, this method does not accept a null entity, because getUI() is
        // called on it first.
        if (entity.getUI() != null) {
            // This is null for an intergraph object whose owning edge is not viewable. That object
            // then reports no region.
            TSDGraph transformGraph = getTransformGraph(viewportPrivateInterface, entity);
            
            return transformGraph != null ? entity.getUI().getInvalidRegion(viewportPrivateInterface.getTransform(),
                                                                        transformGraph.getLocalToAnchorGraphTransform()) :
                                                                            null;
        }
        else {
            return null;
        }
    }
    
    /**
     * Retrieves the invalidation regions for all the specified objects in the 
     * collection and returns a rectangle within which all those regions lie.
     *
     * @param viewportPrivateInterface  the interface to the canvas, used primarily for obtaining the canvas transforms.
     * @param entities The entities to get the invalidation regions from.  All 
     * members of entities that are not of type TSEObject will be ignored.  If
     * entities is null then null will be returned.
     * 
     * @return The total invalidation region that encompasses all invalidation regions
     * of the objects in the entities collection.  If no objects in the collection are
     * of type TSEObject or a null collection is specified, null will be returned.
     */
    public static TSConstRect getInvalidationRegions(TSViewportCanvas viewportPrivateInterface, List entities) {
        // Returns null for a null or empty list, and also when no member is a TSEObject with a
        // non-null region.
        if (entities != null && !entities.isEmpty()) {
            Iterator iter = entities.iterator();
            
            // The first loop searches for the first usable region and copies it, so the later
            // merges do not change that member's own rectangle.
            TSRect retVal = null;
            while (iter.hasNext()) {
                Object member = iter.next();
                
                if (!(member instanceof TSEObject)) {
                    continue;
                }
                
                TSConstRect memberInvalRegion = getInvalidationRegion(viewportPrivateInterface, (TSEObject) member); 
                
                if (memberInvalRegion != null) {
                    retVal = new TSRect(memberInvalRegion);
                    break;
                }
            }
            
            // Continues on the same iterator. If the first loop used up the list without finding a
            // region, hasNext is false here, so retVal is only merged into after it has been set.
            while (iter.hasNext()) {
                Object member = iter.next();
                if (!(member instanceof TSEObject)) {
                    continue;
                }
                
                TSConstRect memberInvalRegion = getInvalidationRegion(viewportPrivateInterface, (TSEObject) member); 
                
                if (memberInvalRegion == null) {
                    continue;
                }
                
                retVal.merge(memberInvalRegion);
            }
            
            return retVal;
        }
        else {
            return null;
        }
    }
    
    /**
     * This returns the graph to get the transform for the specified object. The graph returned is
     * the owner graph of the specified object, the anchor graph if it has no owner graph, or the
     * transform graph of the owning edge if the specified object is in an intergraph.
     * 
     * @param viewportPrivateInterface  the interface to the canvas, used primarily for obtaining the canvas transforms.
     * @param entity the object in a graph.
     * @return the graph to be used to transform the specified object.
     */
    public static TSDGraph getTransformGraph(TSViewportCanvas viewportPrivateInterface, TSEObject entity) {
        // A null entity gives null instead of an exception.
        if (entity != null) {
            TSDGraph graph = (TSDGraph) entity.getOwnerGraph();
            
            // Objects with no owner graph are transformed relative to the graph manager's anchor
            // graph.
            if (graph == null) {
                graph = viewportPrivateInterface.getGraphManager().getAnchorGraph();
            }
            else if (graph.isIntergraph()) {
                // In an intergraph, the object is either the edge itself or something whose owner
                // must be a TSEEdge, or this cast fails.
                TSEEdge owningEdge = entity instanceof TSEEdge ? (TSEEdge) entity :
                          (TSEEdge) entity.getOwner();

                // Hidden intergraph edges get no transform graph, so they and their parts report
                // no invalidation region.
                if (!owningEdge.isViewable()) {
                    return null;
                }
                else {
                    graph = (TSEGraph) owningEdge.getTransformGraph();
                }
            }
            
            return graph;
        }
        else {
            return null;
        }
    }
    
    /**
     * Returns rectangle inflated by the buffer factors as percentages in world coordinate. A
     * positive buffer is at least the transform scale in that direction.
     * 
     * @param transform use in view coordinate.
     * @param rect the rectangle to inflate.
     * @param bufferXPercent the percentage of rectangle width to inflate in the x direction.
     * @param bufferYPercent the percentage of rectangle height to inflate in the y direction.
     * @return the rectangle inflated as a percentage of its original size.
     */
    public static TSConstRect inflateRectPercent(TSExpTransform transform, TSConstRect rect, double bufferXPercent, double bufferYPercent) {
        // The percents are fractions of the size: 0.1 adds 10% on each side. Only a positive
        // percent is raised to the minimum. Zero leaves the rect unchanged, and a negative value
        // shrinks it.
        if (rect != null) {
            double bufferXMin = transform.getScaleX();
            double bufferYMin = transform.getScaleY();
            // For example, width 100, height 40, percent 0.1 and scale 2 give bufferX = max(10, 2)
            // = 10 and bufferY = max(4, 2) = 4. The rect becomes 120 by 48.
            double bufferX = bufferXPercent > 0 ? Math.max(rect.getWidth() * bufferXPercent, bufferXMin) : (rect.getWidth() * bufferXPercent);
            double bufferY = bufferYPercent > 0 ? Math.max(rect.getHeight() * bufferYPercent, bufferYMin) : (rect.getHeight() * bufferYPercent);
            // Top is increased and bottom decreased, which assumes y grows upward (top above
            // bottom). Flipping these signs would shrink the rect vertically.
            return new TSConstRect(rect.getLeft() - bufferX, rect.getTop() + bufferY,
                                    rect.getRight() + bufferX, rect.getBottom() - bufferY);
        }
        else {
            return null;
        }
    }
    
    /**
     * Returns rectangle inflated by the buffer factors as percentages in world coordinate. A
     * positive buffer is at least one pixel converted to world units.
     * 
     * @param transform use in view coordinate.
     * @param rect the rectangle to inflate.
     * @param bufferXPercent the percentage of rectangle width to inflate in the x direction.
     * @param bufferYPercent the percentage of rectangle height to inflate in the y direction.
     * @return the rectangle inflated as a percentage of its original size.
     */
    public static TSConstRect inflateRectPercent(TSTransform transform, TSConstRect rect, double bufferXPercent, double bufferYPercent) {
        if (rect != null) {
            // The minimum is one screen pixel in world units, so a tiny rect still grows by a
            // visible amount. For example, if 1 pixel equals 0.5 world units, width 2 at 0.1 gives
            // 0.2, which is raised to 0.5.
            double bufferXMin = transform.widthToWorld(1);
            double bufferYMin = transform.heightToWorld(1);
            double bufferX = bufferXPercent > 0 ? Math.max(rect.getWidth() * bufferXPercent, bufferXMin) : (rect.getWidth() * bufferXPercent);
            double bufferY = bufferYPercent > 0 ? Math.max(rect.getHeight() * bufferYPercent, bufferYMin) : (rect.getHeight() * bufferYPercent);
            return new TSConstRect(rect.getLeft() - bufferX, rect.getTop() + bufferY,
                                    rect.getRight() + bufferX, rect.getBottom() - bufferY);
        }
        else {
            return null;
        }
    }
    
    
    
    /**
     * Returns rectangle inflated by the buffer factors as percentages in world coordinate,
     * using the transform of the specified canvas.
     * 
     * @param viewInterface  the interface to the canvas, used primarily for obtaining the canvas transforms.
     * @param rect the rectangle to inflate.
     * @param bufferX the percentage of rectangle width to inflate in the x direction.
     * @param bufferY the percentage of rectangle height to inflate in the y direction.
     * @return the rectangle inflated as a percentage of its original size.
     */
    public static TSConstRect inflateRectPercent(TSViewportCanvas viewInterface, TSConstRect rect, double bufferX, double bufferY) {
        // The canvas TSTransform selects the overload with the one-pixel minimum.
        return inflateRectPercent(viewInterface.getTransform(), rect, bufferX, bufferY);
    }

}
