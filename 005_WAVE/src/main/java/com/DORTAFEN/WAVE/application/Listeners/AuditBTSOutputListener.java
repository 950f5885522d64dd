/*
 * Forwards each output message descriptor to the base listener's printOutput, then starts a new
 * thread that looks up a handler by the descriptor's runtime class name and lets it process the
 * descriptor. The handler map is built once by the constructor, with one entry for
 * BTSMessageDescriptorAuditWritten; afterwards the threads only read it. Because each descriptor
 * gets its own thread, the caller of printOutput is not held up, and several descriptors can be
 * handled at once in no fixed order.
 */
package com.DORTAFEN.WAVE.application.Listeners;

import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorAuditWritten;
import com.DORTAFEN.WAVE.application.BTSMsgDescHandlers.BTSMessageDescriptorHandler;
import com.DORTAFEN.WAVE.application.BTSMsgDescHandlers.BTSMessageDescriptorHandlerAuditMessageWritten;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(
		"Licensed Materials - Property of IBM "
				+ "5648-AE1 (c) Copyright IBM Corp. 2015.  "
				+ "All Rights Reserved. US Government Users "
				+ "Restricted Rights - Use, duplication or disclosure "
				+ "restricted by GSA ADP Schedule Contract with IBM Corp."
)
public class AuditBTSOutputListener extends BTSOutputListener {

	/**
	 * Keyed by fully qualified class name, so a descriptor matches only if its exact runtime class
	 * was registered, not a subclass of it.
	 */
	HashMap<String, BTSMessageDescriptorHandler> msgDescHandlerMap;

	public AuditBTSOutputListener() {
		/* bring up the mapping */
		initBTSMsgDescHandlers();
	}

	public void initBTSMsgDescHandlers() {
		msgDescHandlerMap = new HashMap<String, BTSMessageDescriptorHandler>();
		msgDescHandlerMap.put(
				BTSMessageDescriptorAuditWritten.class.getName(),
				new BTSMessageDescriptorHandlerAuditMessageWritten());
	}

	// The DescriptorProcessThread processes the message descriptor on a thread
	// separate from the main output queue
	class DescriptorProcessThread extends Thread {

		BTSMessageDescriptor currMsgDesc;

		public DescriptorProcessThread(BTSMessageDescriptor outputMsgDesc) {
			// The thread name carries the descriptor's simple class name and workunit ID, so a
			// thread dump shows which message each handler thread is working on.
			super("Message Handler Thread for Audit message type: " + outputMsgDesc.getClass().getSimpleName() + " " + outputMsgDesc.getBTSWUID());
			currMsgDesc=outputMsgDesc;
		}

		@Override
		public void run() {

			BTSMessageDescriptorHandler tmpMsgDescHnld = msgDescHandlerMap
					.get(currMsgDesc.getClass().getName());
			tmpMsgDescHnld.processMessageDesc(currMsgDesc);
		}

	}

	@Override
	public void printOutput(BTSMessageDescriptor outputMsgDesc) {
		// The base class output runs first, on the caller's thread, before the handler thread is
		// started.
		super.printOutput(outputMsgDesc);

		DescriptorProcessThread t = new DescriptorProcessThread(outputMsgDesc);
		t.start();
	}

}
