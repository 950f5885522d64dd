package com.ralrotro.common;

import com.ralrotro.util.TSDList;

import java.util.Collection;
import java.util.List;

/**
 * An expandable list wrapper that implements the double-ended queue
 * interface.
 * 
 */
public class DequeList extends AbstractListWrapper implements DoubleEndedQueue
{
	/**
	 * Required for Serialization.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * Default Constructor
     */
    public DequeList()
    {
        super();
        
    	// The delegate is set after super(), and it comes from the overridable createStore().
    	this.delegate = createStore();
    }
	
    /**
     * Constructs a <code>DequeList</code> containing the
     * elements of the specified collection.
     *
     * @param collection the collection to add.
     */
    public DequeList(Collection collection)
    {
        // this() runs first so the delegate exists before addAll uses it.
        this();
        
        addAll(collection);
    }
    
    /**
     * Creates this extended list's queue store.
     * 
     * @return The queue store.
     */
    protected DoubleEndedQueue createStore()
    {
        // Subclasses may supply another store. It must be a DoubleEndedQueue, because every queue
        // method casts the delegate to that type.
        return new DequeStore();
    }
    
    /**
     * Gets a new list instance.
     */
     @Override
     protected List createList(int capacity)
     {
        // The capacity is ignored, and a fresh store is always returned.
        return createStore();
     }

	/**
     * Clones this <code>DequeList</code>.
     * 
     * @return a clone of this list.
     * @throws CloneNotSupportedException if this object does not support
     * 		cloning.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Clone delegate's list, and copy it into a new deque list.
        
        return new DequeList(
            CollectionUtilities.cloneList(this.delegate));
    }
    
    /**
     * Double-ended queue based on the <code>TSDList</code> container.
     */
    protected class DequeStore extends TSDList implements DoubleEndedQueue
    {
        public DequeStore()
        {
            super();
        }
    	
        /**
		 * Required for Serialization.
		 */
		private static final long serialVersionUID = 1L;
    }
	/**
	 * Inserts the specified element at the front of this queue.
	 * 
	 * @param o the element to add.
	 */
	public void addFirst(Object o)
	{
	    ((DoubleEndedQueue)this.delegate).addFirst(o);
	}
	
	/**
	 * Inserts the specified element at the end of this queue.
	 * 
	 * @param o the element to add.
	 */
	public void addLast(Object o)
	{
	    ((DoubleEndedQueue)this.delegate).addLast(o);
	}
	
	/**
	 * Retrieves, but does not remove, the head of this queue. This method
	 * differs from {@link #peek peek} only in that it throws an exception if
	 * this queue is empty.
	 * 
	 * @return the head of this queue.
	 */
	public Object element()
	{
	    // All queue operations forward to the delegate and rely on it being the store built by
	    // createStore().
	    return ((DoubleEndedQueue)this.delegate).element();
	}
	
	/**
	 * Gets the first element in this queue's collection.
	 * 
	 * @return the first element in this collection.
	 */
	public Object getFirst()
	{
	    return ((DoubleEndedQueue)this.delegate).getFirst();
	}
	
	/**
	 * Gets the last element in this queue's collection.
	 * 
	 * @return the last element in this collection.
	 */
	public Object getLast()
	{
	    return ((DoubleEndedQueue)this.delegate).getLast();
	}
	
	/**
	 * Inserts the specified element into this queue.
	 * 
	 * @param o the element to add.
	 * @return <tt>true</tt> if the element was added to this queue,
	 *         <tt>false</tt> if it was not.
	 */
	public boolean offer(Object o)
	{
	    return ((DoubleEndedQueue)this.delegate).offer(o);
	}
	
	/**
	 * Retrieves, but does not remove, the head of this queue, or returns
	 * <tt>null</tt> if this queue is empty.
	 * 
	 * @return the head of this queue, or <tt>null</tt> if this queue is empty.
	 */
	public Object peek()
	{
	    return ((DoubleEndedQueue)this.delegate).peek();
	}

	/**
	 * Retrieves and removes the head of this queue, or returns
	 * <tt>null</tt> if this queue is empty.
	 * 
	 * @return the head of this queue, or <tt>null</tt> if this queue is empty.
	 */
	public Object poll()
	{
	    return ((DoubleEndedQueue)this.delegate).poll();
	}

	/**
	 * Retrieves and removes the head of this queue. This method differs from
	 * {@link #poll poll} only in that it throws an exception if this queue is
	 * empty.
	 * 
	 * @return the head of this queue.
	 */
	public Object remove()
	{
	    return ((DoubleEndedQueue)this.delegate).remove();
	}
	
	/**
     * Removes the first element in this queue's collection.
     * 
     * @return the first element which was removed from this collection.
     */
    public Object removeFirst()
    {
        return ((DoubleEndedQueue)this.delegate).removeFirst();
    }
    
    /**
     * Removes the last element in this queue's collection.
     * 
     * @return the last element which was removed from this collection.
     */
    public Object removeLast()
    {
        return ((DoubleEndedQueue)this.delegate).removeLast();
    }
}
