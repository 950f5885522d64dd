package com.DORTAFEN.WAVE.application.BTS;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM " 
        + "5648-AE1 " 
        + "(c) Copyright IBM Corp. 2014. "
        + " All Rights Reserved. " 
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp.")
public interface BTSSystemCORTracker {
	/**
	 * Callbacks for system-wide COR changes. Delete and rotate name the affected COR; update
	 * carries no detail.
	 */
	public void systemCORUpdated();
	public void systemCORDeleted(String corName);
	public void systemCORRotated(String corName);
}
