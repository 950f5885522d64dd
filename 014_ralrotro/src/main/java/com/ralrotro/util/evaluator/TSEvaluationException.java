package com.ralrotro.util.evaluator;

/**
 * This exception is thrown by the 'evaluate()' method of the evaluator interface if
 * the evaluator cannot properly evaluate the expression.
 */

public class TSEvaluationException extends java.lang.Exception {
    
    /**
     * Creates a default exception.
     */
    public TSEvaluationException(){
        super();
    }
    
    /**
     * Creates an instance with a message defined.
     */
    public TSEvaluationException(String message){
        // Callers in this package build it from a ConversionException's message only, so that
        // exception is not attached as the cause.
        super(message);
    }
    
    
    
    // Serialization/internal version support
    
    /**
     * This is the serial version UID for this class.
     */
    private static final long serialVersionUID = 6926375725640954993L;
    
}
