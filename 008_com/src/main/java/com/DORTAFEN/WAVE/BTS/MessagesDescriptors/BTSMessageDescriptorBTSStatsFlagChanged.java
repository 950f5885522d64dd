/*
 * Describes a change of the BTS statistics flag and carries only the new Boolean value, which
 * becomes the whole message body.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsFlagChanged;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Message descriptor for {@link BTSMessageBTSStatsFlagChanged}
 *
 */
@Copyright
("Licensed Materials - Property of Examplesoft " +
		            "5648-AE1 " +
		            "(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. "+
		           "US Government Users Restricted Rights - "+
		           "Use, duplication or disclosure restricted "+
		           "by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageDescriptorBTSStatsFlagChanged extends BTSMessageDescriptor
{
    private static final long serialVersionUID = 1L;
    
    Boolean newStatus;
    
    public BTSMessageDescriptorBTSStatsFlagChanged(Boolean newFlagStatus)
    {
        this.msgClassName = BTSMessageBTSStatsFlagChanged.class.getName() ;
        this.newStatus = newFlagStatus;
    }
    
    @Override
    public String getMessage()
    {
        // Gives "true" or "false", and "null" when the flag was built with null, because a Boolean
        // argument selects the Object overload of String.valueOf.
        return String.valueOf(this.newStatus) ;
    }
}
