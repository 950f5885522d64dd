/*
 * Listener contract with three callbacks, for an entry added, updated or deleted, each given the
 * system name, the entry name and its value.
 */
package com.DORTAFEN.WAVE.application.BTS;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM " 
        + "5648-AE1 " 
        + "(c) Copyright IBM Corp. 2014. "
        + " All Rights Reserved. " 
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp.")
public interface BTSCORTracker {
	public void fireCOREntryAdded(String systemName, String corName, String corValue);
	public void fireCOREntryUpdated(String systemName, String corName, String corValue);
	public void fireCOREntryDeleted(String systemName, String corName, String corValue);
}
