package com.ralrotro.util.condition;

/**
 * Base class for conditions that compare the value of an attribute or
 * expression.
 * 
 */
public abstract class TSAbstractComparisonCondition extends
		TSAbstractCondition implements TSAttributedCondition {
	/** Default serial version ID. */
	private static final long serialVersionUID = 3609068658675098174L;
}
