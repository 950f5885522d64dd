/*
 * Describes the deletion of a single workunit, identified by an int value that is stored at
 * construction and returned both as the message body and through its getter.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitDeleted;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright
("Licensed Materials - Property of Examplesoft " +
		            "5648-AE1 " +
		            "(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. "+
		           "US Government Users Restricted Rights - "+
		           "Use, duplication or disclosure restricted "+
		           "by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageDescriptorBTSWorkunitDeleted extends BTSMessageDescriptor
{
    private static final long serialVersionUID = 1L;
    
    int workunitAk ;
    
    public BTSMessageDescriptorBTSWorkunitDeleted(int workunitAK)
    {
        this.msgClassName = BTSMessageBTSWorkunitDeleted.class.getName() ;
        this.workunitAk = workunitAK ;
        
    }

    @Override
    public String getMessage()
    {
        // Concatenating with an empty string turns the int into decimal text, so 42 gives "42" and
        // -1 gives "-1".
        return ""+this.workunitAk;
    }
    
    public int getWorkunitAK()
    {
        return workunitAk;
    }

}
