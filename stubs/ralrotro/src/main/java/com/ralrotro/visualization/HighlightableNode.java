// Stand-in: plain replacement for the graph library's missing node of a layered graph; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSNode;

/**
 * A node of a layered graph: it sits on a level and stands for a drawing node, or is a dummy
 * that an edge crossing several levels passes through. Nodes are movable unless set otherwise;
 * fixed nodes may be fixed on their first or second side.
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
}
