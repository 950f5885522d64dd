/*
 * Updates a custom attribute's default value, valid-value list and comment, and clears out every
 * use of valid values that have been dropped. process() first looks up the attribute and fails if
 * it does not exist. If the semicolon-separated valid-value list changed, it works out which old
 * values were dropped, resets matching guest values on every system, and strips matching AGC
 * metadata by running the AGC entry update processor inside the same request. It then writes the
 * new definition through SQL, audits old against new, updates the in-memory descriptor and queues
 * a change message. Both the success path and the SQL-failure path release the enqueue keyed by
 * the attribute name.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.AGC.AGCMetaDataDescriptor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLCustomAttribute;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Updates an existing Custom Attribute within the Hipervisor
 */

@Copyright("Licensed Materials - Property of ExampleCo "
		+ "5648-AE1 (c) Copyright ExampleCo Corp. 2014, 2016.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with ExampleCo Corp.")
public class BTSQueueableRequestCustomAttributeUpdateProcessor extends
		BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// Retrieve parameters
		String attributeName = (String) getRequest().getParameterValue(
				"AttributeName");
		String defaultValue = (String) getRequest().getParameterValue(
				"AttribtueComment");
		String validValues = (String) getRequest().getParameterValue(
				"AttributeDefaultValue");
		String comment = (String) getRequest().getParameterValue(
				"AttributeValues");


	    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating " + GlobalProductName.productShortName + " custom attribute " + attributeName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// Determine whether the requested attribute already exists.  
		// If it does not, fail the request.
		CustomAttributeDescriptor desc = CustomAttributeManager.getInstance().getAttributeByName(attributeName);
		// The attribute must already be known to CustomAttributeManager; the failure is logged
		// before throwing so the request log shows which attribute was missing.
		if (desc == null){
			printMsgToLog(false, attributeName);
			throw new BTSExceptionRequestProcessor("Failed to update custom attribute " + attributeName + ".");
		}

		// If the valid values field was updated, verify which values were removed
		if (!desc.getPossibleValues().equals(validValues)) {
			String attribName = desc.getName();

			String[] possibleValuesArr = validValues.split(";");
			ArrayList<String> validPossibleValues = new ArrayList<String>();
			for (int i=0; i < possibleValuesArr.length; i++) {
				validPossibleValues.add(possibleValuesArr[i]);
			}
			// The default value also counts as a valid value
			validPossibleValues.add(defaultValue);

			ArrayList<String> currentPossibleValues = new ArrayList<String>();
			String[] currentPossibleValuesArr = desc.getPossibleValues().split(";");
			for (int i=0; i < currentPossibleValuesArr.length; i++) {
				currentPossibleValues.add(currentPossibleValuesArr[i]);
			}
			// The default value also counts as a valid value
			currentPossibleValues.add(desc.getDefaultValue());

			// Find all valid values that have been removed
			currentPossibleValues.removeAll(validPossibleValues);

			// Check the guests of each system for values that were removed
			if (currentPossibleValues.size() > 0) {

				// Guest lookups run with the requestor's own permissions, so only guests that user
				// may see are checked and reset.
				WaveUser requestor = new WaveUser(getRequestor());
				requestor.initPermissions();

				for(zVMsystem tmpSys : zVMsystemManager.getInstance().getSystemsList()){
					UnifiedExternalReturnObject<List<HashMap<String, Object>>> usersRet = ConnectionToSQLGuests.getInstance().getAllUsers(
							tmpSys.getName(), requestor);
					// A system whose guest query fails is skipped without raising an error, and
					// the scan goes on to the next system.
					if(usersRet.isEndedOK()) {
						List<HashMap<String, Object>> users = usersRet.getReturnData();
						for (HashMap<String, Object> userProps : users) {
							// Parse needed information about the user
							HashMap<String, String> guestAttributes = new UnCheckedObjectCaster<HashMap<String, String>>().cast(userProps.get("VM_User_Custom_Attributes"));
							String guestID = (String)userProps.get("VM_User_ID");
							String guestName = (String)userProps.get("VM_User_Name");
							Integer guestDirID = (Integer)userProps.get("VM_User_Directory_ID");

							//Skip guests without this attribute
							if (guestAttributes.get(attribName) == null)
								continue;

							//Reset any values no longer valid
							String attributeValue = guestAttributes.get(attribName);
							// Any value outside the new list, including the new default, is
							// replaced with the new default. Guests whose value is still valid are
							// written back unchanged.
							if (!validPossibleValues.contains(attributeValue)) {
								guestAttributes.put(attribName, defaultValue);
							}
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Changing value for custom attribute " + attributeName + " to the default value (" + defaultValue + ") for z/VM guest " + guestName + " (" + tmpSys.getName() + ")", WAVEDebug.DEBUG_LVL_INFORMATION);
							// The first guest update that fails ends the whole request. Guests
							// already updated on earlier passes keep their new values.
							if (!ConnectionToSQLGuests.getInstance().updateCustomAttributesForGuest(guestDirID, guestName,  guestAttributes).isEndedOK()) {
								printMsgToLog(false, attributeName);
								throw new BTSExceptionRequestProcessor("Could not remove attribute from guest " + guestID);
							}

							// Each guest that was processed gets a change message keyed by its
							// guest ID, so clients can refresh it.
							BTSMessagezVMObjectChanged chngMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMUser", guestID, false );
							BTSMasterService.getInstance().queueMessage(chngMsg);
						}
					}
				}

				// Also remove references to the extraneous custom attribute values in the AGC Manager
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Removing references to removed custom attribute values in the AGC Manager...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// These AGC entries reference this attribute under the VM_User_Custom_Attributes
				// property type. Each one is checked for a descriptor whose value is no longer
				// valid.
				List<AGCEntry> entriesToUpdate = AGCManager.getInstance().getAGCEntriesRelatedToMetaData("VM_User_Custom_Attributes", desc.getName());
				for (AGCEntry entry : entriesToUpdate) {
					boolean wasMetaDataRemoved = false;
					for (AGCMetaDataDescriptor tDesc : entry.getMetaDataDescriptors()) {
						if (                "VM_User_Custom_Attributes".equals(tDesc.getPropertyType()) && 
								tDesc.getPropertyName().equals(desc.getName()) &&
								!validPossibleValues.contains(tDesc.getPropertyValue())
								) { // found the one we're looking for
							entry.removeDesc(tDesc);
							wasMetaDataRemoved = true;
							// The break stops at the first match, so each run removes at most one
							// descriptor from each entry.
							break;
						}
					}
					if (wasMetaDataRemoved) {
						// Run the AGC entry update processor for the changed entry
						getRequest().pauseProgress();
						BTSQueueableRequestAGCEntryUpdateProcessor updateProcessor = new BTSQueueableRequestAGCEntryUpdateProcessor();
						updateProcessor.setRequest(getRequest());
						getRequest().putParameter("agcEntryID", entry.getAGCEntryID().toString());
						getRequest().putParameter("agcValue", entry.getAGCValue());
						getRequest().putParameter("agcShortDesc", entry.getShortDesc());
						getRequest().putParameter("agcLongDesc", entry.getDescription());
						getRequest().putParameter("agcEntryStatus", "" + entry.getEntryStatus());
						getRequest().putParameter("agcMetadataXML", entry.encodeMetaDataToXML());
						try {
							updateProcessor.runInternalProcessor();
						} catch (BTSExceptionSRFRequestProcessor e) {
							WAVEDebug.debugMsg(e);
						}
						// don't leave a mess for the next processor
						getRequest().removeParameter("agcEntryID");
						getRequest().removeParameter("agcValue");
						getRequest().removeParameter("agcShortDesc");
						getRequest().removeParameter("agcLongDesc");
						getRequest().removeParameter("agcEntryStatus");
						getRequest().removeParameter("agcMetadataXML");
						getRequest().resumeProgress();
					}
				}
			}
		}

		// The descriptor is fetched again here and still holds the old values, because its setters
		// run only after the SQL update and the audit.
		CustomAttributeDescriptor tmpAttr = CustomAttributeManager.getInstance().getAttributeByName(attributeName);
		if (tmpAttr != null) {
			// Attempt to update this Custom Attribute via SQL
			UnifiedExternalReturnObject<Integer> updateRet = ConnectionToSQLCustomAttribute.getInstance().updateCustomAttribute(
					attributeName, defaultValue, validValues, comment);
			if (!updateRet.isEndedOK()) {
				printMsgToLog(false, attributeName);
				// The enqueue for this attribute is also released on this failure path, not only
				// on the success path at the end.
				WRS.getInstance().DEQForce("CUSTOM_ATTRIB_UPDATE_ENQ_" + attributeName);
				throw new BTSExceptionRequestProcessor("Failed to update " + GlobalProductName.productShortName + " custom attribute " + attributeName + " in the " + GlobalProductName.productShortName + " knowledgebase. " +
						"RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS());
			}

			// Compare the old values against the updated values to see if there were any changes
			HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
			// Each entry maps an audited field label to a pair of old and new values, which
			// compareUpdatesAndWriteAudit compares.
			valueMap.put("Default Value", new Object[]{tmpAttr.getDefaultValue(), defaultValue});
			valueMap.put("Valid Values", new Object[]{tmpAttr.getPossibleValues(), validValues});
			valueMap.put("Comment", new Object[]{tmpAttr.getComment(), comment});

			compareUpdatesAndWriteAudit("HWVB0341I",
					getAuditSuccessParms(),
					valueMap);

			// The cached descriptor changes only after the database write has succeeded, so it
			// does not get ahead of the stored definition.
			tmpAttr.setDefaultValue(defaultValue);
			tmpAttr.setPossibleValues(validValues);
			tmpAttr.setComment(comment);


			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Successfully updated " + GlobalProductName.productShortName + " custom attribute " + attributeName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
			//Flag a change to the attribute.
			BTSMessagezVMObjectChanged changeMessage = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "CustomAttribute", attributeName, false );
			BTSMasterService.getInstance().queueMessage(changeMessage);
			printMsgToLog(true, attributeName);
			WRS.getInstance().DEQForce("CUSTOM_ATTRIB_UPDATE_ENQ_" + attributeName);
		}
	}

	/**
	 * Both outcomes are logged at information level; only the wording differs.
	 */
	private void printMsgToLog(boolean isEndedOK, String attributeName) {
		if (isEndedOK){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), GlobalProductName.productShortName + " custom attribute " + attributeName + " was updated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		else{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to update custom attribute " + attributeName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode() {
		// The success audit is written by compareUpdatesAndWriteAudit in process()
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5341E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error audit parameters are the attribute name, then "N/A", then the reason.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			parmList.add("N/A");
			parmList.add(reason);
		}

		return parmList;
	}

	/**
	 * Builds list of parameters for audit log entries.
	 * @return list of parameters
	 */
	private LinkedList<String> buildAuditParameters() {
		// The attribute name is read back from the request, so audit entries use the name as
		// requested.
		String[] parmArray = new String[] { (String) getRequest().getParameterValue("AttributeName")};

		return WAVEstr.convertStringsToLinkedList(parmArray);
	}
}
