/*
 * Builds the message for a batch of objects changed on one system. The layout is the same
 * semicolon-separated string as the added case: user, source task, object type, system, then the
 * changed names joined with commas. The shorter constructor passes an empty system name to the
 * full one, and getMessage returns the string built there. The change map is kept next to the
 * text.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, "
        + "duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems.")
public class BTSMessageDescriptorzVMBatchObjectChanged extends BTSMessageDescriptor {
    private static final long                                      serialVersionUID = 1L;
    String                                                         objectSystem;
    String                                                         waveUser;
    String                                                         finalMessage;
    HashMap<String, HashMap<String, Vector<Object>>>               changeMap;

    /**
     * With no system the field comes out empty between two separators. For user "u1", task "t" and
     * type "USER", the message starts "u1;t;USER;;" and the names follow.
     */
    public BTSMessageDescriptorzVMBatchObjectChanged(String inWaveUser, String sourceTask, String objectType,
                                                     List<String> changedObjectIDs,
                                                     HashMap<String, HashMap<String, Vector<Object>>> inChangeMap) {
        this(inWaveUser, sourceTask, objectType, "", changedObjectIDs, inChangeMap);
    }

    public BTSMessageDescriptorzVMBatchObjectChanged(String inWaveUser, String sourceTask, String objectType,
                                                     String sysName, List<String> changedObjectNamesList,
                                                     HashMap<String, HashMap<String, Vector<Object>>> inChangeMap) {
        super();
        objectSystem = sysName;
        changeMap = inChangeMap;
        msgClassName = BTSMessagezVMBatchObjectChanged.class.getName();
        waveUser = inWaveUser;
        String messageSeperator = ";";
        // Every string argument and the list must be non-null, since their length or size is read
        // here. Ten characters per name is an estimate for the initial capacity; longer names just
        // make the buffer grow.
        StringBuffer finalMsgBuf = new StringBuffer(waveUser.length() + 1 + sourceTask.length() + 1
                                                                + objectType.length() + 1 + objectSystem.length() + 1
                                                                + changedObjectNamesList.size() * 10);
        finalMsgBuf.append(waveUser);
        finalMsgBuf.append(messageSeperator);
        finalMsgBuf.append(sourceTask);
        finalMsgBuf.append(messageSeperator);
        finalMsgBuf.append(objectType);
        finalMsgBuf.append(messageSeperator);
        finalMsgBuf.append(objectSystem);
        finalMsgBuf.append(messageSeperator);
        String objectListStr = WAVEstr.listStringToString(changedObjectNamesList, ",");
        // The first character of the joined list is skipped before appending. Only that one
        // character is dropped, so the names stay comma-separated after the last semicolon.
        finalMsgBuf.append(objectListStr.substring(1));
        // Built once, so later changes to the passed list do not alter the message.
        finalMessage = finalMsgBuf.toString();
    }

    @Override
    public String getMessage() {
        return finalMessage;
    }
}
