/*
 * Callback contract with three notices: an update with no arguments, a deletion carrying a name
 * string, and a rotation carrying a string passed as altBTSCorDN.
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
public interface SystemCORChangedListener {

	public void systemCORUpdated();

	public void systemCORDeleted(String corName);

	public void systemCORRotated(String altBTSCorDN);
}
