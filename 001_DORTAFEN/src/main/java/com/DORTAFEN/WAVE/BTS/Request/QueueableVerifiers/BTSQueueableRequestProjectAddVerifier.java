package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestProjectAdd;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;
import java.util.List;

/**
 * file:BTSQueueableRequestProjectAddVerifier.java
 * This class is responsible for verifying that a user has appropriate permissions 
 * to add a project to the system.
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class BTSQueueableRequestProjectAddVerifier extends BTSRequestVerifier {

	/**
	 * BTSQueueableRequestProjectAddVerifier constructor.
	 * @param userRequest Request to verify.
	 * @param user The user who initiated the request.
	 */
	public BTSQueueableRequestProjectAddVerifier(
			BTSQueueableRequestProjectAdd userRequest, WaveUser user) {
		super(userRequest, user);
	}

	/**
	 * Verifies the project add request.
	 */
	@Override
	public boolean verifyRequest() {

		String newProjectName = (String) refRequest
				.getParameterValue("projectName");
		if (newProjectName == null || newProjectName.length() == 0) {
			return false;
		}

		if (!loggedInUser.isAdministrator()) {
			return false;
		}

		// Verify scope.
		List<String> permList = loggedInUser
				.getEffectiveScopeObjectNamesForType("Project");
		if (permList == null) {
			return false;
		}
		Iterator<String> p = permList.iterator();
		while (p.hasNext()) {
			String permission = p.next();
			// This case - all is allowed. Return true.
			if (permission.equals("*")) {
				return true;
			}
			if (permission.indexOf("*") > 0) {
				// This case is LNX*. Cut the star and verify the prefix.
				permission = permission.substring(0, permission.indexOf("*"));
				if (newProjectName.toLowerCase().indexOf(
						permission.toLowerCase()) == 0) {
					return true;
				}
			}
			// This case - exact name
			if (permission.indexOf("*") == -1) {
				if (newProjectName.toLowerCase().equals(permission.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}
}
