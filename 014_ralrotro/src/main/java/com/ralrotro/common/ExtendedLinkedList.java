package com.ralrotro.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;
import java.util.Vector;

/**
 * Extended version of Java's LinkedList container. Implements the
 * DoubleEndedQueue interface.
 * 
 */
public class ExtendedLinkedList extends LinkedList implements DoubleEndedQueue
{
	/**
	 * Constructs an empty <code>ExtendedLinkedList</code>.
	 */
	public ExtendedLinkedList()
	{
		super();
	}

	/**
	 * Constructs a <code>ExtendedLinkedList</code> containing the 
	 * elements of the specified collection, in the order they are 
	 * returned by the collection's iterator.
	 *
	 * @param collection  collection whose elements are to be placed into this list.
	 */
	public ExtendedLinkedList(Collection collection)
	{
		// A null collection yields an empty list instead of failing in the LinkedList constructor.
		super(collection != null ? collection : Collections.EMPTY_LIST);
	}

	/**
	 * A method to add an "Object" array to the list.
	 *
	 * @param elements "Object" array.
	 */
	public void add(Object[] elements)
	{
		if (elements != null)
		{
			for (int i=0; i < elements.length; i++)
			{
				add(elements[i]);
			}
		}
	}

	/**
	 * Assigns values of the array to this list.
	 *
	 * @param values Array of values.
	 */
	public void assignFromArray(Object[] values)
	{
		// When the sizes match, values are replaced in place through the iterator and no nodes are
		// reallocated. Otherwise the list is cleared and refilled. values must not be null.
		if (size() == values.length)
		{
			int i = 0;

			// optimized case: just set the new values by item.
			
			ListIterator li = this.listIterator();

			while (li.hasNext())
			{
				li.next();
				li.set(values[i]);
				i++;
			}
		}
		else
		{
			// non-optimized case: use old remove-and-add approach.
			
			clear();

			add(values);
		}
	}

	/**
	 * Appends all of the elements in the specified collection to the end of
	 * this list, in the order that they are returned by the specified
	 * collection's iterator. The behavior of this operation is unspecified if
	 * the specified collection is modified while the operation is in progress.
	 * (Note that this will occur if the specified collection is this list, and
	 * it's nonempty.)
	 *
	 * @param c Collection containing elements to be added to this list.
	 * @return <code>true</code> if this list changed as a result of the call.
	 */
	@Override
	public boolean addAll(Collection c)
	{
		// ArrayList and Vector use LinkedList's own bulk add. A null collection fails both
		// instanceof tests and returns false.
		if (c instanceof ArrayList || c instanceof Vector)
		{
			return super.addAll(c);
		}
		else if (c == null)
		{
			return false;
		}

		int num = c.size();

		if (num > 0)
		{
			// Other random-access lists are read by index, and everything else by iterator. The
			// result is true whenever the collection was non-empty.
			if (c instanceof RandomAccess && c instanceof List)
			{
				List list = (List)c;

				for (int i = 0; i < num; i++)
				{
					add(list.get(i));
				}
			}
			else
			{
				Iterator it = c.iterator();

				while (it.hasNext())
				{
					add(it.next());
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Returns an unmodifiable version of this list.
	 *
	 * @return unmodifiable version of this list.
	 */
	public List unmodifiableList()
	{
		// This is a read-only view, so it reflects later changes to this list.
		return Collections.unmodifiableList(this);
	}

	/**
	 * Required for Serialization.
	 */
	private static final long serialVersionUID = 1L;
}
