// Stand-in: plain replacement for the graph library's missing input context of the layout service's run; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSLayoutInputTailor;

/**
 * The input of a layout run (IntergraphLayout): the service input data, with the graph manager,
 * operation, incremental flag, labeling flag and constraint manager it holds.
 */
public class LayoutInputContext extends AbstractNodeMap
{
    private final TSServiceInputData inputData;

    private final TSLayoutInputTailor tailor;


    public LayoutInputContext(TSServiceInputData inputData)
    {
        this.inputData = inputData;
        this.tailor = new TSLayoutInputTailor(inputData);
    }


    public TSServiceInputData getInputData()
    {
        return this.inputData;
    }


    /**
     * The graph manager of option "all:all:none:graphManager".
     */
    public TSDGraphManager getGraphManager()
    {
        return this.tailor.getGraphManager();
    }


    /**
     * The operation: 1000 layout, 1001 routing, 1002 labeling.
     */
    public int getOperation()
    {
        return this.tailor.getOperation();
    }


    public boolean isIncremental()
    {
        return this.tailor.getIncrementalLayout();
    }


    public boolean isLabelingEnabled()
    {
        return this.tailor.getPerformLabeling();
    }


    /**
     * The constraint manager of the graph manager, or null.
     */
    public TSConstraintManager getConstraintManager()
    {
        return (TSConstraintManager) this.inputData.getValue(getGraphManager(),
            "all:all:graphManager:constraintManager");
    }


    /**
     * How the graph is laid out: 2 when it has no layout style (it keeps its drawing), 1 for an
     * incremental layout, 0 for a full layout.
     */
    public int getLayoutMode(TSDGraph graph)
    {
        int style = this.tailor.getLayoutStyle(graph);
        if (style < 1 || style > 4)
        {
            return 2;
        }
        return isIncremental() ? 1 : 0;
    }
}
