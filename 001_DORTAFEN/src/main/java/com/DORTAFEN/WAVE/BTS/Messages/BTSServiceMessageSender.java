/*
 * Runs a dedicated worker thread that forwards BTS messages to one named service. Producers call
 * insertToQueue, which enforces a size cap and logs queue growth with hysteresis. The run loop
 * blocks on the priority queue, builds each message's descriptor and hands it to the service's
 * output listener, logging and continuing after any failure. The relevant message class names are
 * kept sorted so that isMessageRelevantForService can binary-search them.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

@Copyright ("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 (c) Copyright Examplesoft Inc. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSServiceMessageSender extends WorkerThread{
	// Queue size is reported only at multiples of this count. DEBUG_MESSAGE_STEP is the band
	// around the last report that must be left before the next report is allowed.
	public static final int DEBUG_MESSAGE_COUNT = 1000;
	public static final int DEBUG_MESSAGE_STEP = 100;
	// Once this many messages are queued, insertToQueue drops the new message and asks the worker
	// to stop.
	public static final int MAX_QUEUE_SIZE = 500000;
	
	BTSOutputListener serviceMessageHandler;
	PriorityBlockingQueue<BTSMessage> clientMessageQueue; 
	// True when the next multiple of DEBUG_MESSAGE_COUNT reached on insert should be logged.
	boolean sendDebugMsg;
	int sendDebugMsgLimitUp;	//when queue size exceeds this limit send debug messages
	int sendDebugMsgLimitDown;	//when queue size drops below this limit send debug messages
	
	String serviceName;
	
	private List<String> relevantMessageClassesList;
		
	public BTSServiceMessageSender(String serviceName){
		super("BTSServiceMessageSender for " + serviceName);
		relevantMessageClassesList = new ArrayList<String>();
		// Messages whose getPriority compares lowest are taken first. The capacity of 100 is only
		// a starting size; the queue grows until the cap check in insertToQueue stops it.
		clientMessageQueue = new  PriorityBlockingQueue<BTSMessage>(100, new Comparator<BTSMessage>() {

	        @Override
	        public int compare(BTSMessage o1, BTSMessage o2) {
	            return o1.getPriority ().compareTo(o2.getPriority ());
	        }
	    });
		sendDebugMsg = false;
		// With the defaults the upper limit is 900, so reporting is armed once the queue passes
		// 900 and first fires at 1000.
		sendDebugMsgLimitUp = DEBUG_MESSAGE_COUNT - DEBUG_MESSAGE_STEP;		//initial range is from -1 to the limit
		sendDebugMsgLimitDown = -1;
		this.serviceName = serviceName;
		// The output listener is looked up once here and reused for every message.
		this.serviceMessageHandler = BTSMasterService.getInstance().getMessageHandlerForService(serviceName);
		
		// Started last, so run only begins once every field above is set.
		start();
	}
	public void run() {
		while (!shouldStop){
			BTSMessage msg = null;
			try{
				msg = clientMessageQueue.take();
				
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", 
						"Sending message " + msg.getClass().getName() + ";" + msg.getMessage() + " to client " + serviceName, WAVEDebug.DEBUG_LVL_DEBUG);
				
				//create a message descriptor from the message
				msg.createMessageDesc();
				
				BTSMessageDescriptor msgToSend = msg.getBTSMessageDescriptor();
				serviceMessageHandler.printOutput(msgToSend);
			}
			catch (Exception e){
				String msgType = "";
				// msg is still null when take itself failed, so the message type cannot be named.
				if (msg != null){
					msgType = msg.getClass().getName();
				}
				else{
					msgType = "(could not retrieve message type)";
				}
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", 
						"Failed to send message to " + serviceName + ". Message type: " + msgType + " Exception: " + e.getClass().getName() + ", Reason: " + e.getMessage(), 
						WAVEDebug.DEBUG_LVL_ALWAYS);
				WAVEDebug.debugMsg(e);
			}
		}
		
		// Resets the thread's interrupt status so the shutdown log and the queue clear run without
		// a pending interrupt.
		Thread.interrupted();	//reset interrupted flag 
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", 
				"BTS Message Sender for " +  GlobalProductName.productName + " User " + serviceName + " shutdown complete.", WAVEDebug.DEBUG_LVL_ALWAYS);
		// Messages still queued at shutdown are discarded, not sent.
		clientMessageQueue.clear();
	}
	public void insertToQueue(BTSMessage message)
	{
		// After a stop has been requested, and for null input, the message is dropped without any
		// log entry.
		if (shouldStop || message == null)
			return;
		// Example: with 500000 messages already queued, this insert is refused and the worker is
		// told to stop.
		if (clientMessageQueue.size() >= MAX_QUEUE_SIZE)
		{
			requestStop();
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", 
					"Message Queue overflow for client " + serviceName + " (Size exceeds " + MAX_QUEUE_SIZE + " messages)", 
					WAVEDebug.DEBUG_LVL_ALWAYS);
			return;
		}

		clientMessageQueue.put(message);
		if (WAVEDebug.isDebugLevel(WAVEDebug.DEBUG_LVL_DEBUG))
		{
			//implement hysteresis in sending debug messages about queue current size
			int queueSize = clientMessageQueue.size();
			// Example: an insert past size 900 arms reporting; at 1000 the size is logged and the
			// band moves to 900..1100. The next report waits until the size leaves that band and
			// then lands on a multiple of 1000, such as 2000.
			if (sendDebugMsg)		//report at the next multiple of DEBUG_MESSAGE_COUNT
			{
				if (queueSize % DEBUG_MESSAGE_COUNT == 0 && queueSize > 0)
				{
					sendDebugMsg = false;
					WAVECORManager.getInstance().updateSystemCOREntry("", "", 
							serviceName + " got " + 
					clientMessageQueue.size() + " in BTS message queue", 
					WAVEDebug.DEBUG_LVL_ALWAYS);		

					sendDebugMsgLimitUp =  queueSize + DEBUG_MESSAGE_STEP;
					sendDebugMsgLimitDown = queueSize - DEBUG_MESSAGE_STEP;
				}
			}
			else	//re-enable debug messages once the queue size leaves the current range
			{
				if (queueSize > sendDebugMsgLimitUp || queueSize < sendDebugMsgLimitDown)
				{
					sendDebugMsg = true;
				}
			}			
		}
	} 

	public boolean isMessageRelevantForService(String msgClass){
		// Binary search needs a sorted list, which setRelevantMessageClasses restores after every
		// addition.
		return (Collections.binarySearch(relevantMessageClassesList, msgClass) >= 0);
	}

	public void setRelevantMessageClasses(String ... classes) {
		// Names are appended to any set earlier, so repeated calls accumulate and duplicates are
		// kept.
		Collections.addAll(relevantMessageClassesList, classes);
		Collections.sort(relevantMessageClassesList);
	}
	
	public String getRelevantMessageClassesAsString(){
		// Each name is followed by a semicolon, so A and B give 'A;B;'; an empty list gives an
		// empty string.
		StringBuffer buf = new StringBuffer(200);
		
		Iterator<String> classI = relevantMessageClassesList.iterator();
		while (classI.hasNext()){
			String tmpClass = classI.next();
			buf.append(tmpClass + ";");
		}
		
		return buf.toString();
	}
}
