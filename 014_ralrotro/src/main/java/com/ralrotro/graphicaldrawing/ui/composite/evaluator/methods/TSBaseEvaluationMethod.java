package com.ralrotro.graphicaldrawing.ui.composite.evaluator.methods;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.evaluator.TSEvaluationException;
import com.ralrotro.util.evaluator.TSEvaluator;

/**
 * Defines an abstract evaluation method that you can use to define methods that
 * evaluate expressions on graph elements.
 */

public abstract class TSBaseEvaluationMethod implements TSEvaluationMethod
   {
   /**
    * Fixed UID for the Serializable contract inherited from TSEvaluationMethod. Subclasses must
    * supply both execute and getMethodName.
    */
   private static final long serialVersionUID = 1L;

   // #############################################################################
   // # Abstract methods
   // #############################################################################
   public abstract Object execute(TSEvaluator tsEvaluator, TSAttributedObject tsAttributedObject, Object[] params) throws TSEvaluationException;
   }
