/*
 * Implements the typed option reads on top of getOption. getOption first asks the TSOptionData for
 * the context's value and otherwise falls back to the default held in the option's description.
 * Each typed getter checks the class of the resulting object and reports a mismatch through
 * throwWrongTypeException. The default-value getters skip the stored data and read only the
 * description through getDefaultValue. Subclasses supply the description lookup and the two
 * reporting methods.
 */
package com.ralrotro.util.option;

public abstract class TSOptionHelper implements TSBaseOptionHelper
{
   //#####################################
   // Operation 
   //#####################################
   
 
   // getOptionAs
   //=====================================

   
   public boolean getOptionAsBoolean(TSOptionData data,Object context,String name)
   {
      
      Object value = this.getOption(data,context,name);
          
      // A null here means no value is set and the default is null for an option whose minimum
      // arity is zero, so it reads as false.
      if(value!=null)
      {
         if(!(value instanceof Boolean))
            throwWrongTypeException(name);   
         return ((Boolean)value).booleanValue();
      }
      
      return false;
   }
   
   
   
   public double getOptionAsDouble(TSOptionData data,Object context,String name)
   {
      Object value = this.getOption(data,context,name);
          
      if(value!=null)
      {
         // Integer values are widened, so a stored 3 reads as 3.0; any other class is reported as
         // a wrong type.
         if(value instanceof Double)
            return ((Double)value).doubleValue(); 
         else if (value instanceof Integer)
            return ((Integer)value).intValue();
         else
            throwWrongTypeException(name);   
      }
   
      return 0.0d;
   }
   
   
   
   public int getOptionAsInteger(TSOptionData data,Object context,String name)
   {
      Object value = this.getOption(data,context,name);
          
      if(value!=null)
      {
         if(!(value instanceof Integer))
            throwWrongTypeException(name);   
      
         return ((Integer)value).intValue();
      }
   
      return 0;
   }
   
   
   
   public String getOptionAsString(TSOptionData data,Object context,String name)
   {
      Object value = this.getOption(data,context,name);   
     
      // Any non-null value converts through toString without a type check, so an Integer 5 yields
      // "5".
      if(value!=null)
         return value.toString();
      
      return null;
   }

   
   
   public Object getOption(TSOptionData data,Object context,String name)
   {
 
      // A value set in the data for this context takes precedence; the description is consulted
      // only when this is null.
      Object value = data.getValue(context,name);      
      TSConstrainedOptionItemDescription info = null;
      
      // Fall back to the described default when no value is set
      if(value==null)
      {
         // The description is cast to the constrained subclass because only that subclass carries
         // a default and arity bounds.
         info = 
            (TSConstrainedOptionItemDescription) getDescription(name);
         if(info==null)
            throwNotSpecifiedException(name);
         
         value = info.getDefault();
         // A null default is accepted only when the minimum arity is zero; with minArity 1 the
         // option counts as required and missing.
         if(value ==null && info.getMinArity() > 0)
            throwNotSpecifiedException(name);
      }
      
      return value;
      
      
   }   
      
   public Object getDefaultValue(String name)
   {
      TSConstrainedOptionItemDescription info = null;

      // Reads only the description, never the option data, so values set per context do not change
      // the result.
      info = (TSConstrainedOptionItemDescription) getDescription(name);

      if (info == null)
         throwNotSpecifiedException(name);
               
      return info.getDefault();      
   }
   
   public boolean getDefaultValueAsBoolean(String name)
   {      
      Object value = getDefaultValue(name);      
      if(value != null)
      {
         if(!(value instanceof Boolean))
            throwWrongTypeException(name);   
         return ((Boolean)value).booleanValue();
      }
      
      return false;
   }
   
   public double getDefaultValueAsDouble(String name)
   {
      Object value = getDefaultValue(name);
          
      if(value != null)
      {
         // Unlike getOptionAsDouble, an Integer default is not widened here and is reported as a
         // wrong type.
         if(!(value instanceof Double))
            throwWrongTypeException(name); 
         return ((Double)value).doubleValue(); 
      }
   
      return 0.0d;
   }
   
   public int getDefaultValueAsInteger(String name)
   {      
      Object value = getDefaultValue(name);
          
      if(value != null)
      {
         if(!(value instanceof Integer))
            throwWrongTypeException(name);   
      
         return ((Integer)value).intValue();
      }
   
      return 0;
   }
   
   public String getDefaultValueAsString(String name)
   {
      Object value = getDefaultValue(name);

     
      if(value != null)
         return value.toString();
      
      return null;
   }
   
   
  // TSOptionHelper.getDescription   
  //=========================================
  // Return the description for a specified option
  // Abstract method to be defined by clients
  //=========================================

   public abstract TSOptionItemDescription getDescription(String optionName);

   
   
  //TSOptionHelper.throwNotSpecifiedException   
  //=========================================
  // Function to call when a specified param is
  // not found
  // Abstract method so that client can have customization
  // txt and then finally throw.
  //=========================================
   
   public abstract void throwNotSpecifiedException(String optionName);
   
   /**
    * Returns 0 for every option name unless a subclass overrides it.
    */
   protected int getNotSpecifiedErrorCode(String optionName)
   {
      return 0;
   }
   
   // TSOptionHelper.throwWrongTypeException     
   //=================================
   // Abstract method
   // Call this when a specified param doesn't match
   // the required type
   //=================================
   
   public abstract void throwWrongTypeException(String optionName);
   
   
   
}
