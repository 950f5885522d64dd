package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface WAVEIANInterface {

    /**
     * Accessors for the IAN value. updateIAN reports success as a boolean, and hasIAN checks for
     * presence.
     */
    public String getIAN();
    public void setIAN(String newIAN);
    public boolean updateIAN();
    public void fireIANUpdatedEvent();
    public boolean hasIAN();
    public String getName();
    //These are properties that allow an object to be used and identified in BTS
    public String getObjectType();
    /**
     * Together with getName and getObjectType, identifies the object.
     */
    public String getID();

}
