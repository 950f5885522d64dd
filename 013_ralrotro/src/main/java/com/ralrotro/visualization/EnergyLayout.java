/*
 * Places the nodes of a weighted graph on a line and splits them in two at the cut with the
 * smallest ratio of cut edge weight to x*(W-x), where x is the node weight on the lower side and W
 * the total. layout copies weights and start values into LayoutMetrics records, computeEnergy
 * seeds positions, and optimize repeats iterateStep. Each step pulls nodes toward their
 * neighbours, rescales to a weighted pairwise spread of 1 while sweeping the sorted order for the
 * best cut, and moves along a direction mixing new and previous gradients.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSServiceInterruptHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class EnergyLayout extends AbstractPathAlgorithm {

    /**
     * Per-node records, reordered in place by every sort, so an array index does not match graph
     * order. variance is the weight, totalTime the position, minTime a scratch gradient, maxTime
     * the search direction, tolerance the previous position, mean a saved position, converged the
     * cut side.
     */
    private LayoutMetrics[] nodes;
    int nodeCount; // number of nodes

    private double energy; // current energy

    private double minEnergy; // minimum observed energy

    private double stepScale;

    private double scaleFactor;

    private double totalWeight;
    /**
     * Multiplier on the previous direction in iterateStep, lowered by 2% whenever the raw blend
     * factor exceeds 1.2.
     */
    private double learningRate;

    public EnergyLayout() {
        super();
        init();
    }

    private void init() {
        this.minEnergy = 0;
    }

    @Override
    protected int validate() {
        AlgorithmData inputData = getInputData();
        AlgorithmData outputData = getOutputData();

        int result;

        // Input problems take precedence: code 3 for a missing output is returned only if mode and
        // weights pass. Checks run in this order: mode (22), node weights (23), edge weights (17).
        if (inputData == null) {
            return 1;
        } else if (outputData == null) {
            result = 3;
        } else {
            result = 0;
        }

        FlaggedNodeGraph flaggedNodeGraph = (FlaggedNodeGraph) inputData;
        TSGraph graph = flaggedNodeGraph.getGraph();
        if (flaggedNodeGraph.getMode() != 0
                && flaggedNodeGraph.getMode() != 1
                && flaggedNodeGraph.getMode() != 2) {
            return 22;
        }

        for (TSNode node : (List<TSNode>) graph.nodes()) {
            if (flaggedNodeGraph.getNodeWeight(node) < 0) {
                return 23;
            }
        }

        for (TSEdge edge : (List<TSEdge>) graph.edges()) {
            if (flaggedNodeGraph.getEdgeWeight(edge) < 0) {
                return 17;
            }
        }

        return result;
    }

    /**
     * Clears the output value to 0 before the run.
     */
    @Override
    protected void prepareRun() {
        ((NodeValueStore) getOutputData()).setValue(0);
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onFinish() {
    }

    @Override
    protected void onCancel() {
    }

    @Override
    AbstractInfoStore createContext() {
        return new AbstractInfoStore();
    }

    @Override
    protected int layout() {

        int abortInterval;

        TSServiceInterruptHelper.isInterrupted();

        FlaggedNodeGraph flggdNdGphDevice = (FlaggedNodeGraph) getInputData();
        TSGraph graph = flggdNdGphDevice.getGraph();
        int numNodes = graph.numberOfNodes();
        List nodes = graph.nodes();
        Map layoutDictionary = new TSHashMap(nodes.size());

        this.nodes = new LayoutMetrics[numNodes];
        this.nodeCount = numNodes;

        // copy the data from the graph into our internal structures

        int nodeIndex = 0;

        Iterator iterator = nodes.iterator();
        TSNode node;
        LayoutMetrics layoutInfo;
        abortInterval = 0;
        double nodeWeight;
        double nodePrio;
        while (iterator.hasNext()) {
            // poll for interruption every 1000 nodes
            if (abortInterval <= 0) {
                TSServiceInterruptHelper.isInterrupted();
                abortInterval = 1000;
            }

            node = (TSNode) iterator.next();
            layoutInfo = new LayoutMetrics();
            nodeWeight = flggdNdGphDevice.getNodeWeight(node);
            // The node weight goes into variance and the node value into totalTime; that value
            // survives as the start position only when the input is flagged.
            layoutInfo.variance = nodeWeight;

            nodePrio = flggdNdGphDevice.getNodeValue(node);
            layoutInfo.totalTime = nodePrio;
            layoutDictionary.put(node, layoutInfo);

            this.nodes[nodeIndex++] = layoutInfo;
            abortInterval--;
        }


        normalizeWeights(); // in-place modification of weight

        List edges = graph.edges();


        abortInterval = 0;
        TSEdge edge;
        LayoutMetrics endStop1;
        LayoutMetrics endStop2;
        double edgeImportance;
        NeighborLink link1;
        NeighborLink link2;
        Iterator edgeIterator = edges.iterator();
        while (edgeIterator.hasNext()) {
            if (abortInterval <= 0) {
                TSServiceInterruptHelper.isInterrupted();
                abortInterval = 1000;
            }
            edge = (TSEdge) edgeIterator.next();
            endStop1 = (LayoutMetrics) layoutDictionary.get(edge.getSourceNode());
            endStop2 = (LayoutMetrics) layoutDictionary.get(edge.getTargetNode());

            edgeImportance = flggdNdGphDevice.getEdgeWeight(edge);

            // Self-loops add no link; each parallel edge adds its own pair of links, so their
            // weights add up in forces and cuts.
            if (endStop1 != endStop2) {
                link1 = new NeighborLink();

                link1.weight = edgeImportance;
                link1.neighbor = endStop2;
                endStop1.samples.add(link1);
                link2 = new NeighborLink();

                link2.weight = edgeImportance;
                link2.neighbor = endStop1;
                endStop2.samples.add(link2);
            }

            abortInterval--;
        }

        // run the optimization


        double newEnergy = computeEnergy();
        // copy the data back out


        NodeValueStore resultMetrics = (NodeValueStore) getOutputData();
        // The first list receives nodes on the lower side of the best cut (converged false), the
        // second those above it.
        List spatialPartition = new TSArrayList(2);

        List subset1 = new TSArrayList(nodes.size());
        List subset2 = new TSArrayList(nodes.size());

        spatialPartition.add(subset1);
        spatialPartition.add(subset2);
        abortInterval = 0;
        LayoutMetrics softwareMetrics;
        iterator = nodes.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }

            if (abortInterval <= 0) {
                TSServiceInterruptHelper.isInterrupted();
                abortInterval = 1000;
            }
            node = (TSNode) iterator.next();
            softwareMetrics = (LayoutMetrics) layoutDictionary.get(node);
            resultMetrics.setNodeValue(node, softwareMetrics.totalTime);
            if (softwareMetrics.converged) {
                subset2.add(node);
            } else {
                subset1.add(node);
            }
            abortInterval--;
        }

        // This is minEnergy, or 0 when the graph has fewer than two nodes.
        resultMetrics.setValue(newEnergy);

        resultMetrics.setPartition(spatialPartition);
        return 0;
    }

    private void normalizeWeights() {

        TSServiceInterruptHelper.isInterrupted();

        int numNonZeroWeights = 0;
        LayoutMetrics p;

        for (int i = 0; i < nodeCount; i++) {
            p = nodes[i];
            if (p.variance > 0.0001D) {
                numNonZeroWeights++;
            }
        }

        // With fewer than two weights above 0.0001, every weight becomes 1: weights 5, 0 and 0
        // turn into 1, 1 and 1. Otherwise every split would have a side weighing nothing, and
        // x*(W-x) would always be 0.
        if (numNonZeroWeights < 2) {
            for (int i = 0; i < nodeCount; i++) {
                p = nodes[i];
                p.variance = 1;
            }

        }
    }

    private double computeEnergy() {
        if (nodeCount == 0) // if there are no nodes in the list, the energy is zero
        {
            return 0;
        }

        // A single node is put on the lower side, in the first output list, and no optimisation
        // runs.
        if (nodeCount == 1) {
            LayoutMetrics p = nodes[0];
            p.converged = false;
            return 0;
        }

        // utility variables - initialized for neatness
        stepScale = 1;
        learningRate = 1.3D;

        // determine total system weight
        totalWeight = 0;
        for (int i = 0; i < nodeCount; i++) {
            LayoutMetrics p = nodes[i];
            totalWeight += p.variance;
        }

        // generate a begin position
        randomizeStart();

        // initialize derivatives
        for (int i = 0; i < nodeCount; i++) {
            // With no previous direction yet, the first iterateStep moves along the plain
            // gradient; tolerance starts at the current position, so the first averaging changes
            // nothing.
            LayoutMetrics p = nodes[i];
            p.maxTime = 0;
            p.tolerance = p.totalTime;
        }

        // ready to go
        optimize();

        return minEnergy;
    }

    /**
     * normalizeStep puts the projected gradient into minTime without moving nodes. The previous
     * direction is blended in, positions are damped toward the last pre-move position, and
     * applyDirection makes the move.
     */
    private void iterateStep() {

        TSServiceInterruptHelper.isInterrupted();

        LayoutMetrics p;

        normalizeStep();

        double step = 0;
        double scalarProduct = 0;
        double norm2 = 0;
        for (int i = 0; i < nodeCount; i++) {
            p = nodes[i];
            scalarProduct += p.minTime * p.maxTime;
            norm2 += p.maxTime * p.maxTime;
        }

        // optimum angle

        if (Math.abs(norm2) > 0.01D) {
            // The blend factor comes from the gradient's component along the previous direction
            // and is kept in [0, 0.99]. scalarProduct -0.5 with norm2 1 gives 0.65. scalarProduct
            // -1 gives 1.3, which is clamped to 0.99 and lowers learningRate to 1.3 / 1.02.
            step = -learningRate * scalarProduct / norm2;
            if (step < 0) {
                step = 0;
            }
            if (step > 0.99D) {
                if (step > 1.2D) {
                    learningRate /= 1.02D;
                }
                step = 0.99D;
            }
        }


        for (int i = 0; i < nodeCount; i++) {

            p = nodes[i];

            p.maxTime = p.minTime + step * p.maxTime;
            // totalTime is the position after the previous move and tolerance the one before it,
            // so this halves that move before making the new one.
            p.totalTime = 0.5D * (p.totalTime + p.tolerance);
            p.tolerance = p.totalTime;
        }


        applyDirection();
    }

    private void optimize() {
        FlaggedNodeGraph flggdNdGphDevice = (FlaggedNodeGraph) getInputData();

        int n = nodeCount;


        int futureTries = 0;

        minEnergy = 1e100D;

        stepScale = 1;
        int falseSteps = 0;
        // Patience and step limits grow with the node count: n = 16 gives countdown min(30, 12) =
        // 12 and maxSteps min(300, 24 + 20) = 44.
        int countdown = 30;
        if (countdown > n / 2 + 4) {
            countdown = n / 2 + 4;
        }

        int maxOverall = 300;
        int maxSteps = (int) ((double) 2 * countdown + 5D * Math.sqrt(n));
        if (maxSteps > maxOverall) {
            maxSteps = maxOverall;
        }



        // Mode 2 triples both limits. Mode 0 cuts them, for n = 16 to 7 and 16 when flagged and to
        // 6 and 24 otherwise. Mode 1 keeps them.
        if (flggdNdGphDevice.getMode() == 2) {
            countdown *= 3;
            maxSteps *= 3;
        } else if (flggdNdGphDevice.getMode() == 0) {
            if (flggdNdGphDevice.isFlagged()) {
                countdown = countdown / 3 + 3;
                maxSteps = maxSteps / 3 + 2;
            } else {
                countdown = countdown / 4 + 3;
                maxSteps = maxSteps / 2 + 2;
            }
        }


        double x = 0;
        boolean negated = false;
        // futureTries grows by two per step and is zeroed on a new minimum or any rise in energy,
        // so the loop stops after about maxSteps / 2 steps with neither. After a rise, passing
        // countdown steps without a new minimum divides stepScale by 1.3.
        do {
            iterateStep();
            futureTries++;

            if (energy < minEnergy) {
                minEnergy = energy;
                futureTries = 0;
                falseSteps = 0;
                negated = false;
            }
            if (energy > x) {
                futureTries = 0;
                negated = true;
            }
            if (negated) {
                falseSteps++;
            }
            x = energy;

            futureTries++;
            if (falseSteps > countdown) {
                falseSteps = 0;
                stepScale /= 1.3D;
                negated = false;
            }

        } while (futureTries <= maxSteps);

    }

    private void randomizeStart() {
        // Unflagged inputs start from positions drawn with the fixed seed 1, so runs repeat
        // exactly; flagged inputs keep their node values.
        if (!((FlaggedNodeGraph) getInputData()).isFlagged()) {
            Random rng = new Random(1L);

            double p = nodeCount;

            // Equals 4 / p^2: four nodes give starting positions in [0, 0.25).
            double spread = 1.0D / (p / 2D * (p - p / 2D));

            for (int i = 0; i < nodeCount; i++) {
                nodes[i].totalTime = rng.nextDouble() * spread;
            }

        }

        relaxPositions();

        // relaxPositions left the array sorted before its move, so this centres the first and last
        // entries around 0.
        double averagePosition = (nodes[0].totalTime + nodes[nodeCount - 1].totalTime) / 2;
        for (int i = 0; i < nodeCount; i++) {
            nodes[i].totalTime -= averagePosition;
        }


        relaxPositions();
    }

    /**
     * Sets each node's minTime to the summed weights of neighbours at or above it minus those
     * below it. A node at 0 with neighbours at -1 (weight 2) and 3 (weight 1) gets -1.
     */
    private void computeForces() {

        LayoutMetrics adjacentNode;

        double x;

        NeighborLink sample;
        for (int i = 0; i < nodeCount; i++) {
            LayoutMetrics node = nodes[i];

            x = 0;

            double position = node.totalTime;

            for (int j = 0; j < node.samples.size(); j++) {

                sample = (NeighborLink) node.samples.get(j);
                adjacentNode = sample.neighbor;

                if (adjacentNode.totalTime < position) {
                    x -= sample.weight;
                } else {
                    x += sample.weight;
                }
            }
            node.minTime = x;
        }

    }

    /**
     * For nodes sorted by position, this equals the sum over all pairs of w_i * w_j * |p_i - p_j|.
     * Unit weights at 0, 1 and 3 give 1*1*2 + 2*2*1 = 6 = 1 + 3 + 2. At least one node is
     * required.
     */
    private double computeSpread() {
        int i = 0;

        LayoutMetrics node0 = nodes[i++];

        double spread = 0;
        LayoutMetrics node1 = null;
        double x = 0;
        while (i < nodeCount) {
            node1 = nodes[i++];
            x += node0.variance;
            spread += (node1.totalTime - node0.totalTime) * x * (totalWeight - x);
            node0 = node1;
        }

        return spread;
    }

    /**
     * d tracks the edge weight between the sorted prefix and the rest: a higher neighbour adds its
     * edge and a lower one removes it, so inner edges cancel. Unit-weight A, B, C with edges A-B
     * and B-C give ratio 0.5 after A and again after B, so rank stays 1.
     */
    private double sweepPartition() {

        double bestEnergy = 1e100D;


        double d = 0;
        double x = 0;
        int rank = 0;
        int rankIndex = 0;

        LayoutMetrics node;
        double minorInterval;

        LayoutMetrics adjacency;
        NeighborLink sample;
        for (int i = 0; i < nodeCount; i++) {
            node = nodes[i];
            minorInterval = node.totalTime;


            // check all neighbors to see if the need to change bins
            for (int j = 0; j < node.samples.size(); j++) {
                sample = (NeighborLink) node.samples.get(j);
                adjacency = sample.neighbor;
                if (adjacency.totalTime > minorInterval) // goes with us add the weight of the edge to the partial cut

                {
                    d += sample.weight;
                } else if (adjacency.totalTime < minorInterval) // do not go with us add the weight to the partial cut

                {
                    d -= sample.weight;
                }
            }

            x += node.variance; // until now it has been the weight children just inferior, now it is
            // about the weight all superior

            if (d < bestEnergy * x * (totalWeight - x)) {
                // Only a strictly better ratio is kept. At the last node x equals W, the product
                // is 0 and d cannot fall below it, so the whole set is never a side.
                bestEnergy = d / (x * (totalWeight - x));
                rank = rankIndex + 1; // i+1 is the first of superior
            }
            rankIndex++;
        }


        // The split is written to converged only when it beats minEnergy, which optimize resets to
        // 1e100 before its loop.
        if (bestEnergy < minEnergy) {
            rankIndex = 0;
            for (int i = 0; i < nodeCount; i++) {
                node = nodes[i];

                if (rankIndex < rank) {
                    node.converged = false;
                } else {
                    node.converged = true;
                }
                rankIndex++;
            }

        }


        return bestEnergy;
    }

    /**
     * Sorts the nodes, stores the best cut ratio in energy, then adds step * w*(2x + w - W) to each
     * position. These terms sum to zero, so the sum of positions is kept. step makes the spread in
     * this order equal 1. Four unit weights give terms -3, -1, 1, 3.
     */
    private void relaxPositions() {

        TSServiceInterruptHelper.isInterrupted();

        LayoutMetrics node;


        sortNodes();

        // energy and the converged flags come from the order before the positions move.
        energy = sweepPartition();


        double x = 0;
        for (int i = 0; i < nodeCount; i++) {
            node = nodes[i];

            double nodeWeight = node.variance;
            node.minTime = nodeWeight * (-totalWeight + nodeWeight + 2 * x);

            x += nodeWeight;
        }


        LayoutMetrics node0;

        double spread = computeSpread();

        double minTimeSpread = 0;
        x = 0;
        int i1 = 0;
        node0 = nodes[i1++];
        LayoutMetrics node1 = null;
        // minTimeSpread applies the spread formula to the minTime terms in the same order, so the
        // spread after the move is spread + step * minTimeSpread.
        do {
            if (i1 >= nodeCount) {
                break;
            }
            node1 = nodes[i1++];
            x += node0.variance;
            minTimeSpread += (node1.minTime - node0.minTime) * x * (totalWeight - x);
            node0 = node1;
        } while (true);

        double step = 1;
        if (Math.abs(minTimeSpread) > 1e-20) {
            step = (1.0 - spread) / (minTimeSpread * 1);
        }

        for (int i = 0; i < nodeCount; i++) {
            node = nodes[i];

            node.totalTime += step * node.minTime;
        }
    }

    /**
     * Moves every node by scaleFactor * minTime, scaled so the strongest pull covers a seventh of
     * the position range, times stepScale. A span of 14 with largest |minTime| 2 gives 14 / 2 / 7
     * = 1. minForce holds that largest magnitude.
     */
    private void applyGradient() {
        double minForce = 0;
        LayoutMetrics node;
        double maxPos = nodes[0].totalTime;
        double minPos = maxPos;
        double grad;
        for (int i = 0; i < nodeCount; i++) {
            node = nodes[i];
            grad = node.minTime;

            if (grad > minForce) {
                minForce = grad;
            } else if (-grad > minForce) {
                minForce = -grad;
            }

            if (node.totalTime > maxPos) {
                maxPos = node.totalTime;
            }
            if (node.totalTime < minPos) {
                minPos = node.totalTime;
            }
        }

        // With all gradients zero, nothing moves and scaleFactor keeps its earlier value.
        if (Math.abs(minForce) < 1e-20) {
            return;
        }
        double forceRange = maxPos - minPos;

        double scale = forceRange / minForce / 7;
        scaleFactor = scale * stepScale;


        if (Math.abs(scaleFactor) < 1e-20) {
            scaleFactor = 1;
        }


        for (int i = 0; i < nodeCount; i++) {
            node = nodes[i];

            node.totalTime += scaleFactor * node.minTime;
        }


    }

    /**
     * Same scaling as applyGradient, but along the search direction in maxTime.
     */
    private void applyDirection() {
        double largestDirection = 0;
        LayoutMetrics p;
        double minPos = nodes[0].totalTime;
        double maxPos = minPos;
        double direction;
        for (int i = 0; i < nodeCount; i++) {
            p = nodes[i];

            direction = p.maxTime;

            if (direction > largestDirection) {
                largestDirection = direction;
            } else if (-direction > largestDirection) {
                largestDirection = -direction;
            }

            if (p.totalTime > maxPos) {
                maxPos = p.totalTime;
            }
            if (p.totalTime < minPos) {
                minPos = p.totalTime;
            }
        }

        if (Math.abs(largestDirection) < 1e-20) {
            return;
        }
        double posRange = maxPos - minPos;

        double scale = posRange / largestDirection / 7;
        scaleFactor = scale * stepScale;


        if (Math.abs(scaleFactor) < 1e-20) {
            scaleFactor = 1;
        }


        for (int i = 0; i < nodeCount; i++) {
            p = nodes[i];

            p.totalTime += scaleFactor * p.maxTime;
        }


    }

    private void computeGradient() {

        computeForces();

        applyGradient();
    }

    /**
     * Tries a gradient step plus relaxation from the positions saved in mean, stores the
     * displacement divided by scaleFactor in minTime, then restores the positions. This leaves a
     * gradient projected onto spread 1. Below 1e-20, minTime becomes 0.
     */
    private void normalizeStep() {
        for (int i = 0; i < nodeCount; i++) {
            LayoutMetrics node = nodes[i];

            node.mean = node.totalTime;
        }

        computeGradient();

        relaxPositions();

        double measure = 0;
        if (scaleFactor >= 1e-20) {
            measure = 1 / scaleFactor;
        }

        for (int i = 0; i < nodeCount; i++) {
            LayoutMetrics node = nodes[i];
            node.minTime = (node.totalTime - node.mean) * measure;
            node.totalTime = node.mean;
        }
    }

    /**
     * Quicksort handles ranges of eleven or more entries, and insertion sort finishes the nearly
     * sorted array.
     */
    private void sortNodes() {
        int min = 0;
        int max = nodeCount - 1;

        quickSort(min, max);
        insertionSort();
    }

    private void quickSort(int min, int max) {
        if (min + 10 > max) {
            return;
        }
        double position = choosePivot(min, max);

        int begin = min;
        int end = max - 1;
        LayoutMetrics tmp;
        do {
            begin++;
            if (!(nodes[begin].totalTime < position)) {
                do {
                    end--;
                } while (nodes[end].totalTime > position);
                if (begin >= end) {
                    break;
                }
                tmp = nodes[begin];
                nodes[begin] = nodes[end];
                nodes[end] = tmp;
            }
        } while (true);

        swapNodes(begin, max - 1);
        quickSort(min, begin - 1);
        quickSort(begin + 1, max);
    }

    /**
     * Orders the first, middle and last entries, moves the median to b - 1 and returns its
     * position. The smaller value at a and the larger at b stop the partition scans without bounds
     * checks.
     */
    private double choosePivot(int a, int b) {
        int c = (a + b) / 2;
        if (nodes[a].totalTime > nodes[c].totalTime) {
            swapNodes(a, c);
        }
        if (nodes[a].totalTime > nodes[b].totalTime) {
            swapNodes(a, b);
        }
        if (nodes[c].totalTime > nodes[b].totalTime) {
            swapNodes(c, b);
        }
        swapNodes(c, b - 1);

        return nodes[b - 1].totalTime;
    }

    private void swapNodes(int a, int b) {
        LayoutMetrics tmp = nodes[a];
        nodes[a] = nodes[b];
        nodes[b] = tmp;
    }

    private void insertionSort() {
        LayoutMetrics toIntert;
        for (int i = 1; i < nodeCount; i++) {
            toIntert = nodes[i];
            int j = i;
            for (; j >= 1; j--) {
                // Only strictly larger positions are shifted, so equal ones keep their order.
                if (!(nodes[j - 1].totalTime > toIntert.totalTime)) {
                    break;
                }
                nodes[j] = nodes[j - 1];
            }
            nodes[j] = toIntert;
        }
    }

}
