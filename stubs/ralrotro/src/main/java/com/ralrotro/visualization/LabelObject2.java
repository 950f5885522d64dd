// Stand-in: plain replacement for the graph library's missing shape of a placed edge label; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSEdgeLabel;

/**
 * The box of an edge label placed at an item of the label's edge, as four layout items: its
 * start and end along x (vertical items at its left and right) and its start and end across, along
 * y (horizontal items at its bottom and top). The box has the label's size and its lower left
 * corner at the given point. The position and graph elements, the gap, the kind, the side, the
 * tolerance and the two flags are kept but not used by this stand-in.
 */
public class LabelObject2
{
    final TSEdgeLabel label;

    private final ElementType position;

    private final ElementType graphElement;

    private final ItemRef item;

    private final EdgeRef startEdge;

    private final EdgeRef endEdge;

    private final EdgeRef crossStartEdge;

    private final EdgeRef crossEndEdge;

    private final double gap;

    private final int kind;

    private final int side;

    private final double tolerance;

    private final boolean movable;

    private final boolean resizable;

    private LayoutGraph context;


    public LabelObject2(TSEdgeLabel label, double x, double y, ElementType position, ElementType graphElement,
        ItemRef item, double gap, int kind, int side, double tolerance, boolean movable, boolean resizable)
    {
        this.label = label;
        this.position = position;
        this.graphElement = graphElement;
        this.item = item;
        this.gap = gap;
        this.kind = kind;
        this.side = side;
        this.tolerance = tolerance;
        this.movable = movable;
        this.resizable = resizable;
        this.startEdge = new EdgeRef(x, label, Direction.UP);
        this.endEdge = new EdgeRef(x + label.getWidth(), label, Direction.UP);
        this.crossStartEdge = new EdgeRef(y, label, Direction.RIGHT);
        this.crossEndEdge = new EdgeRef(y + label.getHeight(), label, Direction.RIGHT);
    }


    /**
     * Takes the given layout graph as the one this shape lies in.
     */
    public void attachTo(LayoutGraph context)
    {
        this.context = context;
    }


    /**
     * @return the item at the left of the box.
     */
    public EdgeRef getStartEdge()
    {
        return this.startEdge;
    }


    /**
     * @return the item at the right of the box.
     */
    public EdgeRef getEndEdge()
    {
        return this.endEdge;
    }


    /**
     * @return the item at the bottom of the box.
     */
    public EdgeRef getCrossStartEdge()
    {
        return this.crossStartEdge;
    }


    /**
     * @return the item at the top of the box.
     */
    public EdgeRef getCrossEndEdge()
    {
        return this.crossEndEdge;
    }


    /**
     * @return the x coordinate of the right of the box.
     */
    public double getEndX()
    {
        return this.endEdge.getPosition();
    }


    /**
     * @return the y coordinate of the top of the box.
     */
    public double getEndY()
    {
        return this.crossEndEdge.getPosition();
    }
}
