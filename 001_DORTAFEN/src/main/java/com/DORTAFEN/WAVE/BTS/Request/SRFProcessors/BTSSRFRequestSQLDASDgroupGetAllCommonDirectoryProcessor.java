/*
 * Handles a request for the common properties of all DASD groups in one directory. process() reads
 * directoryID and throws if it is null or blank. It converts the value with WAVEconv.str2int and
 * throws if the number is negative. It then asks the ConnectionToSQLDasdGroups singleton for the
 * groups' common properties and stores the returned map of property maps under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLDASDgroupGetAllCommonDirectoryProcessor 
		extends BTSSRFRequestProcessor {
	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String dirID = (String) this.getRequest().getParameterValue("directoryID");
		if (dirID == null || dirID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No directory ID found");
		}
		Integer directory = WAVEconv.str2int(dirID);
		// Zero is a valid directory and only negative numbers are refused. The same converted
		// number is then the only lookup argument.
		if (directory < 0) {
			throw new BTSExceptionSRFRequestProcessor("Invalid directory ID found");
		}
		
		UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = 
				ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroups(directory);
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
				
		return;
	}
}
