package com.ralrotro.util.condition;

import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

/**
 * A condition that is always true.
 * 
 */
public class TSTrueCondition extends TSAbstractCondition {

	/**
	 * Returns true for all queries.
	 * 
	 * @param manager
	 *            Not used.
	 * @param object
	 *            Not used.
	 * @param context
	 *            Not used.
	 * @return Always returns true.
	 */
	public boolean isSatisfied(TSEvaluatorManagerInterface manager,
			Object object, TSContext context) {
		return true;
	}

	/**
	 * Returns true for all queries.
	 * 
	 * @param object
	 *            Not used.
	 * @param context
	 *            Not used.
	 * @return Always returns true.
	 */
	@Override
	public boolean isSatisfied(Object object, TSContext context) {
		// Overridden so this condition needs no EVALUATOR entry in the context. The inherited
		// lookup would throw without one.
		return true;
	}
	
	/** Default serial version ID. */
	private static final long serialVersionUID = -5824783523051185912L;
}
