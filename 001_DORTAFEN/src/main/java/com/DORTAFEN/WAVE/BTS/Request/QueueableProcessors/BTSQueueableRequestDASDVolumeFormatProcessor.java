/*
 * Formats a free z/VM DASD volume and stores the requested name for it in the knowledgebase.
 * process() reads the system name, volume ID and volume name from the request parameters and loads
 * the volume's stored properties. It validates the volume against the knowledgebase, then checks
 * its real device and its label through the z/VM API connection. After those checks it formats the
 * volume, writes the name to the database and queues an object-changed message, reporting progress
 * at 5, 20, 25, 30, 70, 90 and 100. Every failed check throws BTSExceptionRequestProcessor, so
 * later steps do not run; the audit overrides supply fixed codes and the volume and system names.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of ExampleVendor 5648-AE1 (c) Copyright ExampleVendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleVendor Corp.")
public class BTSQueueableRequestDASDVolumeFormatProcessor extends BTSRequestProcessor
{
	/**
	 * Runs the checks first (knowledgebase state, device query, label query), then format,
	 * database update and change message. Because each failure throws, a format happens only after
	 * every check passes, and the database is updated only after the format reports success.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		String sysName = (String) getRequest().getParameterValue("targetTVPname");
		String volumeID = (String) getRequest().getParameterValue("tragetDASDVolumeID");
		String volumeName = (String) getRequest().getParameterValue("tragetDASDVolumeName");
		// The volume ID keys the knowledgebase lookup below, so a null or empty ID is rejected
		// before any other work.
		if ((volumeID == null) || (volumeID.length() == 0)) {
			throw new BTSExceptionRequestProcessor("Invalid DASD volume ID");
		}
		// A null result means the named system is not in the knowledgebase; nothing can be queried
		// or formatted without it.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName + " from knowledgebase.");
		}
		ConnectionTozVMAPI apiConn = null;
		try
		{
			// The same connection serves the device query, the label query and the format; a
			// missing connection is rethrown as a processor exception carrying its message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch (BTSNoSuchElementException e)
		{
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Retrieving data from " + GlobalProductName.productShortName + " knowledgebase for z/VM DASD volume " + volumeName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_DEBUG);

		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(volumeID);
		updateProgress(5);
		// A failed lookup and an empty property map both report the volume as not existing.
		if (!currData.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system " + sysName + ".");
		}
		if ((currData.getReturnData() != null) && (((HashMap)currData.getReturnData()).size() == 0)) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system " + sysName + ".");
		}
		HashMap<String, Object> currMap = (HashMap)currData.getReturnData();
		DASDVolume volume = new DASDVolume(currMap, currSys);
		// The ENQ name comes from the volume built from the stored row, so it is registered only
		// once that row has been found.
		addExsistingVolatileENQ(volume.getENQname());

		// The name is needed as the new label for the format and as the value written to the
		// database.
		if ((volumeName == null) || (volumeName.length() == 0)) {
			throw new BTSExceptionRequestProcessor("Invalid DASD volume name.");
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Validating the z/VM DASD volume " + volumeName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_DEBUG);
		if (volume.isLocked()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is locked.");
		}
		if (volume.isInconsistant()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is inconsistent.");
		}
		if (!volume.isVolumeOnline()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is not online.");
		}
		// Only the exact, case-sensitive status "Free" passes; for example "Enabled" is rejected.
		if (!volume.getVolumeStatus().equals("Free")) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + "  is not marked as free.");
		}
		String volumeRDEV = volume.getVolumeRealDeviceAddress();
		if ((volumeRDEV == null) || (volumeRDEV.trim().length() == 0)) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " could not find real address in knowledgebase.");
		}
		// The trimmed, uppercased address, after WAVEstr.left, is used for the device query and
		// log messages.
		volumeRDEV = WAVEstr.left(volumeRDEV.trim().toUpperCase());
		updateProgress(20);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "DASD volume " + volumeRDEV + " in z/VM system " + sysName + " Validating device status...", WAVEDebug.DEBUG_LVL_DEBUG);
		UnifiedExternalReturnObject<String> queryDevRet;
		// The query runs synchronized on lockObj, so it never overlaps other code that holds the
		// same monitor.
		synchronized (lockObj) {
			queryDevRet = apiConn.vmSystemRealDeviceQuery(getAuditToken(), getRequestor(), volumeRDEV);
		}
		if (queryDevRet.getReturnData() == null) {
			throw new BTSExceptionRequestProcessor("Failed to retrieve device address in z/VM system. RC: " + queryDevRet.getRC() + ", RS: " + queryDevRet.getRS() + ", Output: " + queryDevRet.getReturnData());
		}
		// The reply is cleaned, uppercased and split on single spaces; more than three tokens
		// counts as the address being in use. For example, a four-word reply gives length 4 > 3
		// and throws.
		String[] addressResult = WAVEstr.clean(queryDevRet.getReturnData()).toUpperCase().split(" ");
		if (addressResult.length > 3) {
			throw new BTSExceptionRequestProcessor("EDEV address " + volumeRDEV + " is already in use at z/VM system.");
		}
		updateProgress(25);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "DASD volume " + volumeName + " in z/VM system " + sysName + " Validating the volume name does not exist...", WAVEDebug.DEBUG_LVL_DEBUG);
		UnifiedExternalReturnObject<List<String>> retDASDlist;
		synchronized (lockObj) {
			retDASDlist = apiConn.vmSystemStorageVolumeQueryList(getAuditToken(), getRequestor(), volumeName);
		}
		// When the list query itself fails, this check is skipped and processing continues; only a
		// successful reply is inspected.
		if (retDASDlist.isEndedOK())
		{
			List<String> dataLines = (List)retDASDlist.getReturnData();
			if ((dataLines == null) || (dataLines.isEmpty())) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " could not obtain information from z/VM.");
			}
			// A single line containing "CP OWN" or "CP SYS" means a volume with this label already
			// exists. Because indexOf must be greater than 0, a match at position 0 does not
			// count.
			if ((dataLines.size() == 1) && 
					((dataLines.get(0).toUpperCase().indexOf("CP OWN") > 0) || (dataLines.get(0).toUpperCase().indexOf("CP SYS") > 0))) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " with the same name already exists in z/VM system " + sysName + ".");
			}
		}
		updateProgress(30);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Formating DASD volume " + volumeName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

		UnifiedExternalReturnObject<List<String>> ret;
		try
		{
			// The format runs under the master service's CSC sync lock rather than lockObj; the
			// finally block releases it even if the format call throws.
			BTSMasterService.getInstance().getCSCSyncObject().lock();
			// The format receives the address as stored on the volume, not the normalized
			// volumeRDEV.
			ret = apiConn.DASDvolumeFormat(getAuditToken(), getRequestor(), volume.getVolumeRealDeviceAddress(), volumeName);
		}
		finally
		{
			BTSMasterService.getInstance().getCSCSyncObject().unlock();
		}
		if (!ret.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed formatting DASD volume " + volumeName + " in z/VM system " + sysName);
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "DASD volume " + volumeName + " in z/VM system " + sysName + " formatted successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(70);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating DASD volume name in knowledgebase...", WAVEDebug.DEBUG_LVL_DEBUG);

		// The name is stored against the volume's ID. If this fails after a successful format, the
		// volume stays formatted while the exception reports the database failure.
		UnifiedExternalReturnObject<Integer> updDB = ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeName(volume.getID(), volumeName, getRequestor());
		if (!updDB.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to update the knowledgebase.");
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "DASD volume " + volumeRDEV + " in z/VM system " + sysName + " formated with name " + volumeName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(90);
		// The change message identifies the volume by its ID and type string and is addressed to
		// the current work unit's client.
		BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), getClass().getName(), "zVMDASDVolume", volume.getID(), false);
		BTSMasterService.getInstance().queueMessage(chg);
		updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage()
	{
		return (String)getRequest().getParameterValue("targetTVPname");
	}

	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0176I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5176E";
	}

	/**
	 * The failure reason is appended after the volume and system names, but only when the list was
	 * built.
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}

	/**
	 * Values are read straight from the request, in the order volume name, then system name.
	 */
	private LinkedList<String> buildAuditParameters()
	{
		String sysName = (String)getRequest().getParameterValue("targetTVPname");
		String volumeName = (String)getRequest().getParameterValue("tragetDASDVolumeName");

		return WAVEstr.convertStringsToLinkedList(new String[] { volumeName, sysName });
	}
}
