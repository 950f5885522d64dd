/*
 * Runs the inherited guest matching once for each system that zVMsystemManager's getAllsystem
 * returns, passing each system's VM_System_Name, then calls writeToCORIfNoGuestFound a single
 * time. The start and end messages are fixed text.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class BTSQueueableRequestGetAllGuestsProcessor extends
		BTSQueueableRequestAbstractGetGuestsProcessor {

	@Override
	protected String getStartingMessage() {
		return "Started getting guests.";
	}

	@Override
	protected String getEndingMessage() {
		return "Done getting guests.";
	}

	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		List<HashMap<String, Object>> systems = zVMsystemManager
				.getInstance().getAllsystem();
		Iterator<HashMap<String, Object>> sysI = systems.iterator();
		while (sysI.hasNext()) {
			HashMap<String, Object> system = sysI.next();
			// Each system map must hold VM_System_Name, or toString throws.
			String sysName = system.get("VM_System_Name").toString();
			printMatchedGuests(sysName);
		}

		// Called once after the loop, so the check follows the scan of every system rather than
		// each one.
		writeToCORIfNoGuestFound();
	}
}
