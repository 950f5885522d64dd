// Stand-in: plain replacement for the graph library's missing circular layout output tailor; holds only the members the existing code calls.
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSServiceOutputData;

/**
 * Adds the cluster each node was placed in by a circular layout to the layout results.
 */
public class TSCircularLayoutOutputTailor extends TSLayoutOutputTailor {

    public TSCircularLayoutOutputTailor(TSServiceOutputData outputData) {
        super(outputData);
    }

    public void setClusterNumber(TSDNode node, int cluster) {
        getOutputData().setValue(node, "clusterNumber", cluster);
    }
}
