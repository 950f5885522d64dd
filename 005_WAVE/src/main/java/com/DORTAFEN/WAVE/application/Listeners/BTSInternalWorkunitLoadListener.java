/*
 * Callback contract for following a load of internal workunits: a start notice, progress updates
 * with loaded, target and remaining counts as ints, and a finish notice.
 */
package com.DORTAFEN.WAVE.application.Listeners;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
		"Licensed Materials - Property of IBM "
				+ "5648-AE1 (c) Copyright IBM Corp. 2014.  "
				+ "All Rights Reserved. US Government Users "
				+ "Restricted Rights - Use, duplication or disclosure "
				+ "restricted by GSA ADP Schedule Contract with IBM Corp."
)
public interface BTSInternalWorkunitLoadListener {

	public abstract void internalWorkunitsLoadingStarted();

	public abstract void internalWorkunitsLoadingFinished();

	public abstract void internalWorkunitsLoaded(int loaded, int targetSize, int remaining);

}
