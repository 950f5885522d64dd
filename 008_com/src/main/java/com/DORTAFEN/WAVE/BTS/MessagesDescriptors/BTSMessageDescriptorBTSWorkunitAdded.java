/*
 * Describes a workunit added to the BTS by holding its restrictor. The message body is just the
 * workunit index taken from that restrictor, and the restrictor itself is also available to
 * receivers through its getter.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitAdded;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright
("Licensed Materials - Property of Examplesoft " +
		            "5648-AE1 " +
		            "(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. "+
		           "US Government Users Restricted Rights - "+
		           "Use, duplication or disclosure restricted "+
		           "by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageDescriptorBTSWorkunitAdded extends BTSMessageDescriptor
{
    private static final long serialVersionUID = 1L;
    
    BTSWorkunitRestrictor restrictor ;
    
    public BTSMessageDescriptorBTSWorkunitAdded(BTSWorkunitRestrictor restrictor)
    {
        this.msgClassName = BTSMessageBTSWorkunitAdded.class.getName() ;
        this.restrictor = restrictor;
        
    }

    @Override
    public String getMessage()
    {
        // The body is only the index, so index 12 gives "12". A null restrictor throws
        // NullPointerException here.
        return Integer.toString(this.restrictor.getWorkunitIndex()) ;
    }
    
    public BTSWorkunitRestrictor getWorkunitRestrictor()
    {
        return this.restrictor;
    }

}
