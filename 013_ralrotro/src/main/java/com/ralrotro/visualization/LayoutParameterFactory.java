package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSCircularLayoutInputTailor;
import com.ralrotro.service.layout.TSLabelingInputTailor;

import java.util.Iterator;

/**
 * This factory creates layout parameters given a graph,
 * a constraint manager, and a set of service input
 * data.
 */
public class LayoutParameterFactory
{

    /**
     * Creates layout parameters given the graph, the constraint
     * manager and the service input data.
     *
     * @param data the service input data.
     * @param g the graph.
     * @param cm the constraint manager.
     */
    public static LayoutParameters create(TSServiceInputData data,
                                          TSDGraph g,
                                          TSConstraintManager cm)
    {
        // The configurator runs first, so any parameter it sets that is also set below takes the
        // tailor's value.
        ClusterLayoutParameters params = new ClusterLayoutParameters(g, cm);
        LayoutConfigurator.configure(data, g, params);

        // Construct tailors and set parameters.
        TSCircularLayoutInputTailor layoutInputTailor =
            new TSCircularLayoutInputTailor(data, g);
        TSLabelingInputTailor labelingInputTailor =
            new TSLabelingInputTailor(data);

        params.setCircularNodeSpacing(layoutInputTailor.getNodeSpacing());
        params.setCircularClusterSpacing(layoutInputTailor.getClusterSpacing());
        // The cluster style is used only when the tailor reports layout style 4.
        params.setUseClusterStyle(layoutInputTailor.getClusterLayoutStyle() == 4);
        params.setCircularClusterSizeFactor(layoutInputTailor.getClusterSizeFactor());
        params.setCircularBalance(layoutInputTailor.getBalance());
        params.setMaxNumberOfClusters(layoutInputTailor.getMaxNumberOfClusters());
        params.setMinNumberOfClusters(layoutInputTailor.getMinNumberOfClusters());
        params.setPerformLabeling(labelingInputTailor.getPerformLabeling());
        // The tailor's quality setting becomes the iteration count.
        params.setIterations(layoutInputTailor.getQuality());

        // Set weights and costs for the nodes and edges.
        final Iterator vitr = g.nodes().iterator();
        // Every node in the graph gets an explicit weight here, so none of them falls back to a
        // default.
        while (vitr.hasNext())
        {
            final TSDNode v = (TSDNode) vitr.next();
            params.setNodeWeight(v, layoutInputTailor.getWeight(v));
        }

        // Every edge gets an explicit circular cost here.
        final Iterator eitr = g.edges().iterator();
        while (eitr.hasNext())
        {
            final TSDEdge e = (TSDEdge) eitr.next();
            params.setCircularEdgeCost(e, layoutInputTailor.getCost(e));
        }

        return params;
    }

}
