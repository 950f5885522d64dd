/*
 * Describes the end of a BTS request by pairing the workunit restrictor it belongs to with the
 * request descriptor. getMessage renders the workunit index and the request ID separated by a
 * semicolon. Both objects are also returned directly to callers that need more than the text.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSRequestEnded;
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
public class BTSMessageDescriptorBTSRequestEnded extends BTSMessageDescriptor
{
    private static final long serialVersionUID = 1L;
    
    // Both references are kept exactly as passed in, and nothing checks them for null.
    BTSWorkunitRestrictor restrictor;
    BTSRequestDescriptor requestDesc;
    
    public BTSMessageDescriptorBTSRequestEnded(BTSWorkunitRestrictor restrictor, BTSRequestDescriptor requestDesc)
    {
        this.msgClassName = BTSMessageBTSRequestEnded.class.getName() ;
        this.restrictor = restrictor;
        this.requestDesc = requestDesc;
        
    }

    @Override
    public String getMessage()
    {
        // For example, workunit index 3 and request ID R7 give "3;R7". A null restrictor or
        // requestDesc throws NullPointerException here.
        return Integer.toString(this.restrictor.getWorkunitIndex())+";"+requestDesc.getRequestID() ;
    }
    
    public BTSWorkunitRestrictor getWorkunitRestrictor ()
    {
        return this.restrictor ;
    }
    
    public BTSRequestDescriptor getRequestDescriptor ()
    {
        return this.requestDesc ;
    }
    
}
