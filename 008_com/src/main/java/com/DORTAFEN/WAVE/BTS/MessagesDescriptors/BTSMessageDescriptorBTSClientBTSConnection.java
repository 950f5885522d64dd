/*
 * Describes a client's connection message to the BTS. Unlike most descriptors here, it carries no
 * text body, because getMessage returns null. Data is attached through setReturnData on the
 * inherited return-data wrapper, and the message class name can be replaced after construction.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSClientBTSConnection;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.Serializable;

@Copyright
("Licensed Materials - Property of Examplesoft " +
		            "5648-AE1 " +
		            "(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. "+
		           "US Government Users Restricted Rights - "+
		           "Use, duplication or disclosure restricted "+
		           "by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageDescriptorBTSClientBTSConnection extends BTSMessageDescriptor implements Serializable
{
    private static final long serialVersionUID = 1L;
   
    public BTSMessageDescriptorBTSClientBTSConnection() 
    {
    	this.msgClassName = BTSClientBTSConnection.class.getName() ;
    }

    // Requires the inherited returnData to be non-null, but the no-argument constructor here does
    // not create it.
    public void setReturnData(String retData)
    {
    	this.returnData.setReturnData(retData) ;
    }
    @Override
    public void setMessageClassName(String msgClassName)
    {
        this.msgClassName = msgClassName;
    }

	@Override
	public String getMessage() {		
		// With a null body, getMessageOldFormat yields the class name followed by ";null".
		return null;
	}
}
