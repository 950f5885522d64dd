/*
 * Fetches a guest's directory definition from a named z/VM system and returns it with passwords
 * masked. After the guest name is checked and the system and API connection are resolved,
 * guestDefinitionQuery returns the directory lines. WAVEconv.maskPasswordsInGuestDirectory
 * produces a masked list that replaces them inside the same return object, which is then stored
 * under "BTSMessageToSend" in the work unit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.List;

/**
 * Query details of a virtual machine.
 */
@SuppressWarnings("nls")
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestQueryDetailsVMProcessor extends BTSSRFRequestProcessor {
	
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String) getRequest().getParameterValue("systemName");
		String guestName = (String) getRequest().getParameterValue("guestName");
		// Only the guest name is validated; the system name is checked through the result of the
		// lookup below.
		if ((guestName == null) || (guestName.length() == 0)) throw new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request.");
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
		}
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		
		UnifiedExternalReturnObject<List<String>> retObj = apiConn.guestDefinitionQuery(getAuditToken(), getRequestor() , guestName);
		// mask passwords in the directory entry before it is sent back
		if (retObj.getReturnData() != null) {
			List<String> objectDetailsVM = retObj.getReturnData();
			List<String> finalDetailsNoPass = WAVEconv.maskPasswordsInGuestDirectory(objectDetailsVM);
			// The masked list replaces the data inside the original return object, so the codes
			// and messages from the API call are kept while the object sent back no longer refers
			// to the unmasked list.
			retObj.setReturnData(finalDetailsNoPass);
		}

		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

	}

}
