// Stand-in: plain replacement for the graph library's missing boxed double of the sweep constraint builder; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A double value that is its own object: two values that are equal in number stay two values
 * (the sweep uses each as a node of its constraint list), and they sort by number.
 */
public class DoubleValue implements Comparable
{
    private final double value;


    public DoubleValue(double value)
    {
        this.value = value;
    }


    public double getValue()
    {
        return this.value;
    }


    public int compareTo(Object other)
    {
        return Double.compare(this.value, ((DoubleValue) other).value);
    }
}
