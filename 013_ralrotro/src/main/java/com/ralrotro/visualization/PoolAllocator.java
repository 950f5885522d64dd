package com.ralrotro.visualization;

/**
 * A pool that reuses its entries.
 */
public final class PoolAllocator
{

    /**
     * Creates a new pool.
     */
    public PoolAllocator()
    {
        // Empty because its internal fields are already initialized.
    }

    /**
     * Returns a free entry, reset for reuse, or a new entry if none is free.
     * 
     * @return the acquired entry.
     */
    public final PoolEntry acquire()
    {
        PoolEntry entry;

        // Free entries are reused from the head of the free list before any new entry is made.
        if (freeHead != null)
        {
            entry = freeHead;
            freeHead = entry.next;
            // force reinitialization
            entry.reset();

            if (freeHead != null)
            {
                // The new head has no predecessor any more, and clearing the link keeps the
                // double-linked free list consistent.
                freeHead.previous = null;
            }
        }
        else
        {
            entry = new PoolEntry(this);
        }
        
        // Counts every acquisition, whether reused or new; nothing in this class decrements it.
        count++;

        return entry;
    }

    /**
     * Releases the free entries of the pool.
     * 
     * @return the number of acquired entries.
     */
    public final int drain()
    {
        // Unlinks and releases every free entry, leaving the free list empty; count is not
        // changed.
        while (freeHead != null)
        {
            PoolEntry entry = freeHead;
            freeHead = entry.next;

            entry.release();
        }

        return count;
    }

    // //////////////////////////////////////////////////////////////////////
    // ////////////////////////// package instance data /////////////////////
    // //////////////////////////////////////////////////////////////////////

    /** The head of the double-linked list of free entries. */
    PoolEntry freeHead;

    /** Number of acquired entries. */
    int count = 0;
}
