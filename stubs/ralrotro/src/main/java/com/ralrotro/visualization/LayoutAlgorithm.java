// Stand-in: plain replacement for the graph library's missing base of the layout algorithms; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A layout step that reads its problem from the task input; running it runs layout.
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
}
