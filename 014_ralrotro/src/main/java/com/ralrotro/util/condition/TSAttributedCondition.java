package com.ralrotro.util.condition;

/**
 * Conditions which have a valueID and operate on the value of a single
 * attribute implement this interface.
 * 
 */
public interface TSAttributedCondition extends TSCondition {
	/**
	 * Returns the name of the attribute that the valueID in this condition
	 * maps to. This may return <code>null</code> in cases such as
	 * valueID = "expr."
	 * 
	 * @return attribute name or <code>null</code>
	 * 
	 */
	String getAttributeName();
}
