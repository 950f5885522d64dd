package com.ralrotro.licensing;

import com.ralrotro.licensing.util.TSStringID;

/**
 * Identifies a single feature.
 */
public class TSFeatureID extends TSStringID {

   /**
    * The serial version UID.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Constructs a feature id. 
    * 
    * @param value The id value.
    */
   public TSFeatureID(String value) {
      // All state is the value held by TSStringID. This class adds only the type.
      super(value);
   }

}
