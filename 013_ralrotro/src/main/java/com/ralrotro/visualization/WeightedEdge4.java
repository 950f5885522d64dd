package com.ralrotro.visualization;

/**
 * This class defines a weighted edge.
 */
public class WeightedEdge4 extends AbstractEdgeData {
    
    /**
     * Constructs data for a weighted edge.
     *
     * @param source reference to the source of the weighted edge.
     * @param target reference to the target of the weighted edge.
     * @param weight weight of this edge.
     */
    public WeightedEdge4(ItemRef source, ItemRef target, double weight) {
        super(source, target);
        this.weight = weight;
    }
    
    /**
     * Gets the weight of this edge.
     *
     * @return weight of this edge.
     * @see #apply
     */
    public double getWeight() {
        return weight;
    }
    
    /**
     * Passes the weight of this edge to the given graph if the source
     * has the given orientation.
     *
     * @param graph graph that receives the weight.
     * @param orientation orientation the source has to match.
     * @return {@code true} if the weight was applied.
     * @see #getWeight
     */
    @Override
    public boolean apply(ForceGraph graph, Orientation orientation) {
        // The weight is passed only when the source's orientation is the same object as the given
        // one. Otherwise the graph is left unchanged and false is returned.
        boolean flag = false;
        if (getSource().getOrientation() == orientation) {
            flag = true;
            graph.addSpring(getSource(), getTarget(), weight);
        }
        return flag;
    }
    
    /**
     * This is fixed at construction and has no setter.
     */
    private double weight;
}
