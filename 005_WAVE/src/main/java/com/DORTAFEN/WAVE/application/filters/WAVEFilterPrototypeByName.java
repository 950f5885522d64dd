package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

/**
 * Filters prototypes by name. A prototype passes when any comma-separated mask in the pattern
 * matches it.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class WAVEFilterPrototypeByName extends WAVEFilter
{
	public WAVEFilterPrototypeByName()
	{
		super("Prototype Name");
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
		if (!(objectToMatch instanceof zVMPrototype))
		{
			// Anything that is not a prototype passes, guests included.
			return true;
		}

		// cast it to something we can work with
		zVMPrototype proto = (zVMPrototype) objectToMatch;

		// get the string to match
		String stringToMatch = proto.getName();

		// we need to split the pattern on , because it can contain multiple.
		String[] patternParts = pattern.split(",");

		// so we can have multiple masks separated by commas, loop through each one and see if it
		// matches
		for (int i = 0; i < patternParts.length; i++)
		{
			// The pattern must be set before matching, because it is split without a null check.
			// "A,B" gives the masks "A" and "B".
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
