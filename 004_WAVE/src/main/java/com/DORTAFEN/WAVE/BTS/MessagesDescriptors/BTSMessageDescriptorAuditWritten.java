/*
 * Wraps one audit log entry in a message descriptor whose class name points at
 * BTSMessageAuditWritten. getMessage returns the entry's own text, and getEntry hands back the
 * same entry object the constructor received.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageAuditWritten;
import com.DORTAFEN.WAVE.logging.WAVEAuditLogEntry;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
        value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, "
                + "duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems.")
public class BTSMessageDescriptorAuditWritten extends BTSMessageDescriptor {
    private static final long serialVersionUID = 1L;
    WAVEAuditLogEntry         logEntry;
    
    public BTSMessageDescriptorAuditWritten(WAVEAuditLogEntry inLogEntry) {
        super();
        msgClassName = BTSMessageAuditWritten.class.getName();
        logEntry = inLogEntry;
    }
    
    @Override
    public String getMessage() {
        // The text is read from the entry on each call, so a null entry passed to the constructor
        // only fails here, with a NullPointerException.
        return logEntry.getMsgText();
    }
    
    public WAVEAuditLogEntry getEntry() {
        return logEntry;
    }
}
