/*
 * Describes a worker statistics report. It holds the client ID of the workunit that asked, the
 * worker count, one status string per worker, the worker queue size, and the entries of the
 * request queue. getMessage joins these five values with semicolons, and each of the two lists is
 * joined with the #SEP# marker through WAVEstr.listStringToString.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsWorkers;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link BTSMessageDescriptor} for {@link BTSMessageBTSStatsWorkers}
 *
 */
@Copyright
("Licensed Materials - Property of Examplesoft " +
		            "5648-AE1 " +
		            "(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. "+
		           "US Government Users Restricted Rights - "+
		           "Use, duplication or disclosure restricted "+
		           "by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageDescriptorBTSStatsWorkers extends BTSMessageDescriptor
{
    private static final long serialVersionUID = 1L;
    
    String nWorkers = "";
    List<String> workersStatus = new ArrayList<String>();
    String workersQueueSize = "";
    List<String>requestQueue = new ArrayList<String>() ;
    String currWorkunitClientID = "";
    
    // Both lists are kept by reference, so later changes to them appear in getMessage.
    public BTSMessageDescriptorBTSStatsWorkers(String clientWorkunitID, String workers, List<String> workersStatus, String workersQueueSize, List<String> requestQueue)
    {
    	this.msgClassName = BTSMessageBTSStatsWorkers.class.getName() ;
        nWorkers = workers;
        this.workersStatus = workersStatus;
        this.workersQueueSize = workersQueueSize;
        this.requestQueue = requestQueue;
        this.currWorkunitClientID = clientWorkunitID;
    }
    
    @Override
    public String getMessage()
    {		
        // The order is client ID, worker count, joined statuses, queue size, then joined request
        // queue. For example, C1, 2, a status list, 4 and a queue list give "C1;2;", the statuses,
        // ";4;", and then the queue.
        return currWorkunitClientID + ";"+ this.nWorkers +";"+ WAVEstr.listStringToString(this.workersStatus,"#SEP#")+";"+this.workersQueueSize + ";"+ WAVEstr.listStringToString(this.requestQueue,"#SEP#") ;
    }
}
