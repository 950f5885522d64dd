package com.ralrotro.visualization;

import com.ralrotro.util.TSSystem;

/**
 * Stores a forest determination flag.
 */
class ForestFlagHolder extends AbstractInfoStore {

   /**
    * Constructor.
    */
   ForestFlagHolder() {
      initDefaults();
   }

   /**
    * Initializes flag to true.
    */
   private void initDefaults() {
      // Defaults to true, so a new holder reports a forest until setForest(false) is called.
      forest = true;
   }

   /**
    * Returns the forest determination flag.
    *
    * @return A boolean indicating whether or not the graph is a forest.
    */
   boolean isForest() {
      return forest;
   }

   /**
    * Sets the forest flag.
    *
    * @param flag The boolean indicating whether or not a given graph is a forest.
    */
   void setForest(boolean flag) {
      forest = flag;
   }

   // textual description of this object
   @Override
   protected String describe() {
      // Appends the flag to the superclass description on a new line.
      return (super.describe() + TSSystem.eol +
              "\tisForest = " + forest);
   }

   private boolean forest;

}
