/*
 * Turns drawing, graph, property and undo/redo events from one graph manager into canvas regions
 * that need repainting. Each listener callback works out which objects or bounds are affected,
 * converts them into rectangles through the viewport helper, and passes them to addInvalidRegion.
 * addInvalidRegion forwards every region to a delegate that subclasses supply, along with the
 * viewport canvas. Registration is tied to a single graph manager at a time:
 * register(TSEGraphManager) removes the listeners from the old manager before it attaches them to
 * the new one.
 */
package com.ralrotro.canvas.swing;

import com.ralrotro.canvas.TSInvalidationInterface;
import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.canvas.TSViewportHelper;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.event.TSDrawingChangeListener;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSAbstractGraphObject;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graph.event.TSGraphChangeListener;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeListener;
import com.ralrotro.graphicaldrawing.ui.TSGraphUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.interactive.event.TSUndoRedoEvent;
import com.ralrotro.interactive.event.TSUndoRedoEventListener;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.event.TSGroupEventData;

import java.util.Iterator;
import java.util.List;

/**
 * Implements TSInvalidationInterface only by forwarding to getInvalidationDelegate(), so all the
 * event handlers below end in the same delegate; the event-to-region rules can be changed in
 * subclasses through the protected hooks.
 */
public abstract class TSDrawingInvalidationEventListener implements TSInvalidationInterface,
                                                                    TSDrawingChangeListener,
                                                                    TSGraphChangeListener,
                                                                    TSEPropertyChangeListener,
                                                                    TSUndoRedoEventListener {

    /**
     * The graph manager.
     */
    protected TSEGraphManager graphManager;
    
    /**
     * Creates a listener for the given graph manager and registers it.
     */
    protected TSDrawingInvalidationEventListener(TSEGraphManager graphManager) {
        // The field is set before register() runs because register reads it; a null manager leaves
        // the listener unregistered.
        this.graphManager = graphManager;
        // register() calls getDrawingEventTypes and getGraphEventTypes during construction, so
        // overrides of those methods run before a subclass constructor body and must not depend on
        // subclass fields.
        register();
    }
    
    /**
     * Called when this listener needs to reregister with a new graph manager.
     */
    public void register(TSEGraphManager graphManager) {
        // If the graph manager is not null, then we unregister.
        if (this.graphManager != null) {
            // Unregistering has to happen before the field is replaced, because unRegister removes
            // from whatever manager the field holds; a null argument leaves the listener detached
            // from everything.
            unRegister();
        }
        // Store the new graph manager.
        this.graphManager = graphManager;
        // Now add register for this new graph manager.
        register();
    }
    
    /**
     * Registers this listener with the graph manager's event manager.
     */
    protected void register() {
        if (graphManager != null) {
            // The event manager is cast to TSEEventManager, so a graph manager whose event manager
            // is a different type fails here with a ClassCastException.
            TSEEventManager eventManager = (TSEEventManager)graphManager.getEventManager();
            // Drawing and graph listeners are added with type masks from the two overridable
            // methods, while property and undo/redo listeners take every event.
            eventManager.addDrawingChangeListener(graphManager, this, getDrawingEventTypes());
            eventManager.addGraphChangeListener(graphManager, this, getGraphEventTypes());
            eventManager.addPropertyChangeListener(graphManager, this);
            eventManager.addUndoRedoListener(graphManager, this);
        }
    }
    
    /**
     * Called when unregistering this listener.
     */
    public void unRegister() {
        if (graphManager != null) {
            
            TSEEventManager eventManager = (TSEEventManager)graphManager.getEventManager();
            // Removal passes the same masks as register, so getDrawingEventTypes and
            // getGraphEventTypes must return the same values for as long as the listener stays
            // registered.
            eventManager.removeDrawingChangeListener(graphManager, this, getDrawingEventTypes());
            eventManager.removeGraphChangeListener(graphManager, this, getGraphEventTypes());
            eventManager.removePropertyChangeListener(graphManager, this);
            eventManager.removeUndoRedoListener(graphManager, this);
        }
    }
    
    /**
     * Returns an event type indicating the drawing change event types of interest.
     */
    protected long getDrawingEventTypes() {
        // Bitmask handed to both addDrawingChangeListener and removeDrawingChangeListener;
        // subclasses may override it, subject to the rule that it stays stable while registered.
        return 8909822L;
    }
    
    /**
     * Returns an event type indicating the graph change event types of interest.
     */
    protected long getGraphEventTypes() {
        // Bitmask handed to both addGraphChangeListener and removeGraphChangeListener, with the
        // same stability rule.
        return 1040447L;
    }
    
    /**
     * Invalidates the regions of the objects whose properties changed.
     */
    public void propertyChanged(TSEPropertyChangeEvent event) {
        // Each entry of a group event is handled with the outer event, one at a time, so a group
        // of n changes produces n separate invalidations instead of one merged rectangle.
        if (event.isGroupEvent()) {
            TSGroupEventData groupData = (TSGroupEventData)event.getData();
            Iterator<TSEPropertyChangeEventData > it = groupData.getDataList().iterator();
            while (it.hasNext()) {
                TSEPropertyChangeEventData data = it.next();
                propertyChanged(event, data);
            }
        } else {
            propertyChanged(event, (TSEPropertyChangeEventData)event.getData());
        }
    }
    
    /**
     * Invalidates the region of a single changed object or object UI.
     */
    protected void propertyChanged(TSEPropertyChangeEvent event,
                                   TSEPropertyChangeEventData data) {
        // TSEObject sources are invalidated without thickness inflation; sources that are neither
        // TSEObject nor TSObjectUI are ignored.
        if (data.getSource() instanceof TSEObject) {
            addInvalidRegion(getInvalidRegion(getViewportCanvas(), (TSEObject)data.getSource()));
        } else if (data.getSource() instanceof TSObjectUI) {
            TSObjectUI objectUI = (TSObjectUI)data.getSource();
            if (objectUI instanceof TSGraphUI) {
                // A graph UI change forces a full refresh.
                addInvalidRegion(getViewportCanvas().getWorldBounds());
            } else {
                addInvalidRegion(TSViewportHelper.getInvalidationRegion(getViewportCanvas(), objectUI));
            }
        }
    }
    
    /**
     * Returns true if the <code>TSDGraphManager</code> belonging to 
     * the specified <code>TSAbstractGraphObject</code> is currently
     * reading from some file.
     */
    protected boolean isReadingInProgress(TSAbstractGraphObject graphObject) {
        // A null owner graph manager counts as not reading; a non-null manager that is not a
        // TSDGraphManager throws ClassCastException.
        TSDGraphManager tmpGraphManager = (TSDGraphManager)graphObject.getOwnerGraphManager();
        if (tmpGraphManager != null && tmpGraphManager.isFileReadingInProgress()) {
            return true;
        }
        return false;
    }
    
    /**
     * Callback method when the drawing is changed.
     */
    public void drawingChanged(TSDrawingChangeEvent event) {
        if (event.isGroupEvent()) {
            // Group bounds and group move events are handled as a whole.
            if (event.getType() == 8388608L) {
                onGroupBoundsChanged(event);
            } else if ((event.getType() & 0xf000L) != 0L) {
                onGroupMoved(event);
            } else {
                // Every other group type is split into items, and onDrawingChanged applies its own
                // type tests again to each one.
                TSGroupEventData groupData = (TSGroupEventData)event.getData();
                Iterator<TSDrawingChangeEventData> eventIt = groupData.getDataList().iterator();
                while (eventIt.hasNext()) {
                    TSDrawingChangeEventData data = eventIt.next();
                    onDrawingChanged(event, data);
                }                    
            }
        } else {
            onDrawingChanged(event, (TSDrawingChangeEventData)event.getData());
        }
    }
    
    /**
     * Callback method when the graph is changed.
     */
    public void graphChanged(TSGraphChangeEvent event) {
        if (event.isGroupEvent()) {
            // For example, type 0x4 matches mask 7 and type 0x20000 matches 0xe0000; a type with
            // bits in both masks is handled only as insert/remove.
            if ((event.getType() & 7L) != 0L 
                || (event.getType() & 0x38L) != 0L) {
                // The group paths merge all regions into one rectangle without thickness and skip
                // expanded-node handling, unlike the per-item graphChanged below.
                onGroupInsertRemoveEvent(event);
            } else if ((event.getType() & 0xe0000L) != 0L) {
                onGroupAttributChangeEvent(event);
            } else {
                // Group types that match neither mask are handled item by item, so the
                // expanded-node and parent-graph rules below still apply to them.
                TSGroupEventData groupData = (TSGroupEventData)event.getData();
                Iterator<TSGraphChangeEventData> eventIt = groupData.getDataList().iterator();
                while (eventIt.hasNext()) {
                    TSGraphChangeEventData data = eventIt.next();
                    graphChanged(event, data);
                }                    
            }
        } else {
            graphChanged(event, (TSGraphChangeEventData)event.getData());
        }
    }
    
    /**
     * Invalidates the regions of all objects of a group insert or remove event.
     */
    protected void onGroupInsertRemoveEvent(TSGraphChangeEvent event) {
        invalidateGroupGraphChangeEvent(event);
    }
    
    /**
     * Invalidates the regions of all objects of a group attribute change event.
     */
    protected void onGroupAttributChangeEvent(TSGraphChangeEvent event) {
        invalidateGroupGraphChangeEvent(event);
    }
    
    /**
     * Invalidates the merged region of all graph objects in the group event.
     */
    protected void invalidateGroupGraphChangeEvent(TSGraphChangeEvent event) {
        // The group data list holds TSGraphChangeEventData items; only their TSEObject sources are
        // collected, and any other source is dropped.
        List eventList = ((TSGroupEventData)event.getData()).getDataList();
        // The capacity is sized for the case where every item has a TSEObject source.
        List objects = new TSArrayList(eventList.size());
        Iterator<TSGraphChangeEventData> eventIt = eventList.iterator();
        while (eventIt.hasNext()) {
            TSGraphChangeEventData data = eventIt.next();
            if (data.getSource() instanceof TSEObject) {
                objects.add(data.getSource());
            }
        }
        // getInvalidationRegions returns null when nothing was collected, and that null is passed
        // on to the delegate as it is.
        addInvalidRegion(getInvalidationRegions(objects));
    }
    
    /**
     * Invalidates the region of the changed object. For graph members that
     * belong to an expanded node, the expanded node is invalidated as well.
     */
    protected void graphChanged(TSGraphChangeEvent event, TSGraphChangeEventData data) {
        // This test and the one at the next if statement are independent, so a single type can
        // trigger both blocks.
        if ((event.getType() & 7L) != 0L
            || (event.getType() & 0x38L) != 0L
            || (event.getType() & 0xe0000L) != 0L) {
            if (data.getSource() instanceof TSEObject) {
                // Inserted, removed or attribute-changed objects are inflated by the thickness
                // margin, which is 10% through inflateRect.
                addInvalidRegion(getInvalidRegion((TSEObject)data.getSource(), true));
            }
        }
        // Worked example: type 0x8 with a TSEGraph source passes the 0x38 test above, so the
        // graph's own inflated region is added; it fails all four masks here, so the else branch
        // also adds its parent's region.
        if ((event.getType() & 0x8000L) != 0L
            || (event.getType() & 0x10000L) != 0L
            || (event.getType() & 0x2000L) != 0L
            || (event.getType() & 0x4000L) != 0L) {
            if (data.getSource() instanceof TSGraphMember) {
                TSGraphMember member = (TSGraphMember)data.getSource();
                if (member instanceof TSEObject) {
                    addInvalidRegion(getInvalidRegion((TSEObject)member));
                }
                // A member with a child-graph forest edge also invalidates the expanded node
                // reached through that edge, since the node is drawn around its child graph.
                if (member.getChildGraphForestEdge() != null) {
                    TSEExpandedNodeExtension expandedExtension = (TSEExpandedNodeExtension)((TSDChildGraphForestEdge)member.getChildGraphForestEdge()).getExpandedNodeExtension();
                    if (expandedExtension != null) {
                        TSDNode expandedNode = expandedExtension.getExpandedNode();
                        if (expandedNode instanceof TSEObject) {
                            addInvalidRegion(getInvalidRegion((TSEObject)expandedNode));
                        }
                    }
                }
            }
        } else {
            // Invalidate the parent of a changed graph, or the whole world
            // bounds if it has none.
            if ((event.getType() & 8L) != 0L
                && data.getSource() instanceof TSEGraph) {
                // A graph whose parent is not a TSEObject, the main graph for instance, falls back
                // to the whole world bounds.
                TSEGraph virtualGraph = (TSEGraph)data.getSource();
                if (virtualGraph.getParent() instanceof TSEObject) {
                    addInvalidRegion(TSViewportHelper.getInvalidationRegion(getViewportCanvas(), (TSEObject)virtualGraph.getParent()));
                } else {
                    addInvalidRegion(getViewportCanvas().getWorldBounds());
                }
            }
        }
    }
    
    /**
     * Returns the graph used for transformations.  This object's default
     * implementation returns the main display graph.
     * Can override this implementation.
     */
    protected TSEGraph getTransformGraph() {
        // The graph comes from the canvas's own graph manager, which may differ from the
        // graphManager field this listener is registered with.
        return (TSEGraph)getViewportCanvas().getGraphManager().getMainDisplayGraph();
    }
    
    /**
     * Invalidates the old and new bounds of every graph in the group event.
     */
    protected void onGroupBoundsChanged(TSDrawingChangeEvent event) {
        List eventList = ((TSGroupEventData)event.getData()).getDataList();
        Iterator<TSDrawingChangeEventData> eventIt = eventList.iterator();
        // Two rectangles are stored per graph, old and new, hence twice the item count.
        List boundList = new TSArrayList(eventList.size() * 2);
        while (eventIt.hasNext()) {
            TSDrawingChangeEventData data = eventIt.next();
            if (data.getSource() instanceof TSDGraph) {
                TSDGraph drawingGraph = (TSDGraph)data.getSource();
                // Both bounds are wrapped in new TSRect objects, which expandedTransformRect
                // adjusts relative to the transform graph before they are queued.
                TSRect oldBounds = new TSRect(data.getOldBounds());
                TSRect newBounds = new TSRect(data.getNewBounds());
                TSEGraph transformGraph = getTransformGraph();
                drawingGraph.expandedTransformRect(transformGraph, oldBounds);
                drawingGraph.expandedTransformRect(transformGraph, newBounds);
                boundList.add(oldBounds);
                boundList.add(newBounds);
            }
        }
        // Sources that are not TSDGraph add nothing, so the list may be empty when it is handed
        // on.
        addInvalidRegion(boundList);
    }
    
    /**
     * Handles each item of a group move separately.
     * @param event the drawing change event
     */
    protected void onGroupMoved(TSDrawingChangeEvent event) {
        List eventList = ((TSGroupEventData)event.getData()).getDataList();
        Iterator<TSDrawingChangeEventData> eventIt = eventList.iterator();
        while (eventIt.hasNext()) {
            TSDrawingChangeEventData data = eventIt.next();
            // Items go straight to onMoveEvent, so the resize and insert tests in onDrawingChanged
            // are never applied to them.
            onMoveEvent(event, data);
        }
    }
    
    /**
     * Tests run in order and the first match wins: the exact bounds type on a graph, then the
     * 0xe/0x70 masks, resize, and move last. Type 0x800000 from a source that is not a TSDGraph
     * falls through to the 0x870000 test and is handled as a resize.
     */
    protected void onDrawingChanged(TSDrawingChangeEvent event, TSDrawingChangeEventData data) {
        if (event.getType() == 8388608L
            && data.getSource() instanceof TSDGraph ) {
            TSDGraph drawingGraph = (TSDGraph)data.getSource();
            // While the owning manager is reading a file, bounds changes are dropped, which avoids
            // repainting for every graph as it loads.
            if (((TSDGraphManager)(drawingGraph).getOwnerGraphManager()).isFileReadingInProgress()) {
                return;
            }
            List boundList = new TSArrayList(2);
            TSRect oldBounds = new TSRect(data.getOldBounds());
            TSRect newBounds = new TSRect(data.getNewBounds());
            TSEGraph transformGraph = getTransformGraph();
            drawingGraph.expandedTransformRect(transformGraph, oldBounds);
            drawingGraph.expandedTransformRect(transformGraph, newBounds);
            boundList.add(oldBounds);
            boundList.add(newBounds);
            addInvalidRegion(boundList);
        } else if ((event.getType() & 0xeL) != 0L || (event.getType() & 0x70L) != 0L) {
            if (data.getSource() instanceof TSEObject) {
                // Skip while a file is being read.
                if (!isReadingInProgress((TSAbstractGraphObject)data.getSource())) {
                    // The object itself goes to the delegate's object overload instead of a
                    // precomputed rectangle.
                    addInvalidRegion((TSEObject)data.getSource());
                }
            } else if (data.getSource() instanceof TSPNode) {
                TSPNode portNode = (TSPNode)data.getSource();
                // Skip while a file is being read.
                if (!isReadingInProgress(portNode)) {
                    // A port node invalidates its own bounds and, when owned, the edge and both
                    // end nodes, so edge routing redrawn through the port is covered too.
                    addInvalidRegion(portNode.getBounds());
                    // The owner is cast to TSEdge, so a port node owned by anything else throws
                    // ClassCastException.
                    TSEdge edge = (TSEdge)portNode.getOwner();
                    if (edge != null) {
                        addInvalidRegion((TSEObject)edge);
                        addInvalidRegion((TSEObject)edge.getSourceNode());
                        addInvalidRegion((TSEObject)edge.getTargetNode());
                    }
                }
            }
        } else if ((event.getType() & 0x870000L) != 0L) {
            onResizedEvent(event, data);
        } else if ((event.getType() & 0xf000L) != 0L) {
            onMoveEvent(event, data);
        }
    }
    
    protected void onProcessMoveEvent(TSEObject object, TSDrawingChangeEventData data) {
        
        // A null owner manager does not return early here, but the manager is used again further
        // down in buildGraphs.
        TSDGraphManager ownerGraphManager = (TSDGraphManager)object.getOwnerGraphManager();
        if (ownerGraphManager != null && ownerGraphManager.isFileReadingInProgress()) {
            return;
        }
        
        TSDGraph ownerGraph = (TSDGraph)object.getOwnerGraph();

        List invalidRegionList = new TSArrayList(2);
        TSConstRect inOldBounds = data.getOldBounds();
        TSConstRect inNewBounds = data.getNewBounds();
        // When only new bounds exist, old is set to new, so the merge below covers the new bounds
        // alone.
        if (inOldBounds == null && inNewBounds != null) {
            inOldBounds = inNewBounds;
        }
        // If new bounds are missing, only the object's inflated region is invalidated, in the else
        // branch.
        if (inOldBounds != null && inNewBounds != null) {
            TSRect oldBounds = new TSRect(inOldBounds);
            TSRect newBounds = new TSRect(inNewBounds);
            TSViewportCanvas canvas = getViewportCanvas();
            
            // The object's current region, inflated for thickness, is queued along with the
            // old-to-new bounds.
            TSConstRect connectorBounds = getInvalidRegion(object, true);
            invalidRegionList.add(connectorBounds);
            TSEGraph backGraph = getTransformGraph();
            // Both rectangles are converted relative to the transform graph before they are
            // merged, so the merge works in one space.
            ownerGraph.expandedTransformRect(backGraph, oldBounds);
            ownerGraph.expandedTransformRect(backGraph, newBounds);
            // After the merge, newBounds spans both positions; it serves as the invalid area and
            // as the hit test for expanded nodes.
            newBounds.merge(oldBounds);
            invalidRegionList.add(newBounds);
            
            // Also invalidate the expanded nodes whose regions intersect
            // the moved bounds.
            List allGraphs = ownerGraphManager.buildGraphs(4096);
            if (allGraphs != null && allGraphs.size() >= 1) {
                for (int i = 0; i < allGraphs.size(); ++i) {
                    TSEGraph graph = (TSEGraph)allGraphs.get(i);
                    if (graph.getParent() instanceof TSENode) {
                        TSConstRect rect = TSViewportHelper.getInvalidationRegion(canvas,
                                                                                 (TSENode)graph.getParent(), true, true);
                        if (rect != null && rect.intersects(newBounds)) {
                            invalidRegionList.add(rect);
                        }
                    }
                }
            }                
            addInvalidRegion(invalidRegionList);
        } else {
            // This also covers the case where new bounds are null but old bounds are not.
            addInvalidRegion(getInvalidRegion(object, true));
        }
    }
    
    protected void onMoveEvent(TSDrawingChangeEvent event, TSDrawingChangeEventData data) {
        
        // TSEObject sources are handled whatever the move type; port nodes are handled only when
        // bit 0x4000 is set.
        if (data.getSource() instanceof TSEObject) {
            onProcessMoveEvent((TSEObject)data.getSource(), data);
        } else if ((event.getType() & 0x4000L) != 0L) {
            // A moved port node invalidates its owner.
            if (data.getSource() instanceof TSPNode) {
                TSPNode portNode = (TSPNode)data.getSource();
                if (portNode.getOwner() instanceof TSEObject) {
                    // The owner is processed with the port's event data, so the old and new bounds
                    // used are those of the port, not the owner.
                    onProcessMoveEvent((TSEObject)portNode.getOwner(), data);
                }
            }
        }
    }
    
    /**
     * Returns the invalid region for this entity. For a label, it also
     * includes the region of the label's owner.
     * @return the invalid region for this entity.
     */
    protected TSConstRect getInvalidRegion(TSViewportCanvas canvas, TSEObject object) {
        // Without thickness inflation.
        return getInvalidRegion(canvas, object, false);
    }
    
    protected TSConstRect getInvalidRegion(TSViewportCanvas canvas, TSEObject object, boolean considerThickness) {
        TSConstRect invalidBounds = null;
        // Branches are tried in order and the first instanceof match decides; nodes and connectors
        // use the helper overloads that take extra flags.
        if (object instanceof TSENode) {
            invalidBounds = TSViewportHelper.getInvalidationRegion(canvas, (TSENode)object, true, true);
        } else if (object instanceof TSLabel) {
            TSLabel label = (TSLabel)object;
            TSRect rect = new TSRect(TSViewportHelper.getInvalidationRegion(canvas, object));
            // A label's region is merged with its owner's, so moving or resizing a label also
            // repaints what it is attached to.
            rect.merge(TSViewportHelper.getInvalidationRegion(canvas, (TSEObject)label.getOwner()));
            invalidBounds = rect;
        } else if (object instanceof TSEConnector) {
            invalidBounds = TSViewportHelper.getInvalidationRegion(canvas, (TSEConnector)object, true);
        } else if (object instanceof TSEGraph) {
            TSEGraph virtualGraph = (TSEGraph)object;
            // An expanded child graph is drawn inside its parent node, so the node's region is
            // used instead of the graph's.
            if (virtualGraph.isChildGraph() && virtualGraph.getParent().isExpanded()) {
                // An expanded child graph invalidates its parent node.
                invalidBounds = TSViewportHelper.getInvalidationRegion(canvas, (TSEObject)virtualGraph.getParent());
            } else {
                invalidBounds = TSViewportHelper.getInvalidationRegion(canvas, object);
            }
        } else {
            invalidBounds = TSViewportHelper.getInvalidationRegion(canvas, object);
        }
        // A null region stays null; otherwise thickness inflation uses the 0.1 width and height
        // percentages.
        if (considerThickness && invalidBounds != null) {
            return inflateRect(invalidBounds);
        }
        return invalidBounds;
    }
    
    protected TSConstRect getInvalidRegion(TSEObject object) {
        return getInvalidRegion(object, false);
    }
    
    protected TSConstRect getInvalidRegion(TSEObject object, boolean considerThickness) {
        return getInvalidRegion(getViewportCanvas(), object, considerThickness);
    }
    
    /**
     * Perform invalidation checks when a resize event occurs.
     * @param event the {@link TSDrawingChangeEvent}
     */
    protected void onResizedEvent(TSDrawingChangeEvent event, TSDrawingChangeEventData data) {
        // Sources that are not TSEObject are ignored.
        if (data.getSource() instanceof TSEObject) {
            TSEObject object = (TSEObject)data.getSource();
            TSDGraphManager tmpGraphManager = (TSDGraphManager)object.getOwnerGraphManager();
            // Skip while a file is being read.
            if (tmpGraphManager != null && tmpGraphManager.isFileReadingInProgress()) {
                return;
            }
            // Invalidate the object's current region and its old bounds.
            TSConstRect invalidBounds = getInvalidRegion(object, true);
            if (invalidBounds != null) {
                addInvalidRegion(invalidBounds);
                // The old bounds are taken from the event without expandedTransformRect, unlike in
                // the move and bounds handlers.
                addInvalidRegion(inflateRect(data.getOldBounds(), 0.5, 0.5));
            }
        }
    }

    /**
     * Merges the invalid regions of the given objects into one rectangle, that is returned.
     * @param eventDataList the list of objects.
     * @return the merged rectangle.
     */
    protected TSConstRect getInvalidationRegions(List eventDataList) {
        // Returns null for a null or empty list, and also when no element is a TSEObject with a
        // non-null region.
        if (eventDataList == null || eventDataList.isEmpty()) {
            return null;
        }
        TSViewportCanvas canvas = getViewportCanvas();
        TSRect allBoundsRect = null;
        Iterator it = eventDataList.iterator();
        while (it.hasNext()) {
            Object object = it.next();
            // Elements of other types are skipped, so the list may mix object kinds.
            if (object instanceof TSEObject) {
                TSConstRect invalidBounds = getInvalidRegion(canvas, (TSEObject)object, false);
                if (invalidBounds != null) {
                    // The first usable region is wrapped in a new TSRect, and each later region is
                    // merged into it.
                    if (allBoundsRect == null) {
                        allBoundsRect = new TSRect(invalidBounds);
                    } else {
                        allBoundsRect.merge(invalidBounds);
                    }
                }
            }
        }
        return allBoundsRect;
    }

    protected TSConstRect inflateRect(TSConstRect rect, double widthPercent,
                                     double heightPercent) {
        // The canvas is passed so the helper can relate the percentages to the current view.
        return TSViewportHelper.inflateRectPercent(getViewportCanvas(), rect, widthPercent,
                                            heightPercent);
    }

    protected TSConstRect inflateRect(TSConstRect rect) {
        // Default thickness margin: 0.1 for width and 0.1 for height.
        return inflateRect(rect, 0.1, 0.1);
    }
    
  
    /**
     * Invalidate the canvas on an undo or redo event.
     */
    public void onUndoRedo(TSUndoRedoEvent event) {

        // Only types 8 and 16 cause invalidation; every other undo/redo event type is ignored.
        if ((event.getType() == 8L) | (event.getType() == 16L)) {
            List objects = event.getUndoRedoEventData().getUndoRedoCommand().getAffectedObjects();
            // With no affected objects listed, the changed area is unknown, so the whole world
            // bounds are repainted.
            if (objects == null || objects.isEmpty()) {
                addInvalidRegion(getViewportCanvas().getWorldBounds());
            } else {
                // Affected objects are merged without thickness and then inflated once; if none of
                // them yields a region, nothing is added.
                TSConstRect invalidBounds = getInvalidationRegions(objects);
                if (invalidBounds != null) {
                    addInvalidRegion(inflateRect(invalidBounds));
                }
            }
        }
        
    }
    
    /**
     * Supplies the canvas used for every region calculation, the world bounds and the transform
     * graph.
     */
    protected abstract TSViewportCanvas getViewportCanvas();
    protected abstract TSInvalidationInterface getInvalidationDelegate();
    
    /**
     * Each public addInvalidRegion overload forwards to the delegate unchanged; the helper methods
     * in this class only decide what to pass.
     */
    public void addInvalidRegion(TSConstRect region) {
        getInvalidationDelegate().addInvalidRegion(region);
    }

    public void addInvalidRegion(TSEObject object) {
        getInvalidationDelegate().addInvalidRegion(object);
    }

    public void addInvalidRegion(List invalidationRegions) {
        getInvalidationDelegate().addInvalidRegion(invalidationRegions);
    }

    public TSRect getInvalidRegion() {
        return getInvalidationDelegate().getInvalidRegion();
    }

}
