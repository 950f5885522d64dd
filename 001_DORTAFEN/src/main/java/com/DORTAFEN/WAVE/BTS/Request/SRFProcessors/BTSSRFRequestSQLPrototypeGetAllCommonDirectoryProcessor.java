package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

/**
 * Returns a map with the common properties of all prototypes in the given directory out of the SQL DB.
 * 
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLPrototypeGetAllCommonDirectoryProcessor extends BTSSRFRequestProcessor {
	/**
	 * Parameter Key: directoryID, a valid directory ID as String
	 * <BR/>
	 * Returns BTSMessageToSend/UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>>, prototype names each mapped to their field/value pairs
	 * 
	 * @throws BTSExceptionSRFRequestProcessor if the directory ID is missing or invalid
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String dirID = (String) this.getRequest().getParameterValue("directoryID");
		if (dirID == null || dirID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No directory ID found");
		}
		// Negative directory IDs are rejected after conversion, while zero is accepted.
		Integer directory = WAVEconv.str2int(dirID);
		if (directory.intValue() < 0) {
			throw new BTSExceptionSRFRequestProcessor("Invalid directory ID found");
		}
		
		// The directory is passed as the converted Integer, not as the string parameter.
		UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = ConnectionToSQLPrototypes.getInstance().getAllCommonPropertiesForPrototypes(directory);
		
		// The result is stored as the reply whatever its return code. A failed query reaches the
		// client through the return object, not as an exception.
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);		
	}
}
