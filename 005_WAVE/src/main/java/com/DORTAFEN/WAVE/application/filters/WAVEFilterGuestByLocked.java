package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Yes/No filter on whether the guest is locked.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class WAVEFilterGuestByLocked extends WAVEFilterWithValuesYesNo
{
	public WAVEFilterGuestByLocked()
	{
		super("Locked");
	}

	/**
	 * Only the exact values "Yes" and "No" are handled. Any other pattern rejects every guest that
	 * gets past the superclass check.
	 */
	@Override
	public boolean isMatch(Object objectToMatch)
	{
		// use the super class to check a few things
		if (super.isMatch(objectToMatch))
		{
			// Whatever the superclass accepts passes at once, before the type and value checks
			// here.
			return true;
		}

		// if we are the wrong type, don't filter
		if (!(objectToMatch instanceof zVMuser))
		{
			return true;
		}

		// cast it to something we can work with
		zVMuser guest = (zVMuser) objectToMatch;

		// see if we match the pattern of yes and the guest is locked
		if (this.pattern.equals("Yes") && guest.isLocked())
		{
			return true;
		}

		// see if we match the pattern of no and the guest is not locked
		if (this.pattern.equals("No") && !guest.isLocked())
		{
			return true;
		}

		// made it here, no match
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
