package com.ralrotro.visualization;

/**
 * The algorithm used to identify crossings.
 */
public class CrossingCounter {

    private int nodeCount;

    private double[] xs;

    private double[] ys;

    private int crossings;

    private int[] edgeSources;

    private int[] edgeTargets;

    private int[] inverseOrder;

    private int[] orderByX;

    private int[] sortedY;

    private int[] yRank;

    private int[] prevLess;

    private int[] prevGreater;


    /**
     * Counts, for each of the given segments, how many of the other segments cross it. Segment i
     * runs from originX[i] on one level to targetX[i] on the next; two segments cross when their
     * ends lie in opposite orders on the two levels. Plain pairwise count.
     *
     * @param count the number of segments.
     * @param originX the position of each segment on the first level.
     * @param targetX the position of each segment on the second level.
     * @param crossingNumbers receives the number of crossings of each segment.
     */
    public void computeCrossings(int count, double[] originX, double[] targetX, int[] crossingNumbers) {
        for (int i = 0; i < count; i++) {
            crossingNumbers[i] = 0;
        }
        for (int i = 0; i < count; i++) {
            for (int j = i + 1; j < count; j++) {
                if ((originX[i] - originX[j]) * (targetX[i] - targetX[j]) < 0) {
                    crossingNumbers[i]++;
                    crossingNumbers[j]++;
                }
            }
        }
    }

    /**
     * Collects the crossing pairs of the given points into the given arrays.
     * 
     * @param nodeCount the number of points.
     * @param xs the X-coordinate values of the points.
     * @param ys the Y-coordinate values of the points.
     * @param edgeSources receives the first index of each pair found.
     * @param edgeTargets receives the second index of each pair found.
     * @return the number of pairs found, or -1 if the arrays were too small.
     */
    public int countCrossings(int nodeCount, double[] xs, double[] ys, int[] edgeSources, int[] edgeTargets) {

        // The arrays are held in fields for the three passes below. Pairs are written into the
        // caller's arrays, and the return value says how many leading slots are filled.
        this.nodeCount = nodeCount;
        this.xs = xs;
        this.ys = ys;
        this.edgeSources = edgeSources;
        this.edgeTargets = edgeTargets;

        // Each pass reads arrays built by the one before it, so this order is required.
        sortAndRank();
        computeNeighbors();
        emitCrossings();
        return crossings;
    }


    private void sortAndRank() {

        // sort projections along y-axis
        SortHelper sorter = new SortHelper();
        // orderByX holds point indices in the order produced by the two SortHelper calls, and
        // sortedY does the same with the keys swapped.
        orderByX = new int[nodeCount];
        sorter.sortIndexPermutation(nodeCount, ys, orderByX);
        sorter.sortIntsByDoubleKeys(nodeCount, orderByX, xs);

        // extract reverse index
        inverseOrder = new int[nodeCount];
        for (int index = 0; index < nodeCount; index++) {
            // Inverse permutation: orderByX[inverseOrder[p]] == p for every point p.
            inverseOrder[orderByX[index]] = index;
        } // for

        // sort along perpendicular axis
        sortedY = new int[nodeCount];
        sorter.sortIndexPermutation(nodeCount, xs, sortedY);
        sorter.sortIntsByDoubleKeys(nodeCount, sortedY, ys);

        // rank by parallel axis
        yRank = new int[nodeCount];
        for (int index = 0; index < nodeCount; index++) {
            // yRank[i] is the position in orderByX of the point found at position i of sortedY.
            yRank[index] = inverseOrder[sortedY[index]];
        }
    }


    private void computeNeighbors() {

        // construct previous bottle necks
        prevLess = new int[nodeCount];
        prevGreater = new int[nodeCount];
        for (int index = 0; index < nodeCount; index++) {
            // -1 means no later position was found.
            prevLess[index] = -1;
            prevGreater[index] = -1;
        } // for

        // allocate bounding stacks
        int[] lessStack = new int[nodeCount];
        int[] greaterStack = new int[nodeCount];

        // as we move along x-axis we gather a bounding stack of y values of points with monotonically increasing x
        // values so far, and one with monotonically decreasing values
        int lessTop = 0;
        int greaterTop = 0;
        // Each position is pushed exactly once, so neither stack grows beyond nodeCount.
        for (int pos = 0; pos < nodeCount; pos++) {

            // if y < previous max we add to previous bottom
            boolean stopLess = false;
            // Pops every position whose rank is below the current one. prevLess[p] thus becomes
            // the first later position with a higher yRank, and the stack's ranks never increase
            // from bottom to top.
            while (lessTop > 0 && !stopLess) {

                if (yRank[lessStack[lessTop - 1]] < yRank[pos]) {
                    prevLess[lessStack[lessTop - 1]] = pos;
                    --lessTop;
                }
                else
                    stopLess = true;
            }

            // if y > previous min we add to previous top
            boolean stopGreater = false;
            while (greaterTop > 0 && !stopGreater) {

                // Mirror of the loop above: prevGreater[p] becomes the first later position with a
                // lower yRank.
                if (yRank[greaterStack[greaterTop - 1]] > yRank[pos]) {
                    prevGreater[greaterStack[greaterTop - 1]] = pos;
                    --greaterTop;
                }
                else
                    stopGreater = true;
            }

            // element pushed on stack
            lessStack[lessTop] = pos;
            ++lessTop;
            greaterStack[greaterTop] = pos;
            ++greaterTop;
        }

    }


    private void emitCrossings() {

        // construct crossings and record bottle necks
        crossings = 0;
        boolean overflow = false;
        // For each position, the walk follows prevLess past lower ranks and then prevGreater.
        // stopIndex only decreases, so each emitted candidate ranks below all earlier ones for
        // this node.
        for (int node = 0; node < nodeCount && !overflow; node++) {

            // track last analyzed node
            int stopIndex = Integer.MAX_VALUE;

            // traverse previous bottleneck depths
            int candidate = prevLess[node];
            while (candidate != -1 && !overflow) {

                // compare future nodes
                if (yRank[candidate] < yRank[node]) {
                    candidate = prevLess[candidate];
                    continue;
                } // if

                // in between candidate, check crossing
                if (yRank[candidate] < stopIndex) {

                    // check overflow
                    if (crossings == edgeSources.length) {

                        // When the output is full the result becomes -1, even though
                        // edgeSources.length pairs were written, and both loops stop. edgeTargets
                        // must be at least as long as edgeSources.
                        crossings = -1;
                        overflow = true;
                    } // if
                    else {

                        // add crossing
                        edgeSources[crossings] = orderByX[yRank[node]];
                        // Both indices are mapped back to original point numbers through orderByX.
                        edgeTargets[crossings] = orderByX[yRank[candidate]];
                        ++crossings;
                    }

                    // check next after candidate
                    stopIndex = yRank[candidate];
                } // if

                // next candidate
                candidate = prevGreater[candidate];
            }
        }
    }


}
