// Stand-in: plain replacement for the graph library's missing mapping base; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Base of the plain holders of layout and rendering state. Subclasses keep their own state and
 * clear it in reset before calling this one.
 */
public class BaseMapping
{
    /**
     * Clears the state held by this mapping. The base holds none.
     */
    protected void reset() throws Throwable
    {
    }
}
