// Stand-in: plain replacement for the graph library's missing layout view of a graph; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstPoint;

/**
 * The layout view of a graph: a region with the graph's frame bounds, either the root of the
 * layout or nested in the view of the node that owns the graph. An edge that ends at it gets an
 * anchor of its own.
 */
public class ElementType extends GraphOwner implements NodeContent
{
    /**
     * Creates the root view of the graph in the given layout graph. randomize is not used by this
     * stand-in.
     */
    public ElementType(LayoutGraph context, TSDGraph graph, TSConstRect bounds, boolean randomize)
    {
        super(bounds);
        this.element = graph;
        this.setContext(context);
        this.makeBases(bounds);
    }


    /**
     * Creates the view of a graph nested in the view of its owner node. randomize is not used by
     * this stand-in.
     */
    public ElementType(LayoutGraph context, TSDGraph graph, ExpandableNodeRect owner, TSConstRect bounds, boolean randomize)
    {
        this(context, graph, bounds, randomize);
        this.attach(owner);
    }


    /**
     * Creates a view of the graph with its frame bounds, in no layout graph.
     */
    public ElementType(TSDGraph graph)
    {
        super(graph.getFrameBounds());
        this.element = graph;
        this.makeBases(graph.getFrameBounds());
    }


    /**
     * The item at the left of the frame that its left side is measured from.
     */
    EdgeRef leftBase;

    /**
     * The item at the bottom of the frame that its bottom side is measured from.
     */
    EdgeRef bottomBase;

    /**
     * Whether no route is linked with the bases of this frame.
     */
    boolean independent = true;


    private void makeBases(TSConstRect bounds)
    {
        this.leftBase = new EdgeRef(bounds.getLeft(), this.element, Direction.UP);
        this.bottomBase = new EdgeRef(bounds.getBottom(), this.element, Direction.RIGHT);
    }


    /**
     * Adds a box of the given size to this frame in the given layout graph, at the frame's lower
     * left corner, for a label the layout is to keep room for.
     */
    public void addLabelBox(LayoutGraph context, double width, double height)
    {
        TSConstRect bounds = computeBounds();
        GraphOwner box = new GraphOwner(new TSConstRect(bounds.getLeft(), bounds.getBottom(),
            bounds.getLeft() + width, bounds.getBottom() + height));
        box.attach(this);
        context.addContainer(box, false, false);
    }


    /**
     * Adds an empty point node at the given bend point to this frame in the given layout graph.
     */
    public void addBendPoint(LayoutGraph context, TSConstPoint point)
    {
        context.addContainer(new EmptyRectNode(point.getX(), point.getY(), this), false, false);
    }


    /**
     * @return true: an edge that ends at a graph gets an anchor of its own.
     */
    @Override
    public boolean needsAnchor()
    {
        return true;
    }


    /**
     * @return the graph this view stands for.
     */
    public TSDGraph getGraph()
    {
        return (TSDGraph) this.element;
    }


    private TSRect terminalBounds;


    /**
     * Prepares the element for placing its connector terminals: takes its current bounds as the
     * bounds the terminals may take.
     */
    public void prepareLayout()
    {
        this.terminalBounds = computeBounds();
    }


    /**
     * @return the bounds the given terminal may take: the element's bounds as prepared (its
     *         current bounds when not prepared).
     */
    public TSRect getTerminalBounds(ConnectorTerminal terminal)
    {
        return new TSRect(this.terminalBounds != null ? this.terminalBounds : computeBounds());
    }
}
