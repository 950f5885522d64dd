/*
 * Updates a z/VM user prototype from request parameters, first on the z/VM side when its DASD
 * group changes, then in the knowledgebase. process() reads the parameters, resolves the system
 * and its API connection, takes a volatile ENQ on the prototype and loads its stored properties
 * into a zVMPrototype. A new DASD group is written into the AUTOG AMD lines of the directory
 * definition, and that definition is replaced through the API before the knowledgebase is touched.
 * Each changed property is recorded as an old/new pair in one map, which drives both the
 * per-property audit messages in writeAudit and the change message queued for clients.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * This is a BTS request processor which is able to update z/VM User prototype
 * properties.
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestPrototypeUpdateProcessor extends BTSRequestProcessor {

	/** The system name */
	String sysName = null;

	/** The prototype name */
	String protoName = null;

	/** Current prototype */
	private zVMPrototype currProto = null;

	/**
	 * processor's code
	 *
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// The requesting client is captured up front and later stored on the prototype as its
		// update user.
		BTSClient currClient = getRequest().getCurrWorkunit().getClient();

		// The sysName and protoName fields are set here and later read by the audit parameter
		// methods; a null parameter for any property below means that property is left unchanged.
		this.sysName = (String) this.getRequest().getParameterValue("tvpName");
		this.protoName = (String) this.getRequest().getParameterValue("protoName");
		String protoFullName = (String) this.getRequest().getParameterValue("protoFullName");
		String protoDescription = (String) this.getRequest().getParameterValue("protoDescription");
		String protoFunctionality = (String) this.getRequest().getParameterValue("protoFunctionality");
		String protoProject = (String) this.getRequest().getParameterValue("protoProject");
		String protoDASDGroup = (String) this.getRequest().getParameterValue("protoDASDGroup");

		// Do some checkings...
		if ((this.protoName == null) || (this.protoName.length() == 0)) {
			// A null or empty prototype name is rejected before any lookup; the system name is not
			// checked here, and an unknown one fails at the lookup below.
			throw new BTSExceptionRequestProcessor("Invalid z/VM prototype name: " + this.protoName);
		}

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(this.sysName);

		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not get z/VM system " + this.sysName
						+ " for z/VM prototype " + this.protoName);
		}

		// Get the API connection for the system...
		ConnectionTozVMAPI apiConn = null;
		try {
			// A missing API connection comes back as BTSNoSuchElementException and is rewrapped,
			// keeping its message, into the processor's own exception type.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		// protoID is the knowledgebase key, the system name joined to the prototype name; for
		// example, system SYS1 and prototype P1 give SYS1.P1.
		String protoID = currSys.getName() + "." + this.protoName;
		String enqName = "PROTO_UPDATE_ENQ_";

		// With a directory ID D1 the ENQ name is PROTO_UPDATE_ENQ_D1.P1, otherwise
		// PROTO_UPDATE_ENQ_SYS1.P1, so systems reporting the same directory ID share one ENQ name
		// for a given prototype.
		if (currSys.getDirectoryID() == null) {
			enqName += (protoID);
		} else {
			enqName += (currSys.getDirectoryID() + "." + this.protoName);
		}

		// Enq...
		this.addExsistingVolatileENQ(enqName);

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Retrieving data from " + GlobalProductName.productShortName + " knowledgebase for z/VM prototype "
								+ this.protoName + " in z/VM system "
								+ this.sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// Get prototype data...
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLPrototypes.getInstance()
					.getAllSpecificPropertiesForPrototype(protoID);

		this.updateProgress(25);

		// A failed lookup and an empty property map are both reported as the prototype not
		// existing in the system.
		if (!currData.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("z/VM prototype " + this.protoName
						+ " does not exist in z/VM system " + this.sysName);
		} else if ((currData.getReturnData() != null) && (currData.getReturnData().size() == 0)) {
			throw new BTSExceptionRequestProcessor("z/VM prototype " + this.protoName
						+ " does not exist in z/VM system " + this.sysName);
		}

		// OK, we have the prototype...
		HashMap<String, Object> currMap = currData.getReturnData();
		// The prototype object is built from the stored property map; its getters supply the old
		// values that the requested ones are compared with below.
		this.currProto = new zVMPrototype(currMap, currSys);

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Updating z/VM prototype " + this.currProto.getName() + " in z/VM system " + this.sysName
								+ "...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// The real update...

		// If a DASD group is given and differs from the current one, the
		// prototype definition is replaced with the new group on its AUTOG MDISKs
		if ((protoDASDGroup != null) && (protoDASDGroup.length() > 0) && (!protoDASDGroup.equals(this.currProto.getDASDGroupID()))) {
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"DASD group was changed, updating the z/VM prototype MDISKs group associations...",
					WAVEDebug.DEBUG_LVL_INFORMATION);

			List<String> newDetails = new ArrayList<String>();
			String tmpNewGroupName = protoDASDGroup;

			// Get its definition...
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"Retrieving directory entry for z/VM prototype " + this.protoName + "...",
					WAVEDebug.DEBUG_LVL_DEBUG);

			// Retrieve prototype directory definition
			UnifiedExternalReturnObject<List<String>> retDir = apiConn.prototypeDefinitionQuery(this.getAuditToken(),
					this.getRequestor(), this.currProto.getName());

			// A failed query stops the request before anything has been changed, and its RC and RS
			// are passed into the exception text.
			if (!retDir.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Error while querying z/VM prototype " + this.currProto.getName() + ". "
							+ "RC: " + retDir.getRC() + ", RS: " + retDir.getRS());
			}

			@SuppressWarnings("unchecked")
			List<String> detList = retDir.getReturnData();

			// Every line of the queried definition is copied into newDetails, with AUTOG AMD lines
			// rewritten on the way.
			Iterator<String> iDef = detList.iterator();

			this.updateProgress(30);
			String tmpString;

			while (iDef.hasNext()) {
				tmpString = iDef.next();

				// Only lines that start with AMD after trimming and contain AUTOG with a blank on
				// both sides are rewritten; all other lines pass through unchanged.
				if ((tmpString.trim().startsWith("AMD"))
							&& (tmpString.indexOf(" AUTOG ") != -1))

				{
					// The trimmed line is split on runs of blanks and rejoined with single spaces.
					// For example, "AMD 0191 3390 AUTOG  10 OLDGRP MR" has "OLDGRP" at index 5.
					String[] tokens = tmpString.trim().split(" +");

					// Lines with six or fewer tokens have no group position and keep their
					// original text, apart from the line-break cut below.
					if (tokens.length > 5) {
						// Place the new group name...
						tokens[5] = tmpNewGroupName;

						StringBuffer rebuiltLine = new StringBuffer();

						// Tokens are joined with a single blank between them and none at the end.
						for (int i = 0; i < tokens.length; i++) {
							rebuiltLine.append(tokens[i]);

							if (i < (tokens.length - 1)) {
								rebuiltLine.append(" ");
							}
						}

						// Continuing the example, the line becomes "AMD 0191 3390 AUTOG 10 NEWGRP
						// MR" when the new group is NEWGRP.
						tmpString = rebuiltLine.toString();
					}
				}

				// Keep only the first line if an entry contains a line break
				if (tmpString.contains("\n")) {
					tmpString = tmpString.substring(0, tmpString.indexOf("\n"));
				}

				newDetails.add(tmpString);
			}

			// Filter out empty lines
			List<String> newDefinitions = new ArrayList<String>();
			String currDef;
			Iterator<String> emptyLineI = newDetails.iterator();

			// Every kept line is trimmed and blank ones are dropped, so the replacement definition
			// holds no empty records.
			while (emptyLineI.hasNext()) {
				currDef = emptyLineI.next().trim();

				if (currDef.length() > 0) {
					newDefinitions.add(currDef);
				}
			}

			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"Replacing z/VM prototype " + this.currProto.getName() + " in z/VM system "
									+ this.sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

			// Replace the prototype definition
			UnifiedExternalReturnObject<Integer> retCre = apiConn.prototypeReplace(this.getAuditToken(),
					this.getRequestor(), this.currProto.getName(), newDefinitions);

			// A failed replace stops the request before the knowledgebase update, so the stored
			// DASD group keeps its old value.
			if (!retCre.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Error while replacing z/VM prototype " + this.currProto.getName() + ". "
							+ "RC: " + retCre.getRC() + ", RS: " + retCre.getRS());
			}

			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"z/VM prototype " + this.currProto.getName() + " was updated and replaced successfully.",
					WAVEDebug.DEBUG_LVL_INFORMATION);
		}

		this.updateProgress(50);
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Updating z/VM prototype " + this.currProto.getName() + " in knowledgebase...",
				WAVEDebug.DEBUG_LVL_INFORMATION);

		// Old values are captured before any setter runs, so each change entry keeps the value
		// that was stored before this request.
		String oldFullName = this.currProto.getFullName();
		String oldDesc = this.currProto.getDescription();
		String oldFunc = this.currProto.getFunctionality();
		String oldProj = this.currProto.getProject();
		String oldDASDGroupID = this.currProto.getDASDGroupID();
		// Only a project change sets this flag, and it is passed on in the change message to
		// clients.
		boolean isScopeChange = false;
		List<String> changedProperties = new ArrayList<String>();

		// Maps knowledgebase field names to a two-element vector holding the old value at index 0
		// and the new value at index 1.
		HashMap<String, Vector<Object>> fullChanges = new HashMap<String, Vector<Object>>();

		// Full name, description, functionality and DASD group share one rule: a null or empty
		// parameter leaves the property as it is, so these cannot be cleared through this request.
		if ((protoFullName != null) && (protoFullName.length() > 0) && (!(protoFullName.equals(oldFullName)))) {
			Vector<Object> changedValues = new Vector<Object>();
			changedValues.add(0, oldFullName);
			changedValues.add(1, protoFullName);
			fullChanges.put("VM_User_Prototype_User_Full_Name", changedValues);
			this.currProto.setFullName(protoFullName);
			changedProperties.add("Full Name");
		}

		if ((protoDescription != null) && (protoDescription.length() > 0) && (!(protoDescription.equals(oldDesc)))) {
			this.currProto.setDescription(protoDescription);
			Vector<Object> changedValues = new Vector<Object>();
			changedValues.add(0, oldDesc);
			changedValues.add(1, protoDescription);
			fullChanges.put("VM_User_Prototype_Description", changedValues);
			changedProperties.add("Description");
		}

		// The literal text null, in any letter case, is taken as a request to clear the project.
		if ("null".equalsIgnoreCase(protoProject)) {
			protoProject = null;
		}

		// A non-null project that differs replaces the old one; a null project clears an existing
		// one and records null as the new value.
		if (protoProject != null) {
			if (!(protoProject.equals(oldProj))) {
				this.currProto.setProject(protoProject);
				changedProperties.add("Project");
				isScopeChange = true;
				Vector<Object> changedValues = new Vector<Object>();
				changedValues.add(0, oldProj);
				changedValues.add(1, protoProject);
				fullChanges.put("VM_User_Prototype_Project", changedValues);
			}
		} else {
			if (oldProj != null) {
				this.currProto.setProject(null);
				changedProperties.add("Project");
				isScopeChange = true;
				Vector<Object> changedValues = new Vector<Object>();
				changedValues.add(0, oldProj);
				changedValues.add(1, null);
				fullChanges.put("VM_User_Prototype_Project", changedValues);
			}
		}

		if ((protoFunctionality != null) && (protoFunctionality.length() > 0) &&
					(!(protoFunctionality.equals(oldFunc)))) {
			this.currProto.setFunctionality(protoFunctionality);
			changedProperties.add("Functionality");
			Vector<Object> changedValues = new Vector<Object>();
			changedValues.add(0, oldFunc);
			changedValues.add(1, protoFunctionality);
			fullChanges.put("VM_User_Prototype_Functionality", changedValues);

		}

		// This compares against the value captured before, which equals what the directory check
		// above used, so the z/VM replacement and this knowledgebase change happen under the same
		// condition.
		if ((protoDASDGroup != null) && (protoDASDGroup.length() > 0) && (!(protoDASDGroup.equals(oldDASDGroupID)))) {
			this.currProto.setDASDGroupID(protoDASDGroup);
			changedProperties.add("DASD Group");
			Vector<Object> changedValues = new Vector<Object>();
			changedValues.add(0, oldDASDGroupID);
			changedValues.add(1, protoDASDGroup);
			fullChanges.put("VM_User_Prototype_DASD_Group_ID", changedValues);

		}

		// The update user is set on every run, even when no property changed.
		this.currProto.setCommonProperty("VM_User_Prototype_Update_User", currClient);

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"The following properties will be updated in the knowledgebase: " + changedProperties.toString(),
				WAVEDebug.DEBUG_LVL_INFORMATION);

		// Now perform the real update...
		UnifiedExternalReturnObject<Boolean> retDB = ConnectionToSQLPrototypes.getInstance().updateDetailsForPrototype(this.currProto, this.getRequestor());

		if (!retDB.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Error updating z/VM prototype " + this.currProto.getName()
						+ " in knowledgebase." + "RC: " + retDB.getRC() + ", RS: " + retDB.getRS());
		}

		// Audit messages are written only after the knowledgebase update has succeeded.
		this.writeAudit(fullChanges);

		this.updateProgress(60);
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"z/VM prototype " + this.currProto.getName() + " successfully updated in knowledgebase.",
				WAVEDebug.DEBUG_LVL_INFORMATION);

		// Inform the clients about this change to synchronize...
		this.updateProgress(90);

		// The message carries the same change map and scope flag; it is queued with the master
		// service rather than sent here.
		BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(this.getRequest().getCurrWorkunit().getClient(),
				this.getClass().getName(), "zVMPrototype", this.currProto.getID(), isScopeChange, fullChanges);

		BTSMasterService.getInstance().queueMessage(chg);

		this.updateProgress(100);
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getSystemForAuditMessage()
	 */
	@Override
	protected String getSystemForAuditMessage() {
		// Holds null until process has read the tvpName parameter.
		return this.sysName;
	}

	/**
	 * Returns no success message code.
	 *
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditSuccessCode()
	 */
	@Override
	protected String getAuditSuccessCode() {
		// Messages are written for each changed properties...
		return null;
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditSuccessParms()
	 */
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// Success parameters are the prototype and system names as process set them.
		return WAVEstr.convertStringsToLinkedList(new String[] { this.protoName,
			this.sysName });
	}

	/**
	 * Returns the message for a failure to update the prototype.
	 *
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditErrorCode()
	 */
	@Override
	protected String getAuditErrorCode() {
		return "HWVB5151E";
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditErrorParms(java.lang.String)
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error parameters are the prototype name, the system name, the fixed text NA and the
		// reason.
		return WAVEstr.convertStringsToLinkedList(new String[] { this.protoName,
			this.sysName, "NA", reason });
	}

	/**
	 * Writes one audit message per change-map entry whose old and new values differ, giving the
	 * prototype, the system, the field name turned readable by the prototype, and both values as
	 * text, where a null value becomes the text null through String.valueOf; HashMap iteration
	 * order is unspecified, so the message order is too.
	 */
	protected void writeAudit(HashMap<String, Vector<Object>> newMap) {
		String msgCode = "HWVB0151I";
		Iterator<String> iParms = newMap.keySet().iterator();
		String key;
		Vector<Object> vals;

		while (iParms.hasNext()) {
			key = iParms.next();
			vals = newMap.get(key);

			// If the values are equal there is no change to audit
			if (WAVEstr.isEqualWithNullValues(vals.get(0), vals.get(1))) {
				continue;
			}

			this.writeAuditMessage(msgCode, WAVEstr.convertStringsToLinkedList(new String[] {
						this.protoName, this.sysName, this.currProto.changeFieldNametoHuman(key),
						String.valueOf(vals.get(0)), String.valueOf(vals.get(1)) }));
		}
	}
}
