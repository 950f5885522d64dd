package com.ralrotro.common;

/**
 * Exception thrown when conversion fails.
 */
public class ConversionException2 extends ConversionException {
    

    /**
     * Constructor.
     * @param inputClass    The input class type that is not recognized.
     */
    public ConversionException2(Class inputClass) {
        super();
        // The unconvertible class is kept so callers can report it; it may be null if the caller
        // passes null.
        this.inputClass = inputClass;
    }
    
    /**
     * Constructor.
     * @param msg   A message describing the error.
     * @param inputClass    The input class type that is not recognized.
     */
    public ConversionException2(String msg, Class inputClass) {
        super(msg);
        this.inputClass = inputClass;
    }
    
    /**
     * Returns the input class that is not deemed convertible.
     */
    public Class getInputClass() {
        return this.inputClass;
    }
    
    /**
     * The input class that is not deemed convertible.
     */
    private Class inputClass;

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after recompiling.
	 */
	private static final long serialVersionUID = 2495850888667253974L;
    
}
