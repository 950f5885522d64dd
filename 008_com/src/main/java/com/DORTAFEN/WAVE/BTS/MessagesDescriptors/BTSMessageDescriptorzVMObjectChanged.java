/*
 * Describes a changed object by user, source, type, ID and a scope flag, and renders these as
 * semicolon-separated text for the message class it names. A null user name defers to the shared
 * WAVEvariables instance when the text is built.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSMessageDescriptorzVMObjectChanged extends BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	String 		objectID;
    String 		objectType;
    String 		sourceTask;
    String              waveUserName;
    boolean 		isScopeRelevant;		
    
    /**
     * The fourth argument is stored as the object ID, and the message class name is set last; the
     * order of these assignments has no effect on the result.
     */
    public BTSMessageDescriptorzVMObjectChanged	(String theWAVEUserName, String src, String theObjectType, String theWAVEUserID, boolean isScopeRelevantObj) {
    	waveUserName = theWAVEUserName;
    	sourceTask = src;
        objectID = theWAVEUserID;
        objectType = theObjectType;
        isScopeRelevant = isScopeRelevantObj;
    	msgClassName = BTSMessagezVMObjectChanged.class.getName();
    }
    
    /**
     * Both branches give five fields, since the fallback keeps the source field. Only the user
     * name is resolved at call time when none was stored.
     */
    public String getMessage() {
    	// For example, ("u","S","T","7",false) yields "u;S;T;7;false".
    	if (waveUserName != null)
    		return waveUserName + ';' + sourceTask + ';' + objectType + ';' + objectID + ';' + isScopeRelevant;
    	else
    		return WAVEvariables.getInstance().getCurrWAVEUserName() + ';' + sourceTask + ';'+ objectType + ';' + objectID + ';' + isScopeRelevant;
    }
}
