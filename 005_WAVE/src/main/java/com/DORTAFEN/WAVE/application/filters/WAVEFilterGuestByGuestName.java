package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

/**
 * Filters guests by name. A null pattern lets every object through; otherwise each comma-separated
 * mask is tried in turn.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class WAVEFilterGuestByGuestName extends WAVEFilter
{
	public WAVEFilterGuestByGuestName()
	{
		super("Guest Name");
	}

	@Override
	public void registerForEvents()
	{
	}

	@Override
	public void unregisterForEvents()
	{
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
			// Objects that are not guests always pass, so this filter never hides other kinds of
			// rows.
			return true;
		}

		// cast it to something we can work with
		zVMuser guest = (zVMuser) objectToMatch;

		// get the string to match
		String stringToMatch = guest.getName();

		// if we have a pattern, we need to split it on , because it can contain multiple.
		if (this.pattern != null)
		{
			// "A,B" gives the masks "A" and "B", and a guest matching either one passes.
			// String.split drops trailing empty parts, so "A," yields only "A".
			String[] patternParts = pattern.split(",");

			// so we can have multiple masks separated by commas, loop through each one and see if it
			// matches
			for (int i = 0; i < patternParts.length; i++)
			{
				String tmpPattern = patternParts[i];
				if (PatternMatch.isMatch(stringToMatch, tmpPattern))
				{
					return true;
				}
			}

			// if we get there, nothing matched so fail!
			return false;
		}

		// default result is true
		return true;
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
