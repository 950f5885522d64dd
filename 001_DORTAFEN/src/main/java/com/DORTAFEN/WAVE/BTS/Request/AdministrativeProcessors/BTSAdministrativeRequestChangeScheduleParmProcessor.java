/*
 * Changes the schedule parameters of one existing scheduler entry and reports the outcome. The
 * entry is identified by four request parameters: class name, entry parameters, schedule type and
 * current schedule parms. process first reads the entry's current parms and then asks the
 * scheduler service to replace them. On success it queues a warning message to the requesting
 * client. On failure it throws. The audit getters read the fields that process fills, so they only
 * produce useful values after process has run at least as far as the parameter reads.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSScheduleEntry;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSAdministrativeRequestChangeScheduleParmProcessor extends
		BTSAdministrativeRequestProcessor {

	/**
	 * Set in process and read afterwards by the audit getters, so the audit record uses the same
	 * class name and parameters that the update used.
	 */
	private String entryClassName;
	private String entryParameters;
	private String oldSchedParms;
	private String newSchedParms;
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		// The values are stored untrimmed and trimmed only when passed to the scheduler service,
		// so the client message and audit text show them as the client sent them.
		this.entryClassName = (String) this.getRequest().getParameterValue("ClassName");
		this.entryParameters = (String) this.getRequest().getParameterValue("EntryParameters"); 
		
		String entrySchedType = (String) this.getRequest().getParameterValue("SchedType");
		String entrySchedParms = (String) this.getRequest().getParameterValue("SchedParms");
		this.newSchedParms = (String) this.getRequest().getParameterValue("NewSchedParms");
		
		
		// The lookup runs before the update so the parms being replaced can be kept in
		// oldSchedParms for the success audit record.
		BTSScheduleEntry tmpEntry = BTSMasterService.getInstance().getSchdulerService().getScheduleEntryForParms(this.entryClassName.trim(), this.entryParameters.trim(), entrySchedType.trim(), entrySchedParms.trim());
		this.oldSchedParms = tmpEntry.getEntryScheduleParms();
		
		// The four lookup keys are trimmed but newSchedParms is passed as received.
		boolean result = BTSMasterService.getInstance().getSchdulerService().updateScheduleParmsForEntry(this.entryClassName.trim(), this.entryParameters.trim(), entrySchedType.trim(), entrySchedParms.trim(), this.newSchedParms);
		
		if (result == true){
			BTSClientWarningMessage msg = new BTSClientWarningMessage(this.getRequest().getBTSWorkunit().getClient(), this.getRequest(), "Scheduling Entry "+this.entryClassName+","+this.entryParameters+","+entrySchedType+" was updated with new parameters "+this.newSchedParms, "", "", "");
			msg.setNotificationLevel(2);
			BTSMasterService.getInstance().queueMessage(msg);
		}
		else {
			// A false result queues no client message and instead ends the request with this error
			// text.
			throw new BTSExceptionRequestProcessor("There was an error updating the requested scheduling entry.");
		}
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0301I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// The order is request type, entry parameters, old parms, new parms; any reordering
		// changes what each slot of the success audit record shows.
		String[] parms = {WAVEconv.convertBTSRequestTypeToHumanReadable(this.entryClassName),this.getEntryParameters(),this.oldSchedParms,this.newSchedParms};
		return WAVEstr.convertStringsToLinkedList(parms);
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5301E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		String[] parms = {WAVEconv.convertBTSRequestTypeToHumanReadable(this.entryClassName),this.getEntryParameters(),reason};
		return WAVEstr.convertStringsToLinkedList(parms);
	}
	
	/**
	 * An empty entry-parameter string becomes "N/A", so the audit record never has a blank slot.
	 * Any other value goes through the human-readable conversion.
	 */
	private String getEntryParameters(){
		if (this.entryParameters.length() == 0){
			return "N/A";
		}
		else {
			return WAVEconv.convertBTSRequestParametersToHumanReadable(this.entryParameters);
		}	
	}

}
