// Stand-in: plain replacement for the graph library's missing layout view of an edge; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.common.DoubleEndedList;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * The layout view of an edge: the route of the edge from the view at its source to the view at
 * its target, through the views along its nesting path, with the labels of the edge.
 */
public class EdgeData2 extends EdgeRoute
{
    /**
     * The edge this view stands for.
     */
    final TSDEdge drawingEdge;

    private final GraphOwner owner;

    private final DoubleEndedList path;

    private GraphOwner sourceView;

    private GraphOwner targetView;

    private final List labels = new TSArrayList();


    /**
     * @param edge the edge.
     * @param owner the view the edge lies in.
     * @param path the views along the nesting path of the edge, from the source to the target.
     */
    public EdgeData2(TSDEdge edge, GraphOwner owner, DoubleEndedList path)
    {
        super();
        this.drawingEdge = edge;
        this.owner = owner;
        this.path = path;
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
