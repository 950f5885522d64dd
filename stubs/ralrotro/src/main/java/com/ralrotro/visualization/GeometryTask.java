// Stand-in: plain replacement for the graph library's missing base of the geometry computations; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A geometric computation that reads an input object and stores a result object.
 */
public abstract class GeometryTask
{
    private Object input;

    private Object result;


    public void setInput(Object input)
    {
        this.input = input;
    }


    public Object getInput()
    {
        return this.input;
    }


    public void setResult(Object result)
    {
        this.result = result;
    }


    public Object getResult()
    {
        return this.result;
    }
}
