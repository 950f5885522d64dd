package com.ralrotro.util.condition;

import com.ralrotro.util.TSContext;
import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

/**
 * A TSCondition object defines a condition or set of conditions.
 * 
 */
public abstract class TSAbstractCondition implements TSCondition {
	/** Default serial version ID. */
	private static final long serialVersionUID = -7484360330697295427L;

	/**
	 * This method can be overridden to determine whether the specified object
	 * satisfies this condition.
	 * 
	 * @param object
	 *            The object that is tested against the condition.
	 * @param context
	 *            The input context used to perform the test against the
	 *            condition. This object must contain an instance of the
	 *            evaluator manager assigned to tag EVALUATOR.
	 * @return Returns true if the specified object satisfies the condition.
	 */
	public boolean isSatisfied(Object object, TSContext context) {
		// The manager is read from the context under the key "EVALUATOR". A missing manager throws
		// rather than returning false, so a misconfigured context is never mistaken for an
		// unsatisfied condition.
		TSEvaluatorManagerInterface manager = (TSEvaluatorManagerInterface) context
				.get("EVALUATOR");
		if (manager == null) {
			throw new TSRuntimeException(
					"An evaluator manager must exist within the input context object.");
		}
		// Subclasses that never evaluate expressions override this method, so they work without an
		// EVALUATOR entry.
		return isSatisfied(manager, object, context);
	}
}
