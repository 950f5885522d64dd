package com.ralrotro.util.option;

import java.io.Serializable;

/**
 * Wrapper is a simple class to hold the item.
 */
public class TSItemWrapper implements Serializable
{
   /**
    * Contains the context of this wrapper. (e.g. edge, node etc).
    */
   private Object context;


   /**
    * Contains the name of the item. (e.g. constraint etc).
    */
   private String name;


   /**
    * Contains the value of this item. (e.g. 1 for a constraint etc).
    */
   private Object value;
   
   //##############################
   // Constructor
   //##############################
   
   /**
    * TSItemWrapper class construction.
    *
    * @param context       the context of this wrapper.
    * @param name          the name of the item.
    * @param value         the value of the item.
    */

   
   public TSItemWrapper(Object context, String name, Object value)
   {      
      // There are no setters, so all three values stay fixed once built. Serializing the wrapper
      // also needs context and value to be serializable, or Java serialization fails.
      this.context = context;        
      this.name = name;
      this.value = value;                 
   }
   
   /**
    * Gets the context of the wrapper.
    *
    * @return context of the wrapper.
    */
   
   public Object getContext()
   {
         return context;
   }
   
   /**
    * Gets the name of this wrapper.
    *
    * @return name of this wrapper.
    */
   
   public String getName()
   {
         return name;
   }
   
   /**
    * Gets the value of this wrapper.
    *
    * @return value of this wrapper.
    */
   
   public Object getValue()
   {
      return value;
   }
   
   
   /**
    * Serial version constant for backwards compatibility.
    */
   private static final long serialVersionUID = 2290126995539940806L;
}
