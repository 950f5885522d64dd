// Stand-in: plain replacement for the graph library's missing output of the ranking constraint solver; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;
import java.util.Map;

/**
 * What the ranking constraint solver (ConstraintSolver3) found: the constraints it applied,
 * whether all fulfilled constraints could be applied, and the map from each layout constraint to
 * its applied form.
 */
public class ConstraintData extends AbstractNodeMap
{
    private List constraints;

    private boolean feasible;

    private Map constraintMap;


    public void setConstraints(List constraints)
    {
        this.constraints = constraints;
    }


    /**
     * @return the applied constraints, as set by setConstraints.
     */
    public List getActiveConstraints()
    {
        return this.constraints;
    }


    public void setFeasible(boolean feasible)
    {
        this.feasible = feasible;
    }


    public boolean isFeasible()
    {
        return this.feasible;
    }


    public void setConstraintMap(Map constraintMap)
    {
        this.constraintMap = constraintMap;
    }


    /**
     * @return the constraint map, as set by setConstraintMap.
     */
    public Map getConstraintIndex()
    {
        return this.constraintMap;
    }
}
