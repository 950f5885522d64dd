// Stand-in: plain replacement for the graph library's missing label item of a routed edge; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A label placed along a segment of a routed edge: the segment it is anchored on and its offset
 * from it. As a layout element it is of kind 5 (see GraphOwner.getLevel).
 */
public class EdgeLabelObject extends PointChain implements LayoutConstants
{
    private EdgeRef segment;

    private double offset;

    private LayoutGraph context;


    /**
     * Moves this label onto the given segment.
     */
    public void retarget(EdgeRef segment)
    {
        this.segment = segment;
        segment.attachLabel(this);
    }


    /**
     * @return the segment this label is anchored on, or null.
     */
    public ItemRef getAnchorPort()
    {
        return this.segment;
    }


    /**
     * @return the distance of this label from its segment.
     */
    public double getOffset()
    {
        return this.offset;
    }


    /**
     * Sets the layout graph this label belongs to.
     */
    public void setContext(LayoutGraph context)
    {
        this.context = context;
    }


    /**
     * @return true: a label takes part in the layout.
     */
    public boolean isEnabled()
    {
        return true;
    }


    /**
     * @return 5, the kind of an edge label.
     */
    public int getLevel()
    {
        return 5;
    }


    /**
     * @return true: a label can be selected.
     */
    public boolean isSelectable()
    {
        return true;
    }


    /**
     * @return whether the label may move: it is not fixed.
     */
    public boolean isMovable()
    {
        return !isFixed();
    }


    /**
     * @return false: no container maps ports to a label.
     */
    public boolean isMappedElement()
    {
        return false;
    }


    /**
     * @return false: a label holds no other element.
     */
    public boolean isContainer()
    {
        return false;
    }
}
