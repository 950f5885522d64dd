/*
 * Constraint over four item references and a strength; when applied for its start port's
 * orientation, it adds one quad spring joining them to a ForceGraph.
 */
package com.ralrotro.visualization;

public class PortBinding extends AbstractEdgeBase {
    private ItemRef startPort;
    private ItemRef endPort;
    private ItemRef leftPort;
    private ItemRef rightPort;
    private double weight;

    /**
     * bypassSource becomes leftPort, overlapSource becomes rightPort and strength becomes the
     * spring weight.
     */
    public PortBinding(ItemRef source, ItemRef target,
                       ItemRef bypassSource, ItemRef overlapSource, double strength) {
        this.startPort = source;
        this.endPort = target;
        this.leftPort = bypassSource;
        this.rightPort = overlapSource;
        this.weight = strength;
    }

    public ItemRef getStartPort() {
        return startPort;
    }

    public ItemRef getEndPort() {
        return endPort;
    }

    public ItemRef getLeftPort() {
        return leftPort;
    }

    public ItemRef getRightPort() {
        return rightPort;
    }

    public double getWeight() {
        return weight;
    }

    @Override
    public boolean apply(ForceGraph graph, Orientation orientation) {
        boolean applied = false;
        // Orientations are compared by reference; for any other orientation nothing is added and
        // false is returned.
        if (orientation == this.getStartPort().getOrientation()) {
            applied = true;
            graph.addQuadSpring(getStartPort(), getEndPort(), getLeftPort(), getRightPort(), this.weight);
        }
        return applied;
    }

    @Override
    public Orientation getOrientation() {
        return getStartPort().getOrientation();
    }
}
