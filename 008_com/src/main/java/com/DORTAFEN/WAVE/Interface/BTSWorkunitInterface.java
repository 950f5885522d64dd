/*
 * Callback contract with four hooks for a BTSWorkunit: added, started, updated and ended, each
 * receiving the workunit concerned and returning nothing.
 */
package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface BTSWorkunitInterface {

	public void workunitAdded(BTSWorkunit newWork);
	public void workunitStarted(BTSWorkunit changedWork);
	public void workunitUpdated(BTSWorkunit changedWork);
	public void workunitEnded(BTSWorkunit Work);
	
}
