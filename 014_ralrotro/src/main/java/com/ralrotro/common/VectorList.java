package com.ralrotro.common;

import com.ralrotro.util.TSVectorInterface;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Growable array Vector.
 * 
 */
public class VectorList extends AbstractArrayList
	implements RandomAccessList, TSVectorInterface
{
    // Class Constants
    
	/**
	 * Initial size (capacity) of list.
	 */
	public static final int DEFAULT_CAPACITY = 10;
	
	/**
	 * Expansion unit size.
	 */
	public static final int DEFAULT_INCREMENT = 10;
	
	
	// Constructors

	/**
	 * Creates an empty list.
	 */
	public VectorList()
	{
		// Defaults are a capacity of 10 that grows in steps of 10.
		this(DEFAULT_CAPACITY, DEFAULT_INCREMENT);
	}
	
	/**
	 * Creates a list containing the elements in the given collection.
	 * 
	 * @param collection Collection.
	 */
	public VectorList(Collection collection)
	{
		// The capacity equals the collection size, and the increment is half that size but at
		// least 10. For example, 50 elements give capacity 50 and increment 25. A null collection
		// gives capacity 0 and increment 10.
		this((collection != null ? collection.size() :
			0), (collection != null ?
			Math.max(collection.size() / 2, DEFAULT_INCREMENT) :
			DEFAULT_INCREMENT));
		
		addAll(collection);
	}
	
	/**
	 * Creates an empty list with the given capacity and the given increment.
	 * 
	 * @param capacity Initial capacity.
	 * @param increment Increment.
	 */
	public VectorList(int capacity, int increment)
	{
		this.delegate = createVector(capacity, increment);
	}
	
	/**
	 * Creates an empty list with an initial capacity (and increment amount),
	 * equal to the given one.
	 * 
	 * @param capacity Both initial capacity and increment amount.
	 */
	public VectorList(int capacity)
	{
		// A zero capacity gets increment 10 rather than 0.
		this(capacity, capacity == 0 ? DEFAULT_INCREMENT : capacity);
	}
	
	/**
	 * Override hook to set size when list is initialized.
	 * 
	 * @param initialCapacity Initial list capacity.
	 * @return An empty vector with initial capacity set.
	 */
	@Override
	protected List createList(int initialCapacity)
	{
		// The requested capacity is used, with the default increment of 10.
		return createVector(initialCapacity, DEFAULT_INCREMENT);
	}
	
	/**
	 * Vector that implements <code>TSVectorInterface</code>.
	 */
	protected class ArrayVector extends Vector implements TSVectorInterface
	{
		public ArrayVector(int capacity, int increment)
		{
			super(capacity, increment);
		}
		
		public void add(Object[] array)
		{
			// A null array is ignored. Otherwise the elements are appended in array order.
			if (array != null)
			{
				ensureCapacity(array.length);
				
				for (int i=0; i < array.length; i++)
				{
					add(array[i]);
				}
			}
		}

		public List unmodifiableList()
		{
			return Collections.unmodifiableList(this);
		}

		public void assignFromArray(Object[] values)
		{
			if (this.size() > values.length)
			{
				// Remove the last items in the list, if the number of 
				// items in the array is less than the current list size.
				clear();
			}

			setSize(values.length);

			for (int i=0; i < values.length; i++)
			{
				set(i, values[i]);
			}
		}

		/**
		 * Required for Serialization.
		 */
		private static final long serialVersionUID = 1L;
	}
	
	/**
	 * Override hook to let subclass create it's own type of array vector.
	 * 
	 * @param capacity Initial list capacity.
	 * @param increment List expansion unit.
	 * @return A new <code>ArrayVector</code> instance.
	 */
	protected TSVectorInterface createVector(int capacity, int increment)
	{
		// A negative capacity is rejected here with IllegalArgumentException, before any Vector is
		// built.
		if (capacity < 0)
		{
			throw new IllegalArgumentException(
				"initialCapacity can't be negitive");
		}
		
		return new ArrayVector(capacity, increment);
	}
	
	/**
	 * Returns a clone of this object.
	 * 
	 * @return clone of this object.
	 * @throws CloneNotSupportedException when this object doesn't support
	 *   cloning (or is not an instance of <code>Cloneable</code>).
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The clone is built through the Collection constructor. Its capacity and increment follow
		// that constructor's size rule, not the original's settings.
		return new VectorList((Collection)
			((TSVectorInterface)delegate).clone());
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	public void removeAllElements()
	{
		((TSVectorInterface)delegate).removeAllElements();
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	public boolean removeElement(Object item)
	{
		return ((TSVectorInterface)delegate).removeElement(item);
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	public void removeElementAt(int index)
	{
		((TSVectorInterface)delegate).removeElementAt(index);
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	public void setElementAt(Object item, int index)
	{
		((TSVectorInterface)delegate).setElementAt(item, index);
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	public void setSize(int size)
	{
		((TSVectorInterface)delegate).setSize(size);
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	@Override
	public void trimToSize()
	{
		((TSVectorInterface)delegate).trimToSize();
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	public void addElement(Object item)
	{
		((TSVectorInterface)delegate).addElement(item);
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	public int capacity()
	{
		// This is the delegate's allocated capacity, not its element count.
		return ((TSVectorInterface)delegate).capacity();
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	public void copyInto(Object[] targetArray)
	{
		((TSVectorInterface)delegate).copyInto(targetArray);
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	public Object elementAt(int index)
	{
		return ((TSVectorInterface)delegate).elementAt(index);
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	@Override
	public Enumeration elements()
	{
		return ((TSVectorInterface)delegate).elements();
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	@Override
	public void ensureCapacity(int minCapacity)
	{
		((TSVectorInterface)delegate).ensureCapacity(minCapacity);
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	public Object firstElement()
	{
		return ((TSVectorInterface)delegate).firstElement();
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	public int indexOf(Object item, int index)
	{
		return ((TSVectorInterface)delegate).indexOf(item, index);
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	public void insertElementAt(Object item, int index)
	{
		((TSVectorInterface)delegate).insertElementAt(item, index);
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	public Object lastElement()
	{
		return ((TSVectorInterface)delegate).lastElement();
	}
	
	/**
	 * See <code>TSVectorInterface</code>.
	 */
	public int lastIndexOf(Object item, int index)
	{
		return ((TSVectorInterface)delegate).lastIndexOf(item, index);
	}
	
	/**
	 * Required for Serialization.
	 */
	private static final long serialVersionUID = 1L;
}
