package com.ralrotro.visualization;

import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * Extend the edge profile of a linear force system with forces and offsets.
 */
public class ForceGraph extends LinearForceSystem implements Cloneable {
    // defines a forces map over the edges
    private Map forces;

    /**
     * Creates a force graph for the given number of nodes.
     */
    public ForceGraph(int nNodes) {
        super(nNodes);
        // Holds one stored value per edge created through the put methods below.
        forces = new TSHashMap(nNodes);
    }

    /**
     * Adds an edge between the source and target with the given force and stores
     * the given offset as the force of that edge.
     * @param i the source.
     * @param j the target.
     * @param force the force of the created edge.
     * @param offset the value stored for the created edge.
     */
    public final void putForce(Object i, Object j, double force, double offset) {
        // The edge weight is the force, but getForce returns the offset for this edge.
        WeightedEdge3 edge1 = addEdge(i, j, force);
        forces.put(edge1, new Double(offset));
    }

    /**
     * Creates and stores a forced edge from the origin to a node, by adding an offset to the actual desired
     * offset from the origin.
     * @param force The desired offset from origin.
     * @param j The node.
     * @param offset An offset value that is added to the actual desired offset.
     */
    public final void putForceWithOffset(double force, Object j, double offset) {
        // The edge weight includes the offset but the stored force does not: force 10 and offset 3
        // give weight 13 and getForce 10.
        WeightedEdge3 edge1 = addEdge(origin, j, force + offset);
        forces.put(edge1, new Double(force));
    }

    /**
     * Create and stores a forced edge from specified sink to the origin.
     * @param j the sink node.
     * @param nSize the size subtracted from the offset; its negation is stored as the force.
     * @param offset the distance to keep between the sink and the origin.
     */
    public final void putForceToSink(Object j, double nSize, double offset) {
        // The edge runs from the sink to the origin. For example, nSize 4 and offset 10 give
        // weight 6 and getForce -4.
        WeightedEdge3 edge = addEdge(j, origin, offset - nSize);
        forces.put(edge, new Double(-nSize));
    }

    /**
     * Pins a node at the given position: the node is kept at that distance from the origin.
     * @param j the node.
     * @param position the position of the node.
     */
    public final void putFixed(Object j, double position) {
        addBound(origin, j, position);
    }

    /**
     * Keeps a node at the given offset from its source.
     * @param i the source.
     * @param j the node.
     * @param offset the distance from the source to the node.
     */
    public final void putOffset(Object i, Object j, double offset) {
        addBound(i, j, offset);
    }

    /**
     * Records the current position of a node as the value the solver starts from.
     * @param j the node.
     * @param position the current position of the node.
     */
    public final void recordPosition(Object j, double position) {
        setDistance(j, position);
    }

    /**
     * Edges not created through the put methods fall back to their own weight.
     */
    final double getForce(WeightedEdge3 edge) {
        Double result = (Double) forces.get(edge);
        if (result != null)
            return result.doubleValue();
        return edge.c;
    }

    /**
     * Sets the weights for X and Y dimensions.
     */
    public void setWeights(double a, double b) {
        weightX = a;
        weightY = b;
    }

    /**
     * Returns the x coordinate weight.
     */
    public double getWeightX() {
        return weightX;
    }

    /**
     * Returns the y coordinate weight.
     */
    public double getWeightY() {
        return weightY;
    }

    // the weights for the x and y dimensions
    private double weightX;
    private double weightY;

    {
        // Both weights start at 0.1 until setWeights or setStepSize changes them.
        weightX = 0.1;
        weightY = 0.1;
    }

    @Override
    public void setStepSize(double stepsize) {
        // Sets both dimension weights to the step size; setWeightOnly changes the step size and
        // leaves them.
        setWeights(stepsize, stepsize);
        super.setStepSize(stepsize);
    }

    void setWeightOnly(double stepsize) {
        super.setStepSize(stepsize);
    }

    @Override
    protected void clearValues() throws Throwable {
        super.clearValues();
    }
}
