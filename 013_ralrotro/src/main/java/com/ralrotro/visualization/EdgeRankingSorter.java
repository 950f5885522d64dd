package com.ralrotro.visualization;

import com.ralrotro.util.TSSort;

import java.util.Comparator;
import java.util.List;

/**
* A task that sorts the edge states of its input twice and assigns each
* of them a count from the resulting orderings.
*/
public final class EdgeRankingSorter extends com.ralrotro.visualization.Task {

    // Implementation of method from super class.
    @Override
    protected final void execute() {

        // Get the edge states from the input.
        List items = ((ItemsProperty)getInput()).getItems();
        // Sorting works on an array copy, so the input list order is unchanged. The count fields
        // of its IntState objects are still overwritten.
        IntState[] edges = (IntState[])items.toArray(
                new IntState[items.size()]);
        TSSort.sort(
                edges,
                new Comparator() {

                    public int compare(Object o0, Object o1) {
                        IntState first = (IntState)o0;
                        IntState second = (IntState)o1;
                        int comparison = 0;
                        // Orders by min(rank, order), ascending. Ties compare as 0.
                        int first0 = Math.min(first.rank, first.order);
                        int second0 =
                                Math.min(second.rank, second.order);

                        // Sort based on the smaller rank first.
                        if (first0 < second0) {
                            comparison = -1;
                        } else if (first0 > second0) {
                            comparison = 1;
                        }
                        return comparison;
                    }
                });

        // Assign each edge a count.
        assignForwardRanks(edges);

        // Resort the edges by their larger rank.
        TSSort.sort(
                edges,
                new Comparator() {

                    public int compare(Object o0, Object o1) {
                        IntState first = (IntState)o0;
                        IntState second = (IntState)o1;
                        int comparison = 0;
                        // Orders by max(rank, order). On a tie, the higher count from
                        // assignForwardRanks comes first. That tie order is flipped when the max
                        // is the order with depth 0, or the rank with level 0. Because the forward
                        // counts feed this sort, the two passes cannot be swapped.
                        int first1 = Math.max(first.rank, first.order);
                        int second1 =
                                Math.max(second.rank, second.order);

                        // Sort based on the larger rank first.
                        if (first1 < second1) {
                            comparison = -1;
                        } else if (first1 > second1) {
                            comparison = 1;
                        } else {
                            // If they are equal then sort on the counts.
                            if (first.count < second.count) {
                                comparison = 1;
                            } else if (first.count > second.count) {
                                comparison = -1;
                            }
                            if ((first1 == first.order &&
                                    first.depth == 0) ||
                                    (first1 == first.rank &&
                                            first.level == 0)) {
                                comparison = -comparison;
                            }
                        }
                        return comparison;
                    }
                });

        // Now set the counts of the edges again.
        assignBackwardRanks(edges);
    }

    /**
     * Assigns the base ranks to the edges using the forward backward ordering.
     * @param edges An array of <code>IntState</code> objects sorted from smallest to largest
     * according to their lower ranks.
     */
    private void assignForwardRanks(IntState[] edges) {

        // sort[0] hands out -1, -2, ... and sort[1] hands out 1, 2, ..., so no count is 0. Edges
        // choosing low, high, low, high get -1, 1, -2, 2.
        int[] sort =
                {
                        -1, 1
                };

        // Assign the edge to the descending or ascending run.
        for (int nextEdge = 0; nextEdge < edges.length; nextEdge++) {
            // A rank equal to the order falls to the depth test.
            IntState edge = edges[nextEdge];

            // If the rank is below the order, the level decides the run.
            if (edge.rank < edge.order) {
                if (edge.level == 0) {
                    edge.count = sort[0]--;
                } else {
                    edge.count = sort[1]++;
                }
            } else {
                // Otherwise, the depth decides the run.
                if (edge.depth == 0) {
                    edge.count = sort[0]--;
                } else {
                    edge.count = sort[1]++;
                }
            }
        }
    }

    /**
     * Assigns the backward ranks to the edges using the forward backward ordering.
     * @param edges An array of <code>IntState</code> objects sorted from smallest to largest
     * according to their upper ranks.
     */
    private void assignBackwardRanks(IntState[] edges) {

        // There are four disjoint runs for n edges: down from -1-n, down from -1, up from 1, and
        // up from 1+n. With 3 edges they start at -4, -1, 1 and 4. The inner runs take at most n
        // values each, so no two edges share a count.
        int[] sort = new int[]{-1 - edges.length, -1, 1, 1 + edges.length};

        // Walks from the largest upper rank down, so the last edge of the sorted array gets the
        // count nearest its run's start.
        for (int nextEdge = edges.length - 1; nextEdge >= 0; nextEdge--) {
            IntState edge = edges[nextEdge];

            // The depth and level pick one of four runs of counts.
            if (edge.depth == 0) {
                if (edge.level == 0) {
                    edge.count = sort[0]--;
                } else {
                    edge.count = sort[1]--;
                }
            } else {
                if (edge.level == 0) {
                    edge.count = sort[2]++;
                } else {
                    edge.count = sort[3]++;
                }
            }
        }
    }
}
