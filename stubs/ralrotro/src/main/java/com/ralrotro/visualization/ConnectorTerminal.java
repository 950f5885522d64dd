// Stand-in: plain replacement for the graph library's missing layout view of a connector; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * The layout view of a connector: a region placed in the view of the connector's node.
 */
public class ConnectorTerminal extends GraphOwner
{
    public ConnectorTerminal(TSConnector connector, GraphOwner nodeView, TSConstRect bounds)
    {
        super(bounds);
        this.element = connector;
        this.attach(nodeView);
        this.nodeView = nodeView;
    }


    private final GraphOwner nodeView;


    /**
     * @return the connector this view stands for.
     */
    public TSConnector getConnector()
    {
        return (TSConnector) this.element;
    }


    /**
     * @return the view of the connector's node, as given at creation.
     */
    public GraphOwner getNode()
    {
        return this.nodeView;
    }


    /**
     * Takes the given layout graph as the context of this terminal.
     */
    public void bindTo(LayoutGraph context)
    {
        this.setContext(context);
    }


    /**
     * Takes the given layout graph as the context of this terminal and pins the terminal where it
     * is. The mode is not used by this stand-in.
     */
    public void pinTo(LayoutGraph context, int mode)
    {
        this.bindTo(context);
        this.pinned = true;
    }


    @Override
    public boolean isConnectorTerminal()
    {
        return true;
    }


    /**
     * How the terminal was placed: 0 not yet, 1 centred or left where it is, 2 not placed
     * because an edge at it cannot be routed.
     */
    public int state;

    private Direction side;

    private int alignment;

    private LayoutGraph drawnIn;


    public void attachTo(Direction side)
    {
        this.side = side;
    }


    /**
     * Moves the terminal to the centre of the view that holds it.
     */
    public void center()
    {
        GraphOwner owner = getOwnerElement();
        if (owner != null)
        {
            double x = (owner.getLeft() + owner.getRight()) / 2.0;
            double y = (owner.getTop() + owner.getBottom()) / 2.0;
            setLeft(x);
            setRight(x);
            setTop(y);
            setBottom(y);
        }
    }


    /**
     * Records the placement of the terminal in the given layout with the given alignment flags
     * (bit 1 x, bit 2 y).
     */
    public void draw(LayoutGraph context, int alignment)
    {
        this.drawnIn = context;
        this.alignment = alignment;
    }
}
