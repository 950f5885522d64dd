/*
 * Describes an attention-required notice that an AGC parameter changed, and it carries no data of
 * its own. The constructor only records the message class name. getMessage always returns fixed
 * text: the product short name followed by " AGC Parameter changed".
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageAttentionRequiredAGCUpdated;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

@Copyright
("Licensed Materials - Property of Examplesoft " +
		            "5648-AE1 " +
		            "(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. "+
		           "US Government Users Restricted Rights - "+
		           "Use, duplication or disclosure restricted "+
		           "by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageDescriptorAttentionRequiredAGCUpdated extends BTSMessageDescriptor
{
    private static final long serialVersionUID = 1L;
    
    public BTSMessageDescriptorAttentionRequiredAGCUpdated()
    {
        // The no-argument parent constructor leaves the client ID, the workunit ID and the return
        // data unset.
        super();
        this.msgClassName = BTSMessageAttentionRequiredAGCUpdated.class.getName() ;
    }
  
    @Override
    public String getMessage()
    {
        return GlobalProductName.productShortName+" AGC Parameter changed";
    }

}
