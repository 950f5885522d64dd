package com.DORTAFEN.WAVE.application.RalroTro.utils;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Implemented by components whose canvas tools can be enabled or disabled
 *
 */
@Copyright("Licensed Materials - Property of " +
		"Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with Northwind Software.")
public interface CanvasToolEnableInterface
{
	/**
	 * Method to switch the tool availability on or off
	 * @param isEnabled
	 */
	public void chnageToolAvailability(boolean isEnabled);
}
