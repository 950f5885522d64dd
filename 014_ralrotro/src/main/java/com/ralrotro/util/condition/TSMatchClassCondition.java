package com.ralrotro.util.condition;

import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

/**
 * Matches an object to see if it is an instance of a particular class or
 * subclass of the class.
 * 
 */
public class TSMatchClassCondition extends TSAbstractCondition {
	/**
	 * Creates a TSMatchClassCondition to compare objects to the specified
	 * class.
	 * 
	 * @param matchClass
	 *            The class that the objects must be an instance of.
	 */
	public TSMatchClassCondition(Class matchClass) {
		this.matchClass = matchClass;
	}

    /**
     * Determines whether the object satisfies this condition.
     * 
     * @param manager
     *            The evaluator manager to use for evaluating attributes and
     *            other expressions.
     * @param object
     *            The object that is tested against the condition.
     * @param context
     *            The input context used to perform the test against the
     *            condition.
     * @return Returns true if the specified object satisfies the condition.
     */
	public boolean isSatisfied(TSEvaluatorManagerInterface manager,
	        Object object, TSContext context) {
        // The manager is unused, so the two-argument form works without an EVALUATOR entry.
        return isSatisfied(object, context);
	}
	
	/**
	 * Determines whether the object satisfies this condition.
	 * 
	 * @param object
	 *            The object that is tested against the condition.
	 * @param context
	 *            The input context used to perform the test against the
	 *            condition.
	 * @return Returns true if the specified object satisfies the condition.
	 */
	@Override
	public boolean isSatisfied(Object object, TSContext context) {
        // A null object or a null match class never matches. Besides instances of the class or its
        // subclasses, the Class object itself is accepted. For example, with String.class both
        // "abc" and String.class satisfy the condition.
        return !(object == null || getMatchClass() == null) &&
                (object == getMatchClass() || getMatchClass().isInstance(object));
	}
	
	/**
	 * Gets the class that the objects must be an instance of.
	 * 
	 * @return Returns the matchClass.
	 */
	public Class getMatchClass() {
		return matchClass;
	}

	/**
	 * The class to compare to each object.
	 */
	private Class matchClass;
	
	/** Default serial version ID. */
	private static final long serialVersionUID = -4961260143537004886L;
}
