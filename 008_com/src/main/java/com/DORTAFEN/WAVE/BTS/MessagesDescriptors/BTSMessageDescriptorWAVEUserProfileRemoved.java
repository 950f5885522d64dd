/*
 * Captures three strings and the name of the message class to build from them, and renders them as
 * one semicolon-separated text on request.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileRemoved;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSMessageDescriptorWAVEUserProfileRemoved extends BTSMessageDescriptor {

    private static final long serialVersionUID = 1L;
    String		objectID;
    String 		objectType;
    String		waveUser;
    
    public BTSMessageDescriptorWAVEUserProfileRemoved(String theWAVEUser, String theObjectType, String theWAVEUserName) {
    	super();
    	msgClassName = BTSMessageWAVEUserProfileRemoved.class.getName();
    	waveUser = theWAVEUser;
    	objectID = theWAVEUserName;
    	objectType = theObjectType;
    }
    
    /**
     * Fields keep constructor order, so arguments ("u","T","n") give "u;T;n"; a null field prints
     * as "null" and nothing is escaped.
     */
    public String getMessage() {
    	return waveUser + ';' + objectType + ';' + objectID;
    }
}
