package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSRect;

import java.util.List;

/**
 * The implementation of the "Aspect ratio" layout operation.
 * <p>
 * The layout operation stretches the diagram horizontally or vertically so
 * that its overall proportions approach the desired aspect ratio.
 * </p>
 */
public class AspectRatioLayout implements LayoutOperation {

    /**
     * Constructor.
     */
    public AspectRatioLayout() {
    }

    /**
     * Constructor.
     * 
     * @param aspectRatio the target aspect ratio for the resulting diagram
     * @param spacing the spacing between elements of the diagram
     */
    public AspectRatioLayout(double aspectRatio, double spacing) {
        this.aspectRatio = aspectRatio;
        this.spacing = spacing;
    }

    //
    // LayoutOperation interface
    //

    /**
     * Returns the name of this operation.
     * 
     * @return the operation name
     */
    public String getName() {
        return "Aspect ratio";
    }

    /**
     * Sets the desired aspect ratio for the diagram.
     * 
     * @param value the operation's aspect ratio parameter
     */
    public void setAspectRatio(double value) {
        aspectRatio = value;
    }

    /**
     * Sets the desired spacing between elements of the diagram.
     * 
     * @param value the operation's spacing parameter
     */
    public void setSpacing(double value) {
        spacing = value;
    }

    /**
     * Processes the given layout graph to apply the supported operation.
     * 
     * @param groupGraph the layout graph to be processed by the operation
     * @return <code>true</code> if the layout operation has succeeded;
     *         <code>false</code> otherwise
     */
    @Override
    public boolean supports(LayoutGraph groupGraph) {
        // leave diagram untouched if aspect ratio is zero or negative
        if (aspectRatio <= 0) {
            // A ratio of zero or less leaves the graph untouched yet still reports success. It
            // also keeps the divisions by aspectRatio below away from zero.
            return true;
        }

        // clear existing relative spacing contraints
        groupGraph.clearOtherGroups("Compression");
        groupGraph.clearOtherGroups("Aspect ratio");
        groupGraph.clearOtherGroups("Keep position");

        TSRect bounds = groupGraph.getBounds();
        // A zero height gives an infinite ratio in double arithmetic, which sends the code into
        // the vertical branch.
        double diagramRatio = bounds.getWidth() / bounds.getHeight();

        double scaleFactor;
        boolean horizontalConstraint;
        double targetStart;
        double targetEnd;

        if (aspectRatio > diagramRatio) {
            // stretch horizontally
            scaleFactor = aspectRatio / diagramRatio;
            horizontalConstraint = true;
            targetStart = bounds.getLeft();
            targetEnd = bounds.getRight();
        } else {
            // stretch vertically
            scaleFactor = diagramRatio / aspectRatio;
            horizontalConstraint = false;
            targetStart = bounds.getBottom();
            targetEnd = bounds.getTop();
        }

        // apply the keep position operation first
        KeepPositionOperation positionOp =
                new KeepPositionOperation(spacing,
                        null,
                        horizontalConstraint,
                        !horizontalConstraint,
                        true);
        positionOp.supports(groupGraph);

        // The middle of the bounds along the stretched axis is the fixed point of the scaling, so
        // it does not move.
        double targetCenter = (targetStart + targetEnd) / 2.0;

        // Transform the centers of linked flat containers along the
        // stretched axis.
        for (GraphOwner container : (List<GraphOwner>) groupGraph.getFlatContainers()) {
            if (container.isLinked()) {
                LayoutVertex start = container.getStartVertex(horizontalConstraint);
                LayoutVertex end = container.getEndVertex(horizontalConstraint);

                double startCoord = start.getCoordinate();
                double endCoord = end.getCoordinate();
                double elementCenter = (startCoord + endCoord) / 2.0;

                // compute transformed coordinate using:
                // scaleFactor * (x - baseCoord) + baseCoord
                double tranformedCoord = scaleFactor
                        * (elementCenter - targetCenter) + targetCenter;

                groupGraph.addBandConstraint(start, end, tranformedCoord, spacing);
            }
        }

        // Transform the coordinates of the inner vertices of attached routes
        for (EdgeData2 route : (List<EdgeData2>) groupGraph.getAttachedElements()) {
            if (!route.getSegments().isEmpty()) {
                for (LayoutVertex point : (List<LayoutVertex>) route.getSegments()) {
                    // avoid ends and corners
                    if (!route.isFirstEnd(point) && !route.isLastEnd(point)) {
                        boolean pointHorizontal =
                                point.getOrientation() == Orientation.HORIZONTAL;
                        // Only route points whose orientation is opposite to the stretched axis
                        // get an offset constraint, for example non-horizontal points when
                        // stretching horizontally.
                        if (pointHorizontal == !horizontalConstraint) {
                            // compute transformed coordinate using:
                            // scaleFactor * (x - baseCoord) + baseCoord
                            double tranformedCoord = scaleFactor *
                                    (point.getCoordinate() - targetCenter)
                                    + targetCenter;

                            groupGraph.addOffsetConstraint(point, tranformedCoord, spacing);
                        }
                    }
                }
            }
        }

        // The result is always true.
        return true;
    }

    /**
     * Double field for the desired aspect ratio for the diagram.
     */
    private double aspectRatio = 1;

    /**
     * Double field for the desired spacing between elements of the diagram.
     */
    private double spacing = 1;
}
