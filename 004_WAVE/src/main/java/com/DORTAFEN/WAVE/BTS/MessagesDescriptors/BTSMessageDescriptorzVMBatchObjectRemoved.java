/*
 * Builds the message for a batch of removed objects as user;task;type;system; followed by the
 * comma-joined names, computed once in the constructor and returned by getMessage. Unlike the
 * added and changed descriptors, it carries no change map.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectRemoved;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.List;

public class BTSMessageDescriptorzVMBatchObjectRemoved extends BTSMessageDescriptor {
    private static final long serialVersionUID = 1L;
    String                    objectSystem;
    String                    waveUser;
    String                    finalMessage;

    /**
     * Delegates with an empty system, giving a message such as "u1;t;USER;;" followed by the
     * names.
     */
    public BTSMessageDescriptorzVMBatchObjectRemoved(String waveUser, String sourceTask, String objectType,
                                                     List<String> changedObjectIDs) {
        this(waveUser, sourceTask, objectType, "", changedObjectIDs);
    }

    public BTSMessageDescriptorzVMBatchObjectRemoved(String inWaveUser, String sourceTask, String objectType,
                                                     String sysName, List<String> removedObjectNamesList) {
        super();
        objectSystem = sysName;
        msgClassName = BTSMessagezVMBatchObjectRemoved.class.getName();
        waveUser = inWaveUser;
        String messageSeperator = ";";
        // A null user, task, type, system or list fails here with a NullPointerException, before
        // anything is appended.
        StringBuffer finalMsgBuf = new StringBuffer(waveUser.length() + 1 + sourceTask.length() + 1
                                                                + objectType.length() + 1 + objectSystem.length() + 1
                                                                + removedObjectNamesList.size() * 10);
        finalMsgBuf.append(waveUser);
        finalMsgBuf.append(messageSeperator);
        finalMsgBuf.append(sourceTask);
        finalMsgBuf.append(messageSeperator);
        finalMsgBuf.append(objectType);
        finalMsgBuf.append(messageSeperator);
        finalMsgBuf.append(objectSystem);
        finalMsgBuf.append(messageSeperator);
        String objectListStr = WAVEstr.listStringToString(removedObjectNamesList, ",");
        // The list text loses its first character before it is appended after the final separator.
        finalMsgBuf.append(objectListStr.substring(1));

        finalMessage = finalMsgBuf.toString();
    }

    @Override
    public String getMessage() {
        return finalMessage;
    }
}
