// Stand-in: plain replacement for the graph library's missing layout view of an edge; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.common.DoubleEndedQueue;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * The layout view of an edge: the route of the edge from the view at its source to the view at
 * its target, through the views along its nesting path, with the labels of the edge.
 */
public class EdgeData2 extends EdgeRoute implements LayoutConstants
{
    /**
     * The edge this view stands for.
     */
    final TSDEdge drawingEdge;

    private final GraphOwner owner;

    private final DoubleEndedQueue path;

    private GraphOwner sourceView;

    private GraphOwner targetView;

    private final List labels = new TSArrayList();


    /**
     * @param edge the edge.
     * @param owner the view the edge lies in.
     * @param path the views along the nesting path of the edge, from the source to the target.
     */
    public EdgeData2(TSDEdge edge, GraphOwner owner, DoubleEndedQueue path)
    {
        super();
        this.drawingEdge = edge;
        this.userData2 = edge;
        this.owner = owner;
        this.path = path;
    }


    private LayoutGraph context;


    /**
     * @return the edge this view stands for.
     */
    public TSDEdge getEdge()
    {
        return this.drawingEdge;
    }


    /**
     * Sets the layout graph this view belongs to.
     */
    public void setContext(LayoutGraph context)
    {
        this.context = context;
    }


    /**
     * @return true: an edge view takes part in the layout.
     */
    public boolean isEnabled()
    {
        return true;
    }


    /**
     * @return 3, the kind of an edge route (see GraphOwner.getLevel).
     */
    public int getLevel()
    {
        return 3;
    }


    /**
     * @return true: an edge view can be selected.
     */
    public boolean isSelectable()
    {
        return true;
    }


    /**
     * @return whether the route may move: it is not fixed.
     */
    public boolean isMovable()
    {
        return !isFixed();
    }


    /**
     * @return false: no container maps ports to a route.
     */
    public boolean isMappedElement()
    {
        return false;
    }


    /**
     * @return false: a route holds no other element.
     */
    public boolean isContainer()
    {
        return false;
    }


    /**
     * Connects the route to the views at its two ends.
     *
     * @return whether it connects: both ends have a view and the views differ.
     */
    public boolean connects(GraphOwner from, GraphOwner to)
    {
        boolean result = from != null && to != null && from != to;
        if (result)
        {
            this.sourceView = from;
            this.targetView = to;
        }
        return result;
    }


    /**
     * Connects the route to the views at its two ends as connects does and, when it connects,
     * takes over the bend points of the given earlier route of the edge.
     */
    public boolean connectLike(GraphOwner from, GraphOwner to, EdgeData2 earlier)
    {
        boolean result = this.connects(from, to);
        if (result)
        {
            this.setBendPoints(earlier.getBendPoints());
        }
        return result;
    }


    /**
     * Prepares the route for a layout in the given layout graph: takes it as its context.
     */
    public void initialize(LayoutGraph context)
    {
        this.setContext(context);
    }


    /**
     * Takes the given label of the edge into this view.
     */
    public void updateLabel(TSEdgeLabel label)
    {
        if (!this.labels.contains(label))
        {
            this.labels.add(label);
        }
    }


    /**
     * @return the segment at the source end of the route, or null while it has none.
     */
    public EdgeRef getSourceEnd()
    {
        return getSegmentCount() > 0 ? getFirstSegment() : null;
    }


    /**
     * @return the segment at the target end of the route, or null while it has none.
     */
    public EdgeRef getTargetEnd()
    {
        return getSegmentCount() > 0 ? getLastSegment() : null;
    }


    /**
     * @return the view the route starts at (see connects).
     */
    public GraphOwner getSourceElement()
    {
        return this.sourceView;
    }


    public GraphOwner getTargetElement()
    {
        return this.targetView;
    }


    /**
     * @return the view the source end is anchored at: the source view.
     */
    public GraphOwner getSourceAnchor()
    {
        return this.sourceView;
    }


    public GraphOwner getTargetAnchor()
    {
        return this.targetView;
    }
}
