// Stand-in: plain replacement for the graph library's missing step that takes over a previous layout model; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.Iterator;

/**
 * Takes over a previous layout model: each view of the graph whose drawing object had a view in
 * the previous model gets that view's bounds.
 */
public class BundleIntegrationStep2 implements LayoutOperation
{
    private final LayoutGraph previous;


    public BundleIntegrationStep2(LayoutGraph previous)
    {
        this.previous = previous;
    }


    public String getName()
    {
        return "Previous model integration";
    }


    /**
     * @return whether any view took over the bounds of a previous one.
     */
    public boolean supports(LayoutGraph graph)
    {
        boolean result = false;
        for (Iterator iter = graph.getFlatContainers().iterator(); iter.hasNext();)
        {
            GraphOwner view = (GraphOwner) iter.next();
            Object earlier = view.element != null ? this.previous.getElement(view.element) : null;
            if (earlier instanceof GraphOwner)
            {
                GraphOwner old = (GraphOwner) earlier;
                view.setLeft(old.getLeft());
                view.setRight(old.getRight());
                view.setTop(old.getTop());
                view.setBottom(old.getBottom());
                result = true;
            }
        }
        return result;
    }
}
