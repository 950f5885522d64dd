package com.DORTAFEN.WAVE.VM.utils;

import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;

/**
 * Class to store a Workunit listener
 * 
 * A VM Workunit Listener describes a listener for a workunit running on a VM
 *
 */
@Copyright(value = "Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems Ltd.")
public abstract class VMWorkunitListener {

	zVMsystem currSys ;
	String VMWorkunitID ;

	/**
	 * Constructor to create a workunit listener
	 * @param sys zVMSystem corresponding to the workunit
	 * @param VMWorkunitID ID of the workunit
	 */
	public VMWorkunitListener(zVMsystem sys, String VMWorkunitID) {
		this.currSys = sys ;
		this.VMWorkunitID = VMWorkunitID ;
	}
	
	public zVMsystem getSystem() {
		return this.currSys ;
	}
	
	/**
	 * Get the internal Workunit ID
	 * @return Workunit ID in String format
	 */
	public String getVMWorkunitID() {
		return VMWorkunitID ;
	}
	
	/**
	 * Abstract function raised on a workunit status change
	 * @param status the new workunit status
	 */
	abstract public void fireWorkunitStatusChange(String status) ;
	
	/**
	 * A workunit ended with an end status endedStatus;
	 * releases the sync lock registered for this workunit
	 * @param endedStatus status indicating how the workunit ended
	 */
	public void fireWorkunitEnded(String endedStatus) {
		WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(this.currSys.getName() + "." +
				VMWorkunitID) ;
		synchronized(lock) {
			lock.setReleaser(endedStatus) ;
			lock.setReleased(true) ;
			lock.notifyAll() ;
		}
	}
}
