package com.DORTAFEN.WAVE.BTS.Schedule.executor;

import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Threads.BTSWorkunitController;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class will represent a job to be executed.
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public abstract class BTSSchedulableTaskExecutor  extends TimerTask
{
	public BTSSchedulableTaskExecutor(String schedInfo, BTSWorkunit workunit)
	{
		super();
		
		this.schedulingInfo = schedInfo;
		this.workunit = workunit;
	}	// End of BTSSchedulableTaskExecutor.
	
	/**
	 * Called on the timer thread. The workunit's shouldRun flag is tested and cleared under the
	 * workunit's lock, so executors sharing one workunit cannot both start it.
	 */
	public void run()
	{
		if (workunit == null) {
			return;
		}
		
		synchronized(workunit) {
			// check if the work is running
			if (!workunit.isShouldRun()) {
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Workunit " + workunit.getWorkunitBTSID() + " skipped, already running " , WAVEDebug.DEBUG_LVL_DEBUG);
				return;
			}
				
			// make it running
			workunit.setShouldRun(false);
		}
		
		BTSWorkunitController currWorkunit = new BTSWorkunitController(workunit);
		
		// The last run is recorded before the work starts. An exception from start goes to
		// taskAborted instead of taskEnded, and the rebuild below runs either way.
		try {
			// tell the scheduler service to update the last run
			taskStarted(currWorkunit.getWorkunit());
			currWorkunit.start();
			taskEnded();
		}catch(Exception e) {
			taskAborted();
		}
		
		// rebuild to set the current id as it would get a new execution id
		workunit.reBuildWorkunit(BTSMasterService.getInstance().getSchdulerService().getCurrID());
		
		// clear all interfaces to avoid memory leak
		currWorkunit.getWorkunit().clearRequestInterface();
		
		// The hook gets the workunit after it was rebuilt and its request interfaces were cleared.
		afterRun(currWorkunit.getWorkunit());
		currWorkunit = null;
	}	// End of run.
	
	public void taskStarted(BTSWorkunit workunit)
	{
		// tell the scheduler service to change the last run.
		BTSMasterService.getInstance().getSchdulerService().updateLastRun(this);
	}	// End of taskStarted.

	public void taskEnded()
	{
	}	// End of taskEnded.
	
	public void taskAborted()
	{
	}	// End of taskAborted.
	
	public void afterRun(BTSWorkunit workunit) {
		
	}
	/**
	 * Subclasses register this task on the timer. False means schedulingInfo could not be turned
	 * into a time.
	 */
	public abstract boolean schedule(Timer currTimer);	// End of schedule.
	
	protected String schedulingInfo;
	protected BTSWorkunit workunit;

	public String getSchedulingInfo(){
		return schedulingInfo;
	}
	
	public void setSchedulingInfo(String schedulingInfo){
		this.schedulingInfo = schedulingInfo;
	}
	
	public BTSWorkunit getBTSWorkunit() {
		return workunit;
	}
	
	
	
	/**
	 * Only the workunits are compared, with two null workunits counting as equal. Schedule type
	 * and info are ignored, so an AT and an EVERY executor for the same workunit are equal.
	 */
	public boolean equals (Object obj) {
		if (obj == null)
			return false;
		
		if (obj instanceof BTSSchedulableTaskExecutor) {
			BTSSchedulableTaskExecutor objExecuter = (BTSSchedulableTaskExecutor) obj;
			if (this.workunit == null) {
				if (objExecuter.getBTSWorkunit() == null)
					return true;
				else 
					return false;
			}
			
			if (this.workunit.equals(objExecuter.getBTSWorkunit())) {
				return true;
			}
		}
		return false;
	}	// End of equals.
	
	/**
	 * Kept consistent with equals: the hash comes from the workunit alone, and is 0 when there is
	 * none.
	 */
	public int hashCode() {
		if (workunit == null)
			return 0;
		
		return workunit.hashCode();
	}
	

	
}	// End of BTSSchedulableTaskExecutor class.
