package com.ralrotro.util;

import java.util.List;

/**
 * Extends the basic Runtime Exception to include
 * functionality for dealing with multiple exceptions.
 */
public class TSGroupException extends TSRuntimeException {

    /**
     * List to hold additional exceptions.
     */
    protected List additionalExceptions;

	/**
	 * The UID used when serializing this object as part of a serialized session.
	 */	
	private static final long serialVersionUID = 7014406842173838127L;


    /**
	 * Basic constructor.
	 */
	public TSGroupException() {
		super();
	}

	/**
     * Constructs an exception with the original exception.
	 */
	public TSGroupException(Throwable originalException) {
		super(originalException);
	}
    
    /**
     * Constructs an exception with an exception message or description.
     */
    public TSGroupException(String msg) {
    	super(msg);
    }
    
    /**
     * Checks if this exception has any additional exceptions.
     */
    public boolean hasAdditionalExceptions() {
        // A list that was never created and an empty list both count as having no additional
        // exceptions.
        if(this.additionalExceptions == null || this.additionalExceptions.isEmpty()) {
            return false;
        }
        return true;
    }
    
    /**
     * Gets the exceptions hiding encapsulated within this
     * Exception.
     */
    public List getAdditionalExceptions() {
        // Returns null until an exception has been added. Otherwise this is the live list rather
        // than a copy.
        return this.additionalExceptions;
    }
    
    /**
     * Adds the existing exceptions to this exception.
     */
    public void addAdditionalException(Throwable e) {
        // Only allocate a list if it is needed
        if(this.additionalExceptions == null) {
            // The list is created only on the first addition.
            this.additionalExceptions = new TSDList();
        }
        this.additionalExceptions.add(e);
    }
    
    /**
     * When a group gets stacked in a group, we need to use this method.
     */
    public void addGroupException(TSGroupException ge) {
        // Only allocate a list if it is needed
        if(this.additionalExceptions == null) {
            this.additionalExceptions = new TSDList();
        }
        // Add the first exception to my list since they don't exist
        // inside the other group except as the first.
        this.additionalExceptions.add(ge.getOriginalException());
        // Add the rest
        if(ge.hasAdditionalExceptions()) {
            // The nested group's extras are added one by one rather than as the group itself,
            // which flattens a single level of nesting.
            this.additionalExceptions.addAll(ge.getAdditionalExceptions());
        }
    }
}
