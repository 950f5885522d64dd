// Stand-in: plain replacement for the graph library's missing view base of cz; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A view that works through an underlying view; the concrete view supplies it.
 */
public abstract class uc
{
    /**
     * Returns the underlying view.
     */
    protected abstract Object m();
}
