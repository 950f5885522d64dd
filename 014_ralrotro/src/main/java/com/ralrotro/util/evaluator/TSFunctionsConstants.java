package com.ralrotro.util.evaluator;

/**
 * Names of the XML tags and attributes in the function description document. TSFunctionsLoader
 * reads the functions, group, function, name, description, evaluator, parameters, parameter and
 * optional names from here, so changing one of these values changes which document elements it
 * matches. The evaluator attribute must hold a fully qualified class name.
 */
public class TSFunctionsConstants {

   /**
    * XML tag for the list of drivers.
    */
   public static final String DRIVERS = "drivers";
   
   /**
    * XML tag for a driver.
    */
   public static final String DRIVER = "driver";
   
   /**
    * XML tag for the URL template of a driver.
    */
   public static final String URL_TEMPLATE = "urlTemplate";

   /**
    * XML tag for the function definitions.
    */
   public static final String FUNCTION_DEFINITIONS = "functions";
   
   /**
    * XML tag for a function group.
    */
   public static final String GROUP = "group";
   /**
    * XML tag for a function.
    */
   public static final String FUNCTION = "function";

  /**
   * XML attribute holding the evaluator class name of a function.
   */
   public static final String EVALUATOR = "evaluator";
   
   /**
    * XML attribute holding a description.
    */
   public static final String DESCRIPTION = "description";

   /**
    * XML tag for the parameters of a function.
    */
   public static final String PARAMETERS = "parameters";
   
   /**
    * XML tag for a parameter of a function.
    */
   public static final String PARAMETER = "parameter";
   
   /**
    * XML attribute holding a class name.
    */
   public static final String CLASS = "class";

   /**
    * XML attribute holding a name.
    */
   public static final String NAME = "name";

   /**
    * Basic evaluator name.
    */
   public static final String BASIC = "Basic";
  
   /**
    * XML attribute marking a parameter as optional.
    */
   public static final String OPTIONAL = "optional";

   /**
    * XML tag for comparator group.
    */
   public static final String COMPARATOR_DEFINITIONS = "comparatorDefinitions";
   
   /**
    * XML tag for comparator.
    */
   public static final String COMPARATOR = "comparator";
   
   /**
    * XML tag for folder.
    */
   public static final String FOLDER = "folder";

   /**
    * XML tag for action.
    */
   public static final String ACTION = "action";

}
