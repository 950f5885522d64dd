// Stand-in: plain replacement for the graph library's missing parameters of the circular (radial cluster) layout; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * The parameters of the circular layout of one graph, as LayoutParameterFactory fills them from
 * the circular layout tailor. The node spacing, cluster spacing, cluster size factor, balance,
 * edge costs and labeling flag are the ones LayoutParameters holds; the rest are kept here.
 */
public class ClusterLayoutParameters extends NodeSizeAttributes
{
    private boolean useClusterStyle;

    private int maxNumberOfClusters;

    private int minNumberOfClusters;

    private Map nodeWeights = new TSHashMap();


    public ClusterLayoutParameters(TSDGraph graph, TSConstraintManager constraints)
    {
        super(graph, constraints);
    }


    public void setCircularNodeSpacing(double spacing)
    {
        this.setNodeSpacing(spacing);
    }


    public void setCircularClusterSpacing(double spacing)
    {
        this.setClusterSpacing(spacing);
    }


    public void setCircularClusterSizeFactor(double factor)
    {
        this.setClusterSizeFactor(factor);
    }


    public void setCircularBalance(double balance)
    {
        this.setBalance(balance);
    }


    public void setCircularEdgeCost(TSDEdge edge, int cost)
    {
        this.setEdgeCost(edge, cost);
    }


    public void setPerformLabeling(boolean flag)
    {
        this.setLabelingEnabled(flag);
    }


    public void setUseClusterStyle(boolean flag)
    {
        this.useClusterStyle = flag;
    }


    public void setMaxNumberOfClusters(int number)
    {
        this.maxNumberOfClusters = number;
    }


    public void setMinNumberOfClusters(int number)
    {
        this.minNumberOfClusters = number;
    }


    public void setNodeWeight(TSDNode node, int weight)
    {
        this.nodeWeights.put(node, new Integer(weight));
    }
}
