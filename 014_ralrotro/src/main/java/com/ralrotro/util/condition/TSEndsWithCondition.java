package com.ralrotro.util.condition;

import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

/**
 * A condition that tests if a string ends with another string.
 * 
 */
public class TSEndsWithCondition extends TSStringComparisonCondition {
	/**
	 * Creates a string comparison condition that tests if a string ends with
	 * another string.
	 * 
	 * @param valueID1
	 *            The first valueID.
	 * @param valueID2
	 *            The second valueID.
	 */
	public TSEndsWithCondition(String valueID1, String valueID2) {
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
	 * @return Returns true if object1 ends with object2.
	 */
	@Override
	public boolean isSatisfied(TSEvaluatorManagerInterface manager,
			Object object1, Object object2, TSContext context) {
		// A null value on either side never matches.
		if ((object1 == null) || (object2 == null)) {
			return false;
		}
		// Both values are converted to strings before the test.
		String value1 = getValue(object1);
		String value2 = getValue(object2);
		// This is a plain, case-sensitive suffix test. For example, "report.txt" ends with ".txt",
		// and an empty suffix matches every string.
		return value1.endsWith(value2);
	}

	/** Default serial version ID. */
	private static final long serialVersionUID = -3535397228540755600L;
}
