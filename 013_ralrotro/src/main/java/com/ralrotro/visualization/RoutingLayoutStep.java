package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSSystem;

/**
 * A processing step that sorts the nodes of a graph topologically.
 */
public class RoutingLayoutStep extends Algorithm {

    /**
     * Constructs the step after checking the license.
     */
    public RoutingLayoutStep() {
        // The license is checked before any other setup.
        TSILicenseManager.checkLicenseException(TSInternalFeatures.TSVJ_BASE);
    }

    /**
     * Computes the status of the step: 1 if the input is null, 3 if the
     * output is null, 0 otherwise.
     */
    @Override
    protected int validate() {
        int status = 0;
        
        AlgorithmData input = getInputData();
        AlgorithmData output = getOutputData();
    
        // Input is checked first, so a missing input and output gives 1.
        if (input == null) {
            status = 1;
        } else if (output == null) {
            status = 3;
        }
        
        return status;
    }

    /**
     * Sorts the input graph topologically and stores the result in the output.
     * Returns 99 if the sort failed, 0 otherwise.
     */
    @Override
    protected int execute() {
        EmptyLabelGraph graph = (EmptyLabelGraph) getInputData();
        TSGraph drawing = graph.getGraph();
        TopologicalSortTask sort = new TopologicalSortTask();

        GraphAdapter wrapper = new GraphAdapter(drawing);
        NodeOrdering3 mark = new NodeOrdering3(drawing.numberOfNodes());
        sort.setInputData(wrapper);
        sort.setOutputData(mark);

        int result = sort.run();
        // The wrapper is disposed right after the sort; the result is read from mark, not from the
        // wrapper.
        wrapper.dispose();

        // Any nonzero code from the sorter is reported as 99.
        if (result != 0) {
            result = 99;
            TSSystem.println("Error in Top Sort. Return code = " + result, TSSystem.DEBUG_ERROR);
        }

        // The output is filled even when the sort failed.
        AcyclicOption data = (AcyclicOption) getOutputData();
        data.setGraph(graph.getGraph());
        data.setSortedNodes(mark.getSortedNodes());
        mark.clear();
        
        return result;
    }

    @Override
    protected void clearResults() {
        ((AcyclicOption) getOutputData()).setAcyclic(true);
    }
    
    @Override
    protected void cleanup() {
    }

}
