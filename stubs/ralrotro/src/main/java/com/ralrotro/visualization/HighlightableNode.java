// Stand-in: plain replacement for the graph library's missing node of a layered graph; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;

/**
 * A node of a layered graph: it sits on a level and stands for a drawing node, or is a dummy
 * that an edge crossing several levels passes through. Nodes are movable unless set otherwise;
 * fixed nodes may be fixed on their first or second side (read back as first or last in level).
 * Inside its level a node has a position; its neighbours in direction -2 or -1 are the sources of
 * its in-edges (toward the previous level), in direction 2 or 1 the targets of its out-edges
 * (toward the next level), and in any other direction (0, 3) both. Its edge points in a
 * direction are the far ends of those edges (LayerEdgePoint, x = the far node's position plus
 * the end's offset), refreshed by updateEdgePoints; updateEdgeOffsets refreshes the ends lying at
 * this node itself.
 */
public class HighlightableNode extends TSNode
{
    private int level;

    private TSDNode drawingNode;

    private boolean dummy;

    private boolean highlighted;

    private int groupNumber;

    private boolean movable = true;

    private boolean fixed;

    private boolean firstSideFixed;

    private boolean secondSideFixed;

    private boolean joinNode;

    private double position;

    private TSArrayList previousPoints = new TSArrayList();

    private TSArrayList nextPoints = new TSArrayList();


    public int getLevel()
    {
        return this.level;
    }


    public void setLevel(int level)
    {
        this.level = level;
    }


    public void setDrawingNode(TSDNode drawingNode)
    {
        this.drawingNode = drawingNode;
    }


    /**
     * @return the drawing node this node stands for (null for a dummy).
     */
    public TSDNode getNode()
    {
        return this.drawingNode;
    }


    public boolean isDummy()
    {
        return this.dummy;
    }


    public boolean isHighlighted()
    {
        return this.highlighted;
    }


    /**
     * @return the number of the group this node belongs to.
     */
    public int getGroupNumber()
    {
        return this.groupNumber;
    }


    public void setDummy(boolean dummy)
    {
        this.dummy = dummy;
    }


    public boolean isMovable()
    {
        return this.movable;
    }


    public void setMovable(boolean movable)
    {
        this.movable = movable;
    }


    public boolean isFixedNode()
    {
        return this.fixed;
    }


    public void setFixed(boolean fixed)
    {
        this.fixed = fixed;
    }


    public void setFirstSideFixed(boolean firstSideFixed)
    {
        this.firstSideFixed = firstSideFixed;
    }


    public void setSecondSideFixed(boolean secondSideFixed)
    {
        this.secondSideFixed = secondSideFixed;
    }


    public boolean isFirstInLevel()
    {
        return this.firstSideFixed;
    }


    public boolean isLastInLevel()
    {
        return this.secondSideFixed;
    }


    /**
     * Marks the node as one that joins several components of the level graph.
     */
    public void setOnCycle(boolean onCycle)
    {
        this.joinNode = onCycle;
    }


    public boolean isJoinNode()
    {
        return this.joinNode;
    }


    public double getPosition()
    {
        return this.position;
    }


    public void setPosition(double position)
    {
        this.position = position;
    }


    /**
     * @return the neighbours in the given direction: -2 or -1 the sources of the in-edges, 2 or 1
     *         the targets of the out-edges, any other value both.
     */
    public TSArrayList getNeighbors(int direction)
    {
        TSArrayList result = new TSArrayList();
        if (direction != 2 && direction != 1)
        {
            for (Object edge : this.inEdges())
            {
                result.add(((LayerEdge) edge).getSourceNode());
            }
        }
        if (direction != -2 && direction != -1)
        {
            for (Object edge : this.outEdges())
            {
                result.add(((LayerEdge) edge).getTargetNode());
            }
        }
        return result;
    }


    /**
     * @return the first neighbour in the given direction, or null if there is none.
     */
    public HighlightableNode getNeighbor(int direction)
    {
        TSArrayList neighbors = this.getNeighbors(direction);
        return neighbors.isEmpty() ? null : (HighlightableNode) neighbors.get(0);
    }


    public int getDegree(int direction)
    {
        return this.getNeighbors(direction).size();
    }


    /**
     * @return the edge points in the given direction: -2 or -1 and 2 or 1 give the node's own
     *         lists (as updateEdgePoints last filled them), any other value a new list of both.
     */
    public TSArrayList getEdgePoints(int direction)
    {
        if (direction == -2 || direction == -1)
        {
            return this.previousPoints;
        }
        if (direction == 2 || direction == 1)
        {
            return this.nextPoints;
        }
        TSArrayList result = new TSArrayList(this.previousPoints);
        result.addAll(this.nextPoints);
        return result;
    }


    /**
     * @return the first edge point in the given direction, or null if there is none.
     */
    public LayerEdgePoint getEdgePoint(int direction)
    {
        TSArrayList points = this.getEdgePoints(direction);
        return points.isEmpty() ? null : (LayerEdgePoint) points.get(0);
    }


    /**
     * Refills the edge point lists from the current edges, each far end placed at its node's
     * current position plus its offset.
     */
    public void updateEdgePoints()
    {
        this.previousPoints.clear();
        for (Object edge : this.inEdges())
        {
            LayerEdgePoint point = ((LayerEdge) edge).getSourceEnd();
            point.update();
            this.previousPoints.add(point);
        }
        this.nextPoints.clear();
        for (Object edge : this.outEdges())
        {
            LayerEdgePoint point = ((LayerEdge) edge).getTargetEnd();
            point.update();
            this.nextPoints.add(point);
        }
    }


    /**
     * Places the edge ends lying at this node at its current position plus their offsets.
     */
    public void updateEdgeOffsets()
    {
        for (Object edge : this.inEdges())
        {
            ((LayerEdge) edge).getTargetEnd().update();
        }
        for (Object edge : this.outEdges())
        {
            ((LayerEdge) edge).getSourceEnd().update();
        }
    }
}
