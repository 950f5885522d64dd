// Stand-in: plain replacement for the graph library's missing separation-constraint system of the symmetric layout; holds only the members the existing code calls. It does not optimise by itself: EqualityConstraintLayout solves it like any ForceSystem.
package com.ralrotro.visualization;

/**
 * A ForceSystem over the nodes of a sweep constraint graph, built as SymmetricLayouter uses it:
 * separations become the system's constraints (x_b - x_a >= separation), equalities its bounds
 * (x_b = x_a + offset), targets its anchors, initial values its starting positions. With
 * relative targets on, a target is an offset from the variable's initial value.
 */
public class SeparationConstraintSolver extends ForceSystem
{
    private boolean constrained;

    private boolean relative;

    /**
     * How many times the targets were cleared since the count was last reset.
     */
    private int iterationCount;

    /**
     * The largest iteration count taken as normal.
     */
    private int maxIterations = 100;


    /**
     * @param size the number of variables.
     */
    public SeparationConstraintSolver(int size)
    {
        super(size);
    }


    public void addSeparation(Object a, Object b, double separation)
    {
        addConstraint(a, b, separation);
    }


    public void addEquality(Object a, Object b, double offset)
    {
        addBound(a, b, offset);
    }


    public void setInitialValue(Object a, double value)
    {
        setDistance(a, value);
    }


    /**
     * Anchors the variable at the value (or, with relative targets, at its initial value plus
     * the value) with the given weight.
     */
    public void setTarget(Object a, double value, double weight)
    {
        double target = value;
        if (this.relative)
        {
            target += getTarget()[indexOf(a)];
        }
        addAnchor(a, target, weight);
    }


    /**
     * Drops all targets (the anchors and the other quadratic terms); counts one iteration of the
     * caller's target-and-solve cycle.
     */
    public void clearTargets()
    {
        reset();
        this.iterationCount++;
    }


    public void setTolerance(double tolerance)
    {
        setStepSize(tolerance);
    }


    public void setRelative(boolean relative)
    {
        this.relative = relative;
    }


    public boolean isRelative()
    {
        return this.relative;
    }


    public void setConstrained(boolean constrained)
    {
        this.constrained = constrained;
    }


    public boolean isConstrained()
    {
        return this.constrained;
    }


    /**
     * @param reset true to start counting again after returning the count.
     * @return how many target-and-solve cycles ran on this system.
     */
    public int getIterationCount(boolean reset)
    {
        int count = this.iterationCount;
        if (reset)
        {
            this.iterationCount = 0;
        }
        return count;
    }


    public int getMaxIterations()
    {
        return this.maxIterations;
    }
}
