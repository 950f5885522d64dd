/*
 * Filters DASD volumes by exact status, chosen from a fixed list of nine status values added in
 * the constructor. Non-volume objects pass, and so does the pattern "*". Otherwise the volume's
 * status string must equal the pattern exactly, case included.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterDASDVolumeByStatus extends WAVEFilterWithValues {

	public WAVEFilterDASDVolumeByStatus() {
		super("Volume Status");
		addValue("Assigned");
		addValue("Defined");
		addValue("Enabled");
		addValue("Free");
		addValue("Page");
		addValue("Spool");
		addValue("PageSpool");
		addValue("SYS");
		addValue("User");
		// The first entry of the value list becomes the starting pattern. This means a new filter
		// is already narrowing the list before the user picks anything.
		pattern = possibleValues.get(0);
	}

	@Override
	public void registerForEvents() {
	}

	@Override
	public void unregisterForEvents() {
	}

	@Override
	public boolean isMatch(Object objectToMatch) {
		if(!(objectToMatch instanceof DASDVolume))
			return true;
		// "*" matches every volume, whatever its status.
		if(pattern.equals("*"))
			return true;
		DASDVolume volume = (DASDVolume) objectToMatch;
		// The volume's status is dereferenced before equals, so every volume checked here needs a
		// non-null status.
		if(volume.getVolumeStatus().equals(pattern))
			return true;
		else
			return false;
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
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
