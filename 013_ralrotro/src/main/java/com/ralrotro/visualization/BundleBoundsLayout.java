/*
 * Gathers the local bounds of every node of the view's graph, passes them with the input's scale
 * to a rectangle spreading layout, and then recomputes the graph's bounds.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * Spreads the local bounds of the graph's nodes and updates the graph bounds.
 */
public class BundleBoundsLayout extends DrawingGraphView {

    @Override
    protected void execute() {
        NodeScale settings = (NodeScale)getInput();
        TSDGraph drawing = getGraph();
        // Sized to the node count because exactly one rectangle is added per node, in the graph's
        // node order.
        List bounds = new TSArrayList( drawing.numberOfNodes() );
        for( TSDNode node : (List<TSDNode>)drawing.nodes() ) {
            bounds.add( node.getLocalBounds() );
        }
        TransformParams settingsInstance = new TransformParams();
        settingsInstance.setScale( settings.getScale() );
        settingsInstance.setBounds( bounds );
        RectSpreadLayout spreadLayout = new RectSpreadLayout();
        spreadLayout.setSettings( settingsInstance );
        spreadLayout.start();
        // Runs only after the spread layout's start has returned.
        drawing.updateBounds();
    }

}
