package com.ralrotro.licensing;

import com.ralrotro.licensing.util.TSStringID;

/**
 * A unique identifier assigned explicitly or implicitly to all client host.
 */
public class TSHostID extends TSStringID {

   /**
   * The serial version UID.
   */
   private static final long serialVersionUID = 1L;

   /**
   * Constructs a host id. 
   * 
   * @param value The id value.
   */
   public TSHostID(String value) {
      // TSFeatureSet uses the value "EMPTY_HOST_SLOT" to mark an unused host slot.
      super(value);
   }

}
