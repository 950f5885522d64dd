// Stand-in: plain replacement for the graph library's missing sweep separation-constraint system; holds only the members the existing code calls. It does not optimise: it only records the separations it is given in a constraint graph.
package com.ralrotro.visualization;

import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * Separation constraints along one axis between objects (nodes, free points). Each object gets a
 * variable, a node of the constraint graph, the first time it is asked for; a separation a-b of s
 * asks for position(b) >= position(a) + s. The constraint graph is a ConstraintGraph2, so each
 * node's extent is the least position that meets the separations added so far, and a separation
 * that would contradict them (close a cycle longer than the tolerance) is not added.
 */
public class SweepOwner
{
    private final ConstraintGraph2 graph;

    /**
     * Object to its ValueWrapper.
     */
    private final Map variables;


    /**
     * @param capacity the number of objects expected.
     */
    public SweepOwner(int capacity)
    {
        this.graph = new ConstraintGraph2(capacity);
        this.variables = new TSHashMap(capacity);
    }


    /**
     * Sets by how much a cycle of separations may exceed zero and still count as met.
     */
    public void setTolerance(double tolerance)
    {
        this.graph.setSeparation(tolerance);
    }


    /**
     * Returns the variable of the given object, creating it on first use.
     */
    public ValueWrapper getVertex(Object object)
    {
        ValueWrapper variable = (ValueWrapper) this.variables.get(object);
        if (variable == null)
        {
            variable = new ValueWrapper((ExtentNode) this.graph.addNode());
            this.variables.put(object, variable);
        }
        return variable;
    }


    /**
     * Returns the variable of the given object, or null if it has none yet.
     */
    public ValueWrapper getVariable(Object object)
    {
        return (ValueWrapper) this.variables.get(object);
    }


    /**
     * Gives the object a variable if it has none yet.
     */
    public void addVariable(Object object)
    {
        getVertex(object);
    }


    /**
     * Asks for position(second) >= position(first) + separation.
     *
     * @return false if the separation contradicts those already added and was left out.
     */
    public boolean addSeparation(ValueWrapper first, ValueWrapper second, double separation)
    {
        return this.graph.addConstrainedEdge(first.getVariable(), second.getVariable(), separation) != null;
    }


    /**
     * @return the constraint graph: ExtentNode variables (and its root) joined by WeightedEdge
     *         separations.
     */
    public ConstraintGraph2 getGraph()
    {
        return this.graph;
    }


    /**
     * @return the constraint graph, the same as getGraph.
     */
    public ConstraintGraph2 getConstraintGraph()
    {
        return this.graph;
    }
}
