package com.ralrotro.util.condition;

import com.ralrotro.common.CollectionUtilities;
import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * Composite conditions that are composed of a number of conditions extend
 * this base class.
 * 
 */
public abstract class TSCompositeCondition extends TSAbstractCondition {
   
	public List getConditions() {
		// Callers get an unmodifiable list and must change the contents through addCondition and
		// removeCondition.
		return CollectionUtilities.unmodifiableList2(this.conditions);
	}
	
	public void addCondition(TSCondition condition) {
		this.conditions.add(condition);
	}
	
	public void addCondition(int index, TSCondition condition) {
		this.conditions.add(index, condition);
	}
	
	public int removeCondition(TSCondition condition) {
		// Returns the index the condition had, or -1 if it was absent. With duplicates, only the
		// first occurrence is removed.
		int index = this.conditions.indexOf(condition);
		if (index >= 0) {
			this.conditions.remove(condition);
		}
		return index;
	}
    
    protected List conditions = new TSArrayList(3);
    
    /** Default serial version ID. */
    private static final long serialVersionUID = -1690057724553684665L;
}
