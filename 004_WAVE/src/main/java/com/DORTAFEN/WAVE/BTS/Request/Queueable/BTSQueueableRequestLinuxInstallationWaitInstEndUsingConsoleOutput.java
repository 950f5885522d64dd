/*
 * Describes a queued job that waits for an interactive Linux installation to finish by watching a
 * guest's console output. It takes its parameters and XML handling from
 * BTSQueueableRequestGuestWaitConsoleOutput and adds only its own class name and fixed display
 * text.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.abstracts.BTSQueueableRequestGuestWaitConsoleOutput;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs")
public class BTSQueueableRequestLinuxInstallationWaitInstEndUsingConsoleOutput extends BTSQueueableRequestGuestWaitConsoleOutput {

	public BTSQueueableRequestLinuxInstallationWaitInstEndUsingConsoleOutput( 
			String tvpID, String targetGuestName, String timeout, String waitStages, String waitENQ, 
			BTSWorkunit workunit) {
		// Passes this class's own name first, then forwards the remaining arguments to the
		// superclass in the same order.
		super(BTSQueueableRequestLinuxInstallationWaitInstEndUsingConsoleOutput.class.getName(), 
				tvpID, targetGuestName, timeout, waitStages, waitENQ, workunit);
	}

	// Constructor from Map
	public BTSQueueableRequestLinuxInstallationWaitInstEndUsingConsoleOutput(HashMap<String, Object> map, BTSWorkunit workunit, String className ) {
		super(map, workunit, className);
	}

	public String getSimpleName() {
		String baseString = "Wait for Interactive Installation to complete";
		return baseString;
	}
	
	public String getGenericName() {
		String baseString = "Wait for Interactive Installation to complete";
		return baseString;
	}

	/**
	 * No object IDs are registered for this wait.
	 */
	public void setObjectIDtoTypeMap() {
		// Nothing to do.
	}

	/**
	 * Returns null rather than a list, so callers must handle null as meaning no masked fields.
	 */
	public List<String> maskDataFields() {
		return null;
	}
}
