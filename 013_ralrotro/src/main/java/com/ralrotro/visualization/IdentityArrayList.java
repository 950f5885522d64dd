package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.Collection;

/**
 * Treats all equality comparisons as object identity comparisons.
 * 
 * 
 */
public class IdentityArrayList extends TSArrayList {

	public IdentityArrayList() {
		super();
	}

	public IdentityArrayList(Collection collection) {
		super(collection);
	}

	public IdentityArrayList(int initialCapacity) {
		super(initialCapacity);
	}

	/*
	 * All equality comparisons are through identity.
	 */
	public boolean equals(Object o) {
		// Lists with equal elements are still unequal unless they are the same object.
		return o == this;
	}

	/*
	 * All hashCode comparisons are through identity.
	 */
	public int hashCode() {
		// Hashing a fixed token keeps the hash unchanged as elements are added, so a growing list
		// stays findable in hash sets.
		return identityToken.hashCode();
	}

	private Object identityToken = new Object();	
	private static final long serialVersionUID = 1L;

}
