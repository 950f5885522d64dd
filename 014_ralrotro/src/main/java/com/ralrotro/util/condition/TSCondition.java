package com.ralrotro.util.condition;

import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

import java.io.Serializable;

/**
 * A TSCondition object defines a condition or set of conditions.
 * 
 */
public interface TSCondition extends Serializable {
	/**
	 * This method determines whether the object satisfies this condition.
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
	boolean isSatisfied(TSEvaluatorManagerInterface manager, Object object,
			TSContext context);
	
    /**
     * This method determines whether the object satisfies this condition.
     * 
     * @param object
     *            The object that is tested against the condition.
     * @param context
     *            The input context used to perform the test against the
     *            condition. This object must contain an instance of the
     *            evaluator manager assigned to tag EVALUATOR.
     * @return
     *            Returns true if the specified object satisfies the condition.
     */
    boolean isSatisfied(Object object, TSContext context);


}
