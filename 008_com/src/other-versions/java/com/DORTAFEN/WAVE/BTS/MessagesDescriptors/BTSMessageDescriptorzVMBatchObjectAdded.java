/*
 * Builds, once in the constructor, a single semicolon-separated text for a batch of added objects:
 * user, source, type, system, then the object list joined with commas. getMessage only returns
 * that stored text, so later changes to the caller's list do not reach it.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectAdded;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSMessageDescriptorzVMBatchObjectAdded extends BTSMessageDescriptor {

    private static final long serialVersionUID = 1L;

    String objectSystem;
    String finalMessage;
    String waveUser;
    
    public BTSMessageDescriptorzVMBatchObjectAdded(String source, String doNotResetGlobalCache, String objectType, String sysName, List<String> newObjectsList) {
        msgClassName = BTSMessagezVMBatchObjectAdded.class.getName();
        objectSystem = sysName;
                        
        this.waveUser = source;
        
        finalMessage = objectType + ';' + objectSystem + ';' ;

        String messageSeperator = ";";
      	// The capacity is only an estimate, the four strings plus separators and ten characters
      	// per object, and the buffer grows past it; any null string or a null list throws
      	// NullPointerException here.
      	StringBuffer finalMsgBuf = new StringBuffer(waveUser.length() + 1 + doNotResetGlobalCache.length() + 1 + objectType.length() + 1 + objectSystem.length() + 1 + newObjectsList.size() * 10);
    	finalMsgBuf.append(waveUser);
    	finalMsgBuf.append(messageSeperator);
    	finalMsgBuf.append(doNotResetGlobalCache);
    	finalMsgBuf.append(messageSeperator);
    	finalMsgBuf.append(objectType);
    	finalMsgBuf.append(messageSeperator);
    	finalMsgBuf.append(objectSystem);
    	finalMsgBuf.append(messageSeperator);

    	String objectListStr = WAVEstr.listStringToString(newObjectsList, ",");
    	// The first character of the joined list is dropped; if the joined text is empty,
    	// substring(1) throws.
    	finalMsgBuf.append(objectListStr.substring(1));
    	
    	finalMessage = finalMsgBuf.toString();
    }
    
    public String getMessage() {
        return finalMessage;
    }
}
