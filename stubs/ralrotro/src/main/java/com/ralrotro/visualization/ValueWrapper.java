// Stand-in: plain replacement for the graph library's missing variable handle of a sweep constraint system; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The variable of one object in a SweepOwner: the node of the owner's constraint graph whose
 * extent is the object's position along the axis being solved.
 */
public class ValueWrapper
{
    private final ExtentNode node;


    public ValueWrapper(ExtentNode node)
    {
        this.node = node;
    }


    /**
     * @return the constraint graph node that stands for the object; it is also the key of the
     *         object's variable in a ForceSystem built from the constraint graph.
     */
    public ExtentNode getVariable()
    {
        return this.node;
    }


    /**
     * @return the constraint graph node that stands for the object, the same as getVariable.
     */
    public ExtentNode getNode()
    {
        return this.node;
    }
}
