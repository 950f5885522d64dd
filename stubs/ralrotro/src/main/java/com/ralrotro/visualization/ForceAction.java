// Stand-in: plain replacement for the graph library's missing force action; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * An action that changes the forces of a force graph for one force edge.
 */
public abstract class ForceAction
{
    private final ForceEdge element;


    protected ForceAction(ForceEdge element)
    {
        this.element = element;
    }


    /**
     * @return the force edge this action acts on.
     */
    public ForceEdge getElement()
    {
        return this.element;
    }


    /**
     * Applies this action to the given force graph for the given direction.
     *
     * @return true if the graph was changed.
     */
    public abstract boolean apply(ForceGraph graph, ForceDirection forceDirection);
}
