// Stand-in: plain replacement for the graph library's missing hierarchical layout output tailor; holds only the members the existing code calls.
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSServiceOutputData;

/**
 * Adds the level each node was placed on by a hierarchical layout to the layout results.
 */
public class TSHierarchicalLayoutOutputTailor extends TSLayoutOutputTailor {

    public TSHierarchicalLayoutOutputTailor(TSServiceOutputData outputData) {
        super(outputData);
    }

    public void setLevelNumber(TSDNode node, int level) {
        getOutputData().setValue(node, "levelNumber", level);
    }
}
