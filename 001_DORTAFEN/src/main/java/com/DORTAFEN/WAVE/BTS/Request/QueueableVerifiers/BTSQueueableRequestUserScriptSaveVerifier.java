package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUserScriptSave;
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
public class BTSQueueableRequestUserScriptSaveVerifier extends BTSRequestVerifier {

	/**
	 * Main class constructor
	 * 
	 * @param request The reference to the request which is going to be validated
	 * @param user The {@link WaveUser} object which needs to be validated
	 */
	public BTSQueueableRequestUserScriptSaveVerifier(BTSQueueableRequestUserScriptSave request, WaveUser user) {
		super(request, user);
	}

	/**
	 * Implementation of the interface. This method verifies the ability to access and run the current request
	 */
	@Override
	public boolean verifyRequest() {
		// Only the script file name is validated, and no scope, role or ownership is checked for
		// saving.
		String scriptFileName = (String)this.refRequest.getRequestParameters().get("scrFileName");
		//The script name must only contain valid Linux file name characters
		if (WAVEstr.isStringContainingValidChars(scriptFileName, WAVEstr.LINUX_FILENAME_NO_SPACE) == false) {
			return false;
		}
		// The outcome depends solely on the characters of the name, never on the user.
		return true;
	}
}
