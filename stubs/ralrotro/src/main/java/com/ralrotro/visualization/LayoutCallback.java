// Stand-in: plain replacement for the graph library's missing output of the grouped layout (NestedGraphLayout2); holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Output of a grouped layout: the correspondence between the original graph and the group
 * graphs, and the copier that moved the state between them.
 */
public class LayoutCallback extends AbstractNodeMap
{
    private GraphCorrespondence correspondence;

    private GraphStateCopier stateCopier;


    public void setCorrespondence(GraphCorrespondence correspondence)
    {
        this.correspondence = correspondence;
    }


    public void setStateCopier(GraphStateCopier stateCopier)
    {
        this.stateCopier = stateCopier;
    }
}
