/*
 * Declares log access: writing an entry, querying entries through filters, reading the log size,
 * resolving message text for an entry id, and reading a server time value.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFlogSQL {
    void writeMessageToLog(String operationId, String jobId, String userId, String severity, String thread);
    /**
     * All ten filters, dates and times included, are Strings, so the interface fixes no date or
     * time format; matching entries come back as String maps.
     */
    List<HashMap<String, String>> getLogEntries(String fromDate, String toDate, String fromTime, String toTime, String options, String severity,
            String userId, String source, String text, String jobId);
    /**
     * The size is a primitive int, so absence cannot be signalled with null.
     */
    int getLogSize();
    String getMessageForCode(String entryId);
    String getServerTimeMinusSecond();
}
