package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;

/**
 * Runs a symmetric layout, spreads the edges and optionally positions labels.
 */
public class ArrangeStep
    extends LayoutPass {

    /**
     * Symmetric layout and edge routing.
     */
    @Override
    protected void execute() {

        // Initialize the layout object and its options.
        RoutingOptions options = (RoutingOptions) getOptions();
        options.setClipping(true);

        SymmetricLayouter layouter = new SymmetricLayouter();

        // The orthogonal flag is captured here and written back as the locked flag after the run.
        // This undoes the lock forced by compact mode.
        boolean locked = options.isOrthogonal();

        if( options.isCompact() ) {
        	if( ! options.isOrthogonal() )
        		options.setScale( 0 );
            options.setLocked( true );
        }

        layouter.setOptions( options );
        layouter.run();

        options.setLocked( locked );

        // Clear any old connector offsets, and perform edge routing.
        LayoutUtils.clearGraphConnectorOffsets(getGraph(), getFixedConnectors());
        LayoutUtils.spreadEdgesInGraph(getGraph(), 5.0, getFixedConnectors(), false);

        if (options.isBalanced() && options.getPostLayoutInput() != null) {

            // Position labels, if any need to be positioned.
            LabelCollector labelCollector = new LabelCollector();
            RenderOptions renderOptions = options.getPostLayoutInput();
            // The post-layout options point at this graph only while labels are collected. The
            // previous graph is put back afterwards.
            TSDGraph oldGraph = renderOptions.getGraph();
            renderOptions.setGraph(getGraph());
            labelCollector.setOptions(renderOptions);
            labelCollector.run();
            renderOptions.setGraph(oldGraph);
        }

        getGraph().updateBounds();
    }
}
