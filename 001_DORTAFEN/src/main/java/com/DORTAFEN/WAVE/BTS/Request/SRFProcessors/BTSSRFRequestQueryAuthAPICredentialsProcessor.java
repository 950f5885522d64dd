/*
 * Returns the stored API credentials of a z/VM system. process() resolves the system by name,
 * reads the credential map from the knowledgebase through ConnectionToSQLSystem and throws with
 * the RC and RS if that read fails. The VM_System_MAINT_Pass entry is removed from the returned
 * map, and then the whole return object is stored under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems " +
           "5648-AE1 " +
           "(c) Copyright Acme Systems 2014,2016 " +
           " All Rights Reserved. " +
           "US Government Users Restricted Rights - Use, duplication or disclosure " +
           "restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestQueryAuthAPICredentialsProcessor extends BTSSRFRequestProcessor {
	public BTSSRFRequestQueryAuthAPICredentialsProcessor() {
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String) getRequest().getParameterValue("sysName");
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
		{
			throw new BTSExceptionSRFRequestProcessor("Could not get system " + sysName);
		}
		
		UnifiedExternalReturnObject<HashMap<String, String>> queryRet = 
				ConnectionToSQLSystem.getInstance().getTVPAPICredentialsForSystem(currSys.getName());
		
		if (!queryRet.isEndedOK())
		{
			throw new BTSExceptionSRFRequestProcessor(
					"Failed to query TVP-API credentials from knowledgebase. RC: " + 
					queryRet.getRC() + ", RS: " + queryRet.getRS());
		}
		
		//remove the VM system MAINT password before sending the data back
		queryRet.getReturnData().remove("VM_System_MAINT_Pass");
		
		// Only VM_System_MAINT_Pass is taken out, so every other key the query returned stays in
		// the stored map.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", queryRet);
	}
}
