/*
 * Declares typed reads of option values for a context and name from a TSOptionData, typed reads of
 * each option's default, a lookup of an option's description, and two hooks for reporting missing
 * or wrongly typed options.
 */
package com.ralrotro.util.option;

public interface TSBaseOptionHelper {
   
   boolean getOptionAsBoolean(TSOptionData data,Object context,String name);
   
   
   double getOptionAsDouble(TSOptionData data,Object context,String name);
   

   
   int getOptionAsInteger(TSOptionData data,Object context,String name);
   
   
   String getOptionAsString(TSOptionData data,Object context,String name);

   
   Object getOption(TSOptionData data,Object context,String name);     
   
   
   Object getDefaultValue(String name);
   
   
   boolean getDefaultValueAsBoolean(String name);
      
   
   double getDefaultValueAsDouble(String name);
   
   
   
   int getDefaultValueAsInteger(String name);


   
   String getDefaultValueAsString(String name);   
   
   
   TSOptionItemDescription getDescription(String optionName);


   
   
   /**
    * Invoked when an option has neither a stored value nor a usable default.
    */
   void throwNotSpecifiedException(String optionName);
   
   
   
   void throwWrongTypeException(String optionName);   
   

}
