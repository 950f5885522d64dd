package com.ralrotro.util.condition;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

/**
 * A condition that tests that an attributed object has an attribute.
 * 
 */
public class TSHasAttributeCondition extends TSAbstractCondition {
	/**
	 * Creates a TSHasAttributeCondition with an attribute name.
	 * 
	 * @param attributeName
	 *            The name of the attribute to look for.
	 */
	public TSHasAttributeCondition(String attributeName) {
		this.attributeName = attributeName;
	}

	/**
	 * Returns true if the specified object is a TSAttributedObject and has an
	 * attribute with this condition's attribute name. This method ignores the
	 * manager object.
	 * 
	 * @param object
	 *            The object to test.
	 * @return true if the specified object has an attribute with this
	 *         condition's name.
	 */
	public boolean isSatisfied(TSEvaluatorManagerInterface manager,
			Object object, TSContext context) {
		// The manager is not needed, so the two-argument form also works without an EVALUATOR
		// entry in the context.
		return isSatisfied(object, context);
	}

	/**
	 * Returns true if the specified object is a TSAttributedObject and has an
	 * attribute with this condition's attribute name.
	 * 
	 * @param object
	 *            The object to test.
	 * @return true if the specified object contains an attribute with this
	 *         condition's name.
	 */
	@Override
	public boolean isSatisfied(Object object, TSContext context) {
		// Objects that are not TSAttributedObject never satisfy this. Presence is decided by
		// hasAttribute alone, whereas TSHasNonNullAttributeCondition also requires a non-null
		// value.
		if (object instanceof TSAttributedObject) {
			return ((TSAttributedObject) object).hasAttribute(attributeName);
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
	private static final long serialVersionUID = 6205028686536115369L;
}
