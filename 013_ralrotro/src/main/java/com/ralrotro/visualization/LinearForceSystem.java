/*
 * Expresses anchors, springs and constraints as ForceSystem terms relative to one private origin
 * object. That object takes the extra slot that the constructor adds to the capacity.
 */
package com.ralrotro.visualization;

public class LinearForceSystem extends ForceSystem
{
    Object origin = new Object();


    public LinearForceSystem(int capacity)
    {
        super(capacity + 1);
        indexOf(origin);
    }


    @Override
    public final void addAnchor(Object a, double r, double w)
    {
        addSpring(origin, a, w);
        // The 2.f literal widens to double, so the difference equals 2*w*r.
        addDifference(a, origin, 2.f * w * r);
    }


    @Override
    public final void addWeightedSpring(Object a, Object b, double r, double w)
    {
        // Example: w=2, r=3 gives wr=6, so origin gets linear +12, a and b get -6 each, a and b
        // gain weight 0.5 each, origin edges get -2 and the a-b edge +1.
        double wr = w * r;

        addLinear(origin, 2.f * wr);
        addLinear(a, -wr);
        addLinear(b, -wr);
        addWeight(origin, w);
        addWeight(a, .5f * .5f * w);
        addWeight(b, .5f * .5f * w);
        addEdge(origin, a, -w);
        addEdge(origin, b, -w);
        addEdge(a, b, .5f * w);
    }

    public final void pullTowardOrigin(Object source, double m)
    {
        addConstraint(origin, source, m);
    }

    public final void pushFromOrigin(Object target, double m)
    {
        addConstraint(target, origin, -m);
    }

    public final void addOriginTerm(Object item, double w)
    {
        addBound(origin, item, w);
    }
}
