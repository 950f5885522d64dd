/*
 * Describes a scheduler statistics report. It holds the client ID of the workunit that asked, the
 * scheduler status, and a list of schedule entries. getMessage returns these three values
 * separated by semicolons, with the entries joined using the #SEP# marker through
 * WAVEstr.listStringToString.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsSchedule;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.List;

/**
 * Message Descriptor for {@link BTSMessageBTSStatsSchedule}
 *
 */
@Copyright
("Licensed Materials - Property of Examplesoft " +
		            "5648-AE1 " +
		            "(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. "+
		           "US Government Users Restricted Rights - "+
		           "Use, duplication or disclosure restricted "+
		           "by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageDescriptorBTSStatsSchedule extends BTSMessageDescriptor
{
    private static final long serialVersionUID = 1L;
    
    List<String> scheduleEntries = new ArrayList<String>() ;
    String schedulerStatus = "";
    String currWorkunitClientID = "";
    
    public BTSMessageDescriptorBTSStatsSchedule(String clientWorkunitID, String schedulerStatus, List<String> scheduleEntries)
    {
        this.msgClassName = BTSMessageBTSStatsSchedule.class.getName() ;
        // The entries list is kept by reference, so later changes to it appear in getMessage.
        this.scheduleEntries = scheduleEntries ;
        this.schedulerStatus = schedulerStatus ;
        this.currWorkunitClientID = clientWorkunitID;
    }
     
    
    @Override
    public String getMessage()
    {
        // For example, client C1 and status RUNNING give "C1;RUNNING;", followed by the entries
        // joined with #SEP#.
        return currWorkunitClientID+";"+this.schedulerStatus+";"+ WAVEstr.listStringToString(this.scheduleEntries, "#SEP#") ;
    }

}
