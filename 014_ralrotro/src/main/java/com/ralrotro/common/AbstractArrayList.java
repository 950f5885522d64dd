/*
 * An array-backed RandomAccessList base: its constructors pass through to AbstractListWrapper, and
 * assignFromArray and iterator both work directly on the wrapped delegate list.
 */
package com.ralrotro.common;

import java.util.Collection;
import java.util.Iterator;

/**
 *	Provides the common services for array-based 
 *	implementations of {@link RandomAccessList}.
 */
public abstract class AbstractArrayList extends AbstractListWrapper implements RandomAccessList {

	//##################################################
	//	Constructors and initializers
	//##################################################
	protected AbstractArrayList() {
		super();
	}
	
	protected AbstractArrayList(int cap) {
		super(cap);
	}

	protected AbstractArrayList(Collection collection) {
		super(collection);
	}

	//##################################################
	//	Public methods
	//##################################################

	/* (non-Javadoc)
	 * @see com.ralrotro.common.ObjectArrayList#assignFromArray(java.lang.Object[])
	 */
	@Override
	public void assignFromArray(Object[] objectArray) {
		// When the list holds more elements than the array, it is emptied first so no stale
		// trailing elements remain; otherwise the existing slots are reused.
		if (size() > objectArray.length)
			clear();
		ensureCapacity(objectArray.length);
		for (int i = 0; i < objectArray.length; i++) {
			// Existing positions are overwritten and later ones appended; for example, a delegate
			// of size 2 given a 4-element array sets indices 0 and 1, then adds elements 2 and 3.
			if (i < delegate.size())
				delegate.set(i, objectArray[i]);
			else
				delegate.add(objectArray[i]);
		}
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#iterator()
	 */
	@Override
	public Iterator iterator() {
		return new ListElementIterator(delegate);
	}

	//##################################################
	//	Private variables
	//##################################################
	private static final long serialVersionUID = 1L;
}
