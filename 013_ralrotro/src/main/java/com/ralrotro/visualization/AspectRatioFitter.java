/*
 * Rotates a graph about its local center to whichever tried angle brings its width-to-height ratio
 * closest to the parameters' offset, but only when there is no constraint manager or it holds no
 * constraints. Each trial rotation is applied, measured and then rotated back, so every trial
 * starts from the original geometry.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;

public class AspectRatioFitter extends LayoutPass {
    @Override

    protected void execute() {
        LayoutParameters partitionParameters = (LayoutParameters) getParameters();
        if (partitionParameters.getConstraintManager() == null || partitionParameters.getConstraintManager().numberOfConstraints() == 0) {
            TSDGraph graph = partitionParameters.getGraph();
            RotationStep rotationTransformer = new RotationStep();
            GraphRotation geometry = new GraphRotation(graph);
            rotationTransformer.addTransform(geometry);
            graph.updateBounds();
            geometry.setCenter(graph.getLocalCenter());
            double offset = partitionParameters.getOffset();
            double bestAngle = 0.0d;
            // Angle 0 is the baseline, and the strict less-than below means a later angle replaces
            // it only when it is strictly better.
            double bestError = Math.abs((graph.getLocalWidth() / graph.getLocalHeight()) - offset);
            // Try rotations in steps of pi/8 and keep the one closest to the requested ratio.
            for (double angle = 0.0d; angle < Math.PI; angle += 0.39269908169872414d) {
                geometry.rotate(angle);
                rotationTransformer.apply();
                graph.updateBounds();
                double error = Math.abs((graph.getLocalWidth() / graph.getLocalHeight()) - offset);
                if (error < bestError) {
                    bestError = error;
                    bestAngle = angle;
                }
                // Rotating back before the next step keeps each trial angle absolute instead of
                // cumulative.
                geometry.rotate(-angle);
                rotationTransformer.apply();
            }
            // Only the winning angle stays applied, and bounds are refreshed afterwards.
            geometry.rotate(bestAngle);
            rotationTransformer.apply();
            graph.updateBounds();
        }
    }
}
