package com.ralrotro.util.option;

import java.util.Map;

/**
 * This interface defines modifiable options.
 */
public interface TSOptionData extends TSOptionDataAccess
{   


   //##############################
   // Setting
   //##############################

      
   
   /**
    * Sets the value of this option in a given context.
    * 
    * @param context       the context to retrieve the value from.
    * @param name          the name of the option.
    * @param value         the value of the option.
    */
   void setOption (Object context, String name, Object value);


   /**
    * Set all the values in the input map in the given context.
    * 
    * @param context   the context for the values.
    * @param values    the hashatble of parameters values.
    */
   void setOption (Object context, Map values);

   
   //##############################
   // Removal
   //##############################


   /**
    * Remove the specific option value in the given context for an option name.
    * 
    * @param context       the context for the option.
    * @param name          the name of the option.
    */
   void remove (Object context, String name);


   /**
    * Remove all options set in the given context.
    * 
    * @param context the context of the options.
    */
   void remove (Object context);
}
