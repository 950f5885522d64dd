package com.ralrotro.common;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluationException;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

/**
 * Base class of all evaluators. It provides some basic functionality that all evaluators should have.
 */
abstract public class AbstractEvaluator implements Expression {
 
    /**
     * Constructor.
     * 
     * @param manager
     *            The associated evaluator manager.
     */
    protected AbstractEvaluator(TSEvaluatorManagerInterface manager) {
        this.evaluatorManager = manager;
    }

    /**
     * Returns the evaluator precedence, which is its sequence number.
     * 
     * @return the precedence.
     */
    public int getPrecedence() {
        // Precedence and sequence are the same field, so setSequence changes the precedence too.
        return sequence;
    }

    /**
     * Sets the sequence number (priority).
     * 
     * @param i     The new priority.
     */
    @Override
	public void setSequence(int i) {
        sequence = i;
    }

    /**
     * Returns the number of arguments.
     * 
     * @return The number of arguments.
     */
    @Override
	public int getArgumentCount() {
        // The argument count is the depth field written by setDepth.
        return depth;
    }

    /**
     * Sets the number of arguments.
     * 
     * @param i     The number of arguments.
     */
    @Override
	public void setDepth(int i) {
        depth = i;
    }

    /**
     * Sets the label.
     * 
     * @param name  The label.
     */
    @Override
	public void setName(String name) {
        label = name;
    }

    /**
     * Returns the label.
     * 
     * @return  The label.
     */
    protected String getLabel() {
        return label;
    }
    
    /**
     * Returns the string representation of this evaluator.
     * 
     * @return  The label.
     */
    @Override
	public String toString() {
        // Returns null until setName has been called.
        return getLabel();
    }

    /**
     * Evaluates the given object. All evaluators must implement this method.
     * 
     * @param object    The object to evaluate against.
     * @param context    The context for the method to take advantage of.
     * @return object    The result.
     */
    abstract public Object evaluate(TSAttributedObject object, TSContext context) throws TSEvaluationException;
    
    /**
     * Gets the associated evaluator manager.
     * 
     * @return the evaluator manager.
     */
    protected TSEvaluatorManagerInterface getEvaluatorManager(){
        // Equivalent to returning the field directly; null means no manager was given to the
        // constructor.
        if(evaluatorManager!=null){
            return evaluatorManager;
        }
        return null;
    }
    
    /**
     * Resolves the evaluator manager to use. If an evaluator manager was passed in through 
     * the constructor, it is returned. If not, this method tries to find an evaluator manager from the context.
     * 
     * @param context     The context to use for resolving the evaluator manager.
     * 
     * @return The evaluator manager passed into the constructor, else the one found in the context,
     *         or null if there isn't any.
     */
    protected TSEvaluatorManagerInterface resolveEvaluatorManager(TSContext context) {
        
        // A manager given to the constructor always wins over one stored in the context.
        if(getEvaluatorManager()!=null){
            return getEvaluatorManager();
        }
        
        if(context!=null){            
            // Looked up under the key "EVALUATOR"; a stored value of another type throws
            // ClassCastException here.
            return (TSEvaluatorManagerInterface) context.get("EVALUATOR");
        }
        
        return null;
    }


    /**
     * The sequence.
     */
    int sequence;
    
    /**
     * The argument count.
     */
    int depth;
    
    /**
     * The label.
     */
    String label;
    
    /**
     * Evaluator manager.
     */
    protected TSEvaluatorManagerInterface evaluatorManager;
    
    
    
	private static final long serialVersionUID = 1L;
    
}
