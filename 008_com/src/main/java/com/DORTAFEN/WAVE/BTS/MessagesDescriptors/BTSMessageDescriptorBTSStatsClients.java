/*
 * Describes a client statistics report from the BTS. It holds the client ID of the workunit that
 * asked, the BTS version, the number of clients, and one string per client. getMessage joins the
 * first three values with semicolons, then adds the per-client list, joined with the #SEP# marker
 * through WAVEstr.listStringToString.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsClients;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.List;

/**
 * Message descriptor for {@link BTSMessageBTSStatsClients}
 *
 */
@Copyright
("Licensed Materials - Property of Examplesoft " +
		            "5648-AE1 " +
		            "(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. "+
		           "US Government Users Restricted Rights - "+
		           "Use, duplication or disclosure restricted "+
		           "by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageDescriptorBTSStatsClients extends BTSMessageDescriptor
{
    private static final long serialVersionUID = 1L;
    
    // These defaults are always overwritten by the constructor arguments, which can themselves be
    // null.
    String btsVersion = "", nClients = "";
    List<String> clientSpecific = new ArrayList<String>();
    String currWorkunitClientID = "";
    
    public BTSMessageDescriptorBTSStatsClients(String clientWorkunitID, String btsVersion, String nClients, List<String> clientSpecific)
    {
        this.msgClassName = BTSMessageBTSStatsClients.class.getName() ;
        this.btsVersion = btsVersion;
        this.nClients = nClients;
        // The list is kept by reference, so later changes to it appear in getMessage.
        this.clientSpecific = clientSpecific;
        this.currWorkunitClientID = clientWorkunitID;
    }
    
    @Override
    public String getMessage()
    {
        // For example, client C1, version V and count 2 give "C1;V;2;", followed by the per-client
        // entries joined with #SEP#.
        return currWorkunitClientID+";"+btsVersion +";"+nClients+";"+ WAVEstr.listStringToString(this.clientSpecific, "#SEP#") ;
        
    }

}
