package com.ralrotro.util.condition;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSVector;
import com.ralrotro.util.evaluator.TSEvaluationException;
import com.ralrotro.util.evaluator.TSEvaluatorManager;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

import java.util.Iterator;
import java.util.List;

/**
 * A condition that tests if the value of one identifier is equal to that of any
 * number of other specified values. values can be anything as long as they
 * implement the {@link Object#equals} method.
 * 
 */
public class TSInCondition extends TSAbstractComparisonCondition {
	/**
	 * Creates equals condition for the first valueID and a list of values.
	 * 
	 * @param valueID
	 *            The first valueID.
	 * @param values
	 *            A list of arbitrary objects.
	 */
	public TSInCondition(String valueID, List values) {
		this.valueID = valueID;
		// The values are copied into this condition's own list. A null or empty list leaves it
		// empty, and then the condition is never satisfied.
		if ((values != null) && (!values.isEmpty())) {
			this.values.addAll(values);
		}
	}
	
	/**
	 * Gets the value ID being tested for.
	 * 
	 * @return Value ID.
	 */
	public String getValueID() {
		return valueID;
	}

	/**
	 * Gets the list of values to compare with.
	 * 
	 * @return A list of values.
	 */
	public List getValues() {
		// Returns the internal list itself, so changes made through it affect later matching.
		return values;
	}

	/**
	 * This method determines whether this condition is satisfied or not.
	 * 
	 * @param manager
	 *            The evaluator manager to use for evaluating.
	 * @param object
	 *            This must be a TSAttributedObject in order for this condition
	 *            to evaluate.
	 * @param context
	 *            The input context used to evaluate the valueID.
	 * @return Returns true if the value equals any of the listed values.
	 */
	public boolean isSatisfied(TSEvaluatorManagerInterface manager,
			Object object, TSContext context) {
		boolean satisfied = false;
		if (object instanceof TSAttributedObject) {
			TSAttributedObject element = (TSAttributedObject) object;
			Object value1 = null;
			if (valueID != null) {
				try {
					// If evaluation throws, the valueID itself is compared as a literal string.
					value1 = manager.evaluate(valueID, element, context);
				} catch (TSEvaluationException e) {
					// Just interpret valueID as literal string
					value1 = valueID;
				}
			}
			// The loop stops at the first equal value. No conversion to a common type is done, so
			// the evaluated value is compared with each listed value as is.
			for (Iterator i = values.iterator(); i.hasNext() && !satisfied;) {
				Object value2 = i.next();
				satisfied = TSSystem.equals(value1, value2);
			}
		}
		return satisfied;
	}

	public String getAttributeName() {
		return TSEvaluatorManager.getAttributeName(this.valueID);
	}
	
	/**
	 * The valueID expression.
	 */
	private String valueID;

	/**
	 * The list of values.
	 */
	private List values = new TSVector();

	/** Default serial version ID. */
	private static final long serialVersionUID = -6958739825057532140L;
}
