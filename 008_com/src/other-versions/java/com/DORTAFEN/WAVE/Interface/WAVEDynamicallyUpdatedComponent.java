/*
 * Callback contract for a component told when an object is changed, added or deleted; each call
 * receives a WAVEObjectChangeDescriptor describing the event.
 */
package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface WAVEDynamicallyUpdatedComponent {

	/**
	 * Uses the same descriptor type as WAVEObjectChangeHandler, under different method names.
	 */
	public void objectChanged(WAVEObjectChangeDescriptor changeVars);
	public void objectAdded(WAVEObjectChangeDescriptor changeVars);
	public void objectDeleted(WAVEObjectChangeDescriptor changeVars);

}
