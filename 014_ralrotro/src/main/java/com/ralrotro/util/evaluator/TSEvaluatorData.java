package com.ralrotro.util.evaluator;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;

import java.io.Serializable;

/**
 * Defines the information which is passed to the evaluator during the evaluation.
 * These data fields provide access to the current context for the evaluator.
 * 
 */
public class TSEvaluatorData
    implements Serializable
{
    /**
     * Constructs the evaluator data with the following properties set to:
     * <ol>
     *   <li>The function name to be used during evaluation.</li>
     *   <li>The argument values to be used during evaluation.</li>
     *   <li>The attributed object that the evaluation will be performed on.</li>
     *   <li>The evaluation context.</li>
     * </ol>
     * 
     */
    public TSEvaluatorData( String functionName, Object[] argumentValues, TSAttributedObject attributedObject, TSContext context )
    {
        // Values are stored as given. The argument array is kept by reference, not copied, so
        // getArguments hands back the caller's array.
        this.functionName = functionName;
        this.arguments = argumentValues;
        this.attributedObject = attributedObject;
        this.context = context;
    }
    
    
    /**
     * Returns the evaluator's function name.
     *
     */
    public String getFunctionName()
    {
        // May be null; TSDateEvaluator.evaluate then returns null.
        return functionName;
    }
    
    /**
     * The functionName is converted to a string if it is defined, and 'Unknown' is
     * returned if the function name is null.
     *
     */
    @Override
    public String toString()
    {
        // Never returns null; a missing function name shows as "Unknown".
        return ( getFunctionName() != null ) ? getFunctionName() : "Unknown";
    }
    
    /**
     * Returns the function call's arguments.
     *
     */
    public Object[] getArguments()
    {
        // This is the array passed to the constructor, so writes to it are seen by every holder of
        // this object.
        return arguments;
    }
    
    /**
     * Get the attributed object on which the evaluation is performed.
     *
     */
    public TSAttributedObject getAttributedObject()
    {
        return attributedObject;
    }
    
    /**
     * Returns the context for the evaluator.
     *
     */
    public TSContext getContext()
    {
        return this.context;
    }
    
    /**
     * Private fields of the attribute function.
     */
    private String functionName;
    private Object[] arguments;
    private TSAttributedObject attributedObject;
    private TSContext context;
    
    /**
     * Default serial version UID.
     */
    private static final long serialVersionUID = 1L;
}
