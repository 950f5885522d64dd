package com.ralrotro.util.condition;

import com.ralrotro.util.TSContext;

import java.util.Comparator;

/**
 * A condition that tests if the value of one identifier is less than the value
 * of another.
 * 
 */
public class TSLessThanCondition extends TSComparisonCondition {
	/**
	 * Creates a &lt; condition.
	 * 
	 * @param valueID1
	 *            The first valueID.
	 * @param valueID2
	 *            The second valueID.
	 */
	public TSLessThanCondition(String valueID1, String valueID2) {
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
	public TSLessThanCondition(String valueID1, String valueID2,
			Comparator comparator) {
		super(valueID1, valueID2, comparator);
	}

	/**
	 * Creates a &lt; condition with a comparison type.
	 * 
	 * @param valueID1
	 *            The first valueID.
	 * @param valueID2
	 *            The second valueID.
	 * @param comparisonType
	 *            The type of comparison that will be performed.
	 */
	public TSLessThanCondition(String valueID1, String valueID2,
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
		// A null value on either side is never less.
		if ((object1 == null) || (object2 == null)) {
			return false;
		}
		if (comparator != null) {
			// The comparator receives the raw evaluated values, not converted ones.
			return comparator.compare(object1, object2) < 0;
		} else {
			Comparable value1 = getValue(object1);
			Comparable value2 = null;
			// value2 is converted only when value1 converted. Under STRING_COMPARISON, "10" is
			// less than "9", while NUMBER_COMPARISON orders them 9 then 10. A failed conversion
			// gives false.
			if (value1 != null) {
				value2 = getValue(object2);
			}
			// return true if value1 < value2
			// getValue should not throw since we tested for null!
			return (value1 != null) && (value2 != null)
					&& (value1.compareTo(value2) < 0);
		}
	}

	/** Default serial version ID. */
	private static final long serialVersionUID = 790238784933036523L;
}
