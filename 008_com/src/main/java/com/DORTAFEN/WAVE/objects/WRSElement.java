/*
 * Holds one entry's fields in a private string map under fixed keys. Each constructor fills that
 * map, and each getter reads one key back, returning null for any key its constructor did not set.
 */
package com.DORTAFEN.WAVE.objects;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(
   "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
 + "All Rights Reserved. US Government Users Restricted Rights - "
 + "Use, duplication or disclosure restricted by GSA ADP Schedule "
 + "Contract with IBM Corp."
)
public class WRSElement {
    /**
     * Starts null, but every constructor replaces it, so the getters never meet a null map.
     */
    private HashMap<String, String> elementDetails=null;
    /**
     * Copies only these five keys into a fresh map, so later changes to the caller's map do not
     * show here and any other keys are dropped; a null details throws NullPointerException at the
     * first get.
     */
    public WRSElement (HashMap<String, String> details)
    {
        elementDetails = new HashMap<String, String>();
        elementDetails.put("ENQCode", details.get("ENQCode"));
        elementDetails.put("LockedBy", details.get("LockedBy"));
        elementDetails.put("WRS_Data", details.get("WRS_Data"));
        elementDetails.put("TimeStamp", details.get("TimeStamp"));
        elementDetails.put("LockerType", details.get("LockerType"));
    }
    /**
     * Sets no WRS_Data or LockerType, so getWRSData and getClientType return null for such an
     * element.
     */
    public WRSElement(String ENQCode, String LockedBy,String TimeStamp)
    {
        elementDetails = new HashMap<String, String>();
        elementDetails.put("ENQCode", ENQCode);
        elementDetails.put("LockedBy", LockedBy);
        elementDetails.put("TimeStamp", TimeStamp);
    }
    /**
     * Leaves LockerType unset, so getClientType returns null.
     */
    public WRSElement (String ENQCode, String LockedBy,String data,String TimeStamp)
    {
        elementDetails = new HashMap<String, String>();
        elementDetails.put("ENQCode", ENQCode);
        elementDetails.put("LockedBy", LockedBy);
        elementDetails.put("WRS_Data", data);
        elementDetails.put("TimeStamp", TimeStamp);
    }
    public String getENQCode(){
        return elementDetails.get("ENQCode");
    }
    public String getLockedBy(){
        return elementDetails.get("LockedBy");
    }
    public String getTimeStamp(){
        return elementDetails.get("TimeStamp");
    }
    public String getWRSData(){
        return elementDetails.get("WRS_Data");
    }
    /**
     * Reads the LockerType key, not a key matching this method's name.
     */
    public String getClientType(){
        return elementDetails.get("LockerType");
    }

}
