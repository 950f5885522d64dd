package com.ralrotro.visualization;

/**
 *  Holds a single integer value, initially 1.
 *
 */
class SeedHolder
{
   /**
    * Seed value.
    */
   int value;

   /**
    * Constructs a holder with its initial value.
    */
   SeedHolder()
   {
      super();
      init();
   }

   /*
    * Initializes member variables.
    */
   private void init()
   {
      // Only the constructor calls this, so a new holder always starts at 1.
      value = 1;
   }
}
