/*
 * Stores the fields of an object removal and renders them as five semicolon-separated values for
 * the message class named in the constructor.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSMessageDescriptorzVMObjectRemoved extends BTSMessageDescriptor {

    private static final long serialVersionUID = 1L;
    String 	objectID;
    String 	objectType;
    String	sourceTask;
    String	waveUser;
    boolean isScopeRelevant;
    
    /**
     * The first argument is kept as the user field and the second as the source field.
     */
    public BTSMessageDescriptorzVMObjectRemoved (String theSource, String doNotResetGlobalCache, String theObjectType, String theObjectID, boolean isScopeRelevantObj) {
      	msgClassName = BTSMessagezVMObjectRemoved.class.getName();
    	waveUser = theSource;
        sourceTask = doNotResetGlobalCache;
        objectID = theObjectID;
        objectType = theObjectType;
        isScopeRelevant = isScopeRelevantObj;
    }

    /**
     * There is no fallback to the current user here: a null first argument prints "null", e.g.
     * (null,"S","T","7",true) gives "null;S;T;7;true".
     */
    public String getMessage() {
    	return waveUser + ';' + sourceTask + ';' + objectType + ';' + objectID + ';' + isScopeRelevant;
    }
    
}
