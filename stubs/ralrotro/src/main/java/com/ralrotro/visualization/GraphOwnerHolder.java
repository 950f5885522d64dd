// Stand-in: plain replacement for the graph library's missing holder of a layered graph and its elements; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;

/**
 * Task input that names a layered graph and the elements (active constraints) to copy into it.
 */
public class GraphOwnerHolder extends AbstractNodeMap
{
    private LayeredGraph owner;

    private List elements;


    public LayeredGraph getOwner()
    {
        return this.owner;
    }


    public void setOwner(LayeredGraph owner)
    {
        this.owner = owner;
    }


    /**
     * Returns the elements set by setActiveConstraints.
     */
    public List getElements()
    {
        return this.elements;
    }


    public void setActiveConstraints(List constraints)
    {
        this.elements = constraints;
    }
}
