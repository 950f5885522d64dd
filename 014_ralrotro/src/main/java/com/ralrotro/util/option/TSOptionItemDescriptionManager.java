package com.ralrotro.util.option;

import com.ralrotro.util.TSOrderedHashtable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * Manages the option item descriptions for various context objects. 
 */

public class TSOptionItemDescriptionManager implements Serializable
{
   /**
    * Descriptions keyed by their option name.
    */
   private TSOrderedHashtable items = new TSOrderedHashtable();
   
   /**
    * Get collection of item descriptions.
    * 
    * @return item descriptions.
    */
   
   public Collection getItems()
   {
      return this.items.values();
   }
   
   /**
    * Get specific optionItemDescription.
    * 
    * @param name name of the item to be get.
    * 
    * @return item description.
    */
   
   public TSOptionItemDescription 
   getItem
   (String name)
   {
      return (TSOptionItemDescription)this.items.get
      (name);
   }
   
   /**
    * Add an item description in the factory.
    * 
    * @param optionItemDescription option item description.
    */
   
   public void addItem
   (TSOptionItemDescription optionItemDescription)
   {
      // A null description is ignored without error.
      if (null != optionItemDescription)
      {
         // Names must be unique. A second description with the same name throws, and the first one
         // stays registered.
         if(!this.items.containsKey(optionItemDescription.getName()))
            this.items.put(optionItemDescription.getName(), optionItemDescription);
         else
            throw new RuntimeException("Duplicate item");   
      }
   }
   
   /**
    * Iterates option names, not descriptions.
    */
   public Iterator optionIterator()
   {
      return this.items.keyIterator();
   }

   
}
