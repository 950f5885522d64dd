/*
 * Runs one workunit on its own thread. It records the workunit and its requests in the BTS
 * database, then drives each step through a step controller and runs the optional final step. It
 * then stores the final return code and status, and writes the end state back. For clients other
 * than Internal, an anonymous listener turns the workunit's events into messages queued on the
 * master service, with audit entries on start and end. SRF workunits skip the database writes and
 * instead queue either their stored return data or an empty release message.
 */
package com.DORTAFEN.WAVE.BTS.Threads;

import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitEnded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitStarted;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitUpdated;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageEmptySRFRelease;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageSRFReturnData;
import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitStep;
import com.DORTAFEN.WAVE.BTS.workunit.BTSworkunitStepController;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.Interface.BTSWorkunitInterface;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.Iterator;
import java.util.List;

@Copyright(value="Licensed Materials - Property of ExampleSoft 5648-AE1 (c) Copyright ExampleSoft 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleSoft.")
public class BTSWorkunitController extends Thread {
	private BTSWorkunit workunit;

	private BTSworkunitStepController stepController;


	public BTSWorkunitController(BTSWorkunit workunit) {
		super("BTS Workunit Controller for " + workunit.getWorkunitBTSID());
		this.workunit = workunit;
		
		if (!workunit.getClient().getType().equals("Internal")) {
			// The listener field's initializer runs before this constructor body even though the
			// field is declared further down, so it is already set here.
			workunit.registerRequestInterface(listener);
		}
		
		stepController = new BTSworkunitStepController();
	}


	@Override
	public void run() {
		if (workunit == null) {
			return;
		}

		// The result does not gate the steps below: they run whether it returned true or false.
		startWorkunit(workunit);
		
		// Starts at -1 so the first step that runs always raises it; if no step runs, the final RC
		// stays -1 and the status becomes Error.
		int stepsMaxRC = -1;
		boolean runStep = true;

		for (Iterator<Integer> iStepNum = workunit.getStepsList().iterator(); iStepNum.hasNext();) {
			Integer currStep = iStepNum.next();
			// The flow text, with its database update, is written for every step, including steps
			// that are then skipped.
			updateFlowText(workunit, "Running Step " + currStep);
			stepController.initalize(workunit.getStep(currStep));

			// Steps numbered below the starting step are initialized but skipped; with steps 1, 2
			// and 3 and starting step 2, only steps 2 and 3 can run.
			if (currStep >= workunit.getStartingStep()) {
				
				if (runStep) {
					stepController.go();				

					// Only a new maximum is examined, and only a maximum of exactly 8 stops later
					// steps; example: step 2 returns 8 with continue-on-failure off, so step 3 is
					// skipped and the final RC is 8.
					if (stepsMaxRC < stepController.getMaxRC()) {
						stepsMaxRC = stepController.getMaxRC();					

						// an error RC stops the remaining steps unless the workunit continues on failure
						if (8 == stepsMaxRC && !workunit.isContinueOnFaliure()) {
							runStep = false;
						}
					}
				} else {
					stepController.skip();
				}
										
			} else {
				stepController.skip();
			}


		}

		// The final RC comes from the regular steps only; the final step below runs afterwards and
		// its RC is not added in.
		workunit.setFinalRC(stepsMaxRC);

		// The final step runs even when an error stopped the regular steps.
		if (workunit.getFinalStep() != null) {
			stepController.initalize(workunit.getFinalStep());
			stepController.go();
		}

		// Only an overall 0 counts as Done; any other value, including -1, gives Error.
		if (stepsMaxRC == 0) {
			workunit.setStatus("Done");
		} else {
			workunit.setStatus("Error");
		}

		// endWorkunit sets the same final RC again and replaces the flow text with an empty
		// string.
		endWorkunit(workunit, stepsMaxRC, "");

		if (workunit.isWorkunitTypeSRF()) {
			if (workunit.getCommonRequestDataMap().containsKey("BTSMessageToSend")) {
				UnifiedExternalReturnObject<Object> returnData = (UnifiedExternalReturnObject<Object>) workunit.getCommonRequestDataMap().get("BTSMessageToSend");
				BTSMessageSRFReturnData msg = new BTSMessageSRFReturnData(workunit.getClient(),
						workunit.getWorkunitBTSID(), returnData);
				BTSMasterService.getInstance().queueMessage(msg);
			} else {
				BTSMessageEmptySRFRelease btsEmptySRF = new BTSMessageEmptySRFRelease(workunit.getClient(), workunit.getWorkunitBTSID());
				BTSMasterService.getInstance().queueMessage(btsEmptySRF);
			}
		}

		workunit.setShouldRun(true);
	}

	public BTSWorkunit getWorkunit() {
		return workunit;
	}

	public void setWorkunit(BTSWorkunit workunit) {
		this.workunit = workunit;
	}

	
	/**
	 * Starts the workunit and adds it to the DB
	 * @param workunit
	 * @return
	 */
	public boolean startWorkunit(BTSWorkunit workunit) {
		// SRF and administrator workunits get no reset and no database rows, and false is
		// returned.
		if  ((workunit.isWorkunitTypeSRF()) || (workunit.isWorkunitTypeAdministrator())) {
			return false;
		}
		// The run state is reset before the row is written, so the inserted row carries status
		// Pending, RC -1 and empty flow text.
		workunit.setFinalRC(-1);
		workunit.setStatus("Pending");

		workunit.setStartTime();
		workunit.setEndTime(null);

		workunit.setFlowText("");
		
		String workUnitXML = workunit.getXmlString();
		if (workUnitXML == null || workUnitXML.length() == 0) {
			workUnitXML = workunit.getEncodedWorkunit();
		}
		
		UnifiedExternalReturnObject<Integer> addWorkunit = ConnectionToSQLBTS.getInstance().addBTSworkunit(workunit.getWorkunitBTSID(), workunit.getName(),  workunit.getGroupID(), workunit.getInitiator(), workunit.getStatus(), workunit.getStartTime(), workunit.getFinalRC(), workunit.getFlowText(), workunit.getCORsaveDays());
		
		if (addWorkunit.isEndedOK() == false) {
			return false;
		}
		// The generated key is kept on the workunit; endWorkunit and updateFlowText address the
		// row by it, and each request row below is linked to it.
		workunit.setAutoKey(addWorkunit.getReturnData());


		for (Iterator<Integer> iStep = workunit.getStepsList().iterator(); iStep.hasNext();) {
			Integer stepNum = iStep.next();
			BTSWorkunitStep currStep = workunit.getStep(stepNum);
			if (currStep != null) {
				for (Iterator<BTSRequest> iRequest = currStep.getRequestList().iterator(); iRequest.hasNext();) {
					BTSRequest currRequest = iRequest.next();
					String parametersString = "";
					// Queueable requests store their parameters filtered by what maskDataFields
					// returns; other requests store the full parameter string.
					if (currRequest instanceof BTSQueueableRequest) {
						parametersString = currRequest.getParametersStringFiltered(((BTSQueueableRequest) currRequest).maskDataFields());
					}else{
						parametersString = currRequest.getParametersString();
					}
					UnifiedExternalReturnObject<Integer> addResp = ConnectionToSQLBTS.getInstance().addBTSrequest(currRequest.getRequestID(), currRequest.getClass().getName(), currRequest.getType(), parametersString, workunit.getWorkunitBTSID(), currRequest.getStatus(), currRequest.getRC(), stepNum, currRequest.getProgress(), currRequest.getSimpleName(), workunit.getAutoKey());
					// Returns false at the first request insert that fails, before the added event
					// fires.
					if (addResp.isEndedOK() == false) {
						return false;
					}
					currRequest.setAutoKey(addResp.getReturnData());
				}
			}
		}
		
		workunit.fireRequestAdded();
		
		return true;
	}

	
	/**
	 * Will update the DB on the progress and status of the given workunit
	 * @param workunit
	 * @param rc
	 * @param flowText
	 * @return
	 */
	public boolean endWorkunit(BTSWorkunit workunit, int rc, String flowText) {
		
		// Local end state is set before the SRF and administrator check, so those workunits still
		// get their volatile dequeues, RC, flow text and end time.
		workunit.performAllVolatileDeqs();
		workunit.setFinalRC(rc);
		workunit.setFlowText(flowText);
		workunit.setEndTime();

		if (workunit.isWorkunitTypeAdministrator() || workunit.isWorkunitTypeSRF()) {
			return false;
		}

		boolean update = ConnectionToSQLBTS.getInstance().updateBTSworkunitEnded(workunit.getAutoKey(), workunit.getStatus(), workunit.getEndTime(), workunit.getFinalRC(), workunit.getFlowText()).getReturnData();
		workunit.fireRequestEnded();
		return update;
	}

	public boolean updateFlowText(BTSWorkunit workunit, String newFlowText) {

		workunit.setFlowText(newFlowText);

		// Unlike in start and end, only SRF workunits skip the database here.
		if (workunit.isWorkunitTypeSRF())
			return false;

		boolean update = ConnectionToSQLBTS.getInstance().updateBTSworkunitTextFlow(workunit.getAutoKey(), workunit.getFlowText()).getReturnData();
		workunit.fireRequestUpdated();
		return update;
	}


	private BTSWorkunitInterface listener = new BTSWorkunitInterface(){

		@Override
		public void workunitAdded(BTSWorkunit workunit) {
			BTSMessageBTSWorkunitAdded addMsg = new BTSMessageBTSWorkunitAdded(workunit.getClient(), workunit);
			BTSMasterService.getInstance().queueMessage(addMsg);
		}

		@Override
		public void workunitStarted(BTSWorkunit workunit) {
			writeAuditMessage("HWVB0010I");
			
			BTSMessageBTSWorkunitStarted startMsg = new BTSMessageBTSWorkunitStarted(workunit.getClient(), workunit);
			BTSMasterService.getInstance().queueMessage(startMsg);
		}

		@Override
		public void workunitUpdated(BTSWorkunit workunit) {
			BTSMessageBTSWorkunitUpdated updateMsg = new BTSMessageBTSWorkunitUpdated(workunit.getClient(), workunit);
			BTSMasterService.getInstance().queueMessage(updateMsg);
		}

		@Override
		public void workunitEnded(BTSWorkunit workunit) {
			// A final RC of 0 selects the success code; any other value, including -1, selects the
			// error code.
			if (workunit.getFinalRC() == 0) {
				writeAuditMessage("HWVB0011I");
			} else {
				writeAuditMessage("HWVB5011E");
			}
			
			BTSMessageBTSWorkunitEnded endMsg = new BTSMessageBTSWorkunitEnded(workunit.getClient(), workunit);
			BTSMasterService.getInstance().queueMessage(endMsg);

		}

		
		// Reads the controller's workunit field, not the workunit passed to the callback, for the
		// name, ID and user name.
		private void writeAuditMessage(String msgCode) {
			List<String> parmList = WAVEstr.convertStringsToLinkedList(new String[] {workunit.getName(), workunit.getWorkunitBTSID()});
			WAVEAuditManager.getInstance().writeAuditMessage("N/A", workunit.getClient().getWAVEUserName(), workunit.getWorkunitBTSID(), msgCode, parmList);
		}

	};

}
