package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Filters guests by the IP addresses of their network connections. A guest passes if any of its
 * addresses matches any comma-separated mask.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class WAVEFilterGuestByIPAddress extends WAVEFilter
{
	public WAVEFilterGuestByIPAddress()
	{
		super("IP Address");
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
			return true;
		}

		// cast it to something we can work with
		zVMuser guest = (zVMuser) objectToMatch;

		// we need to split the pattern on , because it can contain multiple.
		String[] patternParts = pattern.split(",");

		// so we can have multiple masks separated by commas, loop through each one and see if it
		// matches
		for (int i = 0; i < patternParts.length; i++)
		{
			String tmpPattern = patternParts[i];

			// deal with possible incomplete entries
			// we take the assume it's a prefix (since they're using this)
			// we take what we have and fill the rest in with *
			String[] finalPattern = new String[4];
			// Octet slots that the mask leaves unfilled stay "*", so a short mask acts as a
			// prefix. For example, "10.1" becomes 10, 1, *, * and matches 10.1.7.20.
			Arrays.fill(finalPattern, "*");

			// now replace the pattern we know with the filled in fields
			String[] patternSplit = tmpPattern.split("\\.");
			// Mask parts fill the slots in order, so a mask may have at most four dot-separated
			// parts.
			for (int j = 0; j < patternSplit.length; j++)
			{
				finalPattern[j] = patternSplit[j];
			}

			// A guest with no connections carrying an IP never matches any mask.
			Iterator<zVMVirtualNetworkConnection> connI = guest.getAllUserConnectionsWithIP().iterator();
			boolean foundMatch = false;
			while (connI.hasNext())
			{
				zVMVirtualNetworkConnection tmpConn = connI.next();
				String ipAddress = tmpConn.getConnectionIPAddress();
				String[] ipAddressParts = ipAddress.split("\\.");

				// addresses that aren't four octets are still compared as they are
				if (ipAddressParts.length != 4)
				{
				}

				// check to see if all the octets match up
				boolean allOctetMatch = true;
				for (int j = 0; j < ipAddressParts.length; j++)
				{
					String tmpOct = ipAddressParts[j];

					// Each octet is compared with the mask slot at the same position, and the
					// first mismatch rejects this address.
					if (!PatternMatch.isMatch(tmpOct, finalPattern[j]))
					{
						allOctetMatch = false;
						break;
					}
				}

				if (allOctetMatch)
				{
					foundMatch = true;
					break;
				}
			}

			// if we found a match, break out
			if (foundMatch)
			{
				// One matching connection is enough for the whole guest to pass.
				return true;
			}
		}

		// made it here, there were no matches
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
