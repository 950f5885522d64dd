package com.DORTAFEN.WAVE.utils;

/**
* Performs an unchecked cast of an object to the type parameter.
*/
public class UnCheckedObjectCaster <O> {
	public UnCheckedObjectCaster() {}

	/**
	 * The cast is not checked here; a wrong type fails with ClassCastException only where the
	 * result is used as O.
	 */
	@SuppressWarnings ("unchecked")
	public O cast (Object in) {	return (O) in; }

}
