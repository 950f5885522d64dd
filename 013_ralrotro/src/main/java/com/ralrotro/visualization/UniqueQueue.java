package com.ralrotro.visualization;

import com.ralrotro.common.HashedSet;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * This is a simple queue data structure that prohibits multiple instances
 * of an element to appear simultaneously in the queue.
 */
public class UniqueQueue {

    /**
     * Default constructor.
     */
    public UniqueQueue() {
        members = new HashedSet();
    }

    /** 
     * Construct and populate a queue 
     * 
     * @param items initial contents of the queue
     */
    public UniqueQueue(Collection items) {
        // When items are given, the set is sized for them up front.
        members = items != null ? new HashedSet(items.size()) : new HashedSet();
        if (items != null) {
            enqueueAll(items);
        }
    }
    
    /**
     * Pushes an element on the queue.  If it is already in the queue, this
     * method does nothing.
     *
     * @param element the element to add to the queue.
     */
    public void enqueue(Object element) {
        // A duplicate is detected by the set, so the list keeps each element once and in
        // first-enqueue order.
        if (!members.contains(element)) {
            members.add(element);
            queue.addLast(element);
        }
    }

    /** 
     * Add all elements in given collection to the queue
     * 
     * @param items the elements to add
     */
    public void enqueueAll(Collection items) {
        if (items != null && items != this) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                enqueue(it.next());
            }
        }
    }

    
    /**
     * Pop an element off the queue.
     * @return it.
     */
    public Object dequeue() {
        Object element = queue.removeFirst();
        // The element leaves the set too, so it can be enqueued again later.
        members.remove(element);

        return element;
    }

    /**
     * @return true if queue is empty.
     */
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * remove all elements from queue and cache
     */
    public void clear() {
        // Both are cleared together, which keeps the set and the list holding the same elements.
        queue.clear();
        members.clear();
    }
    
    /**
     * Set of items currently in queue.
     */
    private Set members;

    /**
     * The queue is implemented as a list.
     */
    private com.ralrotro.common.ListDeque queue = new com.ralrotro.common.LinkedListDeque();
}
