package com.ralrotro.visualization;

import java.util.List;

/**
 * Holds values re: an arbitrary oject
 */
public class ValueHolder extends AbstractNodeMap
{
   /**
    * Null until setValues is called; the getter returns the stored reference.
    */
   private List values = null;

   public List getValues()
   {
      return values;
   }

   public void setValues(List values)
   {
      this.values = values;
   }
}
