package com.ralrotro.service;

import com.ralrotro.service.event.TSConstraintChangeEvent;
import com.ralrotro.service.event.TSConstraintChangeEventData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.event.TSChildEventSource;

import java.io.Serializable;

/**
 * Base class for all the service constraints.
 *
 */
public abstract class TSConstraint implements TSHasPriorityConstraint, TSChildEventSource, Serializable, Cloneable {
	private TSConstraintManager constraintManager = null;
	private boolean fulfilled = false;
	private boolean valid = false;
	private int priority = 0;
	private String name = null;
	/**
	 * This counter is shared by all constraints. The first ID handed out is 1.
	 */
	private static int nextIdCounter = 1;

	/**
	 * Default constructor initializing the default values of the member variables.
	 */
	public TSConstraint() {
		this(0);
	}

	/**
	 * Constructor.
	 *
	 * @param priority
	 *            Initial priority of the constraint.
	 */
	public TSConstraint(int priority) {
		this.priority = priority;
	}

	/**
	 * Returns whether constraint is fulfilled.
	 *
	 * @return <code>true</code> if constraint is fulfilled; <code>false</code>
	 *         otherwise.
	 */
	public boolean isFulfilled() {
		return fulfilled;
	}

	/**
	 * Sets the fulfilled flag on the constraint.
	 *
	 * @param fulfilled
	 *            the fulfilled flag.
	 */
	public void setFulfilled(boolean fulfilled) {
		this.fulfilled = fulfilled;
	}

	/**
	 * Returns whether constraint is valid.
	 *
	 * @return <code>true</code> if constraint is valid; <code>false</code> otherwise.
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * Returns the constraint priority.
	 *
	 * @return Priority of the constraint.
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * Sets the constraint priority.
	 *
	 * @param priority
	 *            Priority of the constraint.
	 */
	public void setPriority(int priority) {
		// An event is fired only when the value actually changes, so setting the same priority
		// again stays silent.
		int prevPriority = this.priority;
		this.priority = priority;
		if (prevPriority != priority) {
			fireConstraintChangedEvent();
		}
	}

	/**
	 * Returns the constraint name.
	 *
	 * @return Name of the constraint.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the constraint name.
	 *
	 * @param name
	 *            Name of the constraint.
	 */
	public void setName(String name) {
		String prevName = this.name;
		this.name = name;
		// An event is fired only when the old and new names differ as judged by TSSystem.equals.
		if (!TSSystem.equals(prevName, name)) {
			fireConstraintChangedEvent();
		}
	}

	/**
	 * Sets the constraint manager.
	 *
	 * @param constraintManager
	 *            the constraint manager.
	 */
	public void setConstraintManager(TSConstraintManager constraintManager) {
		this.constraintManager = constraintManager;
	}

	/**
	 * Returns the constraint manager.
	 *
	 * @return TSConstraintManager the constraint manager.
	 */
	public TSConstraintManager getConstraintManager() {
		return constraintManager;
	}

	/**
	 * Clones this constraint, resetting its fulfilled and valid flags and
	 * copying its priority and name.
	 *
	 * @return a copy of this constraint.
	 */
	@Override
	public Object clone() {
		TSConstraint clone = null;
		try {
			// super.clone() copies every field, including the reference to the constraint manager.
			clone = (TSConstraint) super.clone();
			// copy() resets fulfilled and valid to false, so validity has to be recomputed right
			// afterwards.
			clone.copy(this);
			clone.setValid(clone.checkValidity());
		} catch (CloneNotSupportedException e) {
			// we are clonable
		}
		return clone;
	}

	/**
	 * Checks if this constraint is valid. Intended to be implemented by various
	 * constrains extending this class.
	 *
	 * @return <code>true</code> if constraint is valid; <code>false</code> otherwise.
	 */
	public abstract boolean checkValidity();

	/**
	 * Clones this constraint and all its attributes.
	 *
	 * @return a copy of this constraint.
	 */
	public abstract TSConstraint cloneWithAttributes();

	/**
	 * Sets the valid flag.
	 *
	 * @param valid
	 *            the valid flag.
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
		// An invalid constraint can never stay fulfilled. Setting valid to true leaves the
		// fulfilled flag unchanged.
		if (isFulfilled() && !isValid()) {
			setFulfilled(false);
		}
	}

	/**
	 * Copies the attributes of the specified constraint to this one. It sets
	 * the fulfilled and valid flags to false. Also, it copies the priority and
	 * name.
	 *
	 * @param constraint
	 *            The constraint to clone.
	 */
	protected void copy(TSConstraint constraint) {
		this.fulfilled = false;
		this.valid = false;
		this.priority = constraint.getPriority();
		if (constraint.getName() != null) {
			// A null name is not copied, so the clone keeps the name it already had from
			// super.clone().
			this.name = new String(constraint.getName());
		}
	}

	/**
	 * Returns the next unique identifier.
	 *
	 * @return unique ID.
	 */
	public static int nextID() {
		// The value before the increment is returned: the first call yields 1, the next call
		// yields 2.
		int id = nextIdCounter;
		nextIdCounter++;
		return id;
	}

	/**
	 * Returns the parent object that is used to traverse the class derivation
	 * hierarchy.
	 *
	 * @return the parent object that is in the class derivation hierarchy with
	 *         respect to this object.
	 */
	@Override
	public Object getParentEventSource() {
		return constraintManager;
	}

	/**
	 * Broadcasts an event notifying that this constraint has changed.
	 */
	public void fireConstraintChangedEvent() {
		// Without a manager or an event manager, no event is fired and validity is not recomputed
		// either.
		if (getConstraintManager() == null) {
			return;
		}
		if (getConstraintManager().getEventManager() == null) {
			return;
		}
		// Validity is refreshed before listeners are notified, so they see the up-to-date valid
		// and fulfilled flags.
		setValid(checkValidity());
		TSConstraintChangeEvent evMsgObj = new TSConstraintChangeEvent(4L,
				new TSConstraintChangeEventData(this, null, null));
		getConstraintManager().getEventManager().fireEvent(evMsgObj);
	}
}
