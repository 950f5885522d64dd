package com.ralrotro.visualization;

import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.service.layout.TSBundleConstraint;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Computes the required distance between two ports, depending on the
 * kinds of the layout objects that host them.
 */
public class SpacingCalculator
    implements LayoutConstraint
{

    /**
     * Additional offset distance for forward ports.
     */
    private Map forwardOffsets;

    /**
     * Additional offset distance for backward ports.
     */
    private Map backwardOffsets;

    /**
     * Edges that get no offset at ports without a previous port.
     */
    private Set sourceEdges;

    /**
     * Edges that get no offset at ports without a next port.
     */
    private Set targetEdges;

    /**
     * Excluded ports.
     */
    private Set excludedPorts;

    /**
     * The current layout.
     */
    private DrawingView layout;

    /**
     * True if the operation is enabled.
     */
    private boolean enabled;

    /**
     * The edges of all bundle constraints.
     */
    private Set bundledEdges;

    private DirectionConfig router;

    /**
     * Constructor - assigns the current layout.
     */
    public SpacingCalculator(DrawingView layout)
    {
        this.layout = layout;
        // The router comes from the layout at construction and can be replaced with setRouter.
        this.router = layout.getDirectionConfig();
        this.enabled = true;

        forwardOffsets = new TSHashMap();
        backwardOffsets = new TSHashMap();
        sourceEdges = new ObjectHashSet();
        targetEdges = new ObjectHashSet();
        excludedPorts = new ObjectHashSet();
        bundledEdges = new ObjectHashSet();

        // The bundled edges are collected once, so bundle constraints added later are not seen.
        for (TSBundleConstraint bundle : (List<TSBundleConstraint>) this.layout.getBundleConstraints()) {
            bundledEdges.addAll(bundle.getEdgeList());
        }
    }

    /**
     * Sets port offset.
     *
     * @param port
     *        The port for which the offset is set.
     * @param offset
     *        The additional port offset.
     */
    public void setForwardOffset(ItemRef port, double offset)
    {
        forwardOffsets.put(port, new Double(offset));
    }

    /**
     * Sets port offset.
     *
     * @param port
     *        The port for which the offset is set.
     * @param offset
     *        The additional port offset.
     */
    public void setBackwardOffset(ItemRef port, double offset)
    {
        backwardOffsets.put(port, new Double(offset));
    }

    /**
     * Excludes the specified port from this constraint.
     *
     * @param port
     *        The port to exclude.
     */
    public void excludePort(ItemRef port)
    {
        excludedPorts.add(port);
    }

    /**
     * Excludes the specified port collection.
     *
     * @param ports
     *        The collection of ports to exclude.
     */
    public void excludePorts(Collection ports)
    {
        excludedPorts.addAll(ports);
    }

    /**
     * Adds a source edge.
     */
    public void addSourceEdge(TSDEdge edge)
    {
        sourceEdges.add(edge);
    }

    /**
     * Adds a target edge.
     */
    public void addTargetEdge(TSDEdge edge)
    {
        targetEdges.add(edge);
    }

    /**
     * Returns the offset for the given port.
     *
     * @param type
     *        The layout object type.
     * @param object
     *        The layout object.
     * @param port
     *        The port object.
     * @param forward
     *        True if the port direction is forward.
     * @return double The offset distance.
     */
    private double computeOffset(
        int type,
        Object object,
        ItemRef port,
        boolean forward)
    {
        double offset = 0.0;

        // The type is the owner level: 0 and 5 use the object spacing across the port axis, 1 adds
        // half the connector size, 2, 4 and other values give 0, and 3 depends on the port's place
        // in the chain.
        switch (type) {
            case 0:
                // Fall through.

            case 5: {
                offset =
                    layout.getObjectSpacing(
                        object,
                        !port.isHorizontal());
                break;
            }

            case 1: {
                double base =
                    layout.getObjectSpacing(
                        object,
                        !port.isHorizontal());

                TSConnector link = (TSConnector) object;

                if (port.isHorizontal()) {
                    // For example, an object spacing of 10 and a connector width of 8 give 10 + 4
                    // = 14.
                    offset = base + link.getWidth() / 2.0;

                } else {
                    offset = base + link.getHeight() / 2.0;
                }
                break;
            }

            case 2: {
                // Fall through.
            }

            case 4: {
                offset = 0.0;
                break;
            }

            case 3: {
                // An end port of a source edge or target edge gets no offset, so the edge meets
                // its endpoint directly.
                if ((port.getPrevious() == null
                    && sourceEdges.contains(object))
                    || (port.getNext() == null
                        && targetEdges.contains(object)))
                {
                    offset = 0.0;
                } else {
                    offset = layout.getObjectSpacing(
                        object,
                        !port.isHorizontal());
                }

                break;
            }

            default: {
                offset = 0.0;
                break;
            }

        }

        // If there is a port offset override, use the larger value.

        Map offsets = null;

        if (forward) {
            offsets = forwardOffsets;
        } else {
            offsets = backwardOffsets;
        }

        // An override can only raise the offset: a computed 6 with an override of 10 gives 10, and
        // with an override of 4 gives 6.
        if (offsets.containsKey(port)) {
            return Math.max(
                offset,
                ((Double) offsets.get(port))
                    .doubleValue());
        }

        return offset;
    }

    /**
     * Retrieves the original layout margin value.
     */
    private double getOriginalMargin(ItemRef port)
    {
        // The owner must be an ElementType; a port that is not one of its four side ports has no
        // margin.
        ElementType node = (ElementType) port.getOwner();
        TSGraphTailor tailor = node.getGraph().getTailor();

        // Return the appropriate margin.

        if (port == node.getBottomPort()) {
            return tailor.getOriginalBottomMargin();
        } else if (port == node.getTopPort()) {
            return tailor.getOriginalTopMargin();
        } else if (port == node.getLeftPort()) {
            return tailor.getOriginalLeftMargin();
        } else if (port == node.getRightPort()) {
            return tailor.getOriginalRightMargin();
        } else {
            return 0.0;
        }

    }

    /**
     * Returns the end of the given port that has the same owner as
     * the other port, or null.
     */
    private ItemRef getOppositePort(
        ItemRef port,
        ItemRef cp)
    {
        // If both ends share the owner of the port, the first end is returned.
        if (cp.getFirstEnd().getOwner() == port.getOwner()) {
            return cp.getFirstEnd();
        }

        if (cp.getSecondEnd().getOwner() == port.getOwner()) {
            return cp.getSecondEnd();
        }

        return null;
    }

    /**
     * Measures the distance between two given ports.
     */
    public double measure(
        LayoutGraph layoutGraph,
        ItemRef source,
        ItemRef target)
    {
        // The graph is refreshed before the port owners and levels are read.
        layoutGraph.refreshIfDirty();

        if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG))
        {
        }

        PointChain si = source.getOwner();
        PointChain ti = target.getOwner();

        // Both owners must implement LayoutConstants; the level selects the spacing rule.
        int source_class = ((LayoutConstants) si).getLevel();
        int target_class = ((LayoutConstants) ti).getLevel();
        boolean source_dir = source.isHorizontal();

        boolean atOriginS =
            si.isFixed() && NodeBounds2.isAtSourceOrigin(source);

        boolean atOriginT =
            ti.isFixed() && NodeBounds2.isAtTargetOrigin(target);

        double spacing = 0.0;

        // If either port has level 2, only original margins count; for example, margins 5 and 7
        // give 12, and a single level 2 port gives just its own margin.
        if ((source_class != 2)
            && (target_class != 2))
        {
            // The branches are tested in order and the first match wins; when none matches, the
            // port offsets are summed, for example 10 + 0 = 10.
            if ((source_class == 3)
                && (target_class == 3)
                && isBundled(layoutGraph, source, target))
            {
                spacing = this.getSpacing(source.getOrientation());

            } else if ((si == ti)
                && (source_class != 3))
            {
                // Endpoints are on the same object.

                spacing = 0.0;

            } else if ((source_class == 5)
                && atOriginS)
            {
                // A label port at the origin of a fixed owner needs no spacing.
                spacing = 0.0;

            } else if ((target_class == 5)
                && atOriginT)
            {
                spacing = 0.0;

            } else if ((source_class == 0)
                && (target_class == 3)
                && (getOppositePort(source, target) != null))
            {
                // The node port comes first and the edge port second; the source direction is
                // passed in both orders.
                spacing = computeNodeSpacing(
                    source,
                    target,
                    source_dir,
                    layoutGraph);

            } else if ((target_class == 0)
                && (source_class == 3)
                && (getOppositePort(target, source) != null))
            {
                spacing = computeNodeSpacing(
                    target,
                    source,
                    source_dir,
                    layoutGraph);

            } else if ((source_class == 0)
                && atOriginS
                && (target_class == 3))
            {
                // A fixed node whose port sits at the origin gets graph spacing against an edge
                // port.
                spacing = computeGraphSpacing(
                    source_dir,
                    source);

            } else if ((target_class == 0)
                && atOriginT
                && (source_class == 3))
            {
                spacing = computeGraphSpacing(
                    source_dir,
                    target);

            } else if ((source_class == 5)
                && isConnectedTo(
                    (EdgeLabelObject) si,
                    target))
            {
                // A label connected to the other port uses only its own offset, not the sum of
                // both offsets.
                spacing = this.computeOffset(
                    source_class,
                    source.getOwner().userData2,
                    source,
                    true);

            } else if ((target_class == 5)
                && isConnectedTo(
                    (EdgeLabelObject) ti,
                    source))
            {
                spacing = computeOffset(
                    target_class,
                    target.getOwner().userData2,
                    target,
                    false);

            } else if ((source_class == 5)
                && (target_class == 3)
                && (((EdgeLabelObject) si).getAnchorPort() == target))
            {
                // A label anchored on the edge port uses the label's own offset.
                spacing = ((EdgeLabelObject) si).getOffset();

            } else if ((target_class == 5)
                && (source_class == 3)
                && (((EdgeLabelObject) ti).getAnchorPort() == source))
            {
                spacing = ((EdgeLabelObject) ti).getOffset();

            } else if ((source_class == 0)
                && (target_class == 1)
                && atOriginS)
            {
                TSDNode sourceNode =
                    ((ExpandableNodeRect) si).getNode();

                // Unlike the other cases, this uses the spacing along the port direction itself.
                spacing = layout.getObjectSpacing(
                    sourceNode,
                    source_dir);

            } else if ((target_class == 0)
                && (source_class == 1)
                && atOriginT)
            {
                TSDNode targetNode =
                    ((ExpandableNodeRect) ti).getNode();

                spacing = layout.getObjectSpacing(
                    targetNode,
                    source_dir);

            } else {
                // Sum up the offsets of both ports.

                spacing = computeOffset(
                    source_class,
                    source.getOwner().userData2,
                    source,
                    true)
                    + computeOffset(
                        target_class,
                        target.getOwner().userData2,
                        target,
                        false);
            }

        } else {
            // Add the original margins of the ports of type 2.

            spacing = 0.0;

            if (source_class == 2) {
                spacing += this.getOriginalMargin(source);
            }

            if (target_class == 2) {
                spacing += this.getOriginalMargin(target);
            }
        }

        return spacing;
    }

    private double computeNodeSpacing(
        ItemRef source,
        ItemRef target,
        boolean dir,
        LayoutGraph layoutGraph)
    {
        ItemRef targetPort =
            this.getOppositePort(source, target);

        // The userData2 of the owner must be a TSDNode.
        TSDNode node = (TSDNode) source.getOwner().userData2;
        double spacing =
            layout.getObjectSpacing(
                node,
                !dir);

        // Cap the spacing if the opposite port has a single anchor edge.

        if (layoutGraph.getAnchorEdges(targetPort).size() == 1) {
            // With exactly one anchor edge the spacing is capped at 5 for an expanded node, and
            // otherwise at half the original width or height; for example, 20 against a width of
            // 16 gives 8.
            if (node.isExpanded()) {
                spacing = Math.min(spacing, 5.0);

            } else if (dir) {
                spacing =
                    Math.min(
                        spacing,
                        node.getOriginalWidth() / 2.0);

            } else {
                spacing =
                    Math.min(
                        spacing,
                        node.getOriginalHeight() / 2.0);
            }
        }

        return spacing;
    }

    private double computeGraphSpacing(
        boolean dir,
        ItemRef cp)
    {
        double spacing;

        TSDGraph graph =
            (TSDGraph) ((TSDNode) cp.getOwner().userData2)
                .getOwnerGraph();

        if (dir) {

            // The graph spacing is doubled, so 20 gives 40.
            spacing = layout.getHorizontalGraphSpacing(graph) * 2.0;

        } else {

            spacing = layout.getVerticalGraphSpacing(graph) * 2.0;
        }

        return spacing;
    }

    private boolean isEndpointOnSide(
        ItemRef source,
        ItemRef target,
        boolean dir,
        boolean swap)
    {
        boolean result = false;

        ExpandableNodeRect srect =
            (ExpandableNodeRect) source.getOwner();

        LayoutVertex sln, sun;

        if (dir) {
            sln = srect.getLeftPort();
            sun = srect.getRightPort();

        } else {
            sln = srect.getBottomPort();
            sun = srect.getTopPort();
        }

        if (swap && sln == source) {
            result = true;

        } else if (!swap && sun == source) {
            result = true;
        }

        return result;
    }

    private boolean isBundled(
        LayoutGraph layoutGraph,
        ItemRef source,
        ItemRef target)
    {
        // Both owners must be EdgeData2; the ports must be related, and at least one of the two
        // edges must belong to a bundle.
        boolean result =
            layoutGraph.areRelated(source, target);

        TSDEdge sourceLink =
            ((EdgeData2) source.getOwner()).getEdge();

        TSDEdge targetLink =
            ((EdgeData2) target.getOwner()).getEdge();

        result &=
            bundledEdges.contains(sourceLink)
                || bundledEdges.contains(targetLink);

        return result;
    }

    /**
     * Returns the layout spacing for the given dimension.
     *
     * @param dimension
     *        The dimension to consider.
     * @return double The spacing value.
     */
    private double getSpacing(Orientation dimension)
    {
        return layout.getSpacing(dimension);
    }

    /**
     * Returns whether there is a connection between the specified edge label and
     * port. The connectivity check succeeds if the port is one of the ends of
     * the label's anchor port, or is mapped from one of them.
     *
     * @param label
     *        The edge label.
     * @param port
     *        The port.
     * @return whether the two are connected.
     */
    private boolean isConnectedTo(
        EdgeLabelObject label,
        ItemRef port)
    {
        ItemRef eno = label.getAnchorPort();
        // A label without an anchor port is connected to nothing.
        boolean connected = (eno != null);

        if (connected) {
            // Connectivity check.

            connected =
                (eno.getFirstEnd() == port)
                    || (eno.getSecondEnd() == port);

            // The port mappings are consulted only when a direct match fails and the port's owner
            // is a mapped element.
            if (!connected
                && ((LayoutConstants) port.getOwner()).isMappedElement())
            {
                // Try the port mappings of the ends.

                ItemRef auo = eno.getFirstEnd();
                ItemRef aso = eno.getSecondEnd();

                // Only an end whose owner is a container has a port mapping to search.
                if (((LayoutConstants) auo.getOwner())
                    .isContainer())
                {
                    connected |=
                        ((GraphOwner) auo.getOwner())
                            .getPortMapping()
                            .findPort(auo
                                .getUserData2()) == port;
                }

                if (((LayoutConstants) aso.getOwner())
                    .isContainer())
                {
                    connected |=
                        ((GraphOwner) aso.getOwner())
                            .getPortMapping()
                            .findPort(aso
                                .getUserData2()) == port;
                }
            }
        }

        return connected;
    }

    /**
     * Returns whether this constraint applies to the given port, that is,
     * whether the port is not excluded.
     *
     * @param layoutGraph
     *        The graph to which the operation applies.
     * @param port
     *        The port to apply to.
     */
    public boolean applyTo(
        LayoutGraph layoutGraph,
        ItemRef port)
    {
        // Only exclusion is checked here; the graph argument and the enabled flag are not
        // consulted.
        return !excludedPorts.contains(port);
    }

    /**
     * Returns the current layout.
     */
    public DrawingView getLayout()
    {
        return layout;
    }

    /**
     * Returns true if this operation is enabled.
     *
     * @return true if this operation is enabled.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Enables/disables this operation.
     *
     * @param b
     *        indicates if this operation should be enabled or not
     */
    public void setEnabled(boolean b)
    {
        enabled = b;
    }

    /**
     * Overrides the default router for this calculator.
     */
    public void setRouter(DirectionConfig router)
    {
        this.router = router;
    }

    /**
     * Returns the router.
     */
    public DirectionConfig getRouter()
    {
        return this.router;
    }
}
