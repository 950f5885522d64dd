// Stand-in: plain replacement for the graph library's missing pooled entry; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * An entry handed out by a PoolAllocator; free entries are double linked through next and
 * previous.
 */
public final class PoolEntry
{
    PoolEntry next;

    PoolEntry previous;

    /**
     * The allocator that made this entry.
     */
    final PoolAllocator pool;


    PoolEntry(PoolAllocator pool)
    {
        this.pool = pool;
    }


    /**
     * Prepares a reused entry: it is no longer linked into the free list.
     */
    void reset()
    {
        this.next = null;
        this.previous = null;
    }


    /**
     * Releases this entry: it is unlinked.
     */
    void release()
    {
        this.next = null;
        this.previous = null;
    }
}
