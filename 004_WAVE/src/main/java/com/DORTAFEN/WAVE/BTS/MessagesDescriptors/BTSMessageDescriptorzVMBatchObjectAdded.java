/*
 * Builds the message for a batch of objects added on one system as a single semicolon-separated
 * string: user, source task, object type and system, then the object names joined with commas. The
 * whole string is built once in the constructor, and getMessage returns it unchanged. The class
 * name stored for the message is BTSMessagezVMBatchObjectAdded, and the change map is kept
 * alongside the text.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectAdded;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, "
        + "duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems.")
public class BTSMessageDescriptorzVMBatchObjectAdded extends BTSMessageDescriptor {
    private static final long                                      serialVersionUID = 1L;
    String                                                         objectSystem;
    String                                                         finalMessage;
    String                                                         waveUser;
    /**
     * Stored by reference as given, keyed first by one string and then another, with a vector of
     * values at the leaf.
     */
    HashMap<String, HashMap<String, Vector<Object>>>               changeMap;

    public BTSMessageDescriptorzVMBatchObjectAdded(String inWAVEuser, String sourceTask, String objectType,
                                                   String sysName, List<String> newUsersList,
                                                   HashMap<String, HashMap<String, Vector<Object>>> inChangeMap) {
        super();

        msgClassName = BTSMessagezVMBatchObjectAdded.class.getName();
        objectSystem = sysName;
        changeMap = inChangeMap;
        waveUser = inWAVEuser;
        finalMessage = objectType + ";" + objectSystem + ";";
        String messageSeperator = ";";
        // The capacity is only an estimate, one byte per separator plus ten characters per listed
        // name, and the buffer grows if the names are longer. For user "u1", task "t", type
        // "USER", system "S1" and three names, it starts at 2+1+1+1+4+1+2+1+30 = 43.
        StringBuffer finalMsgBuf = new StringBuffer(waveUser.length() + 1 + sourceTask.length() + 1
                                                                + objectType.length() + 1 + objectSystem.length() + 1
                                                                + newUsersList.size() * 10);
        finalMsgBuf.append(waveUser);
        finalMsgBuf.append(messageSeperator);
        finalMsgBuf.append(sourceTask);
        finalMsgBuf.append(messageSeperator);
        finalMsgBuf.append(objectType);
        finalMsgBuf.append(messageSeperator);
        finalMsgBuf.append(objectSystem);
        finalMsgBuf.append(messageSeperator);
        String objectListStr = WAVEstr.listStringToString(newUsersList, ",");
        // Drops the first character of the joined list text. With the values above, the result
        // starts "u1;t;USER;S1;" and the name list follows it.
        finalMsgBuf.append(objectListStr.substring(1));
        finalMessage = finalMsgBuf.toString();
    }

    @Override
    public String getMessage() {
        return finalMessage;
    }
}
