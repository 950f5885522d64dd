package com.ralrotro.util.condition;

import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

import java.util.Iterator;
import java.util.List;

/**
 * A TSOrCondition object represents a set of conditions that check if any of the
 * conditions are satisfied.
 * 
 */
public class TSOrCondition extends TSCompositeCondition {
	/**
	 * Creates a new or condition.
	 * 
	 * @param conditions
	 *            The conditions that is added to this condition.
	 */
	public TSOrCondition(List conditions) {
		// A null list gives an empty condition, which is never satisfied. The elements are copied
		// in, so later changes to the caller's list have no effect here.
		if (conditions != null) {
			this.conditions.addAll(conditions);
		}
	}

	/**
	 * Creates a new or condition.
	 * 
	 * @param condition1
	 *            Condition 1.
	 * @param condition2
	 *            Condition 2.
	 */
	public TSOrCondition(TSCondition condition1, TSCondition condition2) {
		if (conditions != null) {
			conditions.add(condition1);
			conditions.add(condition2);
		}
	}

    /**
     * Returns a list of conditions for this condition.
     * 
     * @return a list of conditions for this condition.
     */
	@Override
	public List getConditions() {
		return super.getConditions();
	}

    /**
     * This method determines whether this condition is satisfied or not.
     * 
     * @param manager
     *            The evaluator manager to use for evaluating attributes and
     *            other expressions.
     * @param object
     *            The object that is tested against the condition.
     * @param context
     *            The input context used to perform the test against the
     *            condition.
     * @return Returns true if any of the conditions is satisfied.
     */
	public boolean isSatisfied(TSEvaluatorManagerInterface manager,
			Object object, TSContext context) {
		// Starts as false, so an empty list is unsatisfied. The loop stops at the first satisfied
		// condition, and later conditions are not evaluated.
		boolean isSatisfied = false;
		Iterator i = this.conditions.iterator();
		while (i.hasNext() && !isSatisfied) {
			isSatisfied = ((TSCondition) i.next()).isSatisfied(manager, object,
					context);
		}
		return isSatisfied;
	}

	/** Default serial version ID. */
	private static final long serialVersionUID = -9105371787037258161L;
}
