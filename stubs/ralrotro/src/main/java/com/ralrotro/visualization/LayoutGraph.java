// Stand-in: plain replacement for the graph library's missing layout graph; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The graph of layout items and the constraints between them that layout operations work on:
 * the shape of each drawing node, a port for each constraint graph node, the anchor items with
 * their edges, and the spacing, separation, gap and link constraints added to it. It also holds
 * the layout views of the drawing objects (graphs, nodes, connectors, edges), registered by their
 * drawing object.
 */
public class LayoutGraph
{
    private double scale;

    private final Map elements = new TSHashMap();

    private final Map ports = new TSHashMap();

    private final List anchorNodes = new TSArrayList();

    private final Map anchorEdges = new TSHashMap();

    private final List separations = new TSArrayList();

    private final List gaps = new TSArrayList();

    private final List links = new TSArrayList();

    private final Map createdItems = new TSHashMap();

    private GraphOwner root;

    private final List containers = new TSArrayList();

    private final List rootElements = new TSArrayList();

    private final List attachedElements = new TSArrayList();

    private final List markedNodes = new TSArrayList();

    private final List clusters = new TSArrayList();

    private final List pendingItems = new TSArrayList();

    /**
     * The position constraints the layout operations added, by the name of the operation: "Keep
     * position" (keepPosition), "Aspect ratio" (band and offset constraints).
     */
    private final Map operationConstraints = new TSHashMap();


    /**
     * @return the value added to a distance between two ports before it is checked.
     */
    public double getScale()
    {
        return this.scale;
    }


    /**
     * @return the element (node shape or view) of the given drawing object, or null.
     */
    public Object getElement(Object key)
    {
        return this.elements.get(key);
    }


    /**
     * @return whether an element is registered for the given drawing object.
     */
    public boolean hasElementKey(Object key)
    {
        return this.elements.containsKey(key);
    }


    /**
     * Makes the given view the root of the layout and registers it for its drawing object.
     */
    public void setRootElement(GraphOwner root)
    {
        this.root = root;
        this.addContainer(root, false, false);
    }


    /**
     * Adds the view of a graph, node or connector and registers it for its drawing object. The two
     * flags are not used by this stand-in.
     */
    public void addContainer(GraphOwner view, boolean flag1, boolean flag2)
    {
        if (!this.containers.contains(view))
        {
            this.containers.add(view);
        }
        if (view.element != null)
        {
            this.elements.put(view.element, view);
        }
        view.setContext(this);
    }


    /**
     * @return the views of the graphs, nodes and connectors added to this layout, at every nesting
     *         depth, in the order they were added.
     */
    public List getFlatContainers()
    {
        return this.containers;
    }


    /**
     * Keeps the head between minimum and maximum beyond the tail, as addRangedSeparation; when
     * checked, only if no separation between the two items, in this order, was added yet.
     */
    public void addRangedSeparationChecked(EdgeRef tail, EdgeRef head, double minimum, double maximum, boolean checked)
    {
        if (!checked || !this.hasSpacingConstraint(tail, head))
        {
            this.addRangedSeparation(tail, head, minimum, maximum);
        }
    }


    /**
     * Keeps the head at least the distance beyond the tail, as addSpacingConstraint.
     */
    public void addDirectedConstraint(EdgeRef tail, EdgeRef head, double distance)
    {
        this.addSpacingConstraint(tail, head, distance);
    }


    /**
     * Adds a view at the top of the layout that stands for no drawing object, such as the anchor
     * of an edge end. The flag is not used by this stand-in.
     */
    public void addRootElement(GraphOwner view, boolean flag)
    {
        this.rootElements.add(view);
        view.setContext(this);
    }


    /**
     * Adds the view of an edge and registers it for its edge.
     */
    public void addAttachedElement(EdgeData2 view)
    {
        this.attachedElements.add(view);
        this.elements.put(view.drawingEdge, view);
    }


    /**
     * @return the shape of the given node, or null; the same as getElement.
     */
    public NodeBounds2 getNodeBounds(Object node)
    {
        return (NodeBounds2) this.elements.get(node);
    }


    /**
     * @return a new item of this graph for the given key.
     */
    public EdgeRef createEdge(Object key)
    {
        EdgeRef item = new EdgeRef();
        this.createdItems.put(key, item);
        return item;
    }


    /**
     * Keeps the head between minimum and maximum beyond the tail; the same as
     * addRangedSeparation.
     */
    public void addConstraint(EdgeRef tail, EdgeRef head, double minimum, double maximum)
    {
        this.addRangedSeparation(tail, head, minimum, maximum);
    }


    /**
     * @return the port of the given constraint graph node, made on first use.
     */
    public EdgeRef getOrCreatePort(TypedNode node)
    {
        EdgeRef port = (EdgeRef) this.ports.get(node);
        if (port == null)
        {
            port = new EdgeRef();
            this.ports.put(node, port);
        }
        return port;
    }


    public List getAnchorNodes()
    {
        return this.anchorNodes;
    }


    /**
     * @return the edges along the given anchor item; empty if it has none.
     */
    public List getAnchorEdges(ItemRef anchor)
    {
        List edges = (List) this.anchorEdges.get(anchor);
        return edges != null ? edges : Collections.EMPTY_LIST;
    }


    /**
     * Links the two items without a distance.
     */
    public void linkNodes(EdgeRef tail, EdgeRef head)
    {
        this.links.add(new ClampedSpan(tail, head, 0, 0));
    }


    /**
     * Keeps the head between minimum and maximum beyond the tail.
     */
    public void addRangedSeparation(EdgeRef tail, EdgeRef head, double minimum, double maximum)
    {
        this.separations.add(new ClampedSpan(tail, head, minimum, maximum));
    }


    /**
     * Keeps the second item at least the spacing beyond the first.
     */
    public void addSpacingConstraint(EdgeRef first, EdgeRef second, double spacing)
    {
        this.separations.add(new ClampedSpan(first, second, spacing, Double.POSITIVE_INFINITY));
    }


    /**
     * @return whether a spacing or separation between the two items, in this order, was added.
     */
    public boolean hasSpacingConstraint(EdgeRef first, EdgeRef second)
    {
        for (Iterator iter = this.separations.iterator(); iter.hasNext();)
        {
            ClampedSpan separation = (ClampedSpan) iter.next();
            if (separation.getSource() == first && separation.getTarget() == second)
            {
                return true;
            }
        }
        return false;
    }


    /**
     * @return the separation and spacing constraints added to this graph (ClampedSpans), in the
     *         order they were added.
     */
    public List getAllGroups()
    {
        return new TSArrayList(this.separations);
    }


    /**
     * @return whether the item is the port of a constraint graph node.
     */
    public boolean hasPort(EdgeRef item)
    {
        return this.ports.containsValue(item);
    }


    /**
     * @return the marked nodes, which count as fixed.
     */
    public List getMarkedNodes()
    {
        return this.markedNodes;
    }


    /**
     * @return the clusters (ConstraintSegments), whose items count as fixed.
     */
    public List getClusters()
    {
        return this.clusters;
    }


    /**
     * @return whether the item is an end of one of the pending items (AbstractEdgeData) of this
     *         graph.
     */
    public boolean isEndpointOfPending(ItemRef item)
    {
        for (Iterator iter = this.pendingItems.iterator(); iter.hasNext();)
        {
            AbstractEdgeData pending = (AbstractEdgeData) iter.next();
            if (pending.getSource() == item || pending.getTarget() == item)
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Keeps the items from innerFirst to innerLast the gap away from the range outerFirst to
     * outerLast.
     */
    public void addGapConstraint(EdgeRef outerFirst, EdgeRef outerLast, EdgeRef innerFirst, EdgeRef innerLast, int gap)
    {
        this.gaps.add(new Gap(outerFirst, outerLast, innerFirst, innerLast, gap));
    }


    /**
     * @return the layout elements: the views of the graphs, nodes and connectors and the views of
     *         the edges (the edge routes), in the order they were added.
     */
    public List getAllElements()
    {
        List result = new TSArrayList(this.containers);
        result.addAll(this.rootElements);
        result.addAll(this.attachedElements);
        return result;
    }


    /**
     * @return the views of the edges, in the order they were added.
     */
    public List getAttachedElements()
    {
        return this.attachedElements;
    }


    /**
     * @return the bounds of the diagram: the bounds of all views of graphs, nodes and connectors
     *         together; empty without views.
     */
    public TSRect getBounds()
    {
        TSRect bounds = null;
        for (Iterator iter = this.containers.iterator(); iter.hasNext();)
        {
            TSRect viewBounds = ((GraphOwner) iter.next()).computeBounds();
            if (bounds == null)
            {
                bounds = viewBounds;
            }
            else
            {
                bounds.merge(viewBounds);
            }
        }
        return bounds != null ? bounds : new TSRect();
    }


    /**
     * Drops the position constraints the layout operation of the given name added.
     */
    public void clearOtherGroups(String operationName)
    {
        this.operationConstraints.remove(operationName);
    }


    /**
     * Keeps the vertex within the distance of the given location ("Keep position").
     */
    public void keepPosition(LayoutVertex vertex, double location, double distance)
    {
        this.addPositionConstraint("Keep position", vertex, vertex, location, distance);
    }


    /**
     * Keeps the middle between the two vertices within the spacing of the given coordinate
     * ("Aspect ratio").
     */
    public void addBandConstraint(LayoutVertex start, LayoutVertex end, double coordinate, double spacing)
    {
        this.addPositionConstraint("Aspect ratio", start, end, coordinate, spacing);
    }


    /**
     * Keeps the vertex within the spacing of the given coordinate ("Aspect ratio").
     */
    public void addOffsetConstraint(LayoutVertex vertex, double coordinate, double spacing)
    {
        this.addPositionConstraint("Aspect ratio", vertex, vertex, coordinate, spacing);
    }


    private void addPositionConstraint(String operationName, LayoutVertex start, LayoutVertex end, double coordinate, double distance)
    {
        List constraints = (List) this.operationConstraints.get(operationName);
        if (constraints == null)
        {
            constraints = new TSArrayList();
            this.operationConstraints.put(operationName, constraints);
        }
        constraints.add(new PositionConstraint(start, end, coordinate, distance));
    }


    /**
     * @return the ports of the constraint graph nodes that run horizontally (when horizontal is
     *         set) or vertically (when vertical is set), ordered by their coordinate.
     */
    public List collectMatchingPorts(boolean horizontal, boolean vertical)
    {
        List result = new TSArrayList();
        for (Iterator iter = this.ports.values().iterator(); iter.hasNext();)
        {
            ItemRef port = (ItemRef) iter.next();
            if (port.isVertical() ? vertical : horizontal)
            {
                result.add(port);
            }
        }
        Collections.sort(result, ItemRef.COMPARATOR);
        return result;
    }


    /**
     * Orders the two items: the head lies at or beyond the tail.
     */
    public void addEdgeToCurrent(ItemRef tail, ItemRef head)
    {
        this.separations.add(new ClampedSpan(tail, head, 0, Double.POSITIVE_INFINITY));
    }


    /**
     * Keeps the middle between two vertices (the same vertex for one) within a distance of a
     * coordinate.
     */
    private static class PositionConstraint
    {
        final LayoutVertex start;

        final LayoutVertex end;

        final double coordinate;

        final double distance;


        PositionConstraint(LayoutVertex start, LayoutVertex end, double coordinate, double distance)
        {
            this.start = start;
            this.end = end;
            this.coordinate = coordinate;
            this.distance = distance;
        }
    }


    /**
     * A gap between a range of items and the items inside it.
     */
    private static class Gap
    {
        final EdgeRef outerFirst;

        final EdgeRef outerLast;

        final EdgeRef innerFirst;

        final EdgeRef innerLast;

        final int gap;


        Gap(EdgeRef outerFirst, EdgeRef outerLast, EdgeRef innerFirst, EdgeRef innerLast, int gap)
        {
            this.outerFirst = outerFirst;
            this.outerLast = outerLast;
            this.innerFirst = innerFirst;
            this.innerLast = innerLast;
            this.gap = gap;
        }
    }


    private boolean dirty;

    private SpacingCalculator spacing;


    public LayoutGraph()
    {
    }


    /**
     * Creates a layout graph that measures the distances between its items with the given
     * calculator.
     */
    public LayoutGraph(SpacingCalculator spacing)
    {
        this.spacing = spacing;
    }


    /**
     * Runs the given operation on this graph.
     *
     * @return whether the operation applied to the graph.
     */
    public boolean runOperation(LayoutOperation operation)
    {
        return operation.supports(this);
    }


    private final Map labelShapes = new TSHashMap();

    private final List alignmentGroups = new TSArrayList();


    /**
     * @return the shape added for the given label (see addShape), or null.
     */
    public LabelObject2 getLabelShape(TSEdgeLabel label)
    {
        return (LabelObject2) this.labelShapes.get(label);
    }


    /**
     * Adds the shape of a label and registers it for its label. The two flags are not used by
     * this stand-in.
     */
    public void addShape(LabelObject2 shape, boolean flag1, boolean flag2)
    {
        this.labelShapes.put(shape.label, shape);
    }


    /**
     * Adds a group of label items aligned at their anchors: the aligned items are linked to move
     * as one, and the group (anchors, aligned items, separated items) is kept.
     */
    public void addAlignmentGroup(List anchors, List aligned, List separated)
    {
        this.linkPorts(aligned);
        this.alignmentGroups.add(new List[] {anchors, aligned, separated});
    }


    /**
     * Keeps the second item at least the distance beyond the first.
     */
    public void addSeparation(ItemRef first, ItemRef second, double distance)
    {
        this.separations.add(new ClampedSpan(first, second, distance, Double.POSITIVE_INFINITY));
    }


    /**
     * Links each of the given items to the next one without a distance, so that they move as one.
     */
    public void linkPorts(List items)
    {
        for (int i = 1; i < items.size(); i++)
        {
            this.links.add(new ClampedSpan((ItemRef) items.get(i - 1), (ItemRef) items.get(i), 0, 0));
        }
    }


    /**
     * Marks the layout as changed since it was last applied.
     */
    public void markDirty()
    {
        this.dirty = true;
    }


    /**
     * Brings the graph up to date if it changed since it was last refreshed. This stand-in keeps
     * nothing derived from the graph, so it only clears the changed mark.
     */
    public void refreshIfDirty()
    {
        this.dirty = false;
    }


    /**
     * @return whether a separation, spacing or link constraint of this graph joins the two items,
     *         in either order.
     */
    public boolean areRelated(ItemRef first, ItemRef second)
    {
        for (Iterator iter = this.separations.iterator(); iter.hasNext();)
        {
            if (joins((ClampedSpan) iter.next(), first, second))
            {
                return true;
            }
        }
        for (Iterator iter = this.links.iterator(); iter.hasNext();)
        {
            if (joins((ClampedSpan) iter.next(), first, second))
            {
                return true;
            }
        }
        return false;
    }


    private static boolean joins(ClampedSpan span, ItemRef first, ItemRef second)
    {
        return (span.getSource() == first && span.getTarget() == second)
            || (span.getSource() == second && span.getTarget() == first);
    }
}
