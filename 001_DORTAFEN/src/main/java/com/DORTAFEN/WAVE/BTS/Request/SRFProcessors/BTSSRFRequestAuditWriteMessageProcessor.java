/*
 * Writes one audit message for a named system on behalf of the requestor after checking the
 * request parameters. It publishes a Boolean that is true once the write call has been made and
 * false when validation fails.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.LinkedList;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestAuditWriteMessageProcessor  extends BTSSRFRequestProcessor 
{

	@Override
	protected void process() throws BTSExceptionRequestProcessor,
			BTSExceptionSRFRequestProcessor {
		UnifiedExternalReturnObject <Boolean> retObj =new UnifiedExternalReturnObject <Boolean> ();
		String msgCode=(String)getRequest().getParameterValue("msgCode");
		String sysName=(String)getRequest().getParameterValue("sysName");
		String requestor=(String)getRequest().getParameterValue("requestor");
		String tmpParms=(String)getRequest().getParameterValue("parmaters");
		// msgCode, sysName and requestor must be non-empty, but the encoded parameter string only
		// has to be non-null, so an empty string reaches decoding.
		if( msgCode==null ||msgCode.length()<=0 ||  sysName==null ||sysName.length()<=0 ||requestor==null ||requestor.length()<=0 || tmpParms==null)
		{
			// On failed validation nothing is written and the data is set to false.
			setRetrunObjectRCRSGeneral(retObj);
			retObj.setReturnData(false);
		}
		else
		{
			// The request decodes the parameter string into a list, which goes to the audit
			// manager with the system name and message code.
			LinkedList <String> parms=getRequest().decodeLinkedList(tmpParms);
			WAVEAuditManager.getInstance().writeAuditMessage(sysName, getRequestor(), "N/A", msgCode, parms);
			setRetrunObjectRCRSGeneralOK(retObj);
			retObj.setReturnData(true);
		}
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
