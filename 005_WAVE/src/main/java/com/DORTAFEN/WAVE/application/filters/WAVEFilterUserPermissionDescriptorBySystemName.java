/*
 * Filters user permission descriptors by the name of the system that an entry belongs to.
 * checkValidityOfObjects accepts only WAVEUserPermissionDescriptor instances, and getStringToMatch
 * returns the entry system name instead of a descriptor name.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterUserPermissionDescriptorBySystemName extends WAVEFilterBase {

	public WAVEFilterUserPermissionDescriptorBySystemName() {
		super("User Permission Descriptor by System");
	}
	
	@Override
	public String getStringToMatch(Object obj) {
		// This cast throws ClassCastException for any other type, so only objects accepted by
		// checkValidityOfObjects should reach this method.
		WAVEUserPermissionDescriptor userPermissionDescriptor = (WAVEUserPermissionDescriptor) obj;
		String answer = userPermissionDescriptor.getEntrySystemName();
		return answer;
	}

	@Override
	public boolean checkValidityOfObjects(Object obj) {
		if (!(obj instanceof WAVEUserPermissionDescriptor)) {
			return false;
		}
		return true;
	}
}
