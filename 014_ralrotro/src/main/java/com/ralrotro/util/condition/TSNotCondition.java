package com.ralrotro.util.condition;

import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

import java.util.Collections;
import java.util.List;

/**
 * A TSNotCondition object returns the opposite of any condition passed to it.
 * 
 */
public class TSNotCondition extends TSCompositeCondition {
	/**
	 * Creates a condition that returns the opposite of what the specified
	 * condition returns.
	 * 
	 * @param condition
	 *            A condition.
	 */
	public TSNotCondition(TSCondition condition) {
        // The list always holds exactly one slot at index 0, even for a null condition. The
        // addCondition overrides replace that slot with set(0) and depend on its presence.
        this.conditions.add(condition);
	}
	
	/**
	 * Sets a condition for this composite condition.
	 * Only one condition can be contained in the not condition
	 * so the index parameter is meaningless and will be ignored.
	 * Use removeCondition() to remove the current condition.
	 * 
	 * @param index
	 * 		Ignored
	 * 
	 * @param condition
	 * 		A Condition to set
	 * 
	 * @see com.ralrotro.util.condition.TSCompositeCondition#addCondition(com.ralrotro.util.condition.TSCondition)
	 */
	@Override
	public void addCondition(int index, TSCondition condition) {
		// Overriding since there can be only one condition in not object 
		this.conditions.set(0, condition);
	}
	
	/**
	 * Sets a condition for this composite condition.
	 * Only one condition can be contained in the not condition,
	 * so the current one is replaced.
	 * 
	 * @param condition A condition to add
	 * 		
	 * @see com.ralrotro.util.condition.TSCompositeCondition#addCondition(com.ralrotro.util.condition.TSCondition)
	 */
	@Override
	public void addCondition(TSCondition condition) {
		// Overriding since there can be only one condition in not object 
		this.conditions.set(0, condition);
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
	 * @return Returns true if the contained condition is not satisfied.
	 */
	public boolean isSatisfied(TSEvaluatorManagerInterface manager,
			Object object, TSContext context) {
		boolean isSatisfied = false;
		// With no condition set, the result is false, not the negation of anything.
		if (getCondition() != null) {	// in case no condition has been set
			
				isSatisfied = !getCondition().isSatisfied(manager, 
					object, context);
		}
		return isSatisfied;
	}
	
	/**
	 * Removes the condition passed in.
	 * 
	 * @param condition The condition to remove
	 * 
	 * @return 
	 * 		Always 0 since there can only be one condition to remove and it always at index 0
	 *
	 * @see com.ralrotro.util.condition.TSCompositeCondition#removeCondition(com.ralrotro.util.condition.TSCondition)
	 */
	@Override
	public int removeCondition(TSCondition condition) {
		// Overriding since there can be only one condition in not object
		// so just get rid of what's at index 0 even if it isn't the one requested
		this.conditions.set(0, (Object)null);
		// Slot 0 is cleared whatever argument is given. The list keeps size one, so a later
		// addCondition can set it again, and the reported index is always 0.
		return 0;
	}

	/**
	 * Get the condition this operates on.
	 * 
	 * @return The condition this operates on. Can be null if no condition has been set
	 */
	public TSCondition getCondition() {
		// Holds null after removeCondition or after construction with a null condition.
		return (TSCondition)this.conditions.get(0);
	}
	
    /**
     * Returns a list of conditions for this condition.
     * 
     * @return a list of conditions for this condition.
     */
	@Override
	public List getConditions() {
		// Overriding since there can be only one condition in not object 
		if (getCondition() != null) {
			return super.getConditions();		
		} else {
			// With no condition set, an empty list is returned rather than a one-element list
			// holding null.
			return Collections.EMPTY_LIST;
		}
	}
    
	/** Default serial version ID. */
	private static final long serialVersionUID = -151965070610371788L;
}
