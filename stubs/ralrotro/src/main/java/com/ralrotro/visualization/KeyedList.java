// Stand-in: plain replacement for the graph library's missing keyed list; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A list of items (the value) together with the key it is sorted by.
 */
public class KeyedList
{
    private Object key;

    private Object value;


    public KeyedList(Object key, Object value)
    {
        this.key = key;
        this.value = value;
    }


    public Object getKey()
    {
        return this.key;
    }


    public void setKey(Double key)
    {
        this.key = key;
    }


    public Object getValue()
    {
        return this.value;
    }


    public Object getItems()
    {
        return this.value;
    }
}
