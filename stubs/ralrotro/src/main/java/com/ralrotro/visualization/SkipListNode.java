// Stand-in: plain replacement for the graph library's missing skip list node; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A node of a SkipListIndex: its data and, for each of its levels, the next and previous node.
 */
public class SkipListNode
{
    private final Object data;

    private final SkipListNode[] next;

    private final SkipListNode[] previous;


    /**
     * Creates a header node without data.
     */
    public SkipListNode(int levels)
    {
        this(null, levels);
    }


    public SkipListNode(Object data, int levels)
    {
        this.data = data;
        this.next = new SkipListNode[levels];
        this.previous = new SkipListNode[levels];
    }


    public Object getData()
    {
        return this.data;
    }


    public int getLevelCount()
    {
        return this.next.length;
    }


    public boolean hasNext(int level)
    {
        return this.next[level] != null;
    }


    public SkipListNode getNext(int level)
    {
        return this.next[level];
    }


    public void setNext(int level, SkipListNode node)
    {
        this.next[level] = node;
    }


    public SkipListNode getPrevious(int level)
    {
        return this.previous[level];
    }


    public void setPrevious(int level, SkipListNode node)
    {
        this.previous[level] = node;
    }
}
