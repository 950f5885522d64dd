// Stand-in: plain replacement for the graph library's missing base of the layout option sets; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Options of a layout operation: an enabled flag and count, priority and depth limit values.
 */
public class BaseOptions
{
    private boolean enabled = true;

    private int count;

    private int priority;

    private int depthLimit;


    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }


    boolean isEnabled()
    {
        return this.enabled;
    }


    public void setCount(int count)
    {
        this.count = count;
    }


    int getCount()
    {
        return this.count;
    }


    public void setPriority(int priority)
    {
        this.priority = priority;
    }


    int getPriority()
    {
        return this.priority;
    }


    public void setDepthLimit(int limit)
    {
        this.depthLimit = limit;
    }


    int getDepthLimit()
    {
        return this.depthLimit;
    }
}
