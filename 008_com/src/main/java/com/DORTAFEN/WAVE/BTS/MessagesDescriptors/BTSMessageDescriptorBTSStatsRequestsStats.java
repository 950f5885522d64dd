/*
 * Describes a request-statistics report: the client ID of the workunit that asked, plus a list of
 * per-request statistics descriptors. getMessage puts the client ID first, then a semicolon, then
 * the toString of each descriptor. Each of those entries is preceded by the #SEP# marker.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsRequestsStats;
import com.DORTAFEN.WAVE.BTS.Statistics.RequestStatisticsDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MessageDescriptor for {@link BTSMessageBTSStatsRequestsStats}
 *
 */
@Copyright
("Licensed Materials - Property of Examplesoft " +
		            "5648-AE1 " +
		            "(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. "+
		           "US Government Users Restricted Rights - "+
		           "Use, duplication or disclosure restricted "+
		           "by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageDescriptorBTSStatsRequestsStats extends BTSMessageDescriptor
{
    private static final long serialVersionUID = 1L;
    
    List<RequestStatisticsDescriptor> requestStatsDescriptors = new ArrayList<RequestStatisticsDescriptor>();
    String clientWorkunitID;
    
    public BTSMessageDescriptorBTSStatsRequestsStats(List<RequestStatisticsDescriptor> descList, String clientWorkunitID)
    {
    	this.msgClassName = BTSMessageBTSStatsRequestsStats.class.getName() ;
        // The list is kept by reference, so later changes to it appear in getMessage.
        requestStatsDescriptors = descList;
        this.clientWorkunitID = clientWorkunitID;
    }
    
    @Override
    public String getMessage()
    {
    	String chain = "#SEP#";
        // The capacity is only a size hint of 35 characters per entry, 30 plus the five-character
        // marker; the buffer grows when entries are longer. A null list throws here.
        StringBuffer retBuf = new StringBuffer(requestStatsDescriptors.size() *(30 + chain.length()));
        
        
        Iterator<RequestStatisticsDescriptor> itrinbuf = requestStatsDescriptors.iterator();
        
        while (itrinbuf.hasNext())
        {
        	// The marker goes before every entry, including the first. For example, C1 with
        	// entries s1 and s2 gives "C1;#SEP#s1#SEP#s2", and an empty list gives "C1;".
        	retBuf.append(chain) ;
        	retBuf.append(itrinbuf.next().toString()) ;
        }
        
    	return clientWorkunitID+";"+retBuf.toString();
        
    }
}
