/*
 * Describes an update to a BTS request, keeping the request descriptor together with the
 * restrictor of its workunit. getMessage turns them into semicolon-separated text of the workunit
 * index and the request ID. The getters hand back the stored objects unchanged, which gives
 * receivers the full request and workunit details.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSRequestUpdated;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequestDescriptor;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright
("Licensed Materials - Property of Examplesoft " +
		            "5648-AE1 " +
		            "(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. "+
		           "US Government Users Restricted Rights - "+
		           "Use, duplication or disclosure restricted "+
		           "by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageDescriptorBTSRequestUpdated extends BTSMessageDescriptor
{
    private static final long serialVersionUID = 1L;
    
    BTSRequestDescriptor requestDesc;
    BTSWorkunitRestrictor restrictor;
    
    
    // Both arguments are stored without checks, so a null only fails later, in getMessage.
    public BTSMessageDescriptorBTSRequestUpdated(BTSWorkunitRestrictor restrictor, BTSRequestDescriptor requestDesc)
    {
        this.msgClassName = BTSMessageBTSRequestUpdated.class.getName() ;
        this.restrictor = restrictor;
        this.requestDesc = requestDesc;
    }

    // For example, index 5 and request ID R2 give "5;R2". A null restrictor or requestDesc throws
    // NullPointerException.
    @Override
    public String getMessage()
    {
        // Will return: workunit index of which this Request belongs TO ; <requestDescriptor.getRequestID()>
         return Integer.toString(this.restrictor.getWorkunitIndex()) +";"+requestDesc.getRequestID() ;
    }

    public BTSRequestDescriptor getRequestDescriptor ()
    {
        return this.requestDesc ;
    }
    
    public BTSWorkunitRestrictor getWorkunitRestrictor ()
    {
        return this.restrictor ;
    }
    
}
