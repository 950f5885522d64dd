package com.DORTAFEN.WAVE.BTS.Services;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Service running once upon initiation to collect all real devices grouped by system
 * and send them to the attentionrequired wave handler to act based on the gathered lists.
 *
 */
@Copyright(
        "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2014, 2015. "
        + " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or "
        + "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
public class BTSAttentionRequiredService extends BTSAbstractService{

	private BTSClient client;
	/**
	 * Building the listener here registers it under "WAVEBTSAttReq" as soon as this service is
	 * constructed.
	 */
	private BTSAttentionRequiredOutputListener listener = new BTSAttentionRequiredOutputListener();
	
	public BTSAttentionRequiredService(BTSClient attClinet) {
		super("BTS Attention Required Service");
		this.client = attClinet;
	}
	
	public boolean initialize(){
		// Uses the same "WAVEBTSAttReq" key the listener registers under.
		WRS.getInstance().DEQowner("WAVEBTSAttReq", "Internal");
		return true;
	}
	
	/*
	 * Actual code for the initialization requests
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.utils.WorkerThread#run()
	 */
	public void run(){
		// initialize always returns true, so run continues.
		if(!this.initialize()) return;
		long startTime = System.currentTimeMillis();
		//first we gather all real devices for all systems
		//the value of this map is the list of real device names of the system.
		HashMap<String, List<String>> realDeviceMapBySystem = new HashMap<String, List<String>>();
		//now loop on all real devices to get systems vs. real devices
		for(Iterator<RealDevice> realDevI=RealDeviceManager.getInstance().getAllRealDevices().iterator();realDevI.hasNext();){
			RealDevice tmpDev = realDevI.next();
			String realDevSysName = tmpDev.getSystem().getName();
			String realDevName = tmpDev.getName();
			List<String> realDevsPerSystemList = realDeviceMapBySystem.get(realDevSysName);
			//we create a new list for a system not seen yet
			if(realDevsPerSystemList == null){
				realDevsPerSystemList =  new ArrayList<String>();
			}
			realDevsPerSystemList.add(realDevName);
			// Re-storing an existing list is harmless; this put is what stores a newly created
			// one.
			realDeviceMapBySystem.put(realDevSysName, realDevsPerSystemList);
		}
		try{
		//now I need to send messages with this list
		for(Iterator<Map.Entry<String, List<String>>> msgI=realDeviceMapBySystem.entrySet().iterator();msgI.hasNext();){
			Map.Entry<String, List<String>> tmpEnt = msgI.next();
			BTSMessagezVMBatchObjectChanged msg = new BTSMessagezVMBatchObjectChanged(this.client, this.getClass().getName(), "zVMRealDevice", tmpEnt.getKey(), tmpEnt.getValue());
			// Built as "class name;payload", the same leading-class layout the scheduler listener
			// splits on ';'. One message is sent per system, and an empty device list sends
			// nothing.
			this.listener.getHandler().handleMessage(msg.getClass().getName() + ";" + msg.getMessage());
		}
		long endTime = System.currentTimeMillis();
		System.err.println("Att Req. Initialization time = " + (endTime - startTime) + " ms");
		} finally {
		WAVESyncLock lockObj = WAVESyncObjectRepository.getInstance().getSyncObjectForID(BTSAttentionRequiredService.class.getName());
		// The releaser and released flag are set before notify under the same monitor, so a waiter
		// woken here sees both.
		synchronized(lockObj){
			lockObj.setReleaser(BTSAttentionRequiredService.class.getName());
			lockObj.setReleased(true);
			//one way or the other, this lock needs to be released!
			lockObj.notify();
		}
		}
		
	}
}
