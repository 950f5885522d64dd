package com.ralrotro.graph;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graph.event.TSNameValuePair;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSVector;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Top Level Class Modeling a Node for Layout

public class TSNode extends TSGraphMember {

    /**
     * Enum for visiting only in edges.
     */
    public final static int IN_EDGES = 1 << 0;


    /**
     * Enum for visiting only out edges.
     */
    public final static int OUT_EDGES = 1 << 1;

    /**
     * Enum for visiting in and out edges.
     */
    public final static int IN_AND_OUT_EDGES = IN_EDGES | OUT_EDGES;


    /**
     * Enum for visiting only connected edges.
     */
    public final static int CONNECTED_EDGES = 1 << 0;
    /**
     * Enum for visiting only disconnected edges
     */
    public final static int DISCONNECTED_EDGES = 1 << 1;
    /**
     * Enum for visiting only all edges.
     */
    public final static int ALL_EDGES = CONNECTED_EDGES | DISCONNECTED_EDGES;

    /**
     * The default type of TSNode.
     */
    public static final int TYPE = 0;

    /**
     * Protected default constructor.
     */
    protected TSNode() {
    }

    /**
     * Resets the state of this node.
     */
    protected void resetMembersToDefault() {
        // The lists are recreated after the superclass reset, so a reset node holds no edges of
        // any kind.
        super.resetMembersToDefault();
        inEdgeList = new TSArrayList(defaultListCapacity);
        outEdgeList = new TSArrayList(defaultListCapacity);
        disconnectedEdgeList = new TSArrayList(defaultListCapacity);
        visited = false;
    }

    /**
     * Creates a copy of this graph member with optionally shared RTDMembers.
     *
     * @param shareRTDMembers <code>true</code> to share RTDMembers,
     *                        <code>false</code> otherwise.
     */
    public Object clone(boolean shareRTDMembers) {
        TSNode node = (TSNode) super.clone(shareRTDMembers);
        // The copy must not point at the original's list cell. A cleared cell means the copy is
        // not yet placed in any list.
        node.setLinkCell(null);
        return node;
    }

    /**
     * Copies the values of the given node to this node.
     *
     * @param obj The node to copy the data from.
     */
    public void copy(Object obj, boolean shareRTDMembers) {
        super.copy(obj, shareRTDMembers);
        // Only the visited flag is copied here. Edge lists are not copied from the source node.
        visited = ((TSNode) obj).visited;
        return;
    }

    /**
     * Create the node mapping from "this" graph to the node in anotherGraph
     */
    protected void createMapping(Map thisToAnother, Map anotherToThis) {

        // A mapping is recorded only when the utility object is itself a node.
        if (getUtilityObject() instanceof TSNode) {
            TSGraph.map(this, (TSNode) getUtilityObject(), thisToAnother, anotherToThis);
        }
    }

    /*
    * Accessors methods.
    */

    /**
     * Gets the degree of the node.
     */
    public int degree() {
        // Counts connected edges only; disconnected edges are excluded.
        return inDegree() + outDegree();
    }

    /**
     * Gets a collection of all disconnected edges incident to this
     * node type.
     * For example, all directed disconnected edges.
     *
     * @return A collection of all disconnected edges incident to this node.
     * @see #onEdgeBecomesConnected
     * @see #onEdgeBecomesDisconnected
     */
    public List disconnectedEdges() {
        return disconnectedEdgeList;
    }

    /**
     * Gets a collection of connected edges into this node type.
     * For example, all directed connected edges incoming to the this
     * node.
     *
     * @return A collection of connected edges into this node.
     */
    public List inEdges() {
        return inEdgeList;
    }

    /**
     * Gets the in-degree of this node type.
     * A node type in-degree is the number of edges coming into this
     * node
     *
     * @return The in-degree of this node.
     */
    public int inDegree() {
        return inEdgeList.size();
    }

    /**
     * Returns <code>true</code> if this node is marked as visited,
     * this is similar to a node color in a graph coloring problem.
     *
     * @return <code>true</code> if this node is visited, <code>false</code>
     *         otherwise.
     */
    public boolean isVisited() {
        return this.visited;
    }

    /**
     * Checks if this node is a root node. A root node is a node
     * which does not have in-edge.
     *
     * @return <code>true</code> if this node does not have any incoming
     *         edges, <code>false</code> otherwise.
     */
    public boolean isRoot() {
        // Only connected in-edges count. A node whose in-edges are all disconnected is still a
        // root.
        return inDegree() == 0;
    }

    /**
     * Gets a collection of connected edges outgoing from this node type.
     * For example, all directed connected edges outgoing from the this
     * node.
     *
     * @return A collection of connected outgoing edges from this node.
     */
    public List outEdges() {
        return outEdgeList;
    }

    /**
     * Gets the out-degree of this node type.
     * A node type out-degree is the number of edges outgoing from this
     * node
     *
     * @return The out-degree of this node.
     */
    public int outDegree() {
        return outEdgeList.size();
    }


    /*
    * Mutator methods.
    */

    /**
     * Sets the Visited flag of this node, typically used in traversal
     * method to detect a tree and so on.
     *
     * @param visited <code>true</code> if this node is to be visited
     *                <code>false</code> otherwise.
     */
    public void setVisited(boolean visited) {
        if (this.visited != visited) {
            this.visited = visited;
        }
    }

    /**
     * Gets the string that describes the attributes of this object.
     *
     * @return The string describing attributes.
     */
    protected String getAttributeString() {
        String str = super.getAttributeString();
        // The buffer is sized for the superclass text plus the degree lines. A null superclass
        // string is appended as the text "null".
        StringBuilder sb = new StringBuilder((str != null) ? (str.length() + 64) : 64);

        sb.append(str);

        sb.append(TSSystem.eol);
        sb.append("\tindegree = ");
        sb.append(inDegree());
        sb.append(TSSystem.eol);
        sb.append("\toutdegree = ");
        sb.append(outDegree());
        sb.append(TSSystem.eol);
        sb.append("\tdisconnecteddegree = ");
        sb.append(disconnectedEdgeList.size());
        return sb.toString();
    }

    /**
     * Sets the link cell in this object.
     */
    void setLinkCell(TSDListCell lc) {
        this.linkCell = lc;
    }

    /**
     * Gets the link cell in this object.
     */
    TSDListCell getLinkCell() {
        return this.linkCell;
    }

    /**
     * onDiscard() is called by a TSGraph when the node is discarded
     * from the graph.
     *
     * @see TSGraph#discard(com.ralrotro.graph.TSGraphObject)
     */
    public void onDiscard(TSGraphObject owner) {


        // Disconnected edges are disposed before the discard event fires and before the superclass
        // handles the discard.
        disposeDisconnectedEdges();

        // Fire event if this is a graph change
        if (owner instanceof TSGraph) {
            TSGraph graph = (TSGraph) owner;
            if (graph.isFiringEvents()) {
                graph.fireEvent(new TSGraphChangeEvent(
                        128L,
                        new TSGraphChangeEventData(this, owner, null)));
            }
        }
        super.onDiscard(owner);
    }

    /**
     * Works on a copy because disposing edges changes the live list; iterating it directly would
     * skip entries or fail mid-loop.
     */
    void disposeDisconnectedEdges() {        // clean up disconnected edges
        // that are owned. Disposing
        // edges will remove them from
        // the list
        if (disconnectedEdgeList != null) {
            for (Iterator it = (new TSVector(disconnectedEdgeList)).iterator();
                 it.hasNext(); ) {
                ((TSEdge) it.next()).dispose();
            }
        }
    }

    /**
     * Event method called when the node is inserted into a new owner.
     *
     * @param owner The object that owns this object.
     */
    public void onInsert(TSGraphObject owner) {
        // The superclass runs first, so the new owner is in place before edges test whether they
        // can attach to it.
        super.onInsert(owner);
        connectDisconnectedEdges(owner);

        if (owner instanceof TSGraph) {
            TSGraph graph = (TSGraph) owner;

            TSGraphManager ownerGM = graph.getOwnerGraphManager();
            TSGraph childGraph = getChildGraph();

            // Make sure all owned child graphs are in the same graph manager.
            if (ownerGM != null &&
                    childGraph != null) {
                // Get the child graphs of the child graph.
                List childList = new ExtendedLinkedList();
                childGraph.buildAllChildGraphList(childList);
                // The child graph is added after its descendants, so it is the last one moved.
                childList.add(childGraph);
                for (Iterator itor = childList.iterator();
                     itor.hasNext(); ) {
                    TSGraph childGraph2 = (TSGraph) itor.next();
                    if (childGraph2.getOwnerGraphManager() != ownerGM ||
                            !childGraph2.isOwned()) {
                        if (childGraph2.getOwner() != null &&
                                childGraph2.isOwned()) {
                            ((TSGraphManager) childGraph2.getOwner()).
                                    remove(childGraph2);
                        }

                        ownerGM.insert(childGraph2);
                    }
                }
            }

            // Fire event when the node is inserted into the graph
            if (graph.isFiringEvents()) {
                graph.fireEvent(new TSGraphChangeEvent(
                        2L,
                        new TSGraphChangeEventData(this,
                                null,
                                owner)));
            }
        }
    }

    /**
     * Event method called when removing the node from a TSNode.
     *
     * @param owner The object that owns this object.
     */
    public void onRemove(TSGraphObject owner) {
        // Edges are disconnected before the removal event fires and before the superclass handles
        // the removal.
        disconnectAllEdges();

        // Fire event when the node is removed from the graph
        if (owner instanceof TSGraph &&
                ((TSGraph) owner).isFiringEvents()) {
            ((TSGraph) owner).fireEvent(new TSGraphChangeEvent(
                    16L,
                    new TSGraphChangeEventData(this, owner, null)));
        }

        super.onRemove(owner);
    }

    // Disconnect all edges it had before removing.
    void disconnectAllEdges() {

        // Order matters. The existing disconnected list is handled first. Disconnecting the in-
        // and out-edges afterwards may add those edges to the same list, and they must not be
        // picked up by this first pass.
        disconnectDisconnectedEdges();
        disconnectInEdges();
        disconnectOutEdges();
    }

    // Disconnect all in edges.
    void disconnectInEdges() {
        // Disconnect the in connected edges.
        List edges = new ExtendedLinkedList(inEdgeList);
        for (Iterator it = edges.iterator(); it.hasNext(); ) {
            ((TSEdge) it.next()).disconnect();
        }
    }

    void disconnectOutEdges() {
        // Copied for the same reason as in disconnectInEdges: disconnecting can remove the edge
        // from outEdgeList.
        List edges = new ExtendedLinkedList(outEdgeList);
        for (Iterator it = edges.iterator(); it.hasNext(); ) {
            ((TSEdge) it.next()).disconnect();
        }
    }

    void disconnectDisconnectedEdges() {
        // Disconnect the disconnected edges that are intergraph edges
        if (disconnectedEdgeList.size() > 0) {
            // Only intergraph edges are disconnected here. The other disconnected edges are
            // dropped from the working copy and stay in the node's list unchanged.
            List list = new TSVector(disconnectedEdgeList);
            for (Iterator it = list.iterator(); it.hasNext(); ) {
                if (!((TSEdge) it.next()).isIntergraphEdge()) {
                    it.remove();
                }
            }

            for (Iterator it = list.iterator(); it.hasNext(); ) {
                ((TSEdge) it.next()).disconnect();
            }
        }
    }


    void connectDisconnectedEdges(TSGraphObject owner) {
        if (!disconnectedEdgeList.isEmpty()) {
            // Iterates a copy because a successful connect can reach onEdgeBecomesConnected, which
            // removes the edge from disconnectedEdgeList.
            for (Iterator it = (new TSVector(disconnectedEdgeList)).iterator(); it.hasNext(); ) {

                TSEdge edge = (TSEdge) it.next();

                // If it is an intergraph or this edge can be attached
                if (edge.isIntergraphEdge() ||
                        edge.isAttachableTo(owner)) {
                    edge.connect();
                }
            }
        }
    }


    /**
     * Dedicated method for intergraph
     * Build a list of intergraph edges that are incident to this node
     *
     * @param listOfDisconnectedEdge true if the list need to include edges not connected
     * @return a list of intergraph edges that are incident to this node
     */
    public List buildIncidentIntergraphEdgeList(boolean listOfDisconnectedEdge,
                                                boolean isSelectedOnly,
                                                boolean isBothEnds,
                                                boolean includeMetaEdges) {
        // The isModifiedOnly argument receives the value of isSelectedOnly. With isSelectedOnly
        // true, the last inclusion test therefore accepts every candidate edge.
        return buildIncidentIntergraphEdgeList(listOfDisconnectedEdge,
                isSelectedOnly,
                isSelectedOnly,
                isBothEnds,
                includeMetaEdges);
    }


    /**
     * Dedicated method for intergraph
     * Build a list of intergraph edges that are incident to this node
     *
     * @return a list of intergraph edges that are incident to this node
     */
    public List buildIncidentIntergraphEdgeList(boolean listOfDisconnectedEdge,
                                                boolean isSelectedOnly,
                                                boolean isModifiedOnly,
                                                boolean isBothEnds,
                                                boolean includeMetaEdges) {

        List tsIncidentAllEdges = new ExtendedLinkedList();

        // If a node comes alone or comes from a view
        TSGraphManager graphManager;
        // The graph manager comes from the owner graph first, then from the child graph. A node
        // with neither only searches its own disconnected edges and returns early.
        if (getOwnerGraph() != null) // this node comes alone
            graphManager = getOwnerGraph().getOwnerGraphManager();
        else if (getChildGraph() == null) // neither owned by a graph nor holding a child graph
        {
            if (listOfDisconnectedEdge) {

                List dis_edges = disconnectedEdgeList;                  //edges not connected

                for (Iterator iterator = dis_edges.iterator(); iterator.hasNext(); ) {
                    TSEdge edge = (TSEdge) iterator.next();

                    // Skip meta edges unless they are requested
                    if (!includeMetaEdges && edge.isMetaEdge())
                        continue;

                    // Same inclusion rule as below: a viewable edge, or an anchored edge when
                    // selecting, or any edge when both selected and modified are requested.
                    if (edge.isViewable() ||
                            (edge.isUnderAnchorGraph() && isSelectedOnly) ||
                            ((isSelectedOnly && isModifiedOnly))) {
                        tsIncidentAllEdges.add(edge);
                    }
                }
            }
            return tsIncidentAllEdges;
        } else    // otherwise, this is a view case
        {
            graphManager = getChildGraph().getOwnerGraphManager();
        }

        // An empty list is returned when there is no manager, no intergraph, or no intergraph
        // edges.
        if (graphManager != null) {
            if (graphManager.queryIntergraph() == null ||
                    graphManager.intergraphEdges().isEmpty()) {
                return tsIncidentAllEdges;
            }
        } else {
            return tsIncidentAllEdges;
        }

        List inEdges = graphManager.intergraphEdges();

        // Loop through all intergraph edges
        for (Iterator iterator = inEdges.iterator(); iterator.hasNext(); ) {
            TSEdge edge = (TSEdge) iterator.next();
            // Invalid edges are never returned.
            if (!edge.isValid()) {
                continue;
            }

            // Skip meta edges unless they are requested
            if (!includeMetaEdges && edge.isMetaEdge())
                continue;

            boolean isThisNodeSource = (edge.getSourceNode() == this);
            boolean isThisNodeTarget = (edge.getTargetNode() == this);

            // Edges incident to this node are only collected when
            // disconnected edges are requested.
            if (isThisNodeSource || isThisNodeTarget) {

                // Edges touching this node directly are collected only when disconnected edges are
                // requested, and they bypass the inside tests below.
                if (!listOfDisconnectedEdge) {
                    continue;
                } else {
                    if (edge.isViewable()) {
                        tsIncidentAllEdges.add(edge);
                    } else if (edge.isUnderAnchorGraph() && isSelectedOnly) {
                        tsIncidentAllEdges.add(edge);
                    } else if ((isSelectedOnly && isModifiedOnly)) {
                        tsIncidentAllEdges.add(edge);
                    }

                    continue;
                }
            }

            boolean isSourceInside = isInside((TSGraphMember) edge.getSourceNode());
            boolean isTargetInside = isInside((TSGraphMember) edge.getTargetNode());

            if (!(isThisNodeSource || isThisNodeTarget)) {
                // Edges with neither endpoint inside this node are skipped.
                if (!(isSourceInside || isTargetInside)) {
                    continue;
                }
            }

            // When both endpoints are inside, the edge is added only if isBothEnds is set. When
            // only one endpoint is inside, it is always a candidate.
            if (isSourceInside && isTargetInside) {

                // Both end points of the edge are inside;
                // the edge is only returned when requested
                if (isBothEnds) {
                    if (edge.isViewable()) {
                        tsIncidentAllEdges.add(edge);
                    } else if (edge.isUnderAnchorGraph() && isSelectedOnly) {
                        tsIncidentAllEdges.add(edge);
                    } else if ((isSelectedOnly && isModifiedOnly)) {
                        tsIncidentAllEdges.add(edge);
                    }
                }
            } else // only one end of the edge is inside
            {
                if (edge.isViewable()) {
                    tsIncidentAllEdges.add(edge);
                } else if (edge.isUnderAnchorGraph() && isSelectedOnly) {
                    tsIncidentAllEdges.add(edge);
                } else if ((isSelectedOnly && isModifiedOnly)) {
                    tsIncidentAllEdges.add(edge);
                }
            }
        }

        // Return incident in edges of the node
        return tsIncidentAllEdges;
    }


    /**
     * Dedicated method for intergraph
     * Build a list of edges that are incident to this node and collect them
     *
     * @return a list of edges that are incident to this node
     */
    public List buildInEdges() {
        return buildInEdges(IN_AND_OUT_EDGES);
    }


    /**
     * This method returns the in edges of this node, followed by the
     * intergraph edges whose target is this node.
     *
     * @param edgeOrderSettings an integer which is the result of the bitwise
     *                          "or" of the two possible values, IN_EDGES and OUT_EDGES.
     */
    public List buildInEdges(int edgeOrderSettings) {
        List tsAllInEdges;

        // Example: with OUT_EDGES (2) the list starts empty and intergraph edges targeting this
        // node are appended. With IN_EDGES (1) it holds only connected in-edges. With 3 it holds
        // both. With 0 it starts with in-edges and still appends intergraph edges.
        boolean includeOutEdges = (edgeOrderSettings & TSNode.OUT_EDGES) != 0;
        boolean includeInEdges = (edgeOrderSettings & TSNode.IN_EDGES) != 0;

        if (!includeInEdges && includeOutEdges) {
            tsAllInEdges = new TSDLList();
        } else {
            tsAllInEdges = new TSDLList(inEdges());
        }

        // We should always add the intergraph edges to the back
        TSGraphManager graphManager = getOwnerGraph().getOwnerGraphManager();
        if ((includeOutEdges || !includeInEdges)
                && graphManager != null
                && !(graphManager.queryIntergraph() == null)) {
            List inEdges = graphManager.intergraphEdges();

            if (!inEdges.isEmpty()) {

                for (Iterator iterator = inEdges.iterator(); iterator.hasNext(); ) {
                    TSEdge edge = (TSEdge) iterator.next();

                    // Make sure that this node is in target node
                    if (edge.getTargetNode() == this) {
                        tsAllInEdges.add(edge);
                    }
                }
            }
        }

        // Return incident in edges of the node
        return tsAllInEdges;
    }


    /**
     * This method returns the out edges of this node, followed by the
     * intergraph edges whose source is this node.
     */
    public List buildOutEdges() {
        return buildOutEdges(IN_AND_OUT_EDGES);
    }


    /**
     * This method returns the out edges of this node, followed by the
     * intergraph edges whose source is this node.
     *
     * @param edgeOrderSettings an integer which is the result of the bitwise
     *                          "or" of the two possible values, IN_EDGES and OUT_EDGES.
     */
    public List buildOutEdges(int edgeOrderSettings) {
        List tsAllOutEdges;

        // The flag logic mirrors buildInEdges, but appends intergraph edges whose source is this
        // node.
        boolean includeOutEdges = (edgeOrderSettings & TSNode.OUT_EDGES) != 0;
        boolean includeInEdges = (edgeOrderSettings & TSNode.IN_EDGES) != 0;

        if (!includeInEdges && includeOutEdges) {
            tsAllOutEdges = new TSDLList();
        } else {
            tsAllOutEdges = new TSDLList(outEdges());
        }

        // We should always add the intergraph edges to the back
        TSGraphManager graphManager = getOwnerGraph().getOwnerGraphManager();
        if ((includeOutEdges || !includeInEdges) &&
                (graphManager != null) &&
                !(graphManager.queryIntergraph() == null)) {
            List outEdges = graphManager.intergraphEdges();

            if (!outEdges.isEmpty()) {
                for (Iterator iterator = outEdges.iterator(); iterator.hasNext(); ) {
                    TSEdge edge = (TSEdge) iterator.next();

                    // Make sure that this node is in source node
                    if (edge.getSourceNode() == this) {
                        tsAllOutEdges.add(edge);
                    }
                }
            }
        }

        // Return incident out edges of the node
        return tsAllOutEdges;
    }


    /**
     * This method returns the in and out edges of this node, followed by
     * the intergraph edges incident to this node.
     */
    public List getAllIncidentEdges() {
        List result;

        TSGraphManager mgr = getOwnerGraphManager();

        // The cast requires the manager's intergraph edge list to be a TSDLList. The empty-list
        // branch returns a shared immutable list, which is only read below.
        if (mgr.numberOfIntergraphEdges() > 0) {
            result = new TSArrayList();

            for (TSDListCell cell = ((TSDLList) mgr.intergraphEdges()).firstCell();
                 cell != null;
                 cell = cell.getNext()) {
                TSEdge edge = (TSEdge) cell.getObject();

                if (edge.getSourceNode() == this || edge.getTargetNode() == this) {
                    result.add(edge);
                }
            }
        } else {
            result = Collections.EMPTY_LIST;
        }

        // The result lists in-edges, then out-edges, then incident intergraph edges. A connected
        // self-loop appears twice, once from each list.
        List edges = new TSArrayList(degree() + result.size());
        edges.addAll(inEdges());
        edges.addAll(outEdges());
        edges.addAll(result);

        return edges;
    }


    /**
     * The result of this method is identical to a call to buildInAndOutEdges().
     *
     * @see #buildInOutEdges(int)
     */
    public List buildInOutEdges() {
        return buildInAndOutEdges();
    }


    /**
     * The result of this method is identical to a call to buildInAndOutEdges( int ).
     *
     * @param edgeOrderSettings an integer which is the result of the bitwise
     *                          "or" of the two possible values, IN_EDGES and OUT_EDGES.
     * @see #buildInOutEdges(int)
     */
    public List buildInOutEdges(int edgeOrderSettings) {
        return buildInAndOutEdges(edgeOrderSettings);
    }


    /**
     * This method returns the in edges followed by the out edges of this node,
     * including incident intergraph edges.
     */
    public List buildInAndOutEdges() {
        return buildInAndOutEdges(IN_AND_OUT_EDGES);
    }


    /**
     * This method returns the in edges followed by the out edges of this node,
     * including incident intergraph edges.
     *
     * @param edgeOrderSettings an integer which is the result of the bitwise
     *                          "or" of the two possible values, IN_EDGES and OUT_EDGES.
     */
    public List buildInAndOutEdges(int edgeOrderSettings) {
        // Create a new list
        List tsIncidentAllEdges = new TSDLList();

        // In-edge results come first, then out-edge results, each built with the same settings.
        tsIncidentAllEdges.addAll(buildInEdges(edgeOrderSettings));
        tsIncidentAllEdges.addAll(buildOutEdges(edgeOrderSettings));

        return tsIncidentAllEdges;
    }

    /**
     * Event method called on existing disconnected edge to this node
     * when edge becomes disconnected.
     *
     * @param edge The edge that became disconnected.
     */
    public void onEdgeBecomesDisconnected(TSEdge edge) {
        // Only handle disconnection for edges that are in the same node mode
        if (edge.isPathEdge() == isPathNode()) {
            if (edge.getSourceNode() == this) {
                outEdgeList.remove(edge);
            }
            if (edge.getTargetNode() == this) {
                inEdgeList.remove(edge);
            }

            // Add the disconnected edge into the cached disconnected list.
            disconnectedEdgeList.add(edge);
        }
    }

    /**
     * Event method called on existing disconnected edge to this node
     * when edge becomes connected.
     *
     * @param edge The edge that became connected.
     */
    public void onEdgeBecomesConnected(TSEdge edge) {
        // Only handle connection for edges that are in the same node mode
        if (edge.isPathEdge() == isPathNode()) {
            // Remove the connected edge from the disconnected list
            disconnectedEdgeList.remove(edge);

            if (edge.getSourceNode() == this) {
                outEdgeList.add(edge);
            }
            if (edge.getTargetNode() == this) {
                inEdgeList.add(edge);
            }
        }
    }


    /**
     * Connected edges are appended without a duplicate check. Disconnected edges are deduplicated,
     * so a self-loop that reaches both addIncidentInEdge and addIncidentOutEdge occupies one
     * disconnected entry.
     */
    void addIncidentInEdge(TSEdge tsEdge) {        // Only add the edge if it is in the same path mode as this node
        if (tsEdge.isPathEdge() == isPathNode()) {

            if (tsEdge.isConnected()) {
                inEdgeList.add(tsEdge);
            } else {
                if (!disconnectedEdgeList.contains(tsEdge)) {
                    disconnectedEdgeList.add(tsEdge);
                }
            }
        }
    }

    void addIncidentOutEdge(TSEdge tsEdge) {
        // Only add the edge if it is in the same path mode as this node
        if (tsEdge.isPathEdge() == isPathNode()) {
            if (tsEdge.isConnected()) {
                outEdgeList.add(tsEdge);
            } else {
                if (!disconnectedEdgeList.contains(tsEdge)) {
                    disconnectedEdgeList.add(tsEdge);
                }
            }
        }
    }

    void removeIncidentInEdge(TSEdge tsEdge) {
        // Only remove incident edge when the edge is in the same path
        // mode as the node. Otherwise, the removal will be missed.
        if (tsEdge.isPathEdge() == isPathNode()) {
            if (tsEdge.isConnected()) {
                inEdgeList.remove(tsEdge);
            } else {
                // A disconnected edge whose source is also this node is left in the disconnected
                // list by this method.
                if (tsEdge.getSourceNode() != this) {
                    disconnectedEdgeList.remove(tsEdge);
                }
            }
        }
    }

    void removeIncidentOutEdge(TSEdge tsEdge) {
        // Only remove incident edge when the edge is in the same path
        // mode as the node. Otherwise, the removal will be missed.
        if (tsEdge.isPathEdge() == isPathNode()) {
            if (tsEdge.isConnected()) {
                outEdgeList.remove(tsEdge);
            } else {
                // A disconnected edge whose target is also this node is left in the disconnected
                // list by this method.
                if (tsEdge.getTargetNode() != this) {
                    disconnectedEdgeList.remove(tsEdge);
                }
            }
        }
    }

    /**
     * This method finds the type defined by the initialType passed in.
     * This implementation returns initialType.
     */
    public int findType(int initialType) {
        return initialType;
    }

    /**
     * This method finds all the children nodes and edges defined by
     * the lookInList combined with the flags but does not match any
     * attributes as specified by the list.
     *
     * @param nodeList      The list which is used to fill all children nodes.
     * @param edgeList      The list which is used to fill all children edges.
     * @param flags         lookInList defines which object list to search through,
     *                      see TSConstants.LOOKIN_*
     */
    public void findChildren(List nodeList, List edgeList,
                             long flags) {
        findChildren(nodeList, edgeList, flags, false);
    }

    /**
     * This method finds all the children nodes and edges defined by
     * the lookInList combined with the flags but does not match any
     * attributes as specified by the list.
     *
     * @param nodeList      The list which is used to fill all children nodes.
     * @param edgeList      The list which is used to fill all children edges.
     * @param flags         lookInList defines which object list to search through,
     *                      see TSConstants.LOOKIN_*
     * @param includesNodes This flag indicates whether the initial parameter,
     *                      nodeList, to this method contains a list of nodes from which to
     *                      search from. This can be thought of as searching on a subgraph.
     *                      This is useful only when this method is called on a graph
     *                      object.
     */
    public void findChildren(List nodeList, List edgeList,
                             long flags,
                             boolean includesNodes) {


        if (getOwnerGraph() == null) {
            return;
        }

        if (nodeList == null && edgeList == null) {
            return;
        }

        // The relation type passes through findType, which subclasses may override. The base
        // version returns it unchanged.
        findRelatives(findType(IN_EDGES),
                nodeList, edgeList, flags, includesNodes);
    }

    /**
     * This method finds all the parents nodes and edges defined by
     * the lookInList combined with the flags but does not match any
     * attributes as specified by the list.
     *
     * @param nodeList      The list which is used to fill all parents nodes.
     * @param edgeList      The list which is used to fill all parents edges.
     * @param flags         lookInList defines which object list to search through,
     *                      see TSConstants.LOOKIN_*
     */
    public void findParents(List
                                    nodeList, List edgeList, long flags) {
        findParents(nodeList, edgeList, flags, false);
    }

    /**
     * This method finds all the parents nodes and edges defined by
     * the lookInList combined with the flags but does not match any
     * attributes as specified by the list.
     *
     * @param nodeList      The list which is used to fill all parents nodes.
     * @param edgeList      The list which is used to fill all parents edges.
     * @param flags         lookInList defines which object list to search through,
     *                      see TSConstants.LOOKIN_*
     * @param includesNodes This flag indicates whether the initial parameter,
     *                      nodeList, to this method contains a list of nodes from which to
     *                      search from. This can be thought of as searching on a subgraph.
     *                      This is useful only when this method is called on a graph
     *                      object.
     */
    public void findParents(List nodeList,
                            List edgeList,
                            long flags,
                            boolean includesNodes) {

        if (getOwnerGraph() == null) {
            return;
        }

        if (nodeList == null && edgeList == null) {
            return;
        }

        findRelatives(findType(OUT_EDGES), nodeList, edgeList, flags, includesNodes);
    }

    /**
     * This method finds all the neighbor nodes and edges defined by
     * the lookInList combined with the flags but does not match any
     * attributes as specified by the list.
     *
     * @param nodeList      The list which is used to fill all neighbor nodes.
     * @param edgeList      The list which is used to fill all neighbor edges.
     * @param flags         lookInList defines which object list to search through,
     *                      see TSConstants.LOOKIN_*
     */
    public void findNeighbors(List
                                      nodeList, List edgeList, long flags) {
        findNeighbors(nodeList, edgeList, flags, false);
    }

    /**
     * This method finds all the neighbor nodes and edges defined by
     * the lookInList combined with the flags but does not match any
     * attributes as specified by the list.
     *
     * @param nodeList      The list which is used to fill all neighbor nodes.
     * @param edgeList      The list which is used to fill all neighbor edges.
     * @param flags         lookInList defines which object list to search through,
     *                      see TSConstants.LOOKIN_*
     * @param includesNodes This flag indicates whether the initial parameter,
     *                      nodeList, to this method contains a list of nodes from which to
     *                      search from. This can be thought of as searching on a subgraph.
     *                      This is useful only when this method is called on a graph
     *                      object.
     */
    public void findNeighbors(List nodeList,
                              List edgeList,
                              long flags,
                              boolean includesNodes) {
        // Nothing is done when both result lists are null or the node has no owner graph.
        if (nodeList != null || edgeList != null) {
            if (getOwnerGraph() == null) {
                return;
            }

            findRelatives(findType(IN_AND_OUT_EDGES),
                    nodeList, edgeList, flags, includesNodes);
        }
    }


    void findRelatives(int type, List nodeList, List edgeList,
                       long flags, boolean includesNodes) {

        // Return if this node is not owned by a graph or both lists are null.
        if (((TSGraph) getOwner()) == null ||
                (nodeList == null && edgeList == null)) {
            return;
        }

        TSFindChildParent fcp = new TSFindChildParent(this, nodeList, edgeList,
                flags, type, includesNodes);

        fcp.run();
    }

    /**
     * Sets the child graph of this node and fires a change event on the
     * owner graph when the child graph changed.
     *
     * @param childGraph The new child graph to be set to this node.
     */
    public void setChildGraph(TSGraph childGraph) {
        // The old child graph is captured before the change, so the event can carry both the old
        // and the new value.
        TSGraph oldGraph = getChildGraph();
        super.setChildGraph(childGraph);
        long type;
        if (getChildGraph() == null) {
            type = 32768L;
        } else {
            type = 8192L;
        }

        TSGraph ownerGraph = getOwnerGraph();
        // No event is fired when the child graph is set to the one already held.
        if (ownerGraph != null && ownerGraph.isFiringEvents() &&
                oldGraph != getChildGraph()) {
            ownerGraph.fireEvent(new TSGraphChangeEvent(type,
                    new TSGraphChangeEventData(this, oldGraph, getChildGraph())));
        }
    }

    /**
     * Returns true if this node is a path node.
     *
     * @return false for a plain TSNode.
     */
    public boolean isPathNode() {
        return false;
    }

    /**
     * Finalize this object we need to override this method
     * to dispose disconnected edges that are not owned.
     */
    protected void finalize()
            throws Throwable {
        // Owned nodes have their disconnected edges disposed through onDiscard instead. Only
        // unowned nodes do it here.
        if (!isOwned()) {
            disposeDisconnectedEdges();
        }

        super.finalize();
    }

    /**
     * Disposes of this object.
     */
    public void dispose() {
        // Owned nodes go through the owner graph's discard. Unowned nodes call onDiscard directly,
        // guarded so a node already discarded is not processed twice. A null owner is accepted,
        // because onDiscard only fires events for a TSGraph owner.
        if (isOwned()) {
            ((TSGraph) getOwner()).discard(this);
        } else {
            // Unowned nodes still get onDiscard called when disposed.
            if (!isDiscarded()) onDiscard(getOwner());
        }
    }

    /**
     * Assigns IDs to this node.
     *
     * @param objTable The table used to store objects.
     * @param curID    The ID to be assigned.
     * @return The next ID to be assigned.
     */
    public long assignIDs
            (TSGraphObjectTable objTable, long curID) {
        // A non-negative curID is assigned and advanced. For example, 5 stores the node under 5
        // and returns 6. A negative curID stores the node under its existing ID and returns curID
        // unchanged.
        if (curID >= 0) {
            objTable.put(curID++, this);
        } else {
            objTable.put(getID(), this);
        }

        return curID;
    }


    /**
     * Gets the constant integer value representing TSNode.
     */
    public int getType() {
        return TSNode.TYPE;
    }

    void onAdjacentNodeHook(TSNode adjacentNode) {
    }

    /**
     * Null when the node has no connected in-edge. Otherwise the first entry of the in-edge list;
     * disconnected edges are never returned here.
     */
    public TSEdge inEdge() {
        if (inDegree() == 0) {
            return null;
        } else {
            // get first incoming edge
            return (TSEdge) inEdges().get(0);
        }
    }

    /**
     * Null when the node has no connected out-edge. Otherwise the first entry of the out-edge
     * list.
     */
    public TSEdge outEdge() {
        if (outDegree() == 0) {
            return null;
        } else {
            // get first outgoing edge
            return (TSEdge) outEdges().get(0);
        }
    }

    /**
     * Prefers the target of the first out-edge and falls back to the source of the first in-edge.
     * For a self-loop the result is this node. Null only when both connected degrees are zero.
     */
    public TSNode adjacentNode() {

        if (outDegree() > 0) {
            return outEdge().getTargetNode();
        } else if (inDegree() > 0) {
            return inEdge().getSourceNode();
        }

        return null;
    }

    /**
     * Scans the disconnected list for the first edge whose target is this node. Null when there is
     * none, including when the list is empty.
     */
    public TSEdge disconnectedInEdge() {

        TSEdge result = null;

        Iterator it = disconnectedEdges().iterator();

        while (it.hasNext() && result == null) {
            result = (TSEdge) it.next();

            if (result.getTargetNode() != this) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Scans the disconnected list for the first edge whose source is this node. Null when there is
     * none.
     */
    public TSEdge disconnectedOutEdge() {
        TSEdge result = null;

        Iterator it = disconnectedEdges().iterator();

        while (it.hasNext() && result == null) {
            result = (TSEdge) it.next();

            if (result.getSourceNode() != this) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Returns the TSGraph that owns this node or the macro node that
     * contains this node.
     *
     * @return the TSGraph or the macro node that
     *         contains this node.
     */
    public TSGraph getOwnerGraph() {
        // When the owner is not a graph, the lookup is delegated to that owner, so nested owners
        // are walked until a graph or null is reached.
        if (owner instanceof TSGraph) {
            return (TSGraph) owner;
        } else if (owner != null) {
            return owner.getOwnerGraph();
        } else {
            return null;
        }
    }

    /**
     * Sets the name of this object.
     */
    public void setName(Object name) {
        Object oldName = getName();

        // No change and no event when the name is equal. Path nodes never fire the rename event.
        if (!TSSystem.equals(oldName, name)) {
            super.setName(name);

            TSGraph ownerGraph = getOwnerGraph();
            if (!isPathNode() && ownerGraph != null && ownerGraph.isFiringEvents()) {
                ownerGraph.fireEvent(new TSGraphChangeEvent(
                        1024L,
                        new TSGraphChangeEventData(this, oldName, getName())));
            }
        }
    }


    /**
     * This method sets the traversed field of the incident edges.
     *
     * @param isTraversed true if the edges are traversed, false otherwise.
     * @param adjacencies if IN_EDGES then the in edges will be traversed.
     *                    if OUT_EDGES then the out edges will be traversed.
     * @param disposition if CONNECTED_EDGES then only the connected edges will be marked
     *                    if DISCONNECTED_EDGES then only the disconnected edges will be marked
     *                    if ALL_EDGES then all the edges will be marked.
     */
    public void markIncidentEdgesTraversed(boolean isTraversed, int adjacencies, int disposition) {
        // Only the exact values IN_EDGES, OUT_EDGES and IN_AND_OUT_EDGES select a direction. Any
        // other value marks nothing.
        boolean inward = adjacencies == IN_EDGES || adjacencies == IN_AND_OUT_EDGES;

        boolean outward = adjacencies == OUT_EDGES || adjacencies == IN_AND_OUT_EDGES;

        if (disposition == CONNECTED_EDGES ||
                disposition == ALL_EDGES) {
            if (inward)
            {
                for (Iterator iter = inEdgeList.iterator(); iter.hasNext(); ) {
                    ((TSEdge) iter.next()).setTraversed(isTraversed);
                }
            }
            if (outward)
            {
                for (Iterator iter = outEdgeList.iterator(); iter.hasNext(); ) {
                    ((TSEdge) iter.next()).setTraversed(isTraversed);
                }
            }
        }

        if (disposition == DISCONNECTED_EDGES ||
                disposition == ALL_EDGES) {
            for (Iterator iter = disconnectedEdgeList.iterator(); iter.hasNext(); ) {
                TSEdge edge = (TSEdge) iter.next();
                // A disconnected self-loop matches both tests and is set twice to the same value.
                if (edge.getTargetNode() == this && inward) {
                    edge.setTraversed(isTraversed);
                }
                if (edge.getSourceNode() == this && outward) {
                    edge.setTraversed(isTraversed);
                }
            }
        }
    }

    /**
     * This method returns an iterator that iterates over
     * all the in edges followed by the
     * out edges.
     */
    public Iterator inOutEdgeIterator() {
        return inAndOutEdgeIterator();
    }

    /**
     * This method returns an iterator that iterates over
     * all the in edges followed by the
     * out edges.
     */
    public Iterator inAndOutEdgeIterator() {
        // Iteration walks the live edge lists, and removal is not supported. Once the in-edges are
        // exhausted, next() delegates to the out-edge iterator.
        return new Iterator() {
            public Object next() {
                if (inEdgeIterator.hasNext()) {
                    return inEdgeIterator.next();
                }
                return outEdgeIterator.next();
            }

            public boolean hasNext() {
                return inEdgeIterator.hasNext() || outEdgeIterator.hasNext();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

            Iterator inEdgeIterator = inEdges().iterator();
            Iterator outEdgeIterator = outEdges().iterator();
        };
    }

    /**
     * This method returns an iterator that iterates over
     * all the out edges followed by the
     * in edges.
     */
    public Iterator outAndInEdgeIterator() {
        return new Iterator() {
            public Object next() {
                if (outEdgeIterator.hasNext()) {
                    return outEdgeIterator.next();
                }
                return inEdgeIterator.next();
            }

            public boolean hasNext() {
                // Even though out-edges come first, hasNext must check both iterators.
                return inEdgeIterator.hasNext() || outEdgeIterator.hasNext();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

            Iterator inEdgeIterator = inEdges().iterator();
            Iterator outEdgeIterator = outEdges().iterator();
        };
    }


    /**
     * This method returns an iterator that iterates over
     * all the in edges followed by the
     * out edges returning the adjacent nodes.
     */
    public Iterator adjacentNodeIterator() {
        // Each in-edge yields its source and each out-edge yields its target. A self-loop
        // therefore yields this node twice, and a neighbor linked by several edges appears once
        // per edge.
        return new Iterator() {
            public Object next() {
                if (inEdgeIterator.hasNext()) {
                    return ((TSEdge) inEdgeIterator.next()).getSourceNode();
                }
                return ((TSEdge) outEdgeIterator.next()).getTargetNode();
            }

            public boolean hasNext() {
                return inEdgeIterator.hasNext() || outEdgeIterator.hasNext();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

            Iterator inEdgeIterator = inEdges().iterator();
            Iterator outEdgeIterator = outEdges().iterator();
        };
    }

    /**
     * Set the attribute with name and value.
     */
    public void setAttribute(String name, Object value) {

        Object oldV = super.getAttributeValue(name);

        // Setting an unchanged value does nothing and fires no event. The event carries the old
        // and the new name-value pair.
        if (!TSSystem.equals(oldV, value)) {

            super.setAttribute(name, value);

            TSGraph ownerGraph = getOwnerGraph();
            if (ownerGraph != null && ownerGraph.isFiringEvents()) {
                ownerGraph.fireEvent(new TSGraphChangeEvent(
                        262144L,
                        new TSGraphChangeEventData(this,
                                new TSNameValuePair(name, oldV),
                                new TSNameValuePair(name, value))));
            }
        }
    }

    /**
     * Remove this attribute. Returns the value of the
     * attribute (if it existed) or null otherwise
     */
    public Object removeAttribute(String name) {

        Object oldV;

        TSGraph ownerGraph = getOwnerGraph();
        if (ownerGraph != null && ownerGraph.isFiringEvents()) {
            oldV = super.removeAttribute(name);

            // No event is fired when the removed value is null, which covers both an absent
            // attribute and one holding null.
            if (oldV != null) {
                ownerGraph.fireEvent(new TSGraphChangeEvent(
                        262144L,
                        new TSGraphChangeEventData(this,
                                new TSNameValuePair(name, oldV),
                                new TSNameValuePair(name, null))));
            }

        } else {
            oldV = super.removeAttribute(name);
        }

        return oldV;
    }

    /**
     * Get the key to be used to retrieve a descriptor for
     * that member
     */
    public String getTypeObjectKey() {
        return "node";
    }


    /**
     * Starting capacity of each edge list; the lists grow past it.
     */
    private static int defaultListCapacity = 3;
    private static final long serialVersionUID = 8504188445093774307L;
    List inEdgeList;
    List outEdgeList;
    List disconnectedEdgeList;

    /**
     * Flag indicating if this node is visited, used in traversal, spanning tree
     * and Tree or Cycle detection, default is false
     */
    boolean visited;

    TSDListCell linkCell;   /* A pointer used to store an item in a dlist. */

}
