package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;

/**
 * The operation used for processing a max flow problem.
 */
public class MaxFlowSolver
    extends AbstractPathAlgorithm
{

    /**
     * Creates the solver.
     */
    public MaxFlowSolver()
    {
        super();
        init();
    }

    /**
     * Initializes the fields.
     */
    private void init()
    {

    }

    /**
     * Validates the supplied data.
     *
     * @return the error code, or 0 if the data is valid.
     */
    @Override
    protected int validate()
    {
        // The checks run in order and the first failure decides the code: 1 no input, 3 no output,
        // 12 or 14 no source or sink, 13 or 15 source or sink not owned by the input graph, 17 a
        // negative weight.
        int errCode = 0;

        AlgorithmData aData = getInputData();
        AlgorithmData iData = getOutputData();

        if (aData == null) {
            errCode = 1;

        } else if (iData == null) {
            errCode = 3;

        } else if ((((WeightedSearchGraph) aData)
            .getSource()) == null)
        {
            errCode = 12;

        } else if ((((WeightedSearchGraph) aData)
            .getSource()
            .getOwnerGraph() != ((WeightedSearchGraph) aData)
                .getGraph())
            || !((WeightedSearchGraph) aData)
                .getSource()
                .isOwned())
        {
            errCode = 13;

        } else if (((WeightedSearchGraph) aData)
            .getSink() == null)
        {
            errCode = 14;

        } else if ((((WeightedSearchGraph) aData)
            .getSink()
            .getOwnerGraph() != ((WeightedSearchGraph) aData)
                .getGraph())
            || !((WeightedSearchGraph) aData)
                .getSink()
                .isOwned())
        {
            errCode = 15;

        } else {

            WeightedSearchGraph augData = (WeightedSearchGraph) aData;

            boolean hasNegWeight = false;
            Iterator iter = augData
                .getGraph()
                .edges()
                .iterator();

            // The scan stops at the first negative edge weight.
            while (iter.hasNext() && !hasNegWeight) {

                if (augData.getWeight((TSEdge) iter.next()) < 0) {
                    hasNegWeight = true;
                }
            }

            if (hasNegWeight) {
                errCode = 17;
            }
        }

        return errCode;
    }

    /**
     * Resets the flow.
     */
    @Override
    protected void prepareRun()
    {
        // The output data must be a CostEdgeList.
        CostEdgeList info = (CostEdgeList) getOutputData();
        info.getEdgeList().clear();
        info.setCost(0);
    }

    /**
     * Empty.
     */
    @Override
    protected void onStart()
    {

    }

    /**
     * Uses the basic max flow algorithm to calculate a solution.
     *
     * @return the error code.
     */
    @Override
    protected int layout()
    {
        EdgeListDecomposition info = (EdgeListDecomposition) getState();
        WeightedSearchGraph aData = (WeightedSearchGraph) getInputData();

        TSNode sourceNode = aData.getSource();
        TSNode sinkNode = aData.getSink();
        TSDList cutEdges = info.getEdgeList();

        TSGraph graph = getGraph();

        // A fresh algorithm, network and state are built for each call.
        FlowNetworkSolver mfa = new FlowNetworkSolver();

        FlowNetwork augData =
            new FlowNetwork(graph);

        FlowState state = new FlowState();

        // Set up the algorithm and state.

        mfa.setNetwork(augData);
        // The network capacities are set after the network is attached to the algorithm and before
        // solve runs.
        mfa.setFlowState(state);

        // Set up the network capacities.

        this.setupNetwork(augData);

        // Calculate the max flow.

        int iErrCode = mfa.solve();

        // Release the network.

        augData.release();

        // The network is already released here; on an error the code 99 is recorded, and the
        // partition is still read from the state.
        if (iErrCode != 0) {
            info.setReturnCode(99);

            TSSystem.println(
                "Error in max flow. "
                    + "Return code is "
                    + iErrCode,
                TSSystem.DEBUG_ERROR);
        }

        // Now determine the partitions

        TSDList partSet1 = state.getVisitedNodes();
        TSNode node;
        TSEdge edge;
        Iterator iter, edgeIter;

        // Flag the visited nodes.

        for (TSNode node2 : (Iterable<TSNode>) partSet1) {
            // The visited nodes form the source side of the cut and are flagged so that each edge
            // target can be tested.
            info.setFlag(node2, true);
        }

        // Only the out-edges of visited nodes are examined.
        iter = partSet1.iterator();

        while (iter.hasNext()) {
            node = (TSNode) iter.next();
            edgeIter = node.outEdges().iterator();

            while (edgeIter.hasNext()) {

                edge = (TSEdge) edgeIter.next();

                // Are the edge's nodes in different sets?

                if (!info.getFlag(
                    edge.getTargetNode())
                    || ((edge.getTargetNode() == info.getCopyNode(
                        sourceNode))
                        && (edge
                            .getTargetNode() == info.getCopyNode(
                                sinkNode))
                        && (edge.getSourceNode() != edge
                            .getTargetNode())))
                {
                    // An edge is cut when its target is not flagged; the second alternative holds
                    // only when the mapped source and sink are the same node and the edge enters
                    // it from another node.
                    cutEdges.add(edge);
                }
            }
        }

        // Release the state.

        state.dispose();

        // The state is released before the result is read from the decomposition.
        return info.getReturnCode();
    }

    /**
     * Sets up the network for calculating the max flow.
     */
    private void setupNetwork(FlowNetwork augData)
    {
        EdgeListDecomposition info =
            (EdgeListDecomposition) getState();
        WeightedSearchGraph aData =
            (WeightedSearchGraph) getInputData();
        Iterator iter = getGraph()
            .edges()
            .iterator();
        TSEdge edge;

        // Set the source and sink.

        augData.setSource(
            info.getCopyNode(aData.getSource()));
        augData.setTarget(
            info.getCopyNode(aData.getSink()));

        // Set up the network capacities.

        while (iter.hasNext()) {
            edge = (TSEdge) iter.next();

            // Each edge capacity is the weight of the mapped input edge; validate has already
            // ensured that no weight is negative.
            augData.setEdgeWeight(
                edge,
                aData.getWeight(
                    info.getOriginalEdge(edge)));
        }
    }

    /**
     * Copies the cut edges and the total weight to the output data.
     */
    @Override
    protected void onFinish()
    {
        EdgeListDecomposition info =
            (EdgeListDecomposition) getState();
        WeightedSearchGraph aInfo =
            (WeightedSearchGraph) getInputData();
        CostEdgeList iInfo =
            (CostEdgeList) getOutputData();
        Iterator iter = info
            .getEdgeList()
            .iterator();
        TSEdge edge;
        TSDList edges = (TSDList) iInfo.getEdgeList();
        int flow = 0;

        // This cost is replaced below by the summed flow.
        iInfo.setCost(info.getCost());

        while (iter.hasNext()) {
            edge = (TSEdge) iter.next();
            edges.add(info.getOriginalEdge(edge));

            // The flow is the sum of the weights of the cut edges; for example, cut weights 3 and
            // 4 give 7.
            flow += aInfo.getWeight(
                info.getOriginalEdge(edge));
        }

        iter = getGraph()
            .edges()
            .iterator();

        while (iter.hasNext()) {
            edge = (TSEdge) iter.next();

            // Zero-weight edges are reported too, but they add nothing to the flow.
            if (aInfo.getWeight(
                info.getOriginalEdge(edge)) == 0)
            {
                edges.add(info.getOriginalEdge(edge));
            }
        }

        // Special case - if the source and sink
        // are the same node then grab the self loops
        // that carry a weight.

        if (aInfo.getSource() == aInfo.getSink()) {
            // Self-loops with positive weight are added to the flow; for example, 7 plus a loop of
            // weight 2 gives a cost of 9.
            iter = aInfo
                .getSource()
                .outEdges()
                .iterator();

            while (iter.hasNext()) {
                edge = (TSEdge) iter.next();

                if ((edge
                    .getTargetNode() == edge.getSourceNode())
                    && (aInfo.getWeight(edge) > 0))
                {
                    edges.add(edge);
                    flow += aInfo.getWeight(edge);
                }
            }
        }

        // The reported cost is this sum, not the cost held by the state.
        iInfo.setCost(flow);
    }

    /**
     * Empty.
     */
    @Override
    protected void onCancel()
    {

    }

    /**
     * Empty.
     */
    @Override
    protected void onEnd()
    {

    }

    /**
     * Creates a state object.
     */
    @Override
    AbstractInfoStore createContext()
    {
        return new EdgeListDecomposition();
    }

}
