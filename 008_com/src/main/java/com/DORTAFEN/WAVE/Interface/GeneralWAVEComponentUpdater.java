package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This interface defines the ability for a WAVE GUI component to update itself from the WAVE resource database,
 * in manner which is similar to WAVEDynamicallyUpdatedComponent, but is not tightly coupled to the sync engine.
 * @see WAVEDynamicallyUpdatedComponent
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface GeneralWAVEComponentUpdater {

	/**
	 * 
	 * This method causes the component to update itself, and republish its data.
	 */
	public void doUpdateFromDB();

}
