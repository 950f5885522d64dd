/*
 * Filters guests by whether they are accessible, using a Yes/No pattern. Non-guest objects pass,
 * as does anything the base class already accepts. Otherwise "Yes" keeps accessible guests, "No"
 * keeps the others, and any other pattern value rejects every guest.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterGuestByAccessible extends WAVEFilterWithValuesYesNo {

	public WAVEFilterGuestByAccessible() {
		super("Accessible");
	}

	
	@Override
	public boolean isMatch(Object objectToMatch) {
		// Checking the base class first lets it accept an object before the accessibility test is
		// run.
		if(super.isMatch(objectToMatch))
			return true;
		if(!(objectToMatch instanceof zVMuser))
			return true;
		
		zVMuser guest = (zVMuser) objectToMatch;
		if("Yes".equals(pattern) && guest.isAccessible())
			return true;
		else if("No".equals(pattern) && !guest.isAccessible())
			return true;
		else
			return false;
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
}
