package com.ralrotro.util.condition;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

/**
 * A condition that tests that an attributed object has an attribute. The
 * attribute is taken as present only if its value on the object is not
 * <code>null</code>.
 * 
 */
public class TSHasNonNullAttributeCondition extends TSAbstractCondition {
	/**
	 * Creates a TSHasNonNullAttributeCondition with an attribute name.
	 * 
	 * @param attributeName
	 *            The name of the attribute to look for.
	 */
	public TSHasNonNullAttributeCondition(String attributeName) {
		this.attributeName = attributeName;
	}

	/**
	 * Returns true if the specified object is a TSAttributedObject and the
	 * value of the attribute with this condition's attribute name is not
	 * <code>null</code>.
	 * 
	 * @param object
	 *            The object to test.
	 * @return true if the specified object contains an attribute with this
	 *         condition's name and not <code>null</code>.
	 */
	public boolean isSatisfied(TSEvaluatorManagerInterface manager,
			Object object, TSContext context) {
		// The manager is ignored. Delegating here also lets the two-argument form skip the
		// EVALUATOR lookup.
		return isSatisfied(object, context);
	}

	/**
	 * Returns true if the specified object is a TSAttributedObject and the
	 * value of the attribute with this condition's attribute name is not
	 * <code>null</code>.
	 * 
	 * @param object
	 *            The object to test.
	 * @return true if the specified object contains an attribute with this
	 *         condition's name and not <code>null</code>.
	 */
	@Override
	public boolean isSatisfied(Object object, TSContext context) {
		// The name is used directly as an attribute name, not evaluated as an expression. A null
		// attribute value and an object that is not a TSAttributedObject both give false.
		if ((object instanceof TSAttributedObject)
				&& ((TSAttributedObject) object).getAttributeValue(attributeName) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the name of the attribute that is tested for.
	 * 
	 * @return The name of the attribute that is tested for.
	 */
	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * The name of the attribute this condition tests for.
	 */
	private String attributeName;

	/** Default serial version ID. */
	private static final long serialVersionUID = -1320817811128459905L;
}
