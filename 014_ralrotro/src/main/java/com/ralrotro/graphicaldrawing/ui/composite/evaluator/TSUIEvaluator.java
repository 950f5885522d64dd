package com.ralrotro.graphicaldrawing.ui.composite.evaluator;

import com.ralrotro.common.ConverterRegistry;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.ui.composite.converter.TSStringImageConverter;
import com.ralrotro.graphicaldrawing.ui.composite.converter.TSStringTSEColorConverter;
import com.ralrotro.graphicaldrawing.ui.composite.converter.TSStringTSEFontConverter;
import com.ralrotro.graphicaldrawing.ui.composite.converter.TSStringTSEImageConverter;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.evaluator.TSEvaluationException;
import com.ralrotro.util.evaluator.TSEvaluator;
import com.ralrotro.util.evaluator.TSEvaluatorData;
import com.ralrotro.util.evaluator.TSEvaluatorManager;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;
import com.ralrotro.util.evaluator.TSFunctionsLoader;

/**
 * The TSEvaluator used by the graphic objects of the Composite UI
 * implementation of the Dynamic Drawing API. Views or components can simply
 * delegate evaluation tasks of graphic objects to this evaluator class.
 */

public class TSUIEvaluator
   {
   /**
    * Registers the converters used by the evaluator.
    */
   public static void registerConverters()
      {
      // Each converter is registered in both directions, so values can go from String to the type
      // and back.
      ConverterRegistry registry = ConverterRegistry.getInstance();

      registry.addConverter(String.class,
                            TSEFont.class,
                            new TSStringTSEFontConverter());
      registry.addConverter(TSEFont.class,
                            String.class,
                            new TSStringTSEFontConverter());

      registry.addConverter(String.class,
                            TSEColor.class,
                            new TSStringTSEColorConverter());
      registry.addConverter(TSEColor.class,
                            String.class,
                            new TSStringTSEColorConverter());

      registry.addConverter(String.class,
                            TSEImage.class,
                            new TSStringTSEImageConverter());
      registry.addConverter(TSEImage.class,
                            String.class,
                            new TSStringTSEImageConverter());

      // This registers the same String and TSEImage type pair as the TSStringTSEImageConverter
      // above. Which converter wins depends on how ConverterRegistry treats a repeated pair.
      registry.addConverter(String.class,
                            TSEImage.class,
                            new TSStringImageConverter());
      registry.addConverter(TSEImage.class,
                            String.class,
                            new TSStringImageConverter());
      }

   /**
    * Evaluate the given text and then return the evaluation result.
    * 
    * @param text  A text that contains or is represented by a function.
    * @param objectToEvaluate  The attributed object to evaluate.
    * @return The evaluated object.
    */
   public static Object evaluate(String text,
                                 TSAttributedObject objectToEvaluate)
      {
      TSEvaluatorManagerInterface tsEvaluatorManager =
         getEvaluatorManagerInstance();
      // Null and strings of two characters or fewer are returned unchanged, so "<>" is never
      // evaluated.
      if (text == null || text.length() <= 2)
         {
         return text;
         }
      char first = text.charAt(0);
      boolean isValueOf = false;
      // The "$name()" form. Only the leading '$' and the second-to-last '(' are checked, and the
      // final character is dropped whatever it is.
      if (first == '$' && text.charAt(text.length() - 2) == '(')
         {
         isValueOf = true;
         }
      try
         {
         // The "<name>" form. The first and last characters must be the angle brackets.
         if ((isValueOf) ||
             (first == '<' && text.charAt(text.length() - 1) == '>'))
            {
            // The shortcut applies only when the manager's "valueOf" evaluator is a
            // TSGraphObjectEvaluator. Otherwise the full text goes to the manager below.
            TSEvaluator evaluator = tsEvaluatorManager.getEvaluator("valueOf");
            if (evaluator instanceof TSGraphObjectEvaluator)
               {
               String evalueString;
               Object[] arguments;
               String functionName;
               if (isValueOf)
                  {
                  // For example, "$width()" gives substring(1, 6), which is "width", called with
                  // no arguments.
                  functionName = text.substring(1, text.length() - 2);
                  arguments = new Object[0];
                  }
               else
                  {
                  // "<name>" calls valueOf with "name". "<<name>>" strips one more bracket pair
                  // and calls globalValueOf with "name". Only the inner first character is checked
                  // before stripping.
                  evalueString = text.substring(1, text.length() - 1);
                  arguments = new Object[1];
                  if (evalueString.charAt(0) == '<')
                     {
                     functionName = "globalValueOf";
                     evalueString = evalueString
                        .substring(1, evalueString.length() - 1);
                     }
                  else
                     {
                     functionName = "valueOf";
                     }
                  arguments[0] = evalueString;
                  }

               TSEvaluatorData ed = new TSEvaluatorData(functionName,
                                                        arguments,
                                                        objectToEvaluate,
                                                        null);
               // Calls the evaluator directly and bypasses the manager's own parsing of the text.
               return ((TSGraphObjectEvaluator)evaluator).evaluate(ed);
               }
            }
         return tsEvaluatorManager.evaluate(text, objectToEvaluate, null);
         }
      catch (TSEvaluationException e)
         {
         // Evaluation errors are printed and become null. TSUIStyle getters treat null as missing
         // and return their default. Runtime exceptions are not caught here.
         TSSystem.printException(e);
         }

      return null;
      }

   /**
    * Non-final, so code in this package or a subclass can replace the manager that every static
    * evaluate call uses.
    */
   protected static TSEvaluatorManagerInterface instance;

   /**
    * Get the instance of every configurable TSEvaluatorManager. By default,
    * this is an instance of TSEvaluatorManager. Classes which give the user control
    * over functions can use this until the user decides to configure the evaluator
    * manager's evaluators.
    */
   public static TSEvaluatorManagerInterface getEvaluatorManagerInstance()
      {
      return instance;
      }

   /**
    * Runs once, on first use of the class. It loads functions from the classpath resource and
    * registers the converters before any evaluate call.
    */
   static
      {

      instance = new TSEvaluatorManager();

      TSFunctionsLoader loader = new TSFunctionsLoader(instance,
                                                   "/com/ralrotro/util/evaluator/functions.xml");
      loader.loadFunctions();
      registerConverters();
      }
   }
