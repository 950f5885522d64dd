package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Filters guests by status, with the choices "Active" and "Inactive".
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class WAVEFilterGuestByStatus extends WAVEFilterWithValues
{
	public WAVEFilterGuestByStatus()
	{
		super("Guest Status");
		addValue("Active");
		addValue("Inactive");
		// Index 0 exists because two values were just added, so the starting pattern is "Active".
		pattern = possibleValues.get(0);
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
	public boolean isMatch(Object objectToMatch)
	{
		// if we are the wrong type, don't filter
		if (!(objectToMatch instanceof zVMuser))
		{
			return true;
		}

		// if we match the default, return true
		if (pattern.equals(defaultValue))
		{
			// When the pattern equals the default value, every guest passes without its status
			// being read.
			return true;
		}

		// cast it to something we can work with
		zVMuser guest = (zVMuser) objectToMatch;

		// see if we match the exact pattern value.
		if (guest.isActive().equals(pattern))
		{
			return true;
		}

		// see if the field is a target or source relocation and the pattern is active in which case, we're a match!
		if (pattern.equals("Active") && (guest.isActive().equals("Relocation Source") || guest.isActive().equals("Relocation Target")))
		{
			// A guest whose status is a relocation source or target counts as "Active", but never
			// as "Inactive".
			return true;
		}

		// all is lost
		return false;
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change)
	{

	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{

	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change)
	{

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
