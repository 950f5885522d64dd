package com.ralrotro.licensing;

import com.ralrotro.licensing.util.TSStringID;

/**
 * Identifies the set of <code>TSFeatureID</code>s.
 */    
public class TSFeatureSetID extends TSStringID {

   /**
   * The serial version UID.
   */
   private static final long serialVersionUID = 1L;

   /**
   * The constructor.
   * 
   * @param value The id value.
   */
   public TSFeatureSetID(String value) {
      super(value);
   }

   /**
    * Compares this object with the specified object for order. 
    * Returns a negative integer, zero, or a positive integer as this object is less than, 
    * equal to, or greater than the specified object.
    * 
    * @param featureSetID The feature set ID to compare with.
    * @return int
    */
   public int compareTo(TSFeatureSetID featureSetID){
       // Lexicographic and case-sensitive on the raw values, so "B" sorts before "a". A null
       // argument throws NullPointerException.
       return this.getValue().compareTo(featureSetID.getValue());
   }
}
