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
 * <p>Class BTSSRFRequestSQLVNVSWITCHGetAllByNICProcessor. This class looks up vswitches using a NIC in a system in the SQL DB.</p>
 * 
 *
 */
public class BTSSRFRequestSQLVNVSWITCHGetAllByNICProcessor extends BTSSRFRequestProcessor {

	/**
	 * This method looks up the vswitches using a NIC in a system in the SQL DB. It performs processing checks and returns appropriate return codes.
	 * 
	 * @throws BTSExceptionSRFRequestProcessor Exception is unrecoverable.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// The system name comes from "TVPname" and the NIC from "VNname".
		String sysName = (String)this.getRequest().getParameterValue("TVPname");
		String nic = (String)this.getRequest().getParameterValue("VNname");
		
		// The system name is checked first, so only its error shows when both are missing.
		// Whitespace-only input counts as missing.
		if(sysName == null || sysName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No system name found");
		} else if (nic == null || nic.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No NIC found");
		} else {
			
			//call to external world
			UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLVN.getInstance().getAllVSwitchesUsingNICInSystem(nic, sysName);
			
			// The DB call takes the NIC first and the system name second, the reverse of the order
			// they are read in. Its result is forwarded unchanged.
			this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
			
		}
		
		
		
	}

}
