package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeListener;
import com.ralrotro.drawing.event.TSDEventManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.TSHasEdgeListConstraint;
import com.ralrotro.service.TSHasSingleEdgeConstraint;
import com.ralrotro.util.event.TSChildEventSource;
import com.ralrotro.util.event.TSGroupEventData;

import java.util.List;
import java.util.ListIterator;

/**
 * This class is used to manage all the constraints defined over the entire
 * graph, or over sections of the graph.
 * <p>
 */
public class TSLayoutConstraintManager extends TSConstraintManager implements TSComplexityChangeListener, TSChildEventSource {

    ////////////////////////////////////////////////////////////
    ///////////////// GRAPHMANAGER INTERACTIONS ////////////////
    ////////////////////////////////////////////////////////////

    /** The graph manager whose entities the constraints are monitored over.
     * If null it means that the manager does not monitor the graph for
     * changes in the entities.
     */
    private TSDGraphManager graphManager;

    /**
     * Sets the graph manager containing the graph whose entities need to be
     * monitored for constraints.
     * <p>
     *
     * @param  graphManager the graph manager.
     */
    public void setGraphManager(TSDGraphManager graphManager) {
        // Deregister from the old manager before replacing the field, or it would keep delivering
        // graph and complexity events here. Passing the same manager again removes and re-adds it,
        // leaving one registration.
        if (this.graphManager != null) {
            this.graphManager.getEventManager().removeGraphChangeListener(this.graphManager, this);
            ((TSDEventManager) this.graphManager.getEventManager()).removeComplexityChangeListener(this.graphManager,this);
        }
        this.graphManager = graphManager;
        if (this.graphManager != null) {
            // The cast requires the graph manager's event manager to be a TSDEventManager, or a
            // ClassCastException is thrown. With a null manager no listener is added and this
            // object stays detached.
            this.graphManager.getEventManager().addGraphChangeListener(this.graphManager, this, 511L);
            ((TSDEventManager) this.graphManager.getEventManager()).addComplexityChangeListener(this.graphManager,this, 960L);
        }

    }

    /**
     * Returns the graph manager containing the graph whose entities need
     * to be monitored for constraints.
     * <p>
     *
     * @return the graph manager.
     */
    public TSDGraphManager getGraphManager() {
        return this.graphManager;
    }

    /** Queries the event manager from the graph manager.
     *
     * @return The TSEventManager associated with the graph manager, or null
     *         if there is no graph manager.
     */
    @Override
    public TSEventManager getEventManager() {
        // Null when no graph manager is set, so callers must handle a missing event manager.
        TSEventManager eventManager = null;
        if (this.getGraphManager() != null) {
            eventManager = this.getGraphManager().getEventManager();
        }
        return eventManager;
    }

    /**
     * Returns the parent event source.
     * <p>
     * In this particular implementation, it is the
     * graph manager.
     * <p>
     *
     * @return the parent event source in the object hierarchy.
     */
    public Object getParentEventSource() {
       // Null while no graph manager is set.
       return this.graphManager;
    }

    /**
     * Allows a <code>TSLayoutConstraintManager</code> to respond to graph changes.
     * <p>
     * Edge events are passed to the constraints, whole-graph events are
     * propagated through the graph, and all other events are handled by the
     * superclass.
     * <p>
     *
     * @param eventData    specifies the type of graph change that occurred.
     */
    @Override
    public void graphChanged(TSGraphChangeEventData eventData) {

        // For these three types the source is cast to TSEdge, so the event must carry a single
        // edge.
        if (eventData.getType() == 4L) {
            insertEdge((TSEdge) eventData.getSource());
        } else if (eventData.getType() == 32L) {
            removeEdge((TSEdge) eventData.getSource());
        } else if (eventData.getType() == 256L) {
            discardEdge((TSEdge) eventData.getSource());
        } else if (eventData.getType() == 1L ||
                   eventData.getType() == 8L ||
                   eventData.getType() == 64L) {
            // These types carry a graph as source and are walked recursively. Every type not
            // matched above goes to the superclass.
            dispatchGraphChange(eventData);
        } else {
            super.graphChanged(eventData);
        }

    }

    /**
     * Dispatches the graph change event to the graph and its subgraphs.
     * <p>
     *
     * @param eventData    the graph change event to process.
     */
    private void dispatchGraphChange(TSGraphChangeEventData eventData) {
        // The source is cast to TSGraph, so only events whose source is a graph may be routed
        // here.
        propagateGraphChange((TSGraph) eventData.getSource(), eventData);
    }

    /**
     * Iterates through the nodes and edges of a graph and its child graphs
     * and inserts, removes or discards them according to the event type.
     * Intergraph edges are then inserted or removed depending on whether
     * they are viewable.
     * <p>
     *
     * @param graph       The graph.
     * @param eventData  The event data to be processed.
     */
    @SuppressWarnings("unchecked")
    private void propagateGraphChange(TSGraph graph,      TSGraphChangeEventData eventData) {

        long type = eventData.getType();
        // Insertion walks nodes, then edges, in list order. It descends into the child graphs of
        // both nodes and edges.
        if (type == 1L) {

            for (TSNode node : (List<TSNode>)graph.nodes()) {
                insertNode(node);
                if (node.hasChildGraph()) {
                    propagateGraphChange(node.getChildGraph(), eventData);
                }
            }
            for (TSEdge edge : (List<TSEdge>)graph.edges()) {
                insertEdge(edge);
                if (edge.hasChildGraph()) {
                    propagateGraphChange(edge.getChildGraph(), eventData);
                }
            }

        } else if (type == 8L ||
                   type == 64L) {

            // Removal and discard walk both lists from last to first, the reverse of the insertion
            // pass, by starting the iterator at size().
            for (ListIterator nodeIterator = graph.nodes().listIterator(graph.nodes().size()); nodeIterator.hasPrevious();) {
                TSNode node = (TSNode) nodeIterator.previous();
                if (type == 8L) {
                    removeNode(node);
                } else if (type == 64L) {
                    discardNode(node);
                }
                if (node.hasChildGraph()) {
                    propagateGraphChange(node.getChildGraph(), eventData);
                }
            }
            for (ListIterator edgeIterator = graph.edges().listIterator(graph.edges().size()); edgeIterator.hasPrevious();) {
                TSEdge edge = (TSEdge) edgeIterator.previous();
                if (type == 8L) {
                    removeEdge(edge);
                } else if (type == 64L) {
                    discardEdge(edge);
                }
                if (edge.hasChildGraph()) {
                    propagateGraphChange(edge.getChildGraph(), eventData);
                }
            }

        }

        // This runs for every event type, but only for the graph that is the event source, so each
        // intergraph edge of the owner manager is reported once per event. For a discard event
        // these edges are inserted or removed, never discarded.
        if (graph == eventData.getSource() && graph.getOwnerGraphManager().queryIntergraph() != null) {
            for (TSEdge edge : (List<TSEdge>)graph.getOwnerGraphManager().intergraphEdges()) {
                // Viewable intergraph edges are reported as inserted and hidden ones as removed,
                // whatever the event type.
                if (edge.isViewable()) {
                    insertEdge(edge);
                } else {
                    removeEdge(edge);
                }
                if (edge.hasChildGraph()) {
                    propagateGraphChange(edge.getChildGraph(), eventData);
                }
            }
        }

    }

    /** This method detects a change in the complexity of a node or edge.
     * <p>
     *
     * @param event               specifies the type of change that took place.
     */
    public void complexityChanged(TSComplexityChangeEvent event) {

        // A group event holds a list of individual changes. Each one is handled in list order by
        // the per-item overload.
        if (event.isGroupEvent()) {
            for (TSComplexityChangeEventData group : (List<TSComplexityChangeEventData>)((TSGroupEventData) event.getData()).getDataList()) {
                this.complexityChanged(group);
            }
        } else {
            complexityChanged((TSComplexityChangeEventData) event.getData());
        }

    }

    /**
     * This method detects a change in the complexity of a node or edge.
     * <p>
     * @param eventData specifies the type of change that took place.
     */
    public void complexityChanged(TSComplexityChangeEventData eventData) {

        // These complexity codes are separate from the graph-change codes. Here 64 removes a node
        // and 256 inserts one, while in graphChanged 64 discards a whole graph and 256 discards an
        // edge. Any other type is ignored.
        if (eventData.getType() == 128L) {
            removeEdge((TSEdge) eventData.getSource());
        } else if (eventData.getType() == 64L) {
            removeNode((TSNode) eventData.getSource());
        } else if (eventData.getType() == 512L) {
            insertEdge((TSEdge) eventData.getSource());
        } else if (eventData.getType() == 256L) {
            insertNode((TSNode) eventData.getSource());
        }

    }

    ////////////////////////////////////////////////////////////
    /////////// TRIGGERING EXTERNAL OPERATIONS /////////////////
    ////////////////////////////////////////////////////////////

    /**
     * Informs the constraints that a given edge has been removed from
     * the graph.
     * <p>
     *
     * @param edge the edge that was just removed.
     */
    public void removeEdge(TSEdge edge) {

        // A constraint implementing both interfaces gets only the edge-list callback. Constraints
        // implementing neither are skipped.
        for (TSConstraint constraint : (List<TSConstraint>) this.getConstraints()) {
            if (constraint instanceof TSHasEdgeListConstraint) {
                ((TSHasEdgeListConstraint) constraint).onEdgeRemoved(edge);
            } else if (constraint instanceof TSHasSingleEdgeConstraint) {
                ((TSHasSingleEdgeConstraint) constraint).onEdgeRemoved(edge);
            }
        }

    }

    /**
     * Informs the constraints that a given edge has been added to the graph.
     * <p>
     *
     * @param edge the edge that was just inserted.
     */
    public void insertEdge(TSEdge edge) {

        // Same dispatch rule as removeEdge: the edge-list interface takes precedence, and other
        // constraints are skipped.
        for (TSConstraint constraint : (List<TSConstraint>) this.getConstraints()) {
            if (constraint instanceof TSHasEdgeListConstraint) {
                ((TSHasEdgeListConstraint) constraint).onEdgeInserted(edge);
            } else if (constraint instanceof TSHasSingleEdgeConstraint) {
                ((TSHasSingleEdgeConstraint) constraint).onEdgeInserted(edge);
            }
        }

    }

    /**
     * Informs the constraints that a given edge has been discarded
     * from the graph.
     * <p>
     *
     * @param edge the edge that was discarded.
     */
    public void discardEdge(TSEdge edge) {

        // Same dispatch rule as removeEdge: the edge-list interface takes precedence, and other
        // constraints are skipped.
        for (TSConstraint constraint : (List<TSConstraint>) this.getConstraints()) {
            if (constraint instanceof TSHasEdgeListConstraint) {
                ((TSHasEdgeListConstraint) constraint).onEdgeDiscarded(edge);
            } else if (constraint instanceof TSHasSingleEdgeConstraint) {
                ((TSHasSingleEdgeConstraint) constraint).onEdgeDiscarded(edge);
            }
        }

    }
    
}
