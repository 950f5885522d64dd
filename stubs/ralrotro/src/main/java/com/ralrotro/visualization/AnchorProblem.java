// Stand-in: plain replacement for the graph library's missing input of the centered tree layout; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.Collections;
import java.util.List;

/**
 * The input of CenteredTreeLayout: the graph to lay out (ViewHost), the layered graph it was
 * made from and the constraints between its nodes.
 */
public class AnchorProblem extends ViewHost
{
    private LayeredGraph hierarchy;

    private List constraints = Collections.EMPTY_LIST;


    public void setHierarchy(LayeredGraph hierarchy)
    {
        this.hierarchy = hierarchy;
    }


    public LayeredGraph getHierarchy()
    {
        return this.hierarchy;
    }


    public void setConstraints(List constraints)
    {
        this.constraints = constraints;
    }


    public List getConstraints()
    {
        return this.constraints;
    }
}
