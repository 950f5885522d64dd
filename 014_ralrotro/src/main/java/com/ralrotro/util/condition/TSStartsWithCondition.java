package com.ralrotro.util.condition;

import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

/**
 * A condition that tests if a string starts with another string.
 * 
 */
public class TSStartsWithCondition extends TSStringComparisonCondition {
	/**
	 * Creates a string comparison condition that tests if a string starts with
	 * another string.
	 * 
	 * @param valueID1
	 *            The first valueID.
	 * @param valueID2
	 *            The second valueID.
	 */
	public TSStartsWithCondition(String valueID1, String valueID2) {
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
	 * @return Returns true if object1 starts with object2.
	 */
	@Override
	public boolean isSatisfied(TSEvaluatorManagerInterface manager,
			Object object1, Object object2, TSContext context) {
		// A null value on either side never matches.
		if ((object1 == null) || (object2 == null)) {
			return false;
		}
		String value1 = getValue(object1);
		String value2 = null;
		// value2 is converted only when value1 converted. An empty prefix matches every string;
		// for example, "abc" starts with "" is true.
		if (value1 != null) {
			value2 = getValue(object2);
		}
		// get should not throw exception since we just converted!
		return (value1 != null) && (value2 != null)
				&& value1.startsWith(value2);
	}

	/** Default serial version ID. */
	private static final long serialVersionUID = 3681569726086166154L;
}
