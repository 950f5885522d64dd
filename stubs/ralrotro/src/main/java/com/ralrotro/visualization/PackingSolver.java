// Stand-in: plain replacement for the graph library's missing separation builder of packed cell shapes; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Builds the separation constraints that keep packed cell shapes (ClusterInfo: occupied cells
 * relative to the cluster's column startIndex and row endIndex) from overlapping while they are
 * spread along one axis.
 */
public class PackingSolver
{
    /**
     * The most constraints built for one cluster, against its nearest predecessors.
     */
    private static final int PER_CLUSTER = 4;


    /**
     * For each pair of clusters that share a line across the axis (a row when spreading on x, a
     * column otherwise), the one placed later along the axis must start behind every cell of the
     * earlier one on the shared lines: x[vb[k]] - x[va[k]] >= d[k]. Each cluster gets at most four
     * constraints, against its nearest predecessors; no more constraints are built than va holds.
     * The last parameter is not used by this stand-in.
     *
     * @param count the number of clusters.
     * @param clusters the clusters at their current cells.
     * @param va receives the earlier cluster of each constraint.
     * @param vb receives the later cluster of each constraint.
     * @param d receives the least distance, in cells, from the earlier to the later cluster.
     * @param spreadOnX <code>true</code> to separate along x (columns), <code>false</code> along y
     *            (rows).
     * @param spreadOnBoth not used.
     * @return the number of constraints built.
     */
    public int buildConstraints(int count,
                                ClusterInfo[] clusters,
                                int[] va,
                                int[] vb,
                                double[] d,
                                boolean spreadOnX,
                                boolean spreadOnBoth)
    {
        int m = 0;
        for (int j = 0; j < count && m < va.length; j++)
        {
            int built = 0;
            // predecessors from the nearest to the farthest along the axis
            boolean[] used = new boolean[count];
            while (built < PER_CLUSTER && m < va.length)
            {
                int nearest = -1;
                for (int i = 0; i < count; i++)
                {
                    if (i == j || used[i] || !isBefore(clusters[i], i, clusters[j], j, spreadOnX))
                    {
                        continue;
                    }
                    if (nearest < 0
                        || position(clusters[i], spreadOnX) > position(clusters[nearest], spreadOnX))
                    {
                        nearest = i;
                    }
                }
                if (nearest < 0)
                {
                    break;
                }
                used[nearest] = true;
                double gap = separation(clusters[nearest], clusters[j], spreadOnX);
                if (gap != Double.NEGATIVE_INFINITY)
                {
                    va[m] = nearest;
                    vb[m] = j;
                    d[m] = gap;
                    m++;
                    built++;
                }
            }
        }
        return m;
    }


    private static int position(ClusterInfo cluster, boolean spreadOnX)
    {
        return spreadOnX ? cluster.startIndex : cluster.endIndex;
    }


    /**
     * Orders by position along the axis, then by index.
     */
    private static boolean isBefore(ClusterInfo a, int ia, ClusterInfo b, int ib, boolean spreadOnX)
    {
        int pa = position(a, spreadOnX);
        int pb = position(b, spreadOnX);
        return pa < pb || (pa == pb && ia < ib);
    }


    /**
     * @return the least distance along the axis from the earlier to the later cluster that keeps
     *         their cells on shared lines apart, or negative infinity if they share no line.
     */
    private static double separation(ClusterInfo earlier, ClusterInfo later, boolean spreadOnX)
    {
        double gap = Double.NEGATIVE_INFINITY;
        for (int a = 0; a < earlier.count; a++)
        {
            int lineA = across(earlier, a, spreadOnX);
            int alongA = along(earlier, a, spreadOnX);
            for (int b = 0; b < later.count; b++)
            {
                if (across(later, b, spreadOnX) == lineA)
                {
                    // the later cell must lie at least one cell behind the earlier one
                    gap = Math.max(gap, alongA + 1 - along(later, b, spreadOnX));
                }
            }
        }
        return gap;
    }


    /**
     * @return the cell's coordinate along the axis, relative to its cluster.
     */
    private static int along(ClusterInfo cluster, int cell, boolean spreadOnX)
    {
        return spreadOnX ? cluster.bends[cell].getX() : cluster.bends[cell].getY();
    }


    /**
     * @return the absolute line of the cell across the axis (its row when spreading on x).
     */
    private static int across(ClusterInfo cluster, int cell, boolean spreadOnX)
    {
        return spreadOnX
            ? cluster.bends[cell].getY() + cluster.endIndex
            : cluster.bends[cell].getX() + cluster.startIndex;
    }
}
