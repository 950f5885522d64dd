// Stand-in: plain replacement for the graph library's missing value key of a constraint; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A key made of the two variable indices and the offset of a constraint. Two keys are equal when
 * all three are equal.
 */
public class EdgeKey
{
    private final int a;

    private final int b;

    private final double c;


    public EdgeKey(int a, int b, double c)
    {
        this.a = a;
        this.b = b;
        this.c = c;
    }


    /**
     * The key of the given constraint.
     */
    public EdgeKey(WeightedEdge3 edge)
    {
        this(edge.a, edge.b, edge.c);
    }


    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof EdgeKey))
        {
            return false;
        }
        EdgeKey k = (EdgeKey) o;
        return this.a == k.a && this.b == k.b && this.c == k.c;
    }


    @Override
    public int hashCode()
    {
        return (31 * this.a + this.b) * 31 + Double.hashCode(this.c + 0.0);
    }
}
