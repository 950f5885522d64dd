package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;

import java.util.Iterator;
import java.util.List;

/**
 * An algorithm that copies the range settings of its source graph into an
 * <code>UndirectedPathInfo</code>, runs a path search on it and stores the
 * resulting nodes.
 */
public class DisjointPathsOperation extends Algorithm {

    /**
     * Default Constructor
     */
    public DisjointPathsOperation() {
        //Check for license.
        TSILicenseManager.checkLicenseException(
                TSInternalFeatures.TSVJ_BASE);
    }

    /**
     * Validates the inputs of the algorithm before execution.
     *
     * @return 0 if the inputs are valid; appropriate error code otherwise.
     * @see com.ralrotro.visualization.Algorithm#validate()
     */
    @Override
    protected int validate() {

        // Each check runs only if the earlier ones passed, so the first rule that fails sets the
        // code: 1 no input, 3 no output, 8 no start node, 5 a start node from another graph or not
        // owned, 11 a bad range, 17 a negative edge range or node value.
        int funcResult = 0;

        if (getInputData() == null) {
            funcResult = 1;
        } else if (getOutputData() == null) {
            funcResult = 3;
        } else {

            // The input is cast without a type check, so an input that is not a RangeGraph throws
            // ClassCastException instead of returning an error code.
            RangeGraph graph = (RangeGraph) getInputData();

            // Start node is required
            if (graph.getStartNode() == null) {
                funcResult = 8;

            // The start node must be owned by the source graph.
            } else if (graph.getStartNode().getOwnerGraph() != graph.getGraph() ||
                    graph.getStartNode().isOwned() == false) {
                funcResult = 5;

            // Range must be non-negative or -1.
            } else if (graph.getRange() < 0 && graph.getRange() != -1) {
                // -1 is the only negative range accepted. A range of -2 gives 11, while 0 passes.
                funcResult = 11;

            } else {

                // Edge ranges and node values must be non-negative.
                Iterator it = graph.getGraph().edges().iterator();
                // The funcResult test stops the scan at the first negative edge range. The node
                // loop below is then skipped entirely.
                while (it.hasNext() && funcResult == 0) {
                    if (graph.getEdgeRange((TSEdge) it.next()) < 0) {
                        funcResult = 17;
                    }
                }

                it = graph.getGraph().nodes().iterator();
                while (it.hasNext() && funcResult == 0) {
                    if (graph.getNodeValue((TSNode) it.next()) < 0) {
                        funcResult = 17;
                    }
                }

            }

        }
        return funcResult;
    }

    /**
     * Clears the result node list of the algorithm prior to execution.
     *
     * @see com.ralrotro.visualization.Algorithm#clearResults()
     */
    @Override
    protected void clearResults() {
        ((NodeListHolder) getOutputData()).getNodes().clear();
    }

    /**
     * Executes the path search.
     *
     * @return The status code returned by the search.
     *
     * @see com.ralrotro.visualization.Algorithm#execute()
     */
    @Override
    protected int execute() {

        // Copy the input graph settings.
        RangeGraph input = (RangeGraph) getInputData();
        // The search runs on a new UndirectedPathInfo built over the same TSGraph, so the input
        // RangeGraph is only read here.
        TSGraph graph = input.getGraph();
        UndirectedPathInfo task = new UndirectedPathInfo(graph);
        NodeValueGraph2 result = new NodeValueGraph2();

        // Set the node values
        for (TSNode node : (List<TSNode>) graph.nodes()) {
            task.setNodeValue(node, input.getNodeValue(node));
        }

        // Set the edge ranges and the undirectedness setting.
        for (TSEdge edge : (List<TSEdge>) graph.edges()) {
            task.setEdgeRange(edge, input.getEdgeRange(edge));
            task.setEdgeUndirected(edge, input.isEdgeUndirected(edge));
        }

        // Set the remaining graph annotations.
        task.setStartNode(input.getStartNode());
        task.setRange(input.getRange());
        task.setUndirected(input.isUndirected());
        task.setReversed(input.isReversed());

        // Execute the task.
        PriorityPathSearch search = new PriorityPathSearch();
        search.setInputData(task);
        search.setOutputData(result);
        // Nothing is checked again here; the start node and ranges copied above are used exactly
        // as validate accepted them.
        int status = search.run();

        // Store the found nodes in the result container.
        ((NodeListHolder) getOutputData()).getNodes().addAll(
                result.getNodeList());

        // The search status is passed through unchanged. The found nodes were appended with
        // addAll, so the output holds only this run's nodes when clearResults has emptied it
        // first.
        return status;
    }

    @Override
    protected void cleanup() {

    }

}
