/*
 * Holds the details of an added object plus the message class name, and renders them as five
 * semicolon-separated fields in getMessage. The user name can be fixed at construction or left
 * null so that the shared WAVEvariables instance supplies it later.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSMessageDescriptorzVMObjectAdded extends BTSMessageDescriptor {

    private static final long serialVersionUID = 1L;
    String 				objectID;
    String 				objectType;
    String				sourceTask;
    String waveUser = null;
    boolean isScopeRelevant;
        
    /**
     * Arguments are stored as given; the second becomes the source field and the fourth the object
     * ID.
     */
    public BTSMessageDescriptorzVMObjectAdded(String theWAVEUserName, String theSource, String theObjectType, String theObjectID, boolean isScopeRelevantObj) {
        waveUser = theWAVEUserName;
    	msgClassName = BTSMessagezVMObjectAdded.class.getName();
        sourceTask = theSource;
        objectID = theObjectID;
        objectType = theObjectType;
        isScopeRelevant = isScopeRelevantObj;
    }

    /**
     * The message has five fields: user, source, type, ID and flag. Without a user set, the
     * current user name is looked up at call time.
     */
    public String getMessage() {
    	// For example, user "u", source "S", type "T", ID "7" and true give "u;S;T;7;true".
    	if (waveUser != null)
    		return waveUser + ';' + sourceTask + ';' + objectType + ';' + objectID + ';' + isScopeRelevant;
    	else
    		return WAVEvariables.getInstance().getCurrWAVEUserName() + ';' + sourceTask + ';' + objectType + ';' + objectID + ';' + isScopeRelevant;
    }
}
