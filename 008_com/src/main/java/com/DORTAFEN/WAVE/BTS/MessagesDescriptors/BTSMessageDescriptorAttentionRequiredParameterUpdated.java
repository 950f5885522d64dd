/*
 * Describes an attention-required notice that a parameter changed, and it carries no data of its
 * own. The constructor records only the message class name. getMessage always returns the product
 * short name followed by " Attention Required Parameter changed".
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageAttentionRequiredParameterUpdated;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

@Copyright
("Licensed Materials - Property of Examplesoft " +
		            "5648-AE1 " +
		            "(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. "+
		           "US Government Users Restricted Rights - "+
		           "Use, duplication or disclosure restricted "+
		           "by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageDescriptorAttentionRequiredParameterUpdated extends BTSMessageDescriptor
{
    private static final long serialVersionUID = 1L;
    
    public BTSMessageDescriptorAttentionRequiredParameterUpdated()
    {
        // The no-argument parent constructor leaves the client ID, the workunit ID and the return
        // data unset.
        super();
        this.msgClassName = BTSMessageAttentionRequiredParameterUpdated.class.getName() ;
    }

    @Override
    public String getMessage()
    {
        return GlobalProductName.productShortName+" Attention Required Parameter changed";
    }
}
