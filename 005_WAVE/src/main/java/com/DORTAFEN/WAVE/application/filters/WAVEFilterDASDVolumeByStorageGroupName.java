/*
 * Filters DASD volumes by the names of the storage groups they belong to. The pattern is a
 * comma-separated list of name patterns passed to PatternMatch. A volume matches when any one of
 * its groups matches any one part. A volume in no group never matches, while objects that are not
 * volumes always pass.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterDASDVolumeByStorageGroupName extends WAVEFilter {

	public WAVEFilterDASDVolumeByStorageGroupName(){
		super("S.G. Name");
	}

	@Override
	public void registerForEvents() {
		return;
	}

	@Override
	public void unregisterForEvents() {
		return;
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		return;
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		return;
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		return;
	}

	@Override
	public boolean isMatch(Object objectToMatch) {
		if(!(objectToMatch instanceof DASDVolume))
			return true;

		DASDVolume tmpVolume = (DASDVolume) objectToMatch;
		List<DASDGroup> assignedGroups = tmpVolume.getAllDASDGroupForVolume();
		// An empty group list skips the loop and falls through to false, so volumes with no group
		// are hidden whatever the pattern is.
		if(assignedGroups.size() > 0){
			Iterator<DASDGroup> dasdGroupI = assignedGroups.iterator();
			while(dasdGroupI.hasNext()) {
				String stringToMatch = dasdGroupI.next().getName();
				// The pattern is split again for every group. Example: for groups "A" and "B" with
				// pattern "X*,A", group "A" is tested against "X*" and then "A", and the method
				// returns true on that second part without looking at "B".
				String patternParts[] = pattern.split(",");
				for(int i = 0; i < patternParts.length; i++){
					String tmpPattern = patternParts[i];
					if(PatternMatch.isMatch(stringToMatch, tmpPattern))
						return true;
				}
			}
		}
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
