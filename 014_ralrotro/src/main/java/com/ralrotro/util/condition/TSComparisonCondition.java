package com.ralrotro.util.condition;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluationException;
import com.ralrotro.util.evaluator.TSEvaluatorManager;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * A condition that compares the values of two identifiers.
 * 
 */
public abstract class TSComparisonCondition extends
		TSAbstractComparisonCondition implements TSComparatorCondition {
	/**
	 * Creates a string comparison condition.
	 * 
	 * @param valueID1
	 *            The first valueID.
	 * @param valueID2
	 *            The second valueID.
	 * @param comparisonType
	 *            The type of comparison.
	 */
	public TSComparisonCondition(String valueID1, String valueID2,
			int comparisonType) {
		// This constructor leaves the comparator null, so values are converted and compared
		// according to comparisonType.
		this.valueID1 = valueID1;
		this.valueID2 = valueID2;
		this.comparisonType = comparisonType;
	}

	/**
	 * Creates a comparison condition using a specified comparator.
	 * 
	 * @param valueID1
	 *            The first valueID.
	 * @param valueID2
	 *            The second valueID.
	 * @param comparator
	 *            The comparator used to compare the two values.
	 */
	public TSComparisonCondition(String valueID1, String valueID2,
			Comparator comparator) {
		// With this constructor comparisonType stays STRING_COMPARISON. It only takes effect if
		// the comparator is later set to null.
		this.valueID1 = valueID1;
		this.valueID2 = valueID2;
		this.comparator = comparator;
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
		// Objects that are not TSAttributedObject never satisfy the condition, and the subclass
		// comparison is not called.
		if (object instanceof TSAttributedObject) {
			TSAttributedObject element = (TSAttributedObject) object;
			Object value1 = null;
			Object value2 = null;
			// If either valueID is null, both values stay null and the subclass receives two
			// nulls. TSEqualsCondition treats that pair as equal.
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
			// The stored comparator is passed on. Null means the values are compared by
			// comparisonType through getValue.
			return isSatisfied(value1, value2, context, comparator);
		}
		return false;
	}

	/**
	 * Determines whether the specified value objects satisfy this condition.
	 * This method must be implemented by a subclass to do the specific kind of
	 * comparison that is needed.
	 * 
	 * @param object1
	 *            The first object.
	 * @param object2
	 *            The second object.
	 * @param context
	 *            The input context used to perform the test against the
	 *            condition.
	 * @param comparator
	 *            The comparator to use. If null, the values are compared
	 *            according to the comparison type.
	 * @return Returns true if object1 satisfies this condition with respect to
	 *         object2 and the context information.
	 */
	protected abstract boolean isSatisfied(Object object1, Object object2,
			TSContext context, Comparator comparator);

	/**
	 * Gets the comparator used to compare values.
	 * 
	 * @return the comparator used to compare values.
	 */
	public Comparator getComparator() {
		return comparator;
	}

	/**
	 * Sets the comparator used to compare values.
	 * 
	 * @param comparator
	 *            The comparator used to compare values.
	 */
	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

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
	 * Gets the value for the proper type of comparison.
	 * 
	 * @param object
	 *            The object for which to return the value.
	 * @return Returns the value for this object to use in the comparison, or
	 *         null if the object is improper.
	 */
	protected Comparable getValue(Object object) {
		try {
			// Call on eval manager to do the work of converting to string
			// or number.
			if (comparisonType == NUMBER_COMPARISON) {
				try {
					// For number comparison, text that cannot be converted yields null, which
					// makes the subclass comparisons false.
					return TSEvaluatorManager.convertToDouble(object);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if (comparisonType == DATE_COMPARISON) {
				if (object instanceof Date) {
					return (Date) object;
				}
				try {
					// A new formatter is created on each call because DateFormat instances are not
					// thread-safe. It uses the default locale's MEDIUM date and time style, so
					// which strings parse depends on the locale.
					DateFormat formatter = SimpleDateFormat
							.getDateTimeInstance(SimpleDateFormat.MEDIUM,
									SimpleDateFormat.MEDIUM);
					String objectString = TSEvaluatorManager
							.convertToString(object);
					return formatter.parse(objectString);
				} catch (ParseException e) {
					return null;
				}
			}
			// Any other comparisonType, including values outside the three constants, falls back
			// to string comparison.
			return TSEvaluatorManager.convertToString(object);
		} catch (TSEvaluationException e) {
			// Conversion failures are reported as null rather than as an exception.
			return null;
		}
	}

	public String getAttributeName() {
		// The attribute name comes from valueID1 only.
		return TSEvaluatorManager.getAttributeName(valueID1);
	}

	/**
	 * Gets the comparison type.
	 * 
	 * @return the comparison type. This can be STRING_COMPARISON,
	 *         NUMBER_COMPARISON, or DATE_COMPARISON.
	 */
	public int getComparisonType() {
		return comparisonType;
	}

	/**
	 * Sets the comparison type.
	 * 
	 * @param comparisonType
	 *            The comparison type. This can be STRING_COMPARISON,
	 *            NUMBER_COMPARISON, or DATE_COMPARISON.
	 */
	public void setComparisonType(int comparisonType) {
		this.comparisonType = comparisonType;
	}

	/**
	 * The valueID1 expression.
	 */
	private String valueID1;

	/**
	 * The valueID2 expression.
	 */
	private String valueID2;

	/**
	 * A comparator used to compare the value of the attribute against the value
	 * of the expression. If this comparator is not null, it is used to compare
	 * the values.
	 */
	private Comparator comparator;

	/**
	 * The comparison type to use when no comparator is specified. The
	 * value of this field is either STRING_COMPARISON, NUMBER_COMPARISON, or
	 * DATE_COMPARISON. The default value is STRING_COMPARISON.
	 */
	private int comparisonType = STRING_COMPARISON;

	/**
	 * setComparisonType does not check its argument. Any value other than NUMBER_COMPARISON or
	 * DATE_COMPARISON behaves as STRING_COMPARISON.
	 */
	public static final int STRING_COMPARISON = 0;

	public static final int NUMBER_COMPARISON = 1;

	public static final int DATE_COMPARISON = 2;

	/** Default serial version ID. */
	private static final long serialVersionUID = 1L;
}
