package com.ralrotro.drawing.complexity;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;

/**
 * This class is used for folding graph structures. Folding moves graph objects into the child graph of a folder node.
 *
 */
public class TSFoldingManager extends TSComplexityManager {
    private static final long serialVersionUID = 1L;

    /** The hiding manager. */
    protected TSHidingManager hidingManager;

    /**
     * Constructor.
     *
     * @param gm The graph manager.
     */
    public TSFoldingManager(TSDGraphManager gm) {
        super(gm);
        // The null check runs only after the superclass constructor has been given gm.
        if (gm == null)
            throw new NullPointerException("Cannot create nesting manager, graph manager is null");
    }

    /**
     * Reset the hiding manager.
     */
    protected void reset() {
        super.reset();
        // The hiding manager is fetched again on every reset, so it always matches the current
        // graph manager.
        hidingManager = TSHidingManager.getManager(graphManager);
    }

    /**
     * Makes a folding from all the objects.
     */
    public boolean fold(final TSDNode center, final TSDGraph child, final List objects, boolean fixHide) {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.FOLDING);
        graphManager.setBoundsUpdatingEnabled(false);
        TSDGraph sameOwnerGraph = null;

        // With null or empty objects sameOwnerGraph stays null, and the check below then fails, so
        // nothing is folded.
        if (objects != null && objects.size() != 0) {
            boolean sameOwner = true;
            Iterator itr = objects.iterator();

            // find the owner graph (parent graph of all the nodes)
            sameOwnerGraph = (TSDGraph) ((TSDNode) itr.next()).getOwnerGraph();

            if (sameOwnerGraph == null)
                sameOwner = false;
            // if the parent is a hide graph, we finds its corresponding main
            // graph
            else if (sameOwnerGraph.isHideGraph())
                sameOwnerGraph = sameOwnerGraph.hideFromGraph();

            // Hide graphs are mapped to their main graph, so hidden and visible nodes of one graph
            // count as the same owner.
            while (sameOwner && itr.hasNext()) {
                TSDGraph g = (TSDGraph) ((TSDNode) itr.next()).getOwnerGraph();
                if (g.isHideGraph())
                    g = g.hideFromGraph();
                // this checks if all the nodes are from the same graph, and if
                // that graph is a non-hide graph
                if (g != sameOwnerGraph)
                    sameOwner = false;
            }

            if (!sameOwner) {
                graphManager.setBoundsUpdatingEnabled(true);
                return false;
            }
        }

        // Folding needs center to live in the common owner graph, and child to be empty and either
        // already center's child graph or center to have none.
        boolean result = false;
        // only create folder node when all nodes are from the same graph
        if (center != null && center.getOwner() == sameOwnerGraph
                && (center.getChildGraph() == child || center.getChildGraph() == null) && child != null
                && child.numberOfNodes() == 0 && child.numberOfEdges() == 0 && sameOwnerGraph != null
                && sameOwnerGraph.getOwnerGraphManager() != null && !sameOwnerGraph.isHideGraph()
                && !sameOwnerGraph.isIntergraph()) {
            TSDList tempResultNodes = new TSDList();
            TSDList tempResultEdges = new TSDList();

            // Set up the center node
            if (!center.hasChildGraph())
                center.setChildGraph(child);

            // set up the result
            resultNodes = tempResultNodes;
            resultEdges = tempResultEdges;

            moveContentsToFolder(sameOwnerGraph, center, objects, fixHide);
            result = true;

            // set up the folder node
            center.setFolderNode(true);

            // need to update the bounds
            child.updateBounds();
            // this is potentially expensive
            sameOwnerGraph.updateBounds();

            TSRect newBounds = new TSRect(child.getLocalBounds());

            // re-orient the folder node
            if (child.nodes().size() != 0) {
                // The folder is moved onto the centre of its contents only when something was
                // moved in; an empty child keeps the folder where it was.
                center.setLocalCenter(newBounds.getCenter());
            }
        }
        // A single bounds update is done once everything is settled, in place of one for each
        // change.
        graphManager.setBoundsUpdatingEnabled(true);
        graphManager.updateBounds();
        return result;
    }

    /**
     * Does the work of adding all the nodes to the folder node.
     */
    private void moveContentsToFolder(final TSDGraph sameOwnerGraph, final TSDNode center, final List objects,
            boolean fixHide) {
        TSDList edgesOfNodesToFix = new TSDList();
        TSDList nodesToRehide = new TSDList();
        TSDList edgesWillBeFolded = new TSDList();

        TSDGraph newChild = (TSDGraph) center.getChildGraph();

        TSDGraphManager gm = (TSDGraphManager) sameOwnerGraph.getOwner();

        // set up the result nodes and hidden nodes
        Iterator itr = objects.iterator();
        while (itr.hasNext()) {
            TSDNode node = (TSDNode) itr.next();
            // The mark is the membership flag for the edge passes below, so every node must be
            // marked before any edge is classified. Nodes listed twice are taken only once.
            if (!node.isMarked()) {
                // Is this a node in the folding?
                if (node.getOwner() == sameOwnerGraph || node.getOwner() == sameOwnerGraph.hideGraph()) {
                    resultNodes.add(node);
                    node.setMarked(true);
                    if (TSHidingManager.isHidden(node)) {
                        nodesToRehide.add(node);
                    }
                }
            }
        }

        // collect the edges of the owner graph that touch the folded nodes
        itr = sameOwnerGraph.edges().iterator();
        while (itr.hasNext()) {
            TSDEdge ed = (TSDEdge) itr.next();

            // Both ends folded means an inner edge. One folded end means a boundary edge to an
            // outside node.
            if (ed.getTargetNode().isMarked() && ed.getSourceNode().isMarked()) {
                resultEdges.add(ed);
            } else if (ed.getTargetNode().isMarked() || ed.getSourceNode().isMarked()) {
                // edges that connect a folded node to an outside node
                edgesOfNodesToFix.add(ed);
            }
        }

        // disconnected edges may have endpoints that will be folded
        itr = sameOwnerGraph.disconnectedEdges().iterator();
        while (itr.hasNext()) {
            TSDEdge ed = (TSDEdge) itr.next();
            // A disconnected edge is moved if either of its endpoints is folded.
            if (ed.getTargetNode().isMarked() || ed.getSourceNode().isMarked()) {
                resultEdges.add(ed);
            }
        }

        // collect the hidden objects of the owner graph
        hidingManager.getHiddenObjects(sameOwnerGraph);
        List hiddenObj = hidingManager.getResultEdgeList();

        // now we want to handle the edges from the hide manager
        itr = hiddenObj.iterator();
        List tempList = new TSVector();
        while (itr.hasNext()) {
            TSDEdge ed = (TSDEdge) itr.next();

            // Hidden edges with both ends folded are rehidden later together with the hidden
            // nodes.
            if (ed.getTargetNode().isMarked() && ed.getSourceNode().isMarked()) {
                edgesWillBeFolded.add(ed);
            } else if (ed.getTargetNode().isMarked() || ed.getSourceNode().isMarked()) {
                // we only bother with edges that connects between marked and
                // unmarked nodes
                if (TSHidingManager.isHidden(ed) || TSHidingManager.isHidden((TSDNode) ed.getTargetNode())
                        || TSHidingManager.isHidden((TSDNode) ed.getSourceNode())) {
                    // hidden edges between a folded and an outside node
                    tempList.add(ed);
                }
            }
        }

        // hidden edges between folded nodes move with the folder
        resultEdges.addAll(edgesWillBeFolded);
        edgesOfNodesToFix.addAll(tempList);

        // first unhide the nodes...
        if (sameOwnerGraph.hideGraph() != null) {
            // unhide the objects that will be rehidden in the new location
            hidingManager.unhide(nodesToRehide, edgesWillBeFolded, false);
            // unhide the hidden edges that connect to outside nodes
            hidingManager.unhide(null, tempList, false);
        }

        // Boundary edges are added only now, after the unhide, so edges that were hidden also go
        // through the remove and reinsert below.
        resultEdges.addAll(edgesOfNodesToFix);

        itr = resultEdges.iterator();

        TSEventManager eManager = this.getGraphManager().getEventManager();

        // is it firing events
        boolean isFiring = eManager.isFiringEvents();

        // disable firing
        eManager.setFireEvents(false);

        graphManager.setBoundsUpdatingEnabled(false);
        graphManager.setGeometryChangeNotified(false);
        // remove all the edges
        while (itr.hasNext()) {
            TSDEdge ed = (TSDEdge) itr.next();
            // All edges leave before any node moves and return only after every node is in the
            // child graph, so no edge is reinserted while one endpoint is still in the old graph.
            gm.remove(ed);
        }

        itr = resultNodes.iterator();
        while (itr.hasNext()) {
            // Events are switched off again on each pass because the end of the previous pass
            // restored them. Listeners get only the type 4L event per node, not the raw remove and
            // insert events.
            eManager.setFireEvents(false);
            TSDNode targetNode = (TSDNode) itr.next();

            // check to see if node has expanded view
            boolean expanded = TSNestingManager.isExpanded(targetNode);

            // if incoming node is expanded, i would like to first collapse it
            if (expanded)
                TSNestingManager.collapse(targetNode);

            // move the node into the folder's child graph
            sameOwnerGraph.remove(targetNode);
            newChild.insert(targetNode);

            if (expanded)
                TSNestingManager.expand(targetNode);

            eManager.setFireEvents(isFiring);

            // generate events here
            gm.getEventManager()
                    .fireEvent(new TSComplexityChangeEvent(4L,
                            new TSComplexityChangeEventData(targetNode, null, null)));

            // Every node marked above went into resultNodes, so this loop clears all marks set by
            // this fold.
            targetNode.setMarked(false);
        }

        // re-add all the edges
        itr = resultEdges.iterator();
        while (itr.hasNext()) {
            eManager.setFireEvents(false);
            TSDEdge ed = (TSDEdge) itr.next();

            gm.insert(ed, ed.getSourceNode(), ed.getTargetNode());

            eManager.setFireEvents(isFiring);

            // generate events here
            gm.getEventManager().fireEvent(new TSComplexityChangeEvent(8L,
                    new TSComplexityChangeEventData(ed, null, null)));
        }

        graphManager.setGeometryChangeNotified(true);
        graphManager.setBoundsUpdatingEnabled(true);
        graphManager.updateBounds();

        if (fixHide) {
            // can now re-hide whatever originally were hidden
            hidingManager.hide(nodesToRehide, edgesWillBeFolded);
            hidingManager.hide(null, tempList);
        }
    }

    /**
     * Unfolds a folding specified by the folder node.
     *
     * @param folderNode The folder node.
     * @param fixHide Fix the hidden nodes.
     * @return true if successful; false, otherwise.
     */
    public boolean unfold(TSDNode folderNode, boolean fixHide) {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.FOLDING);
        TSDGraph sameOwnerGraph = (TSDGraph) folderNode.getOwner();
        boolean result = false;

        List resultingEdges = new TSDList();
        List resultingNodes = new TSDList();

        // only folder nodes can be unfolded
        if (isFolderNode(folderNode)) {

            // check for a parent being a hide graph, if so, we first push the
            // folder node to the front
            if (sameOwnerGraph != null && sameOwnerGraph.isHideGraph()) {
                List temp = new TSDList();
                temp.add(folderNode);
                // push the folder node to the front first
                hidingManager.unhide(temp, null, true);
                // do the unfolding normally
                return unfold(folderNode, fixHide);
            } else {

                resultingEdges.clear();
                resultingNodes.clear();

                // need to retrieve all the objects needed to recover
                TSDGraph newChild = (TSDGraph) folderNode.getChildGraph();

                TSExpTransform folderTrans = null;
                boolean previousState = true;

                if (newChild != null) {
                    // store the center, transform and old bounds properly
                    TSPoint center = new TSPoint(newChild.getLocalCenter());

                    // An expanded folder already has a child transform that maps child coordinates
                    // into the owner. It is copied so the restored nodes keep their drawn
                    // positions.
                    if (TSNestingManager.isExpanded(folderNode)) {
                        folderTrans = new TSExpTransform();
                        folderTrans.copy(newChild.getTransform());

                        previousState = newChild.isBoundsUpdatingEnabled();

                        // disable bounds updating of the child graph's manager
                        TSDGraphManager childGM = (TSDGraphManager) newChild.getOwnerGraphManager();
                        // The child manager's bounds updating is off while its contents move out.
                        // The earlier state is restored after this block.
                        childGM.setBoundsUpdatingEnabled(false);
                    }
                    // when the nodes are collapsed, just set the children
                    // graph's center to the folder node's
                    else {
                        // A collapsed folder uses a pure offset that puts the child's centre on
                        // the folder's centre. For example, a folder centred at (100,50) and child
                        // bounds centred at (0,0) give an offset of (100,50), so a child point
                        // (10,-5) lands at (110,45).
                        folderTrans = new TSExpTransform();
                        TSConstRect oldBounds = newChild.getLocalBounds();
                        TSRect newBounds = new TSRect(folderNode.getLocalBounds());

                        folderTrans.setOffsetX(newBounds.getCenterX() - oldBounds.getCenterX());

                        folderTrans.setOffsetY(newBounds.getCenterY() - oldBounds.getCenterY());
                    }

                    // The centre is turned into owner coordinates before the child is recentred.
                    folderTrans.transformPoint(center, center);

                    TSEventManager eManager = this.getGraphManager().getEventManager();
                    boolean isFiring = eManager.isFiringEvents();

                    graphManager.setGeometryChangeNotified(false);
                    graphManager.setBoundsUpdatingEnabled(false);

                    newChild.setLocalCenter(center);

                    // now transform the center of the hide graph
                    if (newChild.hideGraph() != null
                            && !(newChild.hideGraph().numberOfNodes() == 0 && newChild.hideGraph().numberOfEdges() == 0
                                    && newChild.numberOfDisconnectedEdges() == 0)) {
                        center = new TSPoint(newChild.hideGraph().getLocalCenter());
                        folderTrans.transformPoint(center, center);
                        newChild.hideGraph().setLocalCenter(center);
                    }

                    TSDList tempHiddenNodes = new TSDList();
                    TSDList tempHiddenEdges = new TSDList();
                    // unhide everything
                    TSDGraph hidegraph = newChild.hideGraph();
                    if (hidegraph != null) {
                        tempHiddenNodes.addAll(hidegraph.nodes());
                        tempHiddenEdges.addAll(hidegraph.edges());
                        tempHiddenEdges.addAll(hidegraph.disconnectedEdges());

                        // unhide all the hidden ones
                        hidingManager.unhide(tempHiddenNodes, tempHiddenEdges, false);
                    }

                    // store all the relevant nodes and edges into the lists
                    resultingNodes.addAll(newChild.nodes());

                    // need to collect all the correct edges, those must be from
                    // any edges within the child graph, plus the external edges
                    resultingEdges.addAll(newChild.edges());
                    resultingEdges.addAll(newChild.disconnectedEdges());

                    TSDGraphManager GM = (TSDGraphManager) sameOwnerGraph.getOwner();

                    // Check intergraph edges for edges that connect to elements
                    // of the folder
                    Iterator itr = GM.intergraphEdges().iterator();

                    while (itr.hasNext()) {
                        TSDEdge ed = (TSDEdge) itr.next();
                        TSDNode source = (TSDNode) ed.getSourceNode();
                        TSDNode target = (TSDNode) ed.getTargetNode();

                        // Only intergraph edges with an endpoint inside the folder are taken.
                        if (source.getOwner() != newChild && target.getOwner() != newChild)
                            continue;

                        // an edge is originally hidden if either the source or
                        // target node is hidden
                        if (TSHidingManager.isHidden(source) || TSHidingManager.isHidden(target)) {
                            tempHiddenEdges.add(ed);
                        }
                        // add it to the result edges list
                        resultingEdges.add(ed);
                    }

                    // disable events
                    Iterator ite = resultingEdges.iterator();
                    eManager.setFireEvents(false);
                    while (ite.hasNext()) {
                        GM.remove((TSDEdge) ite.next());
                    }

                    eManager.setFireEvents(isFiring);

                    ite = resultingNodes.iterator();
                    while (ite.hasNext()) {
                        TSDNode targetNode = (TSDNode) ite.next();

                        // check to see if node has expanded view
                        boolean expanded = TSNestingManager.isExpanded(targetNode);

                        eManager.setFireEvents(false);

                        // if incoming node is expanded, i would like to first
                        // collapse it
                        if (expanded)
                            TSNestingManager.collapse(targetNode);

                        // move the node back to the owner graph
                        newChild.remove(targetNode);
                        sameOwnerGraph.insert(targetNode);

                        if (expanded)
                            TSNestingManager.expand(targetNode);

                        eManager.setFireEvents(isFiring);

                        // generate events here
                        GM.getEventManager().fireEvent(new TSComplexityChangeEvent(16L,
                                new TSComplexityChangeEventData(targetNode, null, null)));
                    }

                    // re-add the edges whose endpoints are owned
                    itr = resultingEdges.iterator();
                    while (itr.hasNext()) {
                        TSDEdge ed = (TSDEdge) itr.next();
                        eManager.setFireEvents(false);

                        // An edge whose endpoint no longer has an owner is left out and dropped
                        // from the list, so resultEdges holds only reinserted edges.
                        if (ed.getSourceNode() != null && ed.getSourceNode().isOwned() && ed.getTargetNode() != null
                                && ed.getTargetNode().isOwned()) {

                            GM.insert(ed, ed.getSourceNode(), ed.getTargetNode());
                        } else {
                            itr.remove();
                        }

                        eManager.setFireEvents(isFiring);

                        // generate events here
                        GM.getEventManager().fireEvent(new TSComplexityChangeEvent(32L,
                                new TSComplexityChangeEventData(ed, null, null)));
                    }

                    if (fixHide) {
                        // rehide all the hidden ones
                        hidingManager.hide(tempHiddenNodes, tempHiddenEdges);
                    }

                    // reset all the graph manager's private state
                    eManager.setFireEvents(isFiring);
                    graphManager.setGeometryChangeNotified(true);
                    graphManager.setBoundsUpdatingEnabled(true);
                    graphManager.updateBounds();
                }

                if (newChild != null)
                    ((TSDGraphManager) newChild.getOwnerGraphManager()).setBoundsUpdatingEnabled(previousState);
            }

            // The result is true for any folder node, even one without a child graph.
            result = true;
        }

        // The result lists are replaced on every call. When the node is not a folder they come
        // back empty.
        resultNodes = resultingNodes;
        resultEdges = resultingEdges;

        return result;
    }

    /**
     * Unfolds a folding specified by the folder node.
     *
     * @param folderNode The folder node.
     * @return true if successful; false, otherwise.
     */
    public boolean unfold(TSDNode folderNode) {
        return unfold(folderNode, true);
    }

    /**
     * Makes a folding from all the children of the parent in a given graph.
     */
    public boolean foldChildren(TSDNode center, TSDGraph child, TSDNode parent, int depth, boolean addParent) {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.FOLDING);
        resultNodes.clear();
        resultEdges.clear();
        boolean result = false;

        TSDGraph g = (TSDGraph) parent.getOwner();
        if (g != null) {
            // retrieve all the children
            parent.findChildren(resultNodes, resultEdges, depth);
            // If parent is also found as a child it is listed twice. fold takes it only once
            // because of the mark.
            if (addParent)
                resultNodes.add(parent);
            // Hidden objects are always hidden again after this kind of fold.
            result = fold(center, child, resultNodes, true);
        }
        return result;
    }

    /**
     * Makes a folding from all the parents of the node in a given graph.
     */
    public boolean foldParents(TSDNode center, TSDGraph child, TSDNode node, int depth, boolean addParent) {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.FOLDING);
        resultNodes.clear();
        resultEdges.clear();
        boolean result = false;

        TSDGraph g = (TSDGraph) node.getOwner();
        if (g != null) {
            node.findParents(resultNodes, resultEdges, depth);
            if (addParent)
                resultNodes.add(node);
            result = fold(center, child, resultNodes, true);
        }
        return result;
    }

    /**
     * Makes a folding from all the neighbors of the parent in a given graph.
     */
    public boolean foldNeighbors(TSDNode center, TSDGraph child, TSDNode parent, int depth, boolean addParent) {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.FOLDING);
        resultNodes.clear();
        resultEdges.clear();
        boolean result = false;

        TSDGraph g = (TSDGraph) parent.getOwner();
        if (g != null) {
            // retrieve all the neighbors
            parent.findNeighbors(resultNodes, resultEdges, depth);
            if (addParent)
                resultNodes.add(parent);
            result = fold(center, child, resultNodes, true);
        }
        return result;
    }

    /**
     * Is this node an folder node.
     *
     * @return True if this node is a folder node.
     */
    public static boolean isFolderNode(TSDNode node) {
        return node.isFolderNode();
    }

    /**
     * Does the given graph have any folder nodes?
     *
     * @return True if this graph has any folder nodes.
     */
    public boolean hasFolderNodes(TSDGraph g) {
        boolean result = false;
        // look for folder nodes
        Iterator itr = g.nodes().iterator();
        // The search stops at the first folder node.
        while (itr.hasNext() && !result) {
            result = isFolderNode((TSDNode) itr.next());
        }

        return result;
    }

    /**
     * Get the folding manager associated with the given graph manager.
     *
     * @param gm The graph manager.
     * @return The folding manager.
     */
    public static TSFoldingManager getManager(TSDGraphManager gm) {
        return gm.getFoldingManager();
    }
}
