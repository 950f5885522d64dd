package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * All three values come in a single call, so a listener receives the flag, the remaining value and
 * the warnings of the same change together.
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 ("
		+ "c) Copyright Acme Systems 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure"
		+ " restricted by GSA ADP Schedule Contract with Acme Systems.")
public interface AllocationChangeListener
{
	/**
	 * Passes allocation changes on to anyone who implements the interface
	 * 
	 * @param bothVGAndLV True if both volume groups and logical volumes
	 * that the user requested can be allocated.
	 * @param availableAllocationValue The available allocation
	 * to logical volume or volume groups the user requested.
	 * @param warningsString Warnings to be displayed to the user for this allocation.
	 */
	void allocationChanged(boolean bothVGAndLV, double availableAllocationValue, String warningsString);
}
