package com.ralrotro.util.condition;

import com.ralrotro.common.ConversionException;
import com.ralrotro.common.ConverterRegistry;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.evaluator.TSEvaluationException;
import com.ralrotro.util.evaluator.TSEvaluatorManager;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

/**
 * A condition that tests if the value of an identifier maps to a corresponding
 * target boolean.
 * 
 */
public class TSUnaryComparisonCondition extends
		TSAbstractComparisonCondition {

	/**
	 * Creates a unary condition that compares the evaluated value of an attribute or expression to the
	 * passed in boolean value to see if they are equal.
	 * 
	 * @param value
	 *            The valueID.
	 * @param target
	 *            The boolean target the value must map to.
	 */
	public TSUnaryComparisonCondition(String value, Boolean target) {
		// The target may be null, which means the value is expected to evaluate to null.
		this.value = value;
		this.target = target;
	}

	/**
	 * This method determines whether this condition is satisfied or not. It does not use 
	 * a comparator.
	 * 
	 * It first tries to resolve the value string as an attribute or expression to 
	 * get the corresponding value for testing instead of itself. If it cannot resolve the value
	 * as an attribute or expression then the string value itself is used. 
	 * 
	 * @param manager
	 *            The evaluator manager to use for evaluating attributes and
	 *            other expressions.
	 * @param object
	 *            The object that is tested against the condition.
	 * @param context
	 *            The input context used to perform the test against the
	 *            condition.
	 * @return Returns true if the value of this condition's attribute maps to the specified target
	 *         value with respect to the context information.
	 *        
	 */
	public boolean isSatisfied(TSEvaluatorManagerInterface manager,
			Object object, TSContext context) {
		if (object instanceof TSAttributedObject) {
			TSAttributedObject element = (TSAttributedObject) object;
			Object value1 = null;
			// A null valueID leaves value1 null, which matches only a null target.
			if (this.value != null) {
				try {
					value1 = manager.evaluate(this.value, element, context);
				} catch (TSEvaluationException e) {
					// On evaluation failure, the raw string itself goes to the Boolean conversion
					// below.
					value1 = this.value; // Use as string if it fails 
				}
			}
			return matchesTarget(value1, this.target);		
		}
		
		return false;
	}

	/**
	 * Checks to see if the passed in object can be converted to a boolean
	 * to compare to the passed in target
	 * 
	 * @param object The object to check
	 * @param target The boolean target to test against
	 * 
	 * @return true or false indicating whether the object matches the target
	 */
	private boolean matchesTarget(Object object, Boolean target) {
		// A null target matches only a null value, and a null value matches only a null target.
		if (target == null && object == null) {
			return true;
		}
		if (object == null || target == null) {
			return false;
		}
		try {
			// The value is converted to Boolean through ConverterRegistry and then compared with
			// the target.
			Object converted = ConverterRegistry.convert(object, Boolean.class);
			return TSSystem.equals(converted, target);
		} catch (ConversionException ex) {
			// invalid usage of condition
			TSSystem.printException(ex);
			// A value that cannot convert to Boolean is printed and treated as no match rather
			// than thrown.
			return false;
		}
	}
	
	/**
	 * Gets the value.
	 * 
	 * @return value.
	 */
	public String getValue() {
		return this.value;
	}

	public String getAttributeName() {
		return TSEvaluatorManager.getAttributeName(this.value);
	}
	
	/**
	 * Returns the target value which may be <code>null</code>
	 * 
	 * @return Target to compare against
	 * 
	 */
	public Boolean getTarget() {
		return this.target;
	}
	
	/**
	 * Represents the first argument value which may be an attribute or expression
	 * that maps to a boolean value or a string literal.
	 */
	String value;
	
	/**
	 * The boolean value the 'value' must map to in order to evaluate as satisfied.
	 */
	Boolean target;

	/** Default serial version ID. */
	private static final long serialVersionUID = -6409559429733831767L;
	
}
