// Stand-in: plain replacement for the graph library's missing pair of tag values; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A pair of values attached to a connector, path entry or candidate. The callers name the first
 * value info, node or angle, and the second value edge, alignment or score.
 */
public class ConnectorTag
{
    private Object first;

    private Object second;


    public ConnectorTag()
    {
    }


    public ConnectorTag(Object first, Object second)
    {
        this.first = first;
        this.second = second;
    }


    public Object getFirst()
    {
        return this.first;
    }


    public void setFirst(Object first)
    {
        this.first = first;
    }


    public Object getSecond()
    {
        return this.second;
    }


    public void setSecond(Object second)
    {
        this.second = second;
    }


    public Object getInfo()
    {
        return this.first;
    }


    public void setInfo(Object info)
    {
        this.first = info;
    }


    public void setNode(Object node)
    {
        this.first = node;
    }


    public Object getAngle()
    {
        return this.first;
    }


    public Object getEdge()
    {
        return this.second;
    }


    public void setEdge(Object edge)
    {
        this.second = edge;
    }


    public void setAlignment(Object alignment)
    {
        this.second = alignment;
    }


    public Object getScore()
    {
        return this.second;
    }
}
