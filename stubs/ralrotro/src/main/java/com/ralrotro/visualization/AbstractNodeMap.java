// Stand-in: plain replacement for the graph library's missing base of the layout engine's data maps; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Base of the data objects that tasks take as input and give as output. Subclasses release their
 * maps in the clear hooks; dispose runs clearOnDispose, which runs clearValues, resetState and
 * clearAll.
 */
public class AbstractNodeMap
{
    /**
     * Clears the values held by this map.
     */
    protected void clearValues() throws Throwable
    {
    }


    /**
     * Clears this map when it is disposed.
     */
    protected void resetState() throws Throwable
    {
    }


    protected void clearAll() throws Throwable
    {
    }


    protected void clearOnDispose() throws Throwable
    {
        this.clearValues();
        this.resetState();
        this.clearAll();
    }


    /**
     * Disposes this map.
     */
    protected void dispose() throws Throwable
    {
        this.clearOnDispose();
    }
}
