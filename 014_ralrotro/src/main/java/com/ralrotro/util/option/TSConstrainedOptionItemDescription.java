package com.ralrotro.util.option;

import com.ralrotro.util.TSOrderedHashtable;

/**
 * A subclass of TSOptionItemDescription that describes options with
 * arity, default value and range constraints.
 */
public class TSConstrainedOptionItemDescription extends TSOptionItemDescription
{
   //##################################
   // Properties
   //##################################
   
   
   
   //==================================
   // Property: minArity
   //==================================
   
   /**
    * Min arity.
    */
   private int minArity;
   
   
   
   /**
    * Gets the minimum arity.
    * 
    * @return min arity.
    */
   public int getMinArity()
   {
      // In TSOptionHelper.getOption, a minimum above zero combined with a null default makes a
      // missing value an error, not a null result.
      return minArity;
   }


   
   
   //==================================
   // Property: maxArity
   //==================================
   
   /**
    * Max arity
    */
   private int maxArity;
  
   /**
    * Get max arity
    * @return max arity
    */
   public int getMaxArity()
   {
      return maxArity;
   }

  
   //==================================
   // Property: defaultValue
   //==================================
   
   /**
    * Default option value.
    */
   private Object defaultValue; 
   
   /**
    * Gets the default option value.
    * 
    * @return default value.
    */
   public Object getDefault()
   {
      // TSOptionHelper.getOption returns this when the context holds no value, and
      // TSOptionHelper.getDefaultValue returns it directly. It may be null.
      return defaultValue;
   }

   
   //==================================
   // Property: Range
   //==================================
   
   /**
    * Range.
    */
   private String range;
   
   
   /**
    * Get range.
    * @return range
    */
   public String getRange()
   {
      // Kept as given text. Nothing in this class parses it or checks the default against it.
      return range;
   }
   
   //##################################
   // Constructor
   //##################################
   
   /**
    * Constructor.
    * 
    * @param name name of item.
    * @param context context of item.
    * @param type type of item.
    * @param description description of item.
    * @param enumsTable mapping of enum values.
    * @param exposed true if exposed.
    * @param deprecated true if deprecated.
    * @param minArity minimum arity.
    * @param maxArity maximum arity.
    * @param defaultValue default value.
    * @param range values range.
    */
   public TSConstrainedOptionItemDescription(String name,
                                             String context,
                                             String type,
                                             String description,
                                             TSOrderedHashtable enumsTable,
                                             boolean exposed,
                                             boolean deprecated,
                                             int minArity,
                                             int maxArity,
                                             Object defaultValue,
                                             String range)
   {
     
      super(name,context,type,description,enumsTable,exposed, deprecated);
      
      // Stored without checks, so minArity may exceed maxArity and the default need not match the
      // arity or the range.
      this.minArity = minArity;
      this.maxArity = maxArity;
      this.defaultValue = defaultValue;
      this.range = range;
   }
   
   /**
    * Serial version constant for backwards compatibility.
    */
   private static final long serialVersionUID = -6030576883741417765L;
}
