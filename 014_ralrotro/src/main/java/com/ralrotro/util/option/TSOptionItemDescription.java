package com.ralrotro.util.option;

import com.ralrotro.util.TSOrderedHashtable;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * The class describing an option.
 */

public class TSOptionItemDescription implements Serializable
{
   //##################################
   // Properties
   //##################################
      

   
   //==================================
   // Property: name
   //==================================
   
   /**
    * Name of the option.
    */
   private String name;
   
   
   
   /**
    * Gets the name of an option.
    * 
    * @return name of an option.
    */
   public String getName()
   {
      return name;
   }


   
   
   //==================================
   // Property: context
   //==================================
   
   /**
    * String specifying the context of the option.
    */
   private String context;


   
   /**
    * Gets the context of the option.
    * 
    * @return context of an option.
    */
   public String getContext()
   {
      return context;
   }



   
   //==================================
   // Property: type
   //==================================
   
   /**
    * String specifing the type of the option.
    */
   private String type;


   
   /**
    * Gets the type of the option.
    * 
    * @return type of an option.
    */
   public String getType()
   {
      return type;
   }
   
   

      
   //==================================
   // Property: description
   //==================================

   /**
    * Text description of the option.
    */
   private String textDescription;


    
   /**
    * Gets the text description of the option.
    * 
    * @return text description of the option.
    */
   public String getTextDescription()
   {
      return textDescription;
   }

   
   
   
   
   //==================================
   // Property: enumsTable
   //==================================
   
   /**
    * Mapping of enum names to values.
    */
   private TSOrderedHashtable enumsTable;


    
   /**
    * Gets the enumsTable.
    * 
    * @return enums table.
    */
   public TSOrderedHashtable getEnumsTable()
   {
      return enumsTable;
   }
   

   
   // TSOptionItemDescription.convertStringToValue    
   //==================================
   // Converts a string into the option value. The
   // string is looked up in the enums table first,
   // otherwise it is parsed as an integer. Returns
   // null if there is no enums table or the string
   // cannot be parsed.
   //==================================
 
   
   public Object convertStringToValue(String value)
   {
      
      Object returnValue = null;
            
      TSOrderedHashtable enumsTab = getEnumsTable();

      // Without an enums table, even a numeric string such as "5" yields null.
      if(enumsTab != null)
      {
         // Check if the value is an enum

         try
         {
            // The enum lookup comes first, so a key that also parses as an integer maps to its
            // enum value. A non-key "5" becomes Integer 5.
            returnValue = enumsTab.get(value);
            
            // Not an enum so check if it's Integer
            if(returnValue ==null)
               returnValue = new Integer(value);
         }
         
         catch(NumberFormatException e)
         {            
            // An unknown, non-numeric string yields null instead of an exception.
            returnValue = null;
         }         
      }
      return returnValue;
   }
   
   /***
    * Conversly to the conver from string convert's a value into a 
    * string that is appropriate for the given key.
    * @param value the value to convert.
    * @return the enum name of the value if found, its string form otherwise,
    * or null if the value is null.
    */
   public String convertValueToString(Object value)
   {
      String    returnValue = null;  
      
      if (null != value)
      {
         // Used as the result when no enum entry holds this value.
         returnValue = value.toString();
                
         TSOrderedHashtable enumsTab = getEnumsTable();
   
         if(enumsTab != null)
         {
            // Check if the value is an enum            
            Iterator iterator = enumsTab.entrySet().iterator();
            // A linear scan in the table's iteration order. If several keys share a value, the
            // first one found is returned.
            while (iterator.hasNext())
            {
               Map.Entry enumNValue = (Map.Entry) iterator.next();
               if (value.equals(enumNValue.getValue()))
               {
                  // This cast assumes every enum key is a String.
                  returnValue = (String) enumNValue.getKey();
                  
                  break;
               }
            }
         }   
      }
      return returnValue;      
   }
   
   //==================================
   // Property: exposed
   //==================================
   
   /**
    * The boolean specifying if the option is exposed.
    */
   private boolean exposed;


   
   /**
    * Determines if the item is exposed or not.
    * 
    * @return true if exposed, false otherwise.
    */
   public boolean isExposed()
   {
      return exposed;
   }
   
   
   /**
    * Indicate whether the option is deprecated or not.
    */
   private boolean deprecated;
   
   /**
    * Only reported to callers. This class attaches no behaviour to it.
    */
   public boolean isDeprecated()
   {
      return deprecated;
   }
      
   
   //##################################
   // Constructor
   //##################################
   
   /**
    * Constructor.
    * 
    * @param name name of the item.
    * @param context context of the item.
    * @param type type of the item.
    * @param description description of the item.
    * @param enumsTable mapping between the key and values for an enum.
    * @param exposed true if exposed.
    * @param deprecated true if deprecated.
    */

   
   public TSOptionItemDescription(String name,
                                  String context,
                                  String type,
                                  String description,
                                  TSOrderedHashtable enumsTable,
                                  boolean exposed,
                                  boolean deprecated)
   {
      this.name = name;
      this.context = context;
      this.type  = type;
      this.textDescription = description;      
      // The table is stored by reference, so later changes made by the caller show through this
      // description.
      this.enumsTable = enumsTable;   
      this.exposed = exposed;
      this.deprecated = deprecated;
   }
   
  
      
   /**
    * Serial version constant for backwards compatibility.
    */
   private final static long serialVersionUID = -5521609213963227723L;
   
   /**
    * Test to see if the item value is a type of list
    * @return true if the type starts with "List", false otherwise.
    */
   public boolean isListType()
   {
      boolean retval = false;
      // A null type gives false. The prefix test is case-sensitive, so "ListInteger" matches and
      // "list" does not.
      if (null != this.getType() && this.getType().startsWith("List"))
      {
         retval = true;
      }
      return retval;
   }


}
