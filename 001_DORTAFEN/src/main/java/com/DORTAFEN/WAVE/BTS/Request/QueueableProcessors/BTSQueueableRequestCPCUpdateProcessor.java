/*
 * Updates a CPC's model, CPUID and description as a queued request. process() reads four request
 * parameters, checks them and the CPC's lock state, and normalizes the model to its first word. It
 * rejects a model and CPUID pair already used elsewhere, writes the new values to the
 * knowledgebase, audits each changed field, refreshes the CPC in CPCManager and queues an
 * object-changed message. The currCPC field holds the CPC as looked up by process(), and
 * writeAudit compares its properties against the new values, so writeAudit relies on process()
 * having set it. The success audit code and parameters are null here; successful changes are
 * recorded by writeAudit's per-field messages.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLCPC;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

@Copyright(value = "Licensed Materials - Property of Example 5648-AE1 (c) "
		+ "Copyright Example Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestCPCUpdateProcessor extends BTSRequestProcessor {

	/**
	 * Both fields are set by process(); cpcName feeds the error audit parameters and currCPC
	 * supplies the stored values for writeAudit.
	 */
	private String cpcName = null;
	private zVMCPC currCPC = null;

	// ***************************************************************************
	// Method to process request
	// ***************************************************************************

	@SuppressWarnings("null")
	protected void process() throws BTSExceptionRequestProcessor {

		// All four values are cast to String. Name, model and CPUID must be non-empty, while the
		// description is stored as given.
		cpcName = (String) getRequest().getParameterValue("cpcName");
		String newModel = (String) getRequest().getParameterValue("cpcModel");
		String newCPUID = (String) getRequest().getParameterValue("cpcCPUID");
		String newDesc = (String) getRequest().getParameterValue("cpcDescription");

		if (cpcName.length() == 0) {
			throw new BTSExceptionRequestProcessor("Invalid new CPC name");
		}

		currCPC = CPCManager.getInstance().getCPCByName(cpcName);
		if (currCPC == null) {
			throw new BTSExceptionRequestProcessor("Could not obtain CPC");
		}

		// Same key as the delete processor, taken here before the lock check.
		addExsistingVolatileENQ("CPC_UPDATE_ENQ_" + cpcName);

		if (currCPC.isLocked()) {
			throw new BTSExceptionRequestProcessor("CPC is locked");
		}

		if (newModel.length() == 0) {
			throw new BTSExceptionRequestProcessor("Invalid new CPC model");
		}

		if (newCPUID.length() == 0) {
			throw new BTSExceptionRequestProcessor("Invalid new CPC CPUid");
		}

		updateProgress(25);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getClass().getName(),
				"Validating information in the knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// Keeps only the first word of the model. The appended space guarantees indexOf finds a
		// blank, and indexOf runs on the padded string while substring runs on its trimmed copy:
		// for "  M1 X " the padded string is "M1 X ", indexOf gives 2, and the result is "M1". A
		// single word such as "M1" stays "M1".
		newModel = newModel.trim() + " ";
		newModel = newModel.trim().substring(0, newModel.indexOf(" "));

		// The duplicate lookup runs only when the CPUID or the normalized model differs from the
		// stored one; with both unchanged it would find this same CPC.
		if (!currCPC.getCPUID().equals(newCPUID)
				|| !currCPC.getModel().equals(newModel)) {

			if (ConnectionToSQLCPC.getInstance()
					.doesCPCExistByCPUIDandModel(newCPUID, newModel)
					.getReturnData()) {

				throw new BTSExceptionRequestProcessor(
						"A CPC with the same CPUid already exists. It is possible that it is not in your scope.");

			}
		}

		updateProgress(30);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getClass().getName(), "Updating CPC in the knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// The keys are the property names that writeAudit also passes to currCPC.getProperty. The
		// ID keeps the current name, so a CPC cannot be renamed here, and the status is always set
		// to Active.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("VM_CPC_ID", currCPC.getName());
		map.put("VM_CPC_Model", newModel);
		map.put("VM_CPC_CPUID", newCPUID);
		map.put("VM_CPC_Desc", newDesc);
		map.put("VM_CPC_Status", "Active");

		UnifiedExternalReturnObject<Boolean> updRes = ConnectionToSQLCPC
				.getInstance().updatezVMCPCDetails(map, getRequestor());

		if (!updRes.isEndedOK()) {
			throw new BTSExceptionRequestProcessor(
					"Error while updating CPC to knowledgebase.");
		}

		// Runs only after the knowledgebase write ended OK, so a failed update writes no per-field
		// messages.
		writeAudit(map);

		CPCManager.getInstance().updateCPCinList(currCPC.getName());

		updateProgress(60);

		updateProgress(90);

		// Tells the requesting client that the zVMCPC object with this name changed.
		BTSMessagezVMObjectChanged addMsg = new BTSMessagezVMObjectChanged(
				getRequest().getBTSWorkunit().getClient(), getClass()
						.getName(), "zVMCPC", currCPC.getName(), false);
		BTSMasterService.getInstance().queueMessage(addMsg);

		updateProgress(100);
	}

	// ***************************************************************************
	// Method to get system for audit
	// ***************************************************************************

	protected String getSystemForAuditMessage() {
		WAVEAuditManager.getInstance();
		return "N/A";
	}

	// ***************************************************************************
	// Method to get audit success code
	// ***************************************************************************

	protected String getAuditSuccessCode() {
		// Null, because success is audited field by field in writeAudit.
		return null;
	}

	// ***************************************************************************
	// Method to get audit success parameters
	// ***************************************************************************

	protected LinkedList<String> getAuditSuccessParms() {
		return null;
	}

	// ***************************************************************************
	// Method to get extended audit error code
	// ***************************************************************************

	protected String getAuditErrorCode() {
		return "HWVB5102E";
	}

	// ***************************************************************************
	// Method to get audit error parameters
	// ***************************************************************************

	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Three parameters: the CPC name, the fixed text NA, and the reason.
		return WAVEstr.convertStringsToLinkedList(new String[] { cpcName,
				"NA", reason });
	}

	// ***************************************************************************
	// Method to write  the audit messages
	// ***************************************************************************

	protected void writeAudit(HashMap<String, Object> map) {

		// Writes one message per map entry whose new value differs from currCPC's property of the
		// same key. The keys come from a HashMap, so the messages have no fixed order.
		String msgCode = "HWVB0102I";

		Set<String> keys = map.keySet();
		Iterator<String> iParms = keys.iterator();
		while (iParms.hasNext()) {
			String key = iParms.next();
			Object val2 = map.get(key);
			Object val1 = currCPC.getProperty(key);

			// isEqualWithNullValues takes the nulls into account, and a null is printed as an
			// empty string. For example, a model changing from M1 to M2 gives the parameters name,
			// the field's human-readable label, M1 and M2.
			if (!WAVEstr.isEqualWithNullValues(val1, val2)) {

				String val1Str = (val1 == null) ? "" : val1.toString();
				String val2Str = (val2 == null) ? "" : val2.toString();

				writeAuditMessage(
						msgCode,
						WAVEstr.convertStringsToLinkedList(new String[] {
								cpcName, currCPC.changeFieldNametoHuman(key),
								val1Str, val2Str }));
			}
		}

	}

}
