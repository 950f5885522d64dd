/*
 * Describes a notice that several workunits were deleted. It records only the message class name
 * and has an empty body, so it carries no workunit IDs.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSMultipleWorkunitsDeleted;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright
("Licensed Materials - Property of Examplesoft " +
		            "5648-AE1 " +
		            "(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. "+
		           "US Government Users Restricted Rights - "+
		           "Use, duplication or disclosure restricted "+
		           "by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageDescriptorBTSMultipleWorkunitsDeleted extends BTSMessageDescriptor
{
    private static final long serialVersionUID = 1L;
    
    public BTSMessageDescriptorBTSMultipleWorkunitsDeleted()
    {
        this.msgClassName = BTSMessageBTSMultipleWorkunitsDeleted.class.getName() ;
        
    }

    @Override
    public String getMessage()
    {
    	// An empty body means getMessageOldFormat gives just the class name with a trailing
    	// semicolon.
    	return "";
    }

}
