// Stand-in: plain replacement for the graph library's missing weighted term between two variables; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A term between two variables of a ForceSystem, given by their indices: a spring, a constraint
 * or a bound. For a constraint, c is the offset that x_b - x_a is compared against.
 */
public class WeightedEdge3
{
    /**
     * The index of the first (tail) variable.
     */
    public int a;

    /**
     * The index of the second (head) variable.
     */
    public int b;

    /**
     * The weight or offset of the term.
     */
    public double c;


    public WeightedEdge3(int a, int b, double c)
    {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
