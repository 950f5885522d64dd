/*
 * Describes the start of a BTS request, holding the request descriptor and the restrictor of the
 * workunit it runs under. getMessage builds its body from the workunit index and the request ID.
 * The same two objects are also exposed through getters, so receivers can use them without parsing
 * the text.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSRequestStarted;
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
public class BTSMessageDescriptorBTSRequestStarted extends BTSMessageDescriptor
{
    private static final long serialVersionUID = 1L;
    BTSRequestDescriptor requestDesc;
    BTSWorkunitRestrictor restrictor;
    
    
    // Stores both references without null checks; they are first used when getMessage runs.
    public BTSMessageDescriptorBTSRequestStarted(BTSWorkunitRestrictor restrictor, BTSRequestDescriptor requestDesc)
    {
        this.msgClassName = BTSMessageBTSRequestStarted.class.getName() ;
        this.restrictor = restrictor;
        this.requestDesc = requestDesc;
        
    }

    // Requires restrictor and requestDesc to be non-null when called. For example, index 0 and
    // request ID R1 produce "0;R1".
    @Override
    public String getMessage()
    {
        //will return workunitIndex;requestID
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
