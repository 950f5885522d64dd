package com.ralrotro.util.condition;

import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

/**
 * A condition that tests if a string contains another string.
 * 
 */
public class TSContainsCondition extends TSStringComparisonCondition {
	/**
	 * Creates a string contains condition.
	 * 
	 * @param valueID1
	 *            The first valueID.
	 * @param valueID2
	 *            The second valueID.
	 */
	public TSContainsCondition(String valueID1, String valueID2) {
		super(valueID1, valueID2);
	}

	/**
	 * Determines whether the specified value objects satisfy this condition.
	 * 
	 * @param manager
	 *            The evaluator manager to use for evaluating attributes and
	 *            other expressions.
	 * @param object1
	 *            The first object.
	 * @param object2
	 *            The second object.
	 * @param context
	 *            The input context used to perform the test against the
	 *            condition.
	 * @return Returns true if object1 contains object2.
	 */
	@Override
	public boolean isSatisfied(TSEvaluatorManagerInterface manager,
			Object object1, Object object2, TSContext context) {
		// Unlike TSEqualsCondition, two null values are not a match.
		if ((object1 == null) || (object2 == null)) {
			return false;
		}
		// Both values are compared as strings. An empty value2 matches every value1, since
		// "abc".indexOf("") is 0.
		String value1 = getValue(object1);
		String value2 = null;
		// value2 is converted only when value1 converted, because a null value1 already decides
		// the result.
		if (value1 != null) {
			value2 = getValue(object2);
		}
		// get should not throw exception since we just converted!
		return (value1 != null) && (value2 != null)
				&& (value1.indexOf(value2) != -1);
	}

	/** Default serial version ID. */
	private static final long serialVersionUID = -4722732314103239323L;
}
