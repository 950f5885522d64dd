package com.ralrotro.visualization;

import java.util.List;

/**
 *  Holds a list.
 *
 */
public class ListHolder extends AbstractNodeMap
{
   /**
    * A list containing arbitrary objects.
    */
   private List items;

   /**
    * Constructs an empty list holder.
    */
   public ListHolder()
   {
      super();
   }

   /**
    * Sets the list.
    */
   public void setItems(List items)
   {
       // Keeps the given list itself, not a copy. getItems returns null until this is called.
       this.items = items;
   }

   /**
    * Returns the list.
    */
   public List getItems()
   {
       return items;
   }
}
