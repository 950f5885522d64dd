package com.ralrotro.graphicaldrawing.ui.composite.evaluator.methods;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.evaluator.TSEvaluationException;
import com.ralrotro.util.evaluator.TSEvaluator;

import java.io.Serializable;

/**
 * Defines a method that you can use to define methods that evaluate expressions and
 * properties on graph elements. Methods can have zero or more parameters, which augment
 * their functions by allowing customization of the evaluation.
 * Instances are used by the TSEvaluator.
 */

public interface TSEvaluationMethod extends Serializable
   {
   // #############################################################################
   // # Methods
   // #############################################################################
   /**
    * Returns a value of a property for the given {@link TSAttributedObject}.
    * 
    * @param pEvaluator A {@link TSEvaluator} evaluator.
    * @param pObj The {@link TSAttributedObject} to evaluate.
    * @param pParams The parameters of the method.
    * @return A value of a property for the given {@link TSAttributedObject}.
    * @exception TSEvaluationException If there is an error in the method's syntax.
    */
   public Object execute(TSEvaluator pEvaluator, TSAttributedObject pObj, Object[] pParams)
      throws TSEvaluationException;

   /**
    * Gets the method name.
    * 
    * @return the method name.
    */
   public String getMethodName();
   }
