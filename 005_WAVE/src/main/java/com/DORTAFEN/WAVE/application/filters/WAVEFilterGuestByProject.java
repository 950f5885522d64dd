package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

/**
 * Filters guests by project. A guest passes when any comma-separated mask matches its project.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class WAVEFilterGuestByProject extends WAVEFilter
{
	public WAVEFilterGuestByProject()
	{
		super("Project");
	}

	/**
	 * Adds and deletes are both registered under id 4. unregisterForEvents must use the same id to
	 * remove both registrations.
	 */
	@Override
	public void registerForEvents()
	{
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
	}

	@Override
	public void unregisterForEvents()
	{
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change)
	{
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change)
	{
	}

	@Override
	public boolean isMatch(Object objectToMatch)
	{
		// if we are the wrong type, don't filter
		if (!(objectToMatch instanceof zVMuser))
		{
			// Non-guest objects always pass. The pattern must be set, because it is split below
			// without a null check.
			return true;
		}

		// cast it to something we can work with
		zVMuser guest = (zVMuser) objectToMatch;

		// get the string to match
		String stringToMatch = guest.getProject();

		// we need to split the pattern on , because it can contain multiple.
		String[] patternParts = pattern.split(",");

		// so we can have multiple masks separated by commas, loop through each one and see if it
		// matches
		for (int i = 0; i < patternParts.length; i++)
		{
			// "A,B" gives the masks "A" and "B". The first one that matches ends the search.
			String tmpPattern = patternParts[i];
			if (PatternMatch.isMatch(stringToMatch, tmpPattern))
			{
				return true;
			}
		}

		// if we get there, nothing matched so fail!
		return false;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}
}
