package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
/**
 * <p>Class BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndNameProcessor. This class looks up vswitches by name and owner in a system in the SQL DB.</p>
 * 
 *
 */
public class BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndNameProcessor extends
		BTSSRFRequestProcessor {

	/**
	 * This method looks up vswitches by name and owner in a system in the SQL DB. It performs processing checks and returns appropriate return codes.
	 * 
	 * @throws BTSExceptionSRFRequestProcessor Exception is unrecoverable.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// Same parameter names as the by-NIC lookup, plus "VNowner". All three are required.
		String sysName = (String)this.getRequest().getParameterValue("TVPname");
		String vnName= (String)this.getRequest().getParameterValue("VNname");
		String vnOwner = (String)this.getRequest().getParameterValue("VNowner");
		
		// Checked in the order system, name, owner, and only the first missing one is reported.
		// Blank counts as missing, but untrimmed values are passed on.
		if(sysName == null || sysName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No system name found");
		} else if (vnName == null || vnName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No VN name found");
		} else if (vnOwner == null || vnOwner.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No VN owner found");
		} else {
			
			//call to external world
			UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLVN.getInstance().getAllVSwitchesUsingNameOwnerInSystem(vnName, vnOwner, sysName);

			// The DB call takes name, owner, system in that order. Its return object is forwarded
			// with its own codes.
			this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
			
		}
		
		
		
	}

	
	
}
