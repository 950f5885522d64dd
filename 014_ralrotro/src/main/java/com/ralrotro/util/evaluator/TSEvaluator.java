package com.ralrotro.util.evaluator;

import java.io.Serializable;

/**
 * Provides an interface for evaluation of the expressions.
 * 
 **/
public interface TSEvaluator extends Serializable {
    
    /**
     * Evaluates a data object. The structure containing function name, parameters passed to the function,
     * the attributed object (e.g. tree node) and the context passed to the evaluation.
     * 
     */
    Object evaluate( TSEvaluatorData data ) throws TSEvaluationException;
    
    /**
     * Flag indicating the ability to lazily pass an argument. If it is necessary to evaluate
     * the argument then the value of this flag should be false.
     * 
     */
    boolean evaluateArgument( String functionName, int argIndex );
}
