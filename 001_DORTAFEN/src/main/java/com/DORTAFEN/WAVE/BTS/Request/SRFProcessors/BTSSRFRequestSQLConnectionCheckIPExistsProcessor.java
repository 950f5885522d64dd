/*
 * Asks ConnectionToSQLVirtualNetworkSegments whether an IP exists for a named z/VM system. The
 * TVPname and IP parameters must both be non-blank and are checked in that order, so a request
 * missing both reports the system name first. The Boolean return object is stored under
 * BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLConnectionCheckIPExistsProcessor extends BTSSRFRequestProcessor{

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String) getRequest().getParameterValue("TVPname");
		String ip = (String) getRequest().getParameterValue("IP");

		if (sysName==null ||sysName.trim().length()==0){
			throw new BTSExceptionSRFRequestProcessor("No z/VM system name found");
		}
		if (ip==null ||ip.trim().length()==0){
			throw new BTSExceptionSRFRequestProcessor("No IP found");
		}

		
		@SuppressWarnings("unchecked")
		UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().checkIPExists(sysName, ip);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
