package com.DORTAFEN.WAVE.application.frames.BTS;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public interface BTSSubmitDataListener {

	/**
	 * Handles the case when the data changes and different actions should happen based on that
	 */
	public void submitDataChanged();

}
