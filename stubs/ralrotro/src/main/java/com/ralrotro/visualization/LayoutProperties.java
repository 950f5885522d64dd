// Stand-in: plain replacement for the graph library's missing output of the cluster graph builder; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The output of a ClusterGraphBuilder: the correspondence between the original graph and the
 * cluster graph it built.
 */
public class LayoutProperties extends AbstractNodeMap
{
    private GraphCorrespondence layout;


    /**
     * Sets the correspondence between the original graph and the cluster graph.
     */
    public void setLayout(GraphCorrespondence layout)
    {
        this.layout = layout;
    }


    /**
     * Returns the correspondence set by setLayout, or null before.
     */
    public GraphCorrespondence getLayout()
    {
        return this.layout;
    }
}
