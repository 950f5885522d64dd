package com.ralrotro.visualization;

import java.util.List;

/**
 * The paged entries for page jump
 */
public class PagedEntries extends AbstractNodeMap
{
   public PagedEntries()
   {
   }
   
   /**
    * Sets the sub list of items determined by the limit and offset
    * @param entries
    */
   public void setEntries(List entries)
   {
      // Stores the given reference as is. The field stays null until this is called.
      this.entries = entries;
   }
   
   /**
    * Gets the sub list of items to draw
    * @return sub list of items
    */
   List getEntries()
   {
      return entries;
   }
   
   private List entries;
   
   /**
    * Sets the limit of the number of entries to fetch
    * @param limit
    */
   public void setLimit(int limit)
   {
      this.limit = limit;
   }

   /**
    * Gets the limit of the number of entries to fetch
    * @return limit
    */
   int getLimit()
   {
      return limit;
   }

   /**
    * Limit defaults to 3 and offset to 0. Neither setter checks the value against the size of the
    * entry list.
    */
   private int limit = 3;

   /**
    * Set the offset for the index of the first node to display
    * @param offset
    */
   public void setOffset(int offset)
   {
      this.offset = offset;
   }

   /**
    * Gets the offset for the index of the first node to display
    * @return offset
    */
   int getOffset()
   {
      return offset;
   }

   private int offset = 0;
}
