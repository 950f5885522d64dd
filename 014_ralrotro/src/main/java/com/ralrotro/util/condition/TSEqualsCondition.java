package com.ralrotro.util.condition;

import com.ralrotro.util.TSContext;
import com.ralrotro.util.TSSystem;

import java.util.Comparator;

/**
 * A condition that compares the values of two identifiers for equality.
 * 
 */
public class TSEqualsCondition extends TSComparisonCondition {
	/**
	 * Creates an equals condition.
	 * 
	 * @param valueID1
	 *            The first valueID.
	 * @param valueID2
	 *            The second valueID.
	 */
	public TSEqualsCondition(String valueID1, String valueID2) {
		// The cast selects the comparator constructor. With no comparator, the comparison type
		// stays STRING_COMPARISON.
		super(valueID1, valueID2, (Comparator) null);
	}

	/**
	 * Creates a string comparison condition.
	 * 
	 * @param valueID1
	 *            The first valueID.
	 * @param valueID2
	 *            The second valueID.
	 * @param comparator
	 *            The comparator to use.
	 */
	public TSEqualsCondition(String valueID1, String valueID2,
			Comparator comparator) {
		super(valueID1, valueID2, comparator);
	}

	/**
	 * Creates an equals condition with a comparison type.
	 * 
	 * @param valueID1
	 *            The first valueID.
	 * @param valueID2
	 *            The second valueID.
	 * @param comparisonType
	 *            The type of comparison that will be performed.
	 */
	public TSEqualsCondition(String valueID1, String valueID2,
			int comparisonType) {
		super(valueID1, valueID2, comparisonType);
	}

	/**
	 * Determines whether the specified value objects satisfy this condition.
	 * 
	 * @param object1
	 *            The first object.
	 * @param object2
	 *            The second object.
	 * @param context
	 *            The input context used to perform the test against the
	 *            condition.
	 * @param comparator
	 *            The comparator to use. If null, string compare is used unless
	 *            set in the constructor.
	 * @return Returns true if object1 satisfies this condition with respect to
	 *         object2 and the context information.
	 */
	@Override
	public boolean isSatisfied(Object object1, Object object2,
			TSContext context, Comparator comparator) {
		// Two null values count as equal; exactly one null does not.
		if ((object1 == null) || (object2 == null)) {
			return (object1 == null) && (object2 == null);
		}
		if (comparator != null) {
			// The comparator receives the raw evaluated values, not the values converted by
			// comparison type.
			return comparator.compare(object1, object2) == 0;
		} else {
			// Without a comparator, both values are converted by comparison type. Under
			// NUMBER_COMPARISON, "1" and "1.0" both go through convertToDouble and can compare
			// equal, where string comparison would not.
			Comparable value1 = getValue(object1);
			Comparable value2 = getValue(object2);
			// getValue should not throw
			return TSSystem.equals(value1, value2);
		}
	}

	/** Default serial version ID. */
	private static final long serialVersionUID = 4066430122970843603L;
}
