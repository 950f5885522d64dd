/*
 * Lays out the pass's graph in three stages. First it clears connector offsets and path nodes.
 * Then a RadialClusterLayout pass computes node placement. Finally it post-processes that pass's
 * result by aligning peripheral nodes, spreading edges and copying the request's margins and label
 * bounds onto it. The delegate's result is published as this pass's result before the later steps
 * change it.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;

import java.util.Collections;
import java.util.List;

public class GraphLayoutAction extends LayoutPass {

    /**
     * Lower bound for the spacing handed to alignPeripheralNodes, so a requested spacing of 4
     * becomes 12.
     */
    private static final int MIN_LABEL_SIZE = 12;

    @Override
    protected void execute() {
        ClusterLayoutParameters request = (ClusterLayoutParameters) getInput();

        TSDGraph tsdGraph = getGraph();
        LayoutUtils.clearGraphConnectorOffsets(tsdGraph, getFixedConnectors());

        LayoutUtils.discardPathNodes(tsdGraph);

        LayoutPass layoutProperties = new RadialClusterLayout();
        layoutProperties.setInput(request);
        layoutProperties.run();
        LayoutResult result = (LayoutResult) layoutProperties.getResult();
        
        setResult(result);

        alignPeripheralNodes(Math.max(request.getHorizontalSpacing(), (double) MIN_LABEL_SIZE), Math.max(request.getVerticalSpacing(), (double) MIN_LABEL_SIZE),
            request.getLeftInset(), request.getRightInset(), request.getTopInset(), request.getBottomInset());

        LayoutUtils.spreadEdgesInGraph(tsdGraph, 5.0, getFixedConnectors(),
            true);

        result.setTopMargin(request.getTopMargin());
        result.setBottomMargin(request.getBottomMargin());
        result.setLeftMargin(request.getLeftMargin());
        result.setRightMargin(request.getRightMargin());


        // Stays empty when the request excludes labels, so only graph elements count toward the
        // bounds.
        List labels = Collections.EMPTY_LIST;
        if (request.includesLabels()) {
            //include node and edge labels in bounds calculations
            labels = tsdGraph.buildNodeLabels();
            labels.addAll(tsdGraph.buildEdgeLabels());
        }
        result.setBoundsLabels(labels);
        tsdGraph.updateBounds();

    }

}
