/*
 * Routes the visible edges held in an EdgeRouting through one, two or three LayoutSequence passes,
 * then applies the bundle constraints. execute validates the input and calls routeEdges, which
 * hides unattached connectors, detaches edges that share a connector, refreshes graph bounds and
 * splits the edges into restricted ones (an end on a connector the ConnectorRouting reports as not
 * movable) and the rest. When unmovable connectors or detached edges exist, an estimating pass
 * runs first, the remembered connectors are reattached, tagged connectors are reordered, and the
 * restricted edges are laid out again; edges that still fail get a last pass. Connector user
 * objects carry state between steps: ConnectorTag objects from routeEdges, then clipping points
 * and negative Integer keys from assignOrderKeys, which reads the connectorEdges map that
 * attachConnectors fills and so must run after it. Label, scale and listener steps are queued
 * last, and the hidden connectors are restored after the final run.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.CommonHashSet;
import com.ralrotro.common.DequeList;
import com.ralrotro.common.LinkedDequeList;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSSegment;
import com.ralrotro.service.layout.TSBundleConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;
import com.ralrotro.util.TSSystem;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes edges whose ends are not fixed to connectors and distributes
 * their connection points on the nodes, in up to three passes.
 */


public class EdgeConnectorLayout extends LabelLayoutBuilder
{

    /**
     * Directs debugging output on or off.
     */
    private static boolean debug = false;

    /**
     * The default side of a node for a connector (0, the left side).
     */
    public static final int DEFAULT_SIDE = 0;


    /**
     * Routes the visible edges and then applies the bundle constraints.
     */
    @Override
    protected void execute()
    {

        // validate returns -1 when the layout data or target is missing, when the edge list is
        // null, or when there are no edges and nothing else needs the sequence; execute then
        // returns before touching the graph or the bundle constraints.
        if (validate() < 0)
            return;

        // The route data is refreshed first, so that the bundle constraints and the visible edge
        // list read below come from the updated state.
        checkReady().updateRoute();

        // A non-empty bundle constraint list switches off the inherited enabled flag before any
        // routing is done; a null or empty list leaves the flag unchanged.
        if (checkReady().getBundleConstraints() != null && !checkReady().getBundleConstraints().isEmpty())
            enabled = false;

        // Only the visible edges take part in the passes; hidden edges keep their geometry.
        List edges = checkReady().getVisibleEdges();

        // Routing still runs with no visible edges when needsRouting reports a lock, a scale
        // factor, additional input or a label owner, because the same sequence also carries the
        // label and scale steps.
        if (!edges.isEmpty() || needsRouting())
        {

            routeEdges(edges);

        }

        // Bundle constraints are applied whether or not routing ran, so they act on the final
        // routes.
        applyBundleConstraints();
    }


    /**
     * Runs after routing.addEdges in each pass, narrowing the side restrictions of each edge copy
     * to those stored in the route data for that edge.
     */
    private void applySides(List copies)
    {

        for (Iterator iter = copies.iterator(); iter.hasNext(); )
        {
            EdgeCopy copy = (EdgeCopy)iter.next();
            TSDEdge edge = copy.edge;

            // copy the side restrictions of the edge ends, 15 meaning all sides.
            int side = checkReady().getSourceSides(edge);
            // The mask uses one bit per side, as reattachConnectors shows: 1 left, 2 right, 4
            // bottom, 8 top, so 15 is 1+2+4+8; any narrower mask, such as 2 for right only, is
            // copied, while 15 leaves the copy with its own setting.
            if (side != 15)
            {
                copy.setSourceSides(side);
            }

            // The target end is checked on its own, so an edge can be narrowed at one end only.
            side = checkReady().getTargetSides(edge);
            if (side != 15)
            {
                copy.setTargetSides(side);
            }
        }

    }


    // Returns true if the source or the target terminates at un-movable connectors.
    private boolean isRestricted(TSDEdge edge, ConnectorRouting routing)
    {

        // One unmovable end is enough; such an edge is cut out of the first pass's spreading and
        // laid out again in the second pass.
        return (!routing.isMovable(edge.getSourceConnector()) ||
            !routing.isMovable(edge.getTargetConnector()));

    }


    // Returns the edge copies of the edges in list which lie in subset
    // (all of them if subset is null).
    private List edgesOf(Set subset, List list)
    {
        // The result keeps the order of list; a null subset makes every edge pass, which the first
        // pass uses to take all visible edges.
        List result = new TSArrayList();

        for (Iterator iter = list.iterator(); iter.hasNext(); )
        {
            TSDEdge edge = (TSDEdge)iter.next();
            if (subset == null || subset.contains(edge))
            {
                // The pass works on the edge copy that the route data keeps for the edge, not on
                // the drawing edge itself.
                result.add(checkReady().getEdgeCopy(edge));
            }
        }

        return result;
    }


    // returns the entries in list which lie in subset.
    private List retainIn(Set subset, List list)
    {
        // Keeps the order of list while filtering, so the sequence receives the restricted edges
        // in their visible order; an empty subset gives an empty result.
        List result = new TSArrayList();

        for (Iterator iter = list.iterator(); iter.hasNext(); )
        {
            Object o = iter.next();
            if (subset.contains(o))
            {
                result.add(o);
            }
        }

        return result;
    }


    // Tell the spacer which ends of the edges without attributes are not fixed.
    private void routeUnfixed(Collection edges,
        ConnectorRouting routing, SpacingCalculator spacer,
        EdgeRouting routeData)
    {

        for (Iterator iter = edges.iterator(); iter.hasNext(); )
        {
            TSDEdge edge = (TSDEdge)iter.next();

            // Edges for which the route data has attributes are skipped here; only edges without
            // attributes have their ends registered with the spacer.
            if (!routeData.hasAttributes(edge))
            {
                markUnfixedEnds(edge, routing, spacer);
            }
        }
    }


    // Tells the spacer which ends of the edge are not fixed.
    private void markUnfixedEnds(TSDEdge edge, ConnectorRouting routing,
        SpacingCalculator spacer)
    {
        // An end whose connector the routing reports as not movable is registered with the spacer,
        // the source end as a source edge and the target end as a target edge; an edge with both
        // ends on such connectors is registered twice.
        if (!routing.isMovable(edge.getSourceConnector()))
        {
            spacer.addSourceEdge(edge);
        }
        if (!routing.isMovable(edge.getTargetConnector()))
        {
            spacer.addTargetEdge(edge);
        }

    }


    /**
     * Steps run in a fixed order: hide connectors, detach shared ends, update bounds, classify
     * edges, tag and create connectors, then the passes; each later step reads connectors or sets
     * built by the earlier ones.
     */
    private void routeEdges(List edges)
    {
        // Collects the edges laid out again in the second pass: those with an unmovable end, the
        // detached duplicates, and the edges that failed the estimating pass.
        Set restricted = new CommonHashSet();

        // A single ConnectorRouting serves all passes; addEdges accumulates edge copies until
        // reset is called before the third pass.
        ConnectorRouting routing = new ConnectorRouting(checkReady().getRoutingOptions());

        // hide unattached connectors.

        HiddenConnectorStore hcStore = new HiddenConnectorStore();

        // The connectors hidden here stay hidden for every pass and are put back only after the
        // final run.
        hcStore.hideUnattachedConnectors(routing, checkReady());

        // Detach edges which share connectors and remember their endpoints.

        TSHashMap sourceCuts = new TSHashMap();
        TSHashMap targetCuts = new TSHashMap();
        // Runs before the restriction loop below, so an end detached here has no connector when
        // isRestricted tests it.
        Set toCutReattach = detachDuplicates(edges, routing, sourceCuts, targetCuts);

        // Update the bounds of all graphs, child graphs first.
        List gph = new TSArrayList(checkReady().getGraph().getOwnerGraphManager().numberOfGraphs());
        // The root graph is added first and its child graphs after it, so after the reverse the
        // root is updated last, once its child graphs have their bounds.
        gph.add(checkReady().getGraph());
        checkReady().getGraph().buildAllChildGraphList(gph);
        Collections.reverse(gph);

        for (Iterator iter = gph.iterator(); iter.hasNext(); )
        {
            TSDGraph graph = (TSDGraph)iter.next();
            // Bounds are refreshed before any router is built so the routers and spacers see the
            // current node extents.
            graph.updateBounds(true);
        }


        // One router per pass: er for the first or only pass, er2 for the second and er3 for the
        // third; the third is built with false where the other two use true.
        EdgeRouter3 er = new EdgeRouter3(routing, checkReady(), true);

        EdgeRouter3 er2 = new EdgeRouter3(routing, checkReady(), true);

        EdgeRouter3 er3 = new EdgeRouter3(routing, checkReady(), false);

        // Edges with an unmovable end are queued here for connector tagging; the detached
        // duplicates are added to restricted later and are not tagged.
        DequeList toCutNow = new LinkedDequeList();
        for (Iterator iter = edges.iterator(); iter.hasNext(); )
        {
            TSDEdge e = (TSDEdge)iter.next();

            if (isRestricted(e, routing))
            {
                restricted.add(e);
                toCutNow.add(e);
            }
            else
            {

                // Unrestricted edges get cost 5 in the second and third pass routers only, not in
                // er, so the first pass routes every edge without these costs.
                final double INFINITY = 5; // distance value
                er2.setEdgeCost(e, INFINITY);
                er3.setEdgeCost(e, INFINITY);

            }
        }

        // The duplicates joined after the tagging queue was filled, so they are laid out again but
        // carry no ConnectorTag.
        restricted.addAll(toCutReattach);

        // Tag the connectors of the restricted edges with the info on
        // their far ends, so that they can be reordered after the
        // first pass.

        List connectors = new TSArrayList();

        List attachList = new TSArrayList();

        // For each restricted edge, the connector at one end is tagged with the attribute of the
        // other end, so the tag on a source connector describes the far (target) side and the
        // reverse; ConnectorOrder and swapCrossedCenters read these tags.
        for (Iterator iter = toCutNow.iterator(); iter.hasNext(); )
        {
            TSDEdge e = (TSDEdge)iter.next();
            boolean tobeAttached = false;

            // A tag is made only when the far-end attribute exists and the near end has a
            // connector to hold it.
            if (checkReady().getTargetAttribute(e) != null &&
                e.getSourceConnector() != null)
            {
                tobeAttached = true;

                TSConnector c = e.getSourceConnector();

                ConnectorTag ctag = new ConnectorTag();

                ctag.setInfo(checkReady().getTargetAttribute(e));
                ctag.setEdge(e);

                // The tag replaces any earlier user object; a connector shared by two restricted
                // edges ends up with the tag of the later edge.
                c.setUserObject(ctag);
                connectors.add(c);

            }

            if (checkReady().getSourceAttribute(e) != null &&
                e.getTargetConnector() != null)
            {
                tobeAttached = true;

                TSConnector c = e.getTargetConnector();

                ConnectorTag ctag = new ConnectorTag();
                ctag.setInfo(checkReady().getSourceAttribute(e));
                ctag.setEdge(e);

                c.setUserObject(ctag);
                connectors.add(c);
            }

            // attachList holds the edges that received at least one tag; attachConnectors and
            // detachNegative work only on these.
            if (tobeAttached)
                attachList.add(e);

        }

        // This sorted order is the reference order that swapCrossedCenters walks in step with the
        // ConnectorOrder sort.
        TSSort.sort(connectors, new ConnectorComparator2());

        LinkedDequeList toAttach = new LinkedDequeList();
        // Creates connectors at the free ends of the tagged edges and records each one in
        // connectorEdges and in toAttach, which syncConnectorCenters and assignOrderKeys read
        // later.
        attachConnectors(attachList, toAttach);



        if (debug) TSSystem.println("1st pass", 3);

        // The first pass takes a copy of every visible edge, restricted or not.
        List firstPass = edgesOf(null, edges);
        routing.addEdges(firstPass);
        applySides(firstPass);

        // The spacer registers the edges whose ends sit on unmovable connectors before the
        // sequence is built.
        SpacingCalculator firstPassSpacer = new SpacingCalculator(spreadAllNodes());

        // Tell the spacer which edge ends are not fixed.
        routeUnfixed(edges, routing,
            firstPassSpacer, checkReady());

        // Holds the current sequence; each later pass is created with the previous one as its last
        // argument.
        LayoutSequence seq;

        // The two-stage path runs when any connector in the graph tree is not movable or when
        // shared connectors were detached; otherwise a single sequence is built.
        if (hasOutsideConnectors(routing) ||
            !toCutReattach.isEmpty())
        {

            /*
             * First estimate the layout without reattaching the detached
             * edges, then reorder the tagged connectors and lay out the
             * restricted edges again.
             */

            // no spreading in the estimating pass.
            firstPassSpacer.setEnabled(false);

            // The estimating router receives all first-pass copies, with the spacer disabled so no
            // spreading happens yet.
            er.addPendingEdges(firstPass);

            // Graph labels are marked as moved before each sequence is created.
            LayoutUtils.graphLabelsMoved(checkReady().getGraph());

            seq = createSequence(routing,
                firstPassSpacer,
                edges, Collections.EMPTY_LIST,
                edges, true,
                false,
                null);

            seq.setEdgeRouter(er);

            // The estimating pass is queued with false as the first flag where the final passes
            // pass true.
            addLayoutSteps(seq, false, true);
            // The estimating sequence runs at once, because reattaching and reordering below read
            // the geometry of its model.
            seq.run();

            // Edges that failed the estimate join the restricted set and are laid out again in the
            // second pass.
            restricted.addAll(seq.getFailedEdges());

            // The tolerance 0.1 decides whether a reattached connector lies on a node side; for
            // example a connector whose left edge is 0.05 from the node's left edge locks that end
            // to the left side.
            reattachConnectors(toCutReattach, sourceCuts, targetCuts,
                seq.getModel(),
                routing, .1);

            if (debug) TSSystem.println("2nd pass", 3);

            // Reorder the tagged connectors and fix the centers of the
            // created ones.
            TSArrayList toOrder = new TSArrayList(connectors);
            // ConnectorOrder records each connector's center when it is built, before the sort,
            // and its compare may swap those recorded positions.
            TSSort.sort(toOrder, new ConnectorOrder(toOrder));
            // Walks the reference order and the new order together, exchanging connector centers
            // where chains of edges cross.
            swapCrossedCenters(connectors, toOrder);
            // Centers of the created connectors follow the routes of the estimating pass, then
            // assignOrderKeys replaces their user objects with negative keys.
            syncConnectorCenters(toAttach, seq);
            assignOrderKeys(toAttach);

            // Lay out the restricted edges again.

            List secondPass = edgesOf(restricted, edges);
            routing.addEdges(secondPass);
            applySides(secondPass);

            // er2 carries cost 5 for every unrestricted edge, set in the classification loop.
            er2.addPendingEdges(secondPass);
            LayoutUtils.graphLabelsMoved(checkReady().getGraph());

            // The second sequence gets a fresh spacer built from the route data and continues from
            // the estimating sequence.
            seq = createSequence(routing,
                new SpacingCalculator(checkReady()),
                restricted, retainIn(restricted, edges),
                restricted,
                true,
                true,
                seq);

            seq.setEdgeRouter(er2);
            addLayoutSteps(seq, true, true);



            // The connectors created by attachConnectors now carry negative keys; detachNegative
            // removes them and pins those edge ends at the connector centers, after the second
            // pass is queued.
            detachNegative(attachList);

        }
        else
        {

            // Single-pass path: no estimate, no reattachment and no reordering of connectors.
            er.addPendingEdges(firstPass);


            seq = createSequence(routing,
                firstPassSpacer,
                edges, Collections.EMPTY_LIST,
                edges, true,
                true,
                null);

            seq.setEdgeRouter(er);

            addLayoutSteps(seq, true, true);


        }
        // Finishing makes the failed edges of the current sequence available for the decision
        // below.
        seq.finish();


        // Edges that failed are routed again in a third pass.
        Set done = seq.getFailedEdges();

        // Restricted edges that did not fail; in the third pass they receive cost 5 like the
        // unrestricted ones.
        Set bad = difference(restricted, done);


        // A third pass is built only when some edge failed; otherwise the current sequence goes
        // straight to labels and scaling.
        if (!done.isEmpty())
        {

            // Pending steps run before the routing is reset, so the third pass starts from their
            // results.
            seq.run();
            if (debug) TSSystem.println("3rd pass", 3);


            for (Iterator iter = bad.iterator(); iter.hasNext(); )
            {
                TSDEdge e = (TSDEdge)iter.next();
                er3.setEdgeCost(e, 5);
            }

            // The reset drops all accumulated copies so the third pass holds only the failed
            // edges.
            routing.reset();

            List thirdPass = edgesOf(done, edges);
            routing.addEdges(thirdPass);
            applySides(thirdPass);

            er3.addPendingEdges(thirdPass);

            // The third sequence gets false where the earlier final passes pass true, and a fresh
            // spacer.
            seq = createSequence(routing,
                new SpacingCalculator(checkReady()),
                done, retainIn(restricted, edges),
                done, false, true, seq);

            seq.setEdgeRouter(er3);
            addLayoutSteps(seq, true, false);
        }


        // Stays null when there is no label owner; only then are no label steps added and nothing
        // is completed after the run.
        LabelPlacement filler = null;

        // The stage name is set on the model before the label and scale steps are queued.
        seq.getModel().setStage("Ordering");

        if (checkReady().getOwner() != null)
        {
            filler = addLabelSteps(seq, checkReady().getOwner());
        }


        // scaling


        if (checkReady().getScaleFactor() != 0.0)
        {
            // A scale factor of 0.0 means no scaling steps are queued.
            addScaleSteps(seq, checkReady().getScaleFactor());
        }








        // Only listeners that accept state 0 are attached before the final run.
        applyFlags(seq, 0);

        // The final run executes every step still queued, including labels and scaling.
        seq.run();

        // plug back the hidden connectors

        hcStore.restoreConnectors();


        // The label placement is completed only after the hidden connectors are back.
        if (filler != null)
        {
            filler.complete();
        }

    }

    // Returns true if any connector of a node in the graph or in
    // its child graphs is not movable.
    private boolean hasOutsideConnectors(ConnectorRouting routing)
    {
        // Every connector of every node in the root graph and its child graphs is tested; the loop
        // does not stop at the first hit, and a graph with no connectors gives false.
        List gph = new LinkedDequeList();
        boolean result = false;

        checkReady().getGraph().buildAllChildGraphList(gph);
        gph.add(checkReady().getGraph());

        for (Iterator iter = gph.iterator(); iter.hasNext(); )
        {
            TSDGraph graph = (TSDGraph)iter.next();

            for (Iterator iternode = graph.nodes().iterator(); iternode.hasNext(); )
            {
                TSDNode node = (TSDNode)iternode.next();

                List conns = node.connectors();

                for (Iterator iter2 = conns.iterator(); iter2.hasNext(); )
                {
                    TSConnector c = (TSConnector)iter2.next();

                    // The result turns true on the first connector that the routing reports as not
                    // movable and stays true.
                    result |= !routing.isMovable(c);
                }
            }
        }

        return result;
    }

    // sets the centers of the connectors to be equal with that of
    // the resulting edge positions.
    // in order to do this, we have to pick out an edge for each
    // connector for which to determine the position.
    private void syncConnectorCenters(List refConnectors, LayoutSequence seq)
    {

        // Each connector in the list was created by attachConnectors on exactly one edge end, so
        // its incident edge list is not empty and its first edge is the one whose route is read.
        for (Iterator iter = refConnectors.iterator(); iter.hasNext(); )
        {
            TSConnector c = (TSConnector)iter.next();
            List conEdges = c.buildIncidentEdges(1);
            TSDEdge edge = (TSDEdge)conEdges.get(0);
            EdgeRoute route = (EdgeRoute)seq.getModel().getGeometry(edge);

            // A target connector takes the end point of the route's target segment, a source
            // connector the start point of its source segment; a connector on neither end keeps
            // its center.
            if (c == edge.getTargetConnector())
            {
                c.setCenter(new TSConstPoint((route.getTargetSegment()).getEndPoint()));
            }
            else if (c == edge.getSourceConnector())
            {
                c.setCenter(new TSConstPoint((route.getSourceSegment()).getStartPoint()));
            }
        }
    }

    private Set difference(Set a, Set b)
    {
        // Sizing is only a hint: the capacity is at least 16 even when b is larger than a.
        int diffsize = a.size() - b.size();

        Set result = new CommonHashSet(Math.max(16, diffsize));

        for (Iterator iter = a.iterator(); iter.hasNext(); )
        {
            Object o = iter.next();
            // Keeps the elements of a that are not in b; neither input changes. For a = {e1, e2,
            // e3} and b = {e2} the result is {e1, e3}.
            if (!b.contains(o)) result.add(o);
        }

        return result;
    }


    /**
     * True when any condition needs the layout sequence even if no edge is routed, such as a lock,
     * a non-zero scale factor, additional input or a label owner.
     */
    private boolean needsRouting()
    {
        return
            checkReady().locked ||
            checkReady().getScaleFactor() != 0.0 ||
            checkReady().getAdditionalInput() != null ||
            checkReady().getOwner() != null;
    }


    // performs various one-time preconditions.
    private int validate()
    {
        int result = 0;

        // The empty-edge case counts as invalid only when needsRouting is false, so a locked or
        // scaled layout still runs with no edges.
        if (getLayoutData() == null ||
            getLayoutTarget() == null || checkReady().getEdges() == null ||
            (!needsRouting() && checkReady().getEdges().isEmpty()))
        {
            result = -1;
        }

        return result;
    }


    /**
     * Returns the input/output structure as an EdgeRouting instance.
     *
     * @return the input/ouput of this algorithm.
     */
    public EdgeRouting checkReady()
    {
        // Each call re-reads the layout data and casts it, so the data must be an EdgeRouting or a
        // ClassCastException is thrown.
        return (EdgeRouting)getLayoutData();
    }


    /**
     * Returns the side where the connector is placed on at its owner.
     * Borders are exactly given by the bounds of the owner of the
     * connector, with no check of pen width, or clipping difference.
     *
     * @param tsconn our connector under effect.
     * @return the side of the owner node, as returned by
     * {@link #sideOfPoint(TSConstPoint, TSConstRect)}.
     */
    public static int getConnectorSide(TSConnector tsconn)
    {
        // The owner is cast to TSDNode, so the connector must belong to a node.
        TSDNode owner = (TSDNode)tsconn.getOwner();

        return sideOfPoint(tsconn.getCenter(), owner.getBounds());
    }

    /**
     * Returns the side of the rectangle the point lies on: 0 for left,
     * 1 for right, 2 for bottom, 3 for top, or -1 if it lies on none.
     *
     * @param pt our point under effect.
     * @param bounds the bounds of the node to determine its side on.
     * @return the side of the rectangle, or -1.
     */
    public static int sideOfPoint(TSConstPoint pt, TSConstRect bounds)
    {
        /**
         * Test each side of the rectangle in turn.
         */
        int side = -1;
        // The sides are tested in the fixed order left, bottom, right, top; a corner point takes
        // the first match, so the bottom-left corner gives 0 and the bottom-right corner gives 2.
        double topLeft_x = bounds.getLeft();
        double topLeft_y = bounds.getTop();
        double bottomRight_x = bounds.getRight();
        double bottomRight_y = bounds.getBottom();
        // we use an epsilon to establish user errors and such.
        double eps2 = .00000001;

        // A point counts as on a side when its coordinate is within 1e-8 of that border; for
        // bounds with left 10, a point with x 10.000000005 is on side 0.
        if (Math.abs(topLeft_x - pt.getX()) <= eps2)
        {
            side = 0;
        }
        else
        {
            if (Math.abs(bottomRight_y - pt.getY()) <= eps2)
            {
                side = 2;
            }
            else
            {
                if (Math.abs(bottomRight_x - pt.getX()) <= eps2)
                {
                    side = 1;
                }
                else
                {
                    if (Math.abs(topLeft_y - pt.getY()) <= eps2)
                    {
                        side = 3;
                    }
                }
            }
        }

        return side;
    }

    /**
     * Determines if two sides are opposite (for example
     * top vs. bottom).
     *
     * @param side1 an edge side.
     * @param side2 an edge side.
     * @return true if the two input sides represent two opposite sides.
     */
    public static boolean areOpposite(int side1, int side2)
    {
        // Only the pairs top-bottom and left-right count; equal sides, -1 or any other value give
        // false.
        boolean result = false;
        if ((side1 == 3 && side2 == 2) ||
            (side1 == 2 && side2 == 3) ||
            (side1 == 0 && side2 == 1) ||
            (side1 == 1 && side2 == 0))
        {
            result = true;
        }
        return result;
    }







    // if two connectors are crossing paths
    // show that they do and switch the two centers of the connectors.
    private void swapCrossedCenters(List toLayout, List toOrder)
    {

        // toOrder is a copy of toLayout sorted by ConnectorOrder, so both lists have the same
        // length and the two iterators stay in step; position i pairs the reference order with the
        // new order.
        Iterator iter1 = toLayout.iterator();
        Iterator iter2 = toOrder.iterator();
        boolean switched = false;

        int rval = 0;
        while (iter2.hasNext())
        {
            TSConnector conn1 = (TSConnector)iter1.next();
            TSConnector conn2 = (TSConnector)iter2.next();

            switched = false;

            // A pair is only examined when both connectors still hold a tag; conn2's user object
            // is cleared at the end of each step, so a connector already visited in the new order
            // is skipped when it turns up as conn1 later.
            if (conn1.getUserObject() != null &&
                conn2.getUserObject() != null &&
                conn1 != conn2)
            {

                ConnectorTag otag1 = (ConnectorTag)conn1.getUserObject();
                ConnectorTag otag2 = (ConnectorTag)conn2.getUserObject();
                // The tags hold the DirectedEdgeInfo2 stored in routeEdges from the far-end
                // attribute.
                DirectedEdgeInfo2 dinfo1 = (DirectedEdgeInfo2)otag1.getInfo();
                DirectedEdgeInfo2 dinfo2 = (DirectedEdgeInfo2)otag2.getInfo();

                TSDNode sinfo;
                TSDNode tinfo;
                TSDNode sinfo2 = null;
                TSDNode tinfo2 = null;

                sinfo = tinfo = sinfo2 = tinfo2 = null;


                // The lists returned by getSourceNodes and getTargetNodes hold edges; the last
                // edge of each chain is used to find the node at its end.
                List sedges1 = dinfo1.getSourceNodes();
                List tedges1 = dinfo1.getTargetNodes();
                List sedges2 = dinfo2.getSourceNodes();
                List tedges2 = dinfo2.getTargetNodes();

                // sinfo and tinfo are the target nodes of the last edges of the source chains;
                // sinfo2 and tinfo2 are the source nodes of the last edges of the target chains;
                // an empty chain leaves its value null.
                if (sedges1.size() > 0) sinfo = (TSDNode)((TSDEdge)
                    ((DequeList)dinfo1.getSourceNodes()).getLast()).getTargetNode();
                if (sedges2.size() > 0) tinfo = (TSDNode)((TSDEdge)
                    ((DequeList)dinfo2.getSourceNodes()).getLast()).getTargetNode();

                if (tedges1.size() > 0) sinfo2 = (TSDNode)((TSDEdge)
                    ((DequeList)dinfo1.getTargetNodes()).getLast()).getSourceNode();
                if (tedges2.size() > 0) tinfo2 = (TSDNode)((TSDEdge)
                    ((DequeList)dinfo2.getTargetNodes()).getLast()).getSourceNode();

                // For the reversed direction, compare the nodes at the
                // other end.

                if (dinfo2.getDirection() == 1)
                {

                    // With direction 1 the target chain takes the place of the source chain, so
                    // the comparison below always uses the chain on the side the info points to.
                    tinfo = tinfo2;
                    tinfo2 = null;
                    sedges2 = dinfo2.getTargetNodes();
                    tedges2 = dinfo2.getSourceNodes();
                }

                if (dinfo1.getDirection() == 1)
                {

                    sinfo = sinfo2;
                    sinfo2 = null;
                    sedges1 = dinfo1.getTargetNodes();
                    tedges1 = dinfo1.getSourceNodes();
                }

                // Now compare the node sets.
                if (sinfo == tinfo)
                {

                    // Swapping happens only when both chains reach the same node; then the chains
                    // are swapped edge by edge, and a non-zero result means at least one pair was
                    // swapped.
                    rval = 0;
                    rval += swapPathNodes((DequeList)sedges2, dinfo2.getDirection(),
                        (DequeList)sedges1, dinfo1.getDirection());
                    if (rval != 0)
                    {

                        // switch
                        switched = true;
                        // The center is copied before conn2 is overwritten, so conn1 receives
                        // conn2's old center.
                        TSConstPoint p = new TSConstPoint(conn2.getCenter());

                        conn2.setCenter(conn1.getCenter());
                        conn1.setCenter(p);

                    }
                }
            }

            if (switched)
            {
                // After a swap, the tag on the connector at the other end of conn2's witness edge
                // is cleared so that connector is not compared again.
                ConnectorTag ctag2 = (ConnectorTag)conn2.getUserObject();
                TSDEdge edgewitness = (TSDEdge)ctag2.getEdge();

                // Clear the tag on the connector at the other end of the edge.
                if (conn1 != conn2 && edgewitness != null &&
                    conn2 == edgewitness.getSourceConnector())
                {
                    if (edgewitness.getTargetConnector() != null)
                    {
                        edgewitness.getTargetConnector().setUserObject(null);
                    }
                }
                else if (conn1 != conn2 && edgewitness != null &&
                    conn2 == edgewitness.getTargetConnector())
                {
                    if (edgewitness.getSourceConnector() != null)
                    {
                        edgewitness.getSourceConnector().setUserObject(null);
                    }
                }

            }
            // Clearing conn2's tag in every step, swapped or not, marks it as handled for the rest
            // of the walk.
            conn2.setUserObject(null);
        }
    }



    // Swaps the clipping points and path nodes of the corresponding edges
    // of two edge chains; returns 1 if any edges were swapped.
    private int swapPathNodes(DequeList edges1, int setsource1,
        DequeList edges2, int setsource2)
    {

        // Edges of the two chains are paired by position until the shorter chain ends; the result
        // is 1 as soon as one pair is processed, so it is 0 only when either chain is empty.
        int rval = 0;

        Iterator iter1 = edges1.iterator();
        Iterator iter2 = edges2.iterator();
        TSDEdge edge1;
        TSDEdge edge2;
        boolean done = false;

        while (iter1.hasNext() && iter2.hasNext() && !done)
        {

            edge1 = (TSDEdge)iter1.next();
            edge2 = (TSDEdge)iter2.next();
            TSConstPoint sourceP1, targetP1, sourceP2, targetP2;
            // Direction 0 reads an edge from source to target, direction 1 the other way, so both
            // point pairs follow the direction of their chain.
            if (setsource1 == 0)
            {
                // Points are cloned before rerouting, so the snapshot survives the changes made to
                // the edges below.
                sourceP1 = (TSConstPoint)edge1.getSourceClippingPoint().clone();
                targetP1 = (TSConstPoint)edge1.getTargetClippingPoint().clone();
            }
            else
            {
                sourceP1 = (TSConstPoint)edge1.getTargetClippingPoint().clone();
                targetP1 = (TSConstPoint)edge1.getSourceClippingPoint().clone();
            }
            if (setsource2 == 0)
            {
                sourceP2 = (TSConstPoint)edge2.getSourceClippingPoint().clone();
                targetP2 = (TSConstPoint)edge2.getTargetClippingPoint().clone();
            }
            else
            {
                sourceP2 = (TSConstPoint)edge2.getTargetClippingPoint().clone();
                targetP2 = (TSConstPoint)edge2.getSourceClippingPoint().clone();
            }



            // Set for every processed pair, not only when a point actually changes.
            rval = 1;

            // Copy the path nodes.
            List copyedges1 = new TSArrayList(edge1.pathNodes());
            // The bend lists are copied before the reroute, because the bends are put back from
            // these copies onto the other edge.
            List copyedges2 = new TSArrayList(edge2.pathNodes());
            // break both edges first
            edge1.reroute(edge1.pathNodes());
            edge2.reroute(edge2.pathNodes());
            // swap out clipping points

            if (setsource1 == 0)
            {
                // An end on a connector moves by moving the connector center; a free end is moved
                // by setting its clipping point.
                if (edge1.getSourceConnector() == null)
                    edge1.setSourceClipping(sourceP2, true);
                else
                    edge1.getSourceConnector().setCenter(sourceP2);

                if (edge1.getTargetConnector() == null)
                    edge1.setTargetClipping(targetP2, true);
                else
                    edge1.getTargetConnector().setCenter(targetP2);
            }
            else if (setsource1 == 1)
            {
                // With direction 1 the ends are exchanged crosswise: edge1's source end takes the
                // other edge's target-side point and its target end the source-side point.
                if (edge1.getSourceConnector() == null)
                    edge1.setSourceClipping(targetP2, true);
                else
                    edge1.getSourceConnector().setCenter(targetP2);

                if (edge1.getTargetConnector() == null)
                    edge1.setTargetClipping(sourceP2, true);
                else
                    edge1.getTargetConnector().setCenter(sourceP2);

            }

            if (setsource2 == 0)
            {
                if (edge2.getSourceConnector() == null)
                    edge2.setSourceClipping(sourceP1, true);
                else
                    edge2.getSourceConnector().setCenter(sourceP1);

                if (edge2.getTargetConnector() == null)
                    edge2.setTargetClipping(targetP1, true);
                else
                    edge2.getTargetConnector().setCenter(targetP1);
            }
            else if (setsource2 == 1)
            {
                // Direction 1 for edge2 mirrors the crosswise exchange done for edge1 above.
                if (edge2.getTargetConnector() == null)
                    edge2.setTargetClipping(sourceP1, true);
                else
                    edge2.getTargetConnector().setCenter(sourceP1);
                if (edge2.getSourceConnector() == null)
                    edge2.setSourceClipping(targetP1, true);
                else
                    edge2.getSourceConnector().setCenter(targetP1);
            }

            // swap in the new path nodes.
            Iterator edgeiter1 = copyedges1.iterator();
            Iterator edgeiter2 = copyedges2.iterator();

            // Bends are inserted starting at each edge's source segment.
            TSPEdge inedge1 = edge1.getSourceEdge();
            TSPEdge inedge2 = edge2.getSourceEdge();

            // Each edge receives the other edge's bends; when both chains run the same way the
            // insertion point moves on along the route after each bend, otherwise every bend is
            // inserted at the source segment.
            while (edgeiter2.hasNext())
            {
                TSPNode pnode = (TSPNode)edgeiter2.next();
                edge1.addPathNode(inedge1, pnode.getCenter());
                if (setsource1 == setsource2)
                {
                    inedge1 = ((TSPNode)inedge1.getTargetNode()).getOutEdge();
                }
            }
            while (edgeiter1.hasNext())
            {

                TSPNode pnode = (TSPNode)edgeiter1.next();
                edge2.addPathNode(inedge2, pnode.getCenter());

                if (setsource2 == setsource1)
                {
                    inedge2 = ((TSPNode)inedge2.getTargetNode()).getOutEdge();
                }

            }

        }

        return rval;

    }

    // creates and attaches connectors to the free-floating ends
    // of the edges, at their current clipping points.
    private void attachConnectors(List edges, DequeList pendingConnectors)
    {

        // The map is rebuilt on each call and links every created connector to its edge for
        // assignOrderKeys.
        connectorEdges = new TSHashMap();

        EdgeRouting routedata = checkReady();

        for (Iterator iter = edges.iterator(); iter.hasNext(); )
        {
            TSDEdge edge = (TSDEdge)iter.next();

            DirectedEdgeInfo2 einfo;

            // The source end is tested against the target attribute and the target end against the
            // source attribute, mirroring the tags made in routeEdges.
            einfo = (DirectedEdgeInfo2)routedata.getTargetAttribute(edge);

            DirectedEdgeInfo2 sdinfo = (DirectedEdgeInfo2)routedata.getSourceAttribute(edge);

            // A connector is created only at an end that has none and whose far side carries no
            // attribute.
            if (edge.getSourceConnector() == null && einfo == null)
            {
                TSPoint sourcePt = new TSPoint(edge.getSourceClippingPoint());

                // "move" source clipping point onto the bounds.

                TSDNode node = (TSDNode)edge.getSourceNode();

                // The source point is moved onto the node's bounds before the connector is placed;
                // the target point below is used as it is.
                sourcePt.moveOnBounds(node.getBounds());

                // create connector at clipping point

                TSConnector c = node.addConnector();
                edge.setSourceConnector(c);

                c.setCenter(sourcePt);

                // Both created connectors of an edge go to the pending list in source-then-target
                // order.
                pendingConnectors.addLast(c);
                connectorEdges.put(c, edge);
            }
            if (edge.getTargetConnector() == null && sdinfo == null)
            {
                TSConstPoint targetPt =
                    new TSConstPoint(edge.getTargetClippingPoint());

                TSConnector c = ((TSDNode)edge.getTargetNode()).addConnector();
                edge.setTargetConnector(c);

                c.setCenter(targetPt);

                pendingConnectors.addLast(c);
                connectorEdges.put(c, edge);

            }
        }

    }

    // Sorts the connectors by their position and assigns them
    // negative order keys as user objects.
    private void assignOrderKeys(List connectors)
    {

        // 1. tag each connector with the clipping point at the other end.
        // 2. sort, then bubble-sort the connectors of each owner.
        // 3. assign integer user tags.

        for (Iterator iter = connectors.iterator(); iter.hasNext(); )
        {
            TSConnector c = (TSConnector)iter.next();
            // Every connector here must come from attachConnectors, or the map lookup gives null.
            TSDEdge edge = (TSDEdge)connectorEdges.get(c);

            // The clipping point at the far end becomes the user object, which ConnectorComparator
            // reads to sort the connectors.
            if (edge.getSourceConnector() != null && edge.getSourceConnector() == c)
            {
                c.setUserObject(edge.getTargetClippingPoint());
            }
            else if (edge.getTargetConnector() != null && edge.getTargetConnector() == c)
            {
                c.setUserObject(edge.getSourceClippingPoint());
            }
        }

        // The full list is sorted before runs of the same owner are processed.
        TSSort.sort(connectors, new ConnectorComparator());

        // Bubble-sort each run of connectors with the same owner again.

        int k;

        if (!connectors.isEmpty())
        {



            Iterator iter = connectors.iterator();
            ConnectorComparator comp = new ConnectorComparator();
            Object cur;


            List l = new TSArrayList();

            cur = iter.next();

            // A run is the stretch of consecutive connectors with the same owner; a change of
            // owner between neighbours closes the run held in l.
            while (iter.hasNext())
            {
                Object next = cur;
                cur = iter.next();
                l.add(next);

                if (((TSConnector)next).getOwner() != ((TSConnector)cur).getOwner())
                {
                    for (k = l.size() - 1; k >= 0; k--)
                    {
                        for (int m = 0; m < k; m++)
                        {
                            if (comp.compare(l.get(m), l.get(m + 1)) > 0)
                            {
                                Object tmp = l.get(m);
                                l.set(m, l.get(m + 1));
                                l.set(m + 1, tmp);
                            }
                        }
                    }
                    // The run list is cleared so the next owner starts a fresh run.
                    l.clear();
                }
            }
            for (k = l.size() - 1; k >= 0; k--)
            {
                for (int m = 0; m < k; m++)
                {
                    boolean based = (comp.compare(l.get(m), l.get(m + 1)) > 0);

                }
            }
            l.clear();
        }

        // assign keys

        k = 0;

        // Keys follow the sorted order: the first connector gets -1, the second -2 and so on, so
        // three connectors get -1, -2 and -3; detachNegative picks them out by the negative value.
        for (Iterator iter = connectors.iterator(); iter.hasNext(); )
        {
            TSConnector c = (TSConnector)iter.next();
            c.setUserObject(new Integer((k + 1) * -1));
            k++;
        }

    }

    // detaches the edge ends whose connectors carry a negative order key
    // and removes those connectors.
    private void detachNegative(List edges)
    {

        for (Iterator iter = edges.iterator(); iter.hasNext(); )
        {
            TSDEdge edge = (TSDEdge)iter.next();
            // Only an end whose connector holds a negative Integer is detached; a tag, a point or
            // null leaves it attached.
            if (edge.getSourceConnector() != null)
            {
                Object obj = edge.getSourceConnector().getUserObject();
                if (null != obj && obj instanceof Integer && ((Integer)obj).intValue() < 0)
                {
                    TSConnector conn = edge.getSourceConnector();
                    conn.setUserObject(null);
                    // The center is copied before the connector is detached and removed, so the
                    // edge end stays at the same spot.
                    TSConstPoint center = new TSConstPoint(conn.getCenter());
                    edge.setSourceConnector(null);
                    edge.setSourceClipping(center, true);

                    ((TSDNode)conn.getOwner()).remove(conn);

                }
            }
            // The target end is handled the same way and independently of the source end.
            if (edge.getTargetConnector() != null)
            {
                Object obj = edge.getTargetConnector().getUserObject();
                if (null != obj && obj instanceof Integer && ((Integer)obj).intValue() < 0)
                {
                    TSConnector conn = edge.getTargetConnector();
                    conn.setUserObject(null);
                    TSConstPoint center = new TSConstPoint(conn.getCenter());
                    edge.setTargetConnector(null);
                    edge.setTargetClipping(center, true);
                    ((TSDNode)conn.getOwner()).remove(conn);
                }
            }
        }

    }

    // Adds the listeners which accept the given state to the sequence.
    private void applyFlags(LayoutSequence seq, int state)
    {
        for (Iterator iter = checkReady().getListeners().iterator(); iter.hasNext(); )
        {
            // Every listener in the route data must be an IndexAcceptor.
            IndexAcceptor listener = (IndexAcceptor)iter.next();
            if (listener.accepts(state))
            {
                seq.addListener(listener);
            }
        }
    }


    // Detaches the ends of unrestricted edges which share a connector with
    // an earlier edge, remembering the connectors in sourceCuts and
    // targetCuts. Returns all edges involved.
    private Set detachDuplicates(List edges, ConnectorRouting routing,
        Map sourceCuts, Map targetCuts)
    {
        // result gathers every edge involved; seen holds connectors already used by an earlier
        // end; firstEdges remembers the first edge on each connector until a second use is found.
        Set result = new CommonHashSet();
        Set seen = new CommonHashSet();
        Map firstEdges = new TSHashMap();

        for (Iterator iter = edges.iterator(); iter.hasNext(); )
        {
            TSDEdge edge = (TSDEdge)iter.next();

            // Restricted edges keep their shared connectors; only edges with both ends movable are
            // detached.
            if (!isRestricted(edge, routing))
            {
                if (edge.getSourceConnector() != null)
                {
                    TSConnector c = edge.getSourceConnector();

                    // A repeated connector detaches the current end and records it. For e1 and e2
                    // both starting at c, e2's source is detached, sourceCuts holds e2 and e1, and
                    // result holds both.
                    if (seen.contains(c))
                    {
                        result.add(edge);
                        sourceCuts.put(edge, edge.getSourceConnector());
                        edge.setSourceConnector(null);
                        result.add(edge);

                        // The first edge on the connector is recorded once and stays attached;
                        // removing it from firstEdges keeps a third edge on c from adding it
                        // again.
                        if (firstEdges.containsKey(c))
                        {
                            TSDEdge first = (TSDEdge)firstEdges.get(c);
                            result.add(first);
                            firstEdges.remove(c);

                            if (first.getSourceConnector() == c)
                            {
                                sourceCuts.put(first, c);
                            }
                            if (first.getTargetConnector() == c)
                            {
                                targetCuts.put(first, c);
                            }
                        }
                    }
                    else
                    {
                        // The first use of a connector only records it.
                        firstEdges.put(c, edge);
                        seen.add(c);
                    }
                }

                if (edge.getTargetConnector() != null)
                {
                    TSConnector c = edge.getTargetConnector();

                    // Source and target ends share the seen set, so a connector used as one edge's
                    // source and another's target also counts as shared.
                    if (seen.contains(c))
                    {
                        targetCuts.put(edge, c);
                        edge.setTargetConnector(null);
                        result.add(edge);

                        if (firstEdges.containsKey(c))
                        {
                            TSDEdge first = (TSDEdge)firstEdges.get(c);
                            result.add(first);
                            firstEdges.remove(c);

                            if (first.getSourceConnector() == c)
                            {
                                sourceCuts.put(first, c);
                            }
                            if (first.getTargetConnector() == c)
                            {
                                targetCuts.put(first, c);
                            }
                        }
                    }
                    else
                    {
                        seen.add(c);
                        firstEdges.put(c, edge);
                    }
                }
            }
        }

        return result;
    }


    // Reattaches the remembered connectors and restricts the edge ends to
    // the side of the node the connector lies on.
    private void reattachConnectors(Set edges, Map sourceCuts, Map targetCuts,
        LayoutModel model, ConnectorRouting routing, double tolerance)
    {
        // For each edge, a remembered target or source connector is put back, then the allowed
        // sides of that end are narrowed to the side the connector lies on in the model.
        for (Iterator iter = edges.iterator(); iter.hasNext(); )
        {
            TSDEdge edge = (TSDEdge)iter.next();

            if (targetCuts.get(edge) != null)
            {
                TSConnector c = (TSConnector)targetCuts.get(edge);
                edge.setTargetConnector(c);
                TSDNode owner = (TSDNode)c.getOwner();
                LayoutBounds cbounds = (LayoutBounds)model.getGeometry(c);
                LayoutBounds nbounds = (LayoutBounds)model.getGeometry(owner);

                // Each side test needs the connector's bound within tolerance of the node's bound
                // and that side still allowed; tests run left, right, top, bottom, and a later
                // match sets its own side.
                if (StrictMath.abs(cbounds.getLeft() - nbounds.getLeft()) < tolerance &&
                    (checkReady().getTargetSides(edge) & 1) > 0)
                {
                    checkReady().setAllowedTargetSides(edge, 1);
                }
                if (StrictMath.abs(cbounds.getRight() - nbounds.getRight()) < tolerance &&
                    (checkReady().getTargetSides(edge) & 2) > 0)
                {
                    checkReady().setAllowedTargetSides(edge, 2);
                }
                if (StrictMath.abs(cbounds.getTop() - nbounds.getTop()) < tolerance &&
                    (checkReady().getTargetSides(edge) & 8) > 0)
                {
                    checkReady().setAllowedTargetSides(edge, 8);
                }
                if (StrictMath.abs(cbounds.getBottom() - nbounds.getBottom()) < tolerance &&
                    (checkReady().getTargetSides(edge) & 4) > 0)
                {
                    checkReady().setAllowedTargetSides(edge, 4);
                }

                // The reattached connector is removed from the routing's connector list after the
                // sides are set.
                routing.getConnectorData().getConnectors().remove(c);
            }

            // The source end is restored the same way, with the source side mask.
            if (sourceCuts.get(edge) != null)
            {
                TSConnector c = (TSConnector)sourceCuts.get(edge);
                edge.setSourceConnector(c);
                TSDNode owner = (TSDNode)c.getOwner();
                LayoutBounds cbounds = (LayoutBounds)model.getGeometry(c);
                LayoutBounds nbounds = (LayoutBounds)model.getGeometry(owner);

                if (StrictMath.abs(cbounds.getLeft() - nbounds.getLeft()) < tolerance &&
                    (checkReady().getSourceSides(edge) & 1) > 0)
                {
                    checkReady().setAllowedSourceSides(edge, 1);
                }
                if (StrictMath.abs(cbounds.getRight() - nbounds.getRight()) < tolerance &&
                    (checkReady().getSourceSides(edge) & 2) > 0)
                {
                    checkReady().setAllowedSourceSides(edge, 2);
                }
                if (StrictMath.abs(cbounds.getTop() - nbounds.getTop()) < tolerance &&
                    (checkReady().getSourceSides(edge) & 8) > 0)
                {
                    checkReady().setAllowedSourceSides(edge, 8);
                }
                if (StrictMath.abs(cbounds.getBottom() - nbounds.getBottom()) < tolerance &&
                    (checkReady().getSourceSides(edge) & 4) > 0)
                {
                    checkReady().setAllowedSourceSides(edge, 4);
                }

                routing.getConnectorData().getConnectors().remove(c);
            }
        }
    }


    private void applyBundleConstraints()
    {
        // The handler is built before the null check; with no constraints nothing is applied.
        BundleConstraintHandler handler = new BundleConstraintHandler(checkReady());
        if (checkReady().getBundleConstraints() == null)
            return;

        // Constraints are applied one at a time in list order.
        for (Iterator iter = checkReady().getBundleConstraints().iterator(); iter.hasNext(); )
        {
            TSBundleConstraint constraint = (TSBundleConstraint)iter.next();
            handler.apply(constraint);
        }
    }


    /**
     * Sorts tagged connectors by owner, then side, then the node and side at the far end of their
     * edge chain, then by position along the side.
     */
    private class ConnectorOrder implements Comparator
    {
        /**
         * Maps each connector to the center it had when the comparator was built; compare may swap
         * two of these entries.
         */
        private Map positions;

        public ConnectorOrder(List connectors)
        {
            positions = new TSHashMap();

            // we should collect the original positions.

            for (Iterator iter = connectors.iterator(); iter.hasNext(); )
            {
                TSConnector c = (TSConnector)iter.next();
                // The stored value is whatever getCenter returns, and swapPositions later changes
                // it through TSPoint setters.
                positions.put(c, c.getCenter());
            }

        }


        public int compare(Object o1, Object o2)
        {
            TSConnector t1 = (TSConnector)o1;
            TSConnector t2 = (TSConnector)o2;

            int rval = 0;


            // Both connectors must carry a ConnectorTag whose info is a DirectedEdgeInfo2.
            ConnectorTag ct1 = (ConnectorTag)t1.getUserObject();
            ConnectorTag ct2 = (ConnectorTag)t2.getUserObject();
            TSDEdge w1 = (TSDEdge)ct1.getEdge();
            TSDEdge w2 = (TSDEdge)ct2.getEdge();

            DirectedEdgeInfo2 dinfo1 = (DirectedEdgeInfo2)ct1.getInfo();
            DirectedEdgeInfo2 dinfo2 = (DirectedEdgeInfo2)ct2.getInfo();

            // Connectors of different owners are ordered only by owner ID.
            if (t1.getOwner().getID() < t2.getOwner().getID())
            {
                rval = -1;
                return rval;
            }
            else if (t1.getOwner().getID() > t2.getOwner().getID())
            {
                rval = 1;
                return rval;
            }
            else
            {

                // compare sides first; on the same side, compare the
                // nodes and sides at the far ends.

                int side1 = getConnectorSide(t1);
                int side2 = getConnectorSide(t2);


                // Different sides compare by side number (0 left, 1 right, 2 bottom, 3 top, -1 off
                // the border first); the same side goes on to the far ends.
                if (side1 == side2)
                {
                    // connectors are on same side.

                    TSDEdge beyond1;
                    TSDEdge beyond2;
                    int beyondside1;
                    int beyondside2;
                    TSDNode beyondnode1;
                    TSDNode beyondnode2;
                    TSPoint clippoint;
                    TSConstPoint beg1;
                    TSConstPoint beg2;


                    // Direction 0 follows the source chain to the target node of its last edge and
                    // starts at the witness edge's source clipping point; direction 1 uses the
                    // target chain and the other ends.
                    if (dinfo1.getDirection() == 0)
                    {
                        beyond1 = (TSDEdge)((DequeList)dinfo1.getSourceNodes()).getLast();
                        TSDNode scNode = (TSDNode)beyond1.getTargetNode();
                        clippoint = (TSPoint)beyond1.getTargetClippingPoint();
                        beyondnode1 = scNode;
                        beyondside1 = sideOfPoint(clippoint, beyondnode1.getBounds());
                        beg1 = w1.getSourceClippingPoint();

                    }
                    else
                    {
                        beyond1 = (TSDEdge)((DequeList)dinfo1.getTargetNodes()).getLast();
                        TSDNode scNode = (TSDNode)beyond1.getSourceNode();
                        clippoint = (TSPoint)beyond1.getSourceClippingPoint();
                        beyondnode1 = scNode;
                        beyondside1 = sideOfPoint(clippoint, beyondnode1.getBounds());
                        beg1 = w1.getTargetClippingPoint();

                    }

                    if (dinfo2.getDirection() == 0)
                    {
                        beyond2 = (TSDEdge)((DequeList)dinfo2.getSourceNodes()).getLast();
                        TSDNode scNode = (TSDNode)beyond2.getTargetNode();
                        clippoint = (TSPoint)beyond2.getTargetClippingPoint();
                        beyondnode2 = scNode;
                        beyondside2 = sideOfPoint(clippoint, beyondnode2.getBounds());
                        beg2 = w2.getSourceClippingPoint();

                    }
                    else
                    {
                        beyond2 = (TSDEdge)((DequeList)dinfo2.getTargetNodes()).getLast();
                        TSDNode scNode = (TSDNode)beyond2.getSourceNode();
                        clippoint = (TSPoint)beyond2.getSourceClippingPoint();
                        beyondnode2 = scNode;
                        beyondside2 = sideOfPoint(clippoint, beyondnode2.getBounds());
                        beg2 = w2.getTargetClippingPoint();
                    }

                    // With the same far node and far side, the order comes from positions along
                    // the shared side; otherwise far node ID then far side decide.
                    if (beyondnode1.getID() == beyondnode2.getID() &&
                        beyondside1 == beyondside2)
                    {
                        boolean close = false;

                        // The sides are equal here, so this branch means both on the left or both
                        // on the right and the order comes from the y coordinate; for y 10 and 20
                        // the result is -1.
                        if ((side1 == 0 || side2 == 1))
                        {
                            if (StrictMath.abs(beg1.getY() - beg2.getY()) < 1.2)
                            {
                                // edges lie too close together to unambiguously state
                                // that they dont intersect.
                                close = true;
                            }
                            else
                            {
                                if (beg1.getY() < beg2.getY())
                                {
                                    rval = -1;
                                }
                                else if (beg1.getY() > beg2.getY())
                                {
                                    rval = 1;
                                }
                            }
                        }
                        else if ((side1 == 2 || side2 == 3))
                        {

                            // Both connectors on the bottom or the top order by x coordinate; two
                            // connectors off the border fall into neither branch and compare as 0.
                            if (StrictMath.abs(beg1.getX() - beg2.getX()) < 1.2)
                            {
                                close = true;
                            }
                            else
                            {
                                if (beg1.getX() < beg2.getX())
                                {
                                    rval = -1;
                                }
                                else if (beg1.getX() > beg2.getX())
                                {
                                    rval = 1;
                                }
                            }
                        }

                        // Points closer than 1.2, such as y 10 and 10.5, are settled by whether
                        // the segments from each start point to its recorded position cross.
                        if (close)
                        {
                            TSSegment seg = new TSSegment(beg1, (TSPoint)(positions.get(t1)));
                            TSSegment seg2 = new TSSegment(beg2, (TSPoint)(positions.get(t2)));
                            TSConstPoint intersect = seg.intersection(seg2);
                            // No crossing, or a crossing within 0.1 of the first start point or of
                            // t1's center, keeps t1 first.
                            if (intersect == null || intersect.distance(beg1) <= .1 ||
                                (intersect).distance(t1.getCenter()) <= .1)
                            {
                                rval = -1;
                            }
                            else
                            {
                                // A real crossing puts t1 after t2 and exchanges their recorded
                                // positions, so the comparator has a side effect on later
                                // comparisons.
                                rval = 1;
                                swapPositions(t1, t2);
                            }

                        }
                    }
                    else if (beyondnode1.getID() < beyondnode2.getID() ||
                        (beyondnode1.getID() == beyondnode2.getID() &&
                        beyondside1 < beyondside2))
                    {
                        // A lower far node ID, or the same node with a lower far side, puts t1
                        // first.
                        rval = -1;
                    }
                    else if (beyondnode1.getID() > beyondnode2.getID() ||
                        (beyondnode1.getID() == beyondnode2.getID() &&
                        beyondside1 > beyondside2))
                    {
                        rval = 1;
                    }
                }
                else
                {
                    if (side1 < side2)
                        rval = -1;
                    else if (side1 > side2)
                        rval = 1;
                }
            }

            return rval;
        }

        private void swapPositions(TSConnector t1, TSConnector t2)
        {
            // Swaps the coordinates inside the two stored points rather than the map entries, so
            // both entries are changed in place.
            TSPoint pt1 = (TSPoint)positions.get(t1);
            TSPoint pt2 = (TSPoint)positions.get(t2);
            double d;

            d = pt1.getX();
            pt1.setX(pt2.getX());
            pt2.setX(d);

            d = pt1.getY();
            pt1.setY(pt2.getY());
            pt2.setY(d);

        }
    }

    /**
     * Filled by attachConnectors with each created connector and its edge, read by
     * assignOrderKeys.
     */
    private Map connectorEdges;
    private static final double CLEARANCE2 = 5;



}
