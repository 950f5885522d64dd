// Stand-in: plain replacement for the graph library's missing service results interface; holds only the members the existing code calls.
package com.ralrotro.service.client;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;

/**
 * Applies the results of a service to the graphs of its input, and builds output data from the
 * current state of a graph manager or graph.
 */
public interface TSApplyServiceResults {

    void apply(TSServiceInputData inputData, TSServiceOutputData outputData);

    TSServiceOutputData generateOutputData(TSDGraphManager manager, TSServiceInputData inputData);

    TSServiceOutputData generateOutputData(TSDGraph graph);
}
