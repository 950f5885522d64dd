/*
 * Filters guests by whether they carry an error flag, using a Yes/No pattern. Non-guests, and
 * objects the base class accepts, pass. Otherwise "Yes" keeps flagged guests, "No" keeps unflagged
 * ones, and any other value rejects every guest.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterGuestByFlagged extends WAVEFilterWithValuesYesNo {

	public WAVEFilterGuestByFlagged() {
		super("Flagged");
	}

	
	@Override
	public boolean isMatch(Object objectToMatch) {
		if(super.isMatch(objectToMatch))
			return true;
		if(!(objectToMatch instanceof zVMuser))
			return true;
		
		// The cast to AbstractZVMObject runs only after the zVMuser check, so it succeeds only if
		// zVMuser is a subtype of it.
		AbstractZVMObject tmpObj = (AbstractZVMObject) objectToMatch;
		// populateErrors is called for this object on every check, before isErrorFlagged is read.
		tmpObj.populateErrors();
		if(pattern.equals("Yes") && tmpObj.isErrorFlagged())
			return true;
		else if(pattern.equals("No") && !tmpObj.isErrorFlagged())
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
