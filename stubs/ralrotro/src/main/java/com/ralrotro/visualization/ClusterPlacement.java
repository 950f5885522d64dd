// Stand-in: plain replacement for the graph library's missing result of the cluster layout; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * The clusters (lists of nodes) found by the cluster layout, with the center (TSPoint) and the
 * radius (Double) of each cluster's enclosing circle, at the same index as the cluster.
 */
public class ClusterPlacement extends AbstractNodeMap
{
    private List clusters = new TSArrayList();

    private List centers = new TSArrayList();

    private List radii = new TSArrayList();

    public void setClusters(List clusters)
    {
        this.clusters = clusters;
    }

    /**
     * Starts the placement of the set clusters: no centers and radii yet.
     */
    public void initialize()
    {
        this.centers = new TSArrayList(this.clusters.size());
        this.radii = new TSArrayList(this.clusters.size());
    }

    public void setCenters(List centers)
    {
        this.centers = centers;
    }

    public void setRadii(List radii)
    {
        this.radii = radii;
    }

    public List getGroups()
    {
        return this.clusters;
    }

    public List getGroup(int index)
    {
        return (List) this.clusters.get(index);
    }

    public double getRadius(int index)
    {
        return ((Double) this.radii.get(index)).doubleValue();
    }
}
