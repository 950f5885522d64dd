package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUserScriptUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

/**
 * This class verifies the ability to access and run the same named class
 * 
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUserScriptUpdateVerifier extends BTSRequestVerifier {

	/**
	 * Main class constructor
	 * 
	 * @param request The reference to the request which is going to be validated
	 * @param user The {@link WaveUser} object which needs to be validated
	 */
	public BTSQueueableRequestUserScriptUpdateVerifier(BTSQueueableRequestUserScriptUpdate request, WaveUser user) {
		super(request, user);
	}

	/**
	 * Implementation of the interface. This method verifies the ability to access and run the current request
	 */
	@Override
	public boolean verifyRequest() {
		// The check covers only the file name's characters, with no scope, role or ownership test
		// for updating.
		String scriptFileName = (String)this.refRequest.getRequestParameters().get("scrFileName");
		//The script name must only contain valid Linux file name characters
		if (WAVEstr.isStringContainingValidChars(scriptFileName, WAVEstr.LINUX_FILENAME_NO_SPACE) == false) {
			return false;
		}
		// Any name made only of LINUX_FILENAME_NO_SPACE characters passes, whoever the user is.
		return true;
	}
}
