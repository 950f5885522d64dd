/*
 * Looks up the description of an audit message code and publishes it under the workunit's
 * "BTSMessageToSend" entry, with a return code that separates a non-empty, an empty and a null
 * description.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestAuditGetDescriptionForCodeProcessor extends BTSSRFRequestProcessor
{

	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
	{
	    String msgCode= (String)getRequest().getParameterValue("msgcode");
	    String msgDescription=null;
	    // With no msgcode the lookup is skipped, and the description stays null.
	    if(msgCode!=null)
	    	msgDescription=WAVEAuditManager.getInstance().getMessageDescription(msgCode);
	    
	    UnifiedExternalReturnObject <String> retObj =new UnifiedExternalReturnObject <String>();
	    if(msgDescription!=null)
	    {
	    	// A non-empty description gives code 0 and an empty one gives code 4; both carry the
	    	// text as return data.
	    	if (msgDescription.length()>0)
	    		retObj.setReturnCode(0, 0);
        	else
        		retObj.setReturnCode(4, 0);
	    	retObj.setReturnData(msgDescription);
	    }
	    else
	    {
	    	// A null description, whether msgcode was missing or the lookup returned null, gives
	    	// code 8 with null data.
	    	retObj.setReturnCode(8, 0);
	    	retObj.setReturnData(null);
	    }
	    getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
