// Stand-in: plain replacement for the graph library's missing constraint pair; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A pair of objects that a constraint or a segment joins: the first and the second.
 */
public class ConstraintPair extends ObjectPair
{
    public ConstraintPair(Object first, Object second)
    {
        super(first, second);
    }
}
