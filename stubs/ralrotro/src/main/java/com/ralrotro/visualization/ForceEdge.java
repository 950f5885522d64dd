// Stand-in: plain replacement for the graph library's missing force edge; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * An edge of a force graph that a force action acts on. It is the element the force is put on
 * and it acts in one direction.
 */
public class ForceEdge
{
    private final ForceDirection direction;


    public ForceEdge(ForceDirection direction)
    {
        this.direction = direction;
    }


    /**
     * @return the direction this edge acts in.
     */
    public ForceDirection getDirection()
    {
        return this.direction;
    }
}
