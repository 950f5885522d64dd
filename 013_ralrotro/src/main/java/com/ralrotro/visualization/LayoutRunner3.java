package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.service.TSConstraintManager;

/**
 * Layout input that additionally holds two layout passes, a grouping step,
 * three flags and an edge spacing.
 */
public class LayoutRunner3 extends LayoutParameters {

    /**
     * These passes and the step are only stored here; nothing in this class runs them.
     */
    private LayoutPass leftLayout;
    private LayoutPass rightLayout;
    private GraphViewBase step;

    /**
     * Constructs a simple layout runner.
     */
    public LayoutRunner3(TSDGraph graph, TSConstraintManager manager) {
        super(graph, manager);
    }

    public LayoutPass getLeftLayout() {
        return leftLayout;
    }

    public void setLeftLayout(LayoutPass leftLayout) {
        this.leftLayout = leftLayout;
    }

    public LayoutPass getRightLayout() {
        return rightLayout;
    }

    public void setRightLayout(LayoutPass rightLayout) {
        this.rightLayout = rightLayout;
    }

    public GraphViewBase getStep() {
        return step;
    }

    public void setStep(GraphViewBase step) {
        this.step = step;
    }

    /**
     * Returns the fit to bounds flag.
     */
    public boolean isFitToBounds() {
        return fitToBounds;
    }

    /**
     * Sets the fit to bounds flag.
     * @param fitToBounds the new value of the flag.
     */
    public void setFitToBounds(boolean fitToBounds) {
        this.fitToBounds = fitToBounds;
    }

    /**
     * Returns the keep positions flag.
     */
    public boolean isKeepPositions() {
        return keepPositions;
    }

    /**
     * Sets the keep positions flag.
     * @param keepPositions the new value of the flag.
     */
    public void setKeepPositions(boolean keepPositions) {
        this.keepPositions = keepPositions;
    }

    /**
     * Returns the animated flag.
     */
    public boolean isAnimated() {
        return animated;
    }

    /**
     * Sets the animated flag.
     * @param animated the new value of the flag.
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Sets the spacing between edges.
     */
    public void setEdgeSpacing(double edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
    }

    /**
     * All three flags default to false.
     */
    private boolean fitToBounds = false;
    private boolean keepPositions = false;
    private boolean animated = false;
    private double edgeSpacing;
}
