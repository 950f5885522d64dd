/*
 * Declares callbacks for workunit changes, each keyed by the integer workunit index. It also
 * declares a request-updated callback that takes the request ID as well, and a bulk-delete
 * callback with no arguments.
 */
package com.DORTAFEN.WAVE.application.BTS;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor Inc. 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public interface BTSWorkunitTracker 
{
	public void fireBTSWorkunitAdded(int workunitAK);
	public void fireBTSWorkunitUpdated(int workunitAK);
	public void fireBTSWorkunitDeleted(int workunitAK);
	public void fireBTSMultipleWorkunitsDeleted();
	public void fireBTSRequestUpdated(int workunitAK, String requestID);
}
