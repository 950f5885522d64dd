/*
 * Graph object base that holds an optional extensions container. getExtensions creates it on first
 * use, while queryGetExtensions returns it without creating it, so the result may be null.
 * resetExtensions and resetNullifableMembers drop it.
 */
package com.ralrotro.graph;

public abstract class TSExtendableGraphObject extends TSGraphObject {
   private static final long serialVersion = 1L;

   private TSGraphObjectExtensions extensions;
   
   protected TSExtendableGraphObject() {
   }

   @Override
   protected void resetNullifableMembers() {
      super.resetNullifableMembers();
      extensions = null;
   }

   /**
    * A deep copy requires this object to be an instance of the argument's class; otherwise a
    * ClassCastException naming that class is thrown.
    */
   @Override
   public void copy(Object arg, boolean deep) {
      if (deep && !arg.getClass().isInstance(this)) {
         throw new ClassCastException(arg.getClass().getName());
      }
      super.copy(arg, deep);
   }

   public TSGraphObjectExtensions getExtensions() {
      if (extensions == null) {
         extensions = new TSGraphObjectExtensions();
      }
      return extensions;
   }

   public TSGraphObjectExtensions queryGetExtensions() {
      return extensions;
   }

   public void resetExtensions() {
      extensions = null;
   }

}
