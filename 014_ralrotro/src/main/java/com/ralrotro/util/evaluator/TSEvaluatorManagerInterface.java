package com.ralrotro.util.evaluator;

import com.ralrotro.common.Expression;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * This is the common interface for the evaluator manager. It allows registration of evaluators, their parameters etc.
 * 
 */
public interface TSEvaluatorManagerInterface
    extends Serializable
{

    /**
     * Adds a list of parameters to the function stored in the map.
     * 
     */
    void registerFunctionParameters( String functionName, List functionParameters );

    /**
     * Returns the function parameter names list.
     * 
     */
    List getFunctionParameters( String functionName );

    /**
     * Returns the function parameter descriptions list.
     * 
     */
    List getFunctionParameterDescriptions( String functionName );

    /**
     * Returns the number of the function's optional parameters.
     * 
     */
    int getOptionalFunctionParameters( String functionName );

    /**
     * Registers the function. The parameters are the function name, the function description,
     * the category group name under which the function is listed, the function evaluator,
     * the list of parameter names, the list of parameter descriptions and the number of
     * optional parameters.
     * 
     */
    void registerFunction( String functionName, String description, String functionGroup, TSEvaluator functionEvaluator,
            List parameterNameList, List parameterDescriptions, int optionalParameters );

    /**
     * Unregisters the function.
     * 
     */
    void unregisterFunction( String functionName );

    /**
     * Clears the registered functions and their descriptions.
     * 
     */
    void clearFunctions();

    /**
     * Returns the evaluator for a function.
     * 
     */
    TSEvaluator getEvaluator( String function );

    /**
     * Returns the description for a function.
     * 
     */
    String getDescription( String function );

    /**
     * Returns the group map.
     * 
     */
    Map getFunctionGroupMap();

    /**
     * Evaluates expression for given attributed object and context.
     * 
     * Throws TSEvaluationException in case evaluation cannot be performed properly.
     * 
     */
    Object evaluate( String expression, TSAttributedObject attributedObject, TSContext context )
            throws TSEvaluationException;

    /**
     * Evaluates the string for the given attributed object and context according to expression. It has the same
     * behavior as evaluate method but convert the resulting object to string.
     * 
     * 
     */
    String evaluateAsString( String expression, TSAttributedObject attributedObject, TSContext context )
            throws TSEvaluationException;

    /**
     * Evaluates the int by converting the result to int value.
     * 
     */
    int evaluateAsInteger( String expression, TSAttributedObject attributedObject, TSContext layoutService )
            throws TSEvaluationException;

    /**
     * Evaluates the boolean meaning of the expression.
     */
    boolean evaluateAsBoolean( String expression, TSAttributedObject attributedObject, TSContext layoutService )
            throws TSEvaluationException;

    /**
     * Evaluates the Double value of the expression.
     * 
     * @return The value that represents the result of evaluating the expression as a double. <code>null</code> if the
     *         expression evaluates to <code>null</code>.
     */
    Double evaluateAsDouble( String expression, TSAttributedObject attributedObject, TSContext layoutService )
            throws TSEvaluationException;

    /**
     * Evaluates the list for the given attributed object and context according to expression. It has the same
     * behavior as evaluate method but convert the resulting object to a list.
     * 
     * 
     */
    List evaluateAsList( String expression, TSAttributedObject attributedObject, TSContext layoutService )
            throws TSEvaluationException;

    /**
     * Returns a syntax tree for an expression string (stored in the cache).
     * 
     */
    Expression getSyntaxTree( String expression )
            throws TSEvaluationException;
}
