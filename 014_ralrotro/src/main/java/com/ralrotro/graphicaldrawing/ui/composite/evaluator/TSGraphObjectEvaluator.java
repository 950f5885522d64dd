package com.ralrotro.graphicaldrawing.ui.composite.evaluator;

import com.ralrotro.graphicaldrawing.ui.composite.evaluator.methods.TSEvaluationMethod;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.evaluator.TSEvaluationException;
import com.ralrotro.util.evaluator.TSEvaluator;
import com.ralrotro.util.evaluator.TSEvaluatorData;

import java.util.Map;

/**
 * A default evaluator that enables the evaluation of a wide range of built-in methods and supports the addition of new methods.
 */

public class TSGraphObjectEvaluator implements TSEvaluator
   {
   // #############################################################################
   // # Instance fields
   // #############################################################################
   private Map functionMap;

   // #############################################################################
   // # Constructors
   // #############################################################################
   /**
    * Creates a new TSGraphObjectEvaluator.
    */
   public TSGraphObjectEvaluator()
      {
      // Sizes the map to the number of default methods, so the defaults fit without the map
      // growing.
      this(TSEvaluationMethods.getDefaultMethods().length);
      }

   /**
    * Creates a new TSGraphObjectEvaluator with the given initial capacity.
    * 
    * @param initialCapacity  The initial capacity.
    */
   public TSGraphObjectEvaluator(int initialCapacity)
      {
      // The map has to exist before populateExternalMethodMap runs, because registration writes
      // into getFunctionMap(). Both calls are overridable and run during construction, so subclass
      // overrides execute before the subclass's own field initializers.
      functionMap = newFunctionMap(initialCapacity);
      populateExternalMethodMap();
      }

   // #############################################################################
   // # Methods for adding new evaluation methods
   // #############################################################################
   /**
    * Return a new empty Map used by the function evaluator.
    * Subclasses can override this method to choose their
    * own Map implementation.
    * 
    * @param initialCapacity  The initial capacity.
    */
   protected Map newFunctionMap(int initialCapacity)
      {
      return new TSHashMap(initialCapacity);
      }

   /**
    * Registers an external evaluation method.
    * 
    * By default each method will have its name
    * defined as in the the getMethodName() call,
    * as its corresponding function method key in the interactive string.
    * 
    * @param method  The method to register.
    * @return True if the method was registered, false if not.
    * @see TSEvaluationMethod#getMethodName
    */
   protected boolean registerExposedMethod(TSEvaluationMethod method)
      {
      // A null method is skipped and reported as false instead of being stored.
      if (method != null)
         {
         // Keyed by method name only. A later method with the same name replaces the earlier one,
         // and true is still returned.
         getFunctionMap().put((method.getMethodName()), method);
         return true;
         }
      return false;
      }

   /**
    * Populates the internal evaluation method map.
    */
   protected void populateExternalMethodMap()
      {
      TSEvaluationMethod[] supportedMethods =
         TSEvaluationMethods.getDefaultMethods();
      // Null entries in the default list are skipped, because registerExposedMethod ignores them.
      for (int i = 0; i < supportedMethods.length; i++)
         {
         registerExposedMethod(supportedMethods[i]);
         }
      }

   // #############################################################################
   // # Implements TSEvaluator
   // #############################################################################
   public boolean evaluateArgument(String functionName, int i)
      {
      // Every argument of every function is evaluated, whatever the name or index.
      return true;
      }

   /**
    * Rejects null data and data without an attributed object before lookup, so methods always
    * receive a non-null object.
    */
   public Object evaluate(TSEvaluatorData evaluatorData)
                   throws TSEvaluationException
      {
      if ((evaluatorData == null) ||
          (evaluatorData.getAttributedObject() == null))
         throw new TSEvaluationException("Invalid evalution method." +
                                         evaluatorData);

      // The default lookup uses the name alone. Two methods that differ only in argument count
      // cannot both be registered unless lookupMethod is overridden.
      TSEvaluationMethod method = this

         .lookupMethod(evaluatorData.getFunctionName(),
                       evaluatorData.getArguments());
      if (method != null)
         return method.execute(this,
                               evaluatorData.getAttributedObject(), evaluatorData
                               .getArguments());
      else
         {
         throw new TSEvaluationException("Invalid evalution method, " +
                                         "method lookup failed. " +
                                         evaluatorData);
         }
      }

   /**
    * Returns the method for the specified function name.
    * 
    * @param functionName  The name of the function.
    * @param arguments     The arguments for the function.
    * @return The method for the specified function and arguments.
    */
   protected TSEvaluationMethod lookupMethod
      (String functionName, Object[] arguments)
      {
      // An unknown name yields null, which evaluate turns into a TSEvaluationException. This reads
      // the field directly, so overriding getFunctionMap does not change lookups.
      return (TSEvaluationMethod)(this.functionMap.get(functionName));
      }

   // #############################################################################
   // # Getters and setters
   // #############################################################################
   /**
    * Gets the function map for the object.
    * 
    * @return The function map for the object.
    */
   protected Map getFunctionMap()
      {
      return functionMap;
      }
   }
