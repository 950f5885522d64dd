/*
 * Partial command base that always requires authentication, never requires the TVP flag, and
 * copies the CLI's TVP and directory names into the command before execution; subclasses still
 * supply parsing and request building.
 */
package com.DORTAFEN.WAVE.CLI.Commands.Abstract;

import com.DORTAFEN.WAVE.CLI.WAVECLI;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public abstract class AbstractWAVECLICommandDynamic extends AbstractWAVECLICommand
{
	public boolean doesRequireAuthentication()
	{
		return true;
	}

	public boolean doesRequireTVPFlag()
	{
		return false;
	}
	
	public void setExecuteProperties(WAVECLI w, AbstractWAVECLICommand c)
	{
		setTvpAndDirProperties(w,c);
	}
}
