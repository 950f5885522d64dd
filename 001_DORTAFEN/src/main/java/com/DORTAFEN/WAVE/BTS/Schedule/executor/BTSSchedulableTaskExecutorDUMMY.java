/*
 * Placeholder executor with no scheduling info and no workunit: schedule reports success without
 * using the timer, the base run returns at once, and it equals any executor whose workunit is
 * null.
 */
package com.DORTAFEN.WAVE.BTS.Schedule.executor;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Timer;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class BTSSchedulableTaskExecutorDUMMY  extends BTSSchedulableTaskExecutor
{
	public BTSSchedulableTaskExecutorDUMMY() {
		super(null, null);
	}
	
	public boolean schedule(Timer currTimer)
	{
		return true;
	}	// End of schedule.

}	// End of BTSSchedulableTaskExecutorDUMMY class.
