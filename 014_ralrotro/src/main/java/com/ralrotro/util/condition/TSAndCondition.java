package com.ralrotro.util.condition;

import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

import java.util.Iterator;
import java.util.List;

/**
 * A TSAndCondition object represents a set of conditions that must all be
 * satisfied.
 * 
 */
public class TSAndCondition extends TSCompositeCondition {
	/** Default serial version ID. */
	private static final long serialVersionUID = -8814417216226904965L;

	/**
	 * Creates a new and condition.
	 * 
	 * @param conditions
	 *            The conditions being added to this condition.
	 */
	public TSAndCondition(List conditions) {
		// A null list gives an empty condition, which is always satisfied. The elements are copied
		// in, so later changes to the caller's list have no effect here.
		if (conditions != null) {
			this.conditions.addAll(conditions);
		}
	}

	/**
	 * Creates a new and condition.
	 * 
	 * @param condition1
	 *            Condition 1.
	 * @param condition2
	 *            Condition 2.
	 */
	public TSAndCondition(TSCondition condition1, TSCondition condition2) {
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
	 * Determines whether the object specified satisfies this condition.
	 * 
	 * @param manager
	 *            The evaluator manager to use for evaluating attributes and
	 *            other expressions.
	 * @param object
	 *            The object that is tested against the condition.
	 * @param context
	 *            The input context used to perform the test against the
	 *            condition.
	 * @return Returns true if the specified object satisfied the conditions.
	 */
	public boolean isSatisfied(TSEvaluatorManagerInterface manager,
			Object object, TSContext context) {
		// Starts as true, so an empty list is satisfied. The loop stops at the first unsatisfied
		// condition, and later conditions are not evaluated.
		boolean isSatisfied = true;
		Iterator i = this.conditions.iterator();
		while (i.hasNext() && isSatisfied) {
			isSatisfied = ((TSCondition) i.next()).isSatisfied(manager, object,
					context);
		}
		return isSatisfied;
	}
}
