/*
 * Builds the text for a batch of changed objects once at construction, in the form
 * user;source;type;system; followed by the comma-joined object list, and getMessage returns it
 * unchanged. Two constructors share this path, one without a system name.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSMessageDescriptorzVMBatchObjectChanged extends BTSMessageDescriptor {

    private static final long serialVersionUID = 1L;
    
    String objectSystem;
    String waveUser;
    String finalMessage;
    
    
    /**
     * Passes an empty system name, so the fourth field is empty, e.g. "u;S;T;;" followed by the
     * list text.
     */
    public BTSMessageDescriptorzVMBatchObjectChanged(String source, String doNotResetGlobalCache, String objectType, List<String> changedObjectIDs) {
    	this(source, doNotResetGlobalCache, objectType, "", changedObjectIDs);
    }
    
    public BTSMessageDescriptorzVMBatchObjectChanged(String source, String doNotResetGlobalCache, String objectType, String sysName, List<String> changedObjectNamesList) {
        objectSystem = sysName;
        msgClassName = BTSMessagezVMBatchObjectChanged.class.getName();
        waveUser = source;
        String messageSeperator = ";";
      	// Sized from the input lengths plus ten characters per entry as a starting guess; a null
      	// string or list fails here with NullPointerException before any text is built.
      	StringBuffer finalMsgBuf = new StringBuffer(waveUser.length() + 1 + doNotResetGlobalCache.length() + 1 + objectType.length() + 1 + objectSystem.length() + 1 + changedObjectNamesList.size() * 10);
    	finalMsgBuf.append(waveUser);
    	finalMsgBuf.append(messageSeperator);
    	finalMsgBuf.append(doNotResetGlobalCache);
    	finalMsgBuf.append(messageSeperator);
    	finalMsgBuf.append(objectType);
    	finalMsgBuf.append(messageSeperator);
    	finalMsgBuf.append(objectSystem);
    	finalMsgBuf.append(messageSeperator);

    	String objectListStr = WAVEstr.listStringToString(changedObjectNamesList, ",");
    	// Drops the first character of the joined list; an empty joined text makes substring(1)
    	// throw.
    	finalMsgBuf.append(objectListStr.substring(1));
    	
    	finalMessage = finalMsgBuf.toString();
    }
    
    public String getMessage() {
        return finalMessage;
    }

}
