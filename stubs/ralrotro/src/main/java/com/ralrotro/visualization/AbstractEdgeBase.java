// Stand-in: plain replacement for the graph library's missing base of the layout constraints; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A constraint on the positions of layout items along one orientation. The constraint solver
 * passes each constraint of its orientation to the force graph through apply.
 */
public abstract class AbstractEdgeBase
{
    /**
     * Returns the orientation this constraint acts in.
     */
    public abstract Orientation getOrientation();


    /**
     * Adds this constraint to the given force graph if it acts in the given orientation.
     *
     * @return true if the constraint was added.
     */
    public abstract boolean apply(ForceGraph graph, Orientation orientation);
}
