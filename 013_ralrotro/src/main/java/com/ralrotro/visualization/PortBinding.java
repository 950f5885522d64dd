package com.ralrotro.visualization;

/**
 * Weighted binding of four ports, owned by the start port's orientation.
 */
public class PortBinding extends AbstractEdgeBase {
    private LayoutNode3 startPort;
    private LayoutNode3 endPort;
    private LayoutNode3 leftPort;
    private LayoutNode3 rightPort;
    private double weight;

    public PortBinding(LayoutNode3 source, LayoutNode3 target,
                       LayoutNode3 bypassSource, LayoutNode3 overlapSource, double strength) {
        this.startPort = source;
        this.endPort = target;
        this.leftPort = bypassSource;
        this.rightPort = overlapSource;
        this.weight = strength;
    }

    public LayoutNode3 getStartPort() {
        return startPort;
    }

    public LayoutNode3 getEndPort() {
        return endPort;
    }

    public LayoutNode3 getLeftPort() {
        return leftPort;
    }

    public LayoutNode3 getRightPort() {
        return rightPort;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * Adds the binding only for the start port's orientation and reports whether it did.
     */
    @Override
    public boolean apply(ForceGraph graph, Orientation orientation) {
        boolean applied = false;
        if (orientation == this.getStartPort().getOrientation()) {
            applied = true;
            graph.addBinding(getStartPort(), getEndPort(), getLeftPort(), getRightPort(), this.weight);
        }
        return applied;
    }

    @Override
    public Orientation getOwner() {
        return getStartPort().getOrientation();
    }
}
