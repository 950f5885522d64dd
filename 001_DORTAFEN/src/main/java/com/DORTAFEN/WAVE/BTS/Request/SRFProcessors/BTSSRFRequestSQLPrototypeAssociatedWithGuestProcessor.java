package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.List;

/**
 * Checks which prototypes are associated with a given virtual guest
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLPrototypeAssociatedWithGuestProcessor extends BTSSRFRequestProcessor {
	/**
	 * Parameter Key: directoryID = an directory ID (passed as String)
	 * Parameter Key: guestName = Name of a guest object which is directly in this directory
	 * <BR/>
	 * Returns BTSMessageToSend/UnifiedExternalReturnObject<List<String>>
	 * 
	 * @throws BTSExceptionSRFRequestProcessor if the directory ID or the guest name is missing or invalid
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String dirID = (String) this.getRequest().getParameterValue("directoryID");
		if (dirID == null || dirID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No directory ID found");
		}
		// Negative directory IDs are rejected, while zero passes this check.
		Integer directory = WAVEconv.str2int(dirID);
		if (directory.intValue() < 0) {
			throw new BTSExceptionSRFRequestProcessor("Invalid directory ID found");
		}
		
		
		// The guest name is checked only after the directory ID, so a request missing both reports
		// the directory error.
		String guestName = (String) this.getRequest().getParameterValue("guestName");
		if (guestName == null || guestName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No guest name found");
		}
		// The directory is passed as the converted Integer, while the guest name goes through
		// untrimmed.
		UnifiedExternalReturnObject<List<String>> retObj = ConnectionToSQLPrototypes.getInstance().getPrototypeIDsForVMUser(directory, guestName);
		
		// The result is stored as the reply whatever its return code.
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);		
	}
}
