package com.ralrotro.visualization;

/**
 * This class offsets a force. It is a type of ForceAction and is passed
 * to the applyActionsToForceGraph method
 */
public class EdgeOffsetAction extends ForceAction {
    /**
     * distance along edge from target to insert in TSDEdge path
     */
    double offset;
    /**
     * distance perpendicular to edge to place force in path
     */
    double distance;

    /**
     * if false place distance from source, otherwise place from target
     */
    boolean reversed;

    /**
     * @param dist distance perpendicular to edge to place force in path
     * @param eref the TSDEdge that needs the force
     * @param off distance along edge needed to place force in path
     */

    public EdgeOffsetAction(double dist, ForceEdge eref, double off) {
        // reversed stays false, so apply uses putForceWithOffset.
        super(eref);
        distance = dist;
        offset = off;
        reversed = false;
    }

    /**
     * distance is from opposite side of it's nonlocal star to
     * where the force is actually added
     *
     */
    public EdgeOffsetAction(ForceEdge aForceInTheList, double dist, double off) {
        super(aForceInTheList);
        distance = dist;
        offset = off;

        // The two constructors differ only in argument order: (distance, edge, offset) versus
        // (edge, distance, offset). Only this one makes apply use putForceToSink.
        reversed = true;
    }

    /**
     * Apply
     * Try to modify the force to be applied in the force graph
     * @param graph targeted force graph
     * @param forceDirection the direction the action applies to
     * @return true if the force was applied
     */

    @Override
    public boolean apply(ForceGraph graph, ForceDirection forceDirection) {
        boolean result = false;
        // The action acts only when the edge's direction matches. Otherwise the graph is unchanged
        // and false is returned.
        if (getElement().getDirection() == forceDirection) {
            if (reversed) {
                // The two graph calls take their arguments in different orders: here the element
                // comes first, below the distance does.
                graph.putForceToSink(getElement(), distance, offset);
            } else {
                graph.putForceWithOffset(distance, getElement(), offset);
            }
            result = true;

        }
        return result;

    } // end method apply

    /**
     * getOffset
     * Get the distance along edge from target to insert in TSDEdge path
     * @return offset
     */

    public double getOffset() {
        return offset;
    }

    /**
     * getDistance
     * distance perpendicular to edge to place force in path
     * @return distance
     */

    public double getDistance() {
        return distance;
    }
} // end class EdgeOffsetAction
