// Stand-in: plain replacement for the graph library's missing base of the layout algorithms; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;

import java.util.List;

/**
 * A layout step that reads its problem from the task input (an AnchorProblem: the graph and its
 * constraints); running it runs layout.
 */
public abstract class LayoutAlgorithm extends BaseView
{
    protected void doLayout()
    {
        this.layout();
    }


    /**
     * The layout work of this algorithm; does nothing unless overridden.
     */
    protected void layout()
    {
    }


    /**
     * The graph of the input.
     */
    protected TSDGraph getGraph()
    {
        return ((AnchorProblem) this.getInput()).getGraph();
    }


    /**
     * The layered graph of the input.
     */
    protected LayeredGraph getLayeredGraph()
    {
        return ((AnchorProblem) this.getInput()).getHierarchy();
    }


    /**
     * The constraints of the input.
     */
    protected List getConstraints()
    {
        return ((AnchorProblem) this.getInput()).getConstraints();
    }
}
