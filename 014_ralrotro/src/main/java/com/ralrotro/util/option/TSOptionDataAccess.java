package com.ralrotro.util.option;

import java.util.Map;

/**
 * This interface defines access to options.
 */
public interface TSOptionDataAccess
{
   // Methods 
   //##############################
   
   /**
    * Retrieves the value of this option in a given context.
    * 
    * @param context       the context to retrieve the value from.
    * @param name          the name of the option.
    * @return the value of this option.
    */
   Object getValue (Object context, String name);


   
   /**
    * Retrieves the value of this option as integer in a given context.
    * 
    * @param context       the context to retrieve the value from.
    * @param name          the name of the option.
    * @return the value of this option in a given context.
    */
   int getValueAsInteger (Object context, String name);



   /**
    * Retrieves the value of this option as string in a given context.
    * 
    * @param context       the context to retrieve the value from.
    * @param name          the name of the option.
    * @return the value of this option in a given context.
    */
   String getValueAsString (Object context, String name);



   /**
    * Retrieves the value of this option as double in a given context.
    * 
    * @param context       the context to retrieve the value from.
    * @param name          the name of the option.
    * @return the value of this option in a given context.
    */
   double getValueAsDouble (Object context, String name);



   /**
    * Retrieves the value of this option as boolean in a given context.
    * 
    * @param context       the context to retrieve the value from.
    * @param name          the name of the option.
    * @return the value of this option in a given context.
    */
   boolean getValueAsBoolean (Object context, String name);



   /**
    * Returns the map of option names as keys and values as values for a given
    * context. 
    * 
    * @param context   the context to retrieve the map from.
    * @return the map of names,values for a given context.
    */
   Map getValues (Object context);
}
