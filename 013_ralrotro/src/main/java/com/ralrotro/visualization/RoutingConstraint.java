package com.ralrotro.visualization;

import com.ralrotro.util.TSSystem;

/**
 * A weighted pair with a secondary weight and a directed flag.
 */
public class RoutingConstraint extends WeightedPair {
    /**
     * Secondary weight; the primary weight is held by WeightedPair.
     */
    double weight2;
    boolean directed;

    /**
     * Constructor for specifying two objects to involve.
     * @param o1 the first object.
     * @param o2 the second object.
     * @param weight2 the secondary weight.
     * @param weight1 the primary weight.
     * @param flag the directed flag.
     */
    public RoutingConstraint(Object o1, Object o2, double weight2, double weight1, boolean flag) {
        // The secondary weight comes before the primary in the arguments; only weight1 goes to the
        // superclass.
        super(o1, o2, weight1);
        this.weight2 = weight2;
        directed = flag;
    }

    /**
     * Constructor for specifying two items to involve; the directed flag
     * is taken from the first item.
     * @param e1 the first item.
     * @param e2 the second item.
     * @param weight2 the secondary weight.
     * @param weight1 the primary weight.
     */
    public RoutingConstraint(ItemRef e1, ItemRef e2, double weight2, double weight1) {
        super(e1, e2, weight1);
        this.weight2 = weight2;
        // e1 must have an owner graph, and only its directed state is used.
        directed = e1.getOwnerGraph().isDirected();
    }

    /**
     * Gets the secondary weight set for this pair.
     */
    public final double getWeight2() {
        return weight2;
    }

    /**
     * Gets the directed attribute of this routing constraint.
     */
    public final boolean isDirected() {
        return directed;
    }


    /**
     * Gets the undirected state of this object.
     */
    public final boolean isUndirected() {
        return !directed;
    }

    /**
     * Print class object debug information.
     */
    public void printDebug(boolean newLine, int levelToPrint) {
        // Prints only the class tag, with no field values.
        TSSystem.print("TSRoutingConstraint::", levelToPrint);
        if (newLine) {
            TSSystem.println("", levelToPrint);
        }
    }

}
