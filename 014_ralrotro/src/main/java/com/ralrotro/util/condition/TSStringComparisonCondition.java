package com.ralrotro.util.condition;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluationException;
import com.ralrotro.util.evaluator.TSEvaluatorManager;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

/**
 * A string comparison compares the values of two identifiers as strings.
 * 
 */
public abstract class TSStringComparisonCondition extends
		TSAbstractComparisonCondition {
	/**
	 * Creates a string comparison condition.
	 * 
	 * @param valueID1
	 *            The first valueID.
	 * @param valueID2
	 *            The second valueID.
	 */
	public TSStringComparisonCondition(String valueID1, String valueID2) {
		// There is no comparator or comparison type here; values are always compared as strings.
		this.valueID1 = valueID1;
		this.valueID2 = valueID2;
	}

	/**
	 * Determines whether the specified object satisfies this condition.
	 * 
	 * @param manager
	 *            The evaluator manager to use for evaluating attributes and
	 *            other expressions.
	 * @param object
	 *            The object that is tested against the condition.
	 * @param context
	 *            The input context used to perform the test against the
	 *            condition.
	 * @return Returns true if the specified object satisfied the condition.
	 */
	public boolean isSatisfied(TSEvaluatorManagerInterface manager,
			Object object, TSContext context) {
		Object value1 = null;
		Object value2 = null;
		// Objects that are not TSAttributedObject give false without calling the subclass
		// comparison.
		if (object instanceof TSAttributedObject) {
			TSAttributedObject element = (TSAttributedObject) object;
			// If either valueID is null, both values stay null and are passed on as nulls.
			if ((valueID1 != null) && (valueID2 != null)) {
				// If either evaluation throws, both IDs are used as literal strings. A first value
				// that had already evaluated is discarded.
				try {
					value1 = manager.evaluate(valueID1, element, context);
					value2 = manager.evaluate(valueID2, element, context);
				} catch (TSEvaluationException e) {
					// Just interpret valueID1 and valueID2 as literal strings
					value1 = valueID1;
					value2 = valueID2;
				}
			}
			return isSatisfied(manager, value1, value2, context);
		}
		return false;
	}

	/**
	 * Determines whether two objects satisfy a some property. This method must
	 * be implemented by a subclass to do the specific kind of comparison that
	 * is needed.
	 * 
	 * @param manager
	 *            The manager for evaluating any attribute expressions used.
	 * @param object1
	 *            The first object or expression evaluated in terms of context.
	 * @param object2
	 *            The second object or expression evaluated in terms of context.
	 * @param context
	 *            The input context used to perform the test against the
	 *            condition.
	 * @return Returns true if object1 satisfies this condition with respect to
	 *         object2 and the context information.
	 */
	protected abstract boolean isSatisfied(TSEvaluatorManagerInterface manager,
			Object object1, Object object2, TSContext context);

	/**
	 * Gets the first argument.
	 * 
	 * @return the first argument.
	 */
	public String getValueID1() {
		return valueID1;
	}

	/**
	 * Gets the second argument.
	 * 
	 * @return the second argument.
	 */
	public String getValueID2() {
		return valueID2;
	}

	/**
	 * Gets the value for this object as a string.
	 * 
	 * @param object
	 *            The object for which to return the value.
	 * @return Returns the value for this object to use in the comparison.
	 */
	protected String getValue(Object object) {
		// Call on eval manager to do the work of converting to string
		String value = null;
		// A conversion failure returns null instead of propagating, so callers must handle a null
		// result.
		try {
			value = TSEvaluatorManager.convertToString(object);
		} catch (TSEvaluationException ex) {
			// Ignore exceptions so value will be null,
		}
		return value;
	}

	public String getAttributeName() {
		// The attribute name comes from valueID1 only, the value being tested rather than the one
		// it is tested against.
		return TSEvaluatorManager.getAttributeName(valueID1);
	}

	/**
	 * The valueID1 expression.
	 */
	private String valueID1;

	/**
	 * The valueID2 expression.
	 */
	private String valueID2;

	/** Default serial version ID. */
	private static final long serialVersionUID = 1L;
}
