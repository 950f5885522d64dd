/*
 * Marks a DASD volume as page or spool space by updating its status in the knowledgebase.
 * process() reads the system name, volume ID, volume name and mark type, then loads the volume's
 * stored properties. For the mark types "Page" or "Spool" it validates the volume's state,
 * confirms through the z/VM API that z/VM knows the volume, and computes the new status. It then
 * writes that status to the database and queues an object-changed message. No z/VM command changes
 * the volume here, and any other mark type throws. The audit overrides supply fixed codes and the
 * mark type, volume name and system name.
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

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of ExampleVendor 5648-AE1 (c) Copyright ExampleVendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleVendor Corp.")
public class BTSQueueableRequestDASDVolumeMarkProcessor extends BTSRequestProcessor
{
	/**
	 * Each failed check throws, so the status is written only after every validation and the z/VM
	 * existence query succeed.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		String sysName = (String)getRequest().getParameterValue("targetTVPname");
		String volumeID = (String)getRequest().getParameterValue("tragetDASDVolumeID");
		String volumeName = (String)getRequest().getParameterValue("tragetDASDVolumeName");
		String markType = (String)getRequest().getParameterValue("tragetMarkType");
		if ((volumeID == null) || (volumeID.length() == 0)) {
			throw new BTSExceptionRequestProcessor("Invalid DASD volume ID");
		}
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
		}
		ConnectionTozVMAPI apiConn = null;
		try
		{
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch (BTSNoSuchElementException e)
		{
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(volumeID);
		updateProgress(5);
		if (!currData.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system " + sysName);
		}
		// A failed lookup and an empty property map both report the volume as not existing.
		if ((currData.getReturnData() != null) && (((HashMap)currData.getReturnData()).size() == 0)) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system " + sysName);
		}
		HashMap<String, Object> currMap = (HashMap)currData.getReturnData();
		DASDVolume volume = new DASDVolume(currMap, currSys);
		addExsistingVolatileENQ(volume.getENQname());
		// A missing name falls back to the stored name; here the name appears only in messages,
		// since the z/VM query uses volume.getName().
		if (volumeName == null) {
			volumeName = volume.getName();
		}
		// The mark type is compared case-insensitively; a null or unknown type misses both and
		// reaches the final else, which throws.
		if (("Page".equalsIgnoreCase(markType)) || ("Spool".equalsIgnoreCase(markType)))
		{
			updateProgress(10);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "DASD volume " + volumeName + " in z/VM system " + sysName + " Starting to mark as " + markType + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Validating the z/VM DASD volume " + volumeName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

			if (volume.isLocked()) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is locked.");
			}
			// Besides the volume lock, a locked DASD group also blocks marking, and the volume
			// must already be formatted.
			if (volume.isDASDGrouplocked()) {
				throw new BTSExceptionRequestProcessor("DASD group  in z/VM system " + sysName + " is locked.");
			}
			if (volume.isInconsistant()) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is inconsistent");
			}
			if (!volume.isVolumeOnline()) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is not online");
			}
			if (!volume.isVolumeFormatted()) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is not formatted");
			}
			String volumeStatus = volume.getVolumeStatus();
			// "Enabled" and "Free" always pass, and any other status outside Page/Spool/PageSpool
			// is rejected. An existing Page, Spool or PageSpool status passes only if it lacks the
			// requested type. For example, status "Spool" with mark "Page" passes, while
			// "PageSpool" throws for either mark. Status comparisons are case-sensitive.
			if ((!"Spool".equals(volumeStatus)) && (!"Page".equals(volumeStatus)) && (!"PageSpool".equals(volumeStatus)))
			{
				if ((!"Enabled".equals(volumeStatus)) && (!"Free".equals(volumeStatus))) {
					throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + "  is not marked as free or enabled");
				}
			}
			else if ("Page".equalsIgnoreCase(markType))
			{
				if (("Page".equals(volumeStatus)) || ("PageSpool".equals(volumeStatus))) {
					throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " already marked as PAGE, skipped.");
				}
			} else if (("Spool".equals(volumeStatus)) || ("PageSpool".equals(volumeStatus))) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " already marked as SPOOL, skipped.");
			}
			// Unlike the existence check in the format processor, a failed query here throws
			// instead of being skipped.
			UnifiedExternalReturnObject<List<String>> retAns = apiConn.vmSystemStorageVolumeQueryList(getAuditToken(), getRequestor(), volume.getName());
			if (!retAns.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + "  Could not check status in z/VM system");
			}
			List<String> dataLines = (List)retAns.getReturnData();
			if ((dataLines == null) || (dataLines.isEmpty())) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + "  could not obtain information from z/VM.");
			}
			// A single line containing "WAS NOT FOUND" after position 0 means z/VM does not know
			// the volume.
			if ((dataLines.size() == 1) && (dataLines.get(0).toUpperCase().indexOf("WAS NOT FOUND") > 0)) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + "  could not find DASD in z/VM.");
			}
			updateProgress(25);
			String newStatus;
			// From "Enabled" or "Free", the new status is the mark type with its request casing,
			// so "page" is stored as "page". Otherwise the volume already has the other type, and
			// both combine, e.g. "Page" plus "Spool" gives "PageSpool".
			if ((volumeStatus.equals("Enabled")) || (volumeStatus.equals("Free")))
			{
				newStatus = markType;
			} else {
				newStatus = "PageSpool";
			}
			updateProgress(50);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "DASD volume " + volumeName + " in z/VM system " + sysName + " Updating DASD volume status in knowledgebase ...", WAVEDebug.DEBUG_LVL_DEBUG);
			// The update is keyed by system name and real device address rather than volume ID; a
			// false return data throws.
			if (!ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeStatus(currSys.getName(), volume.getVolumeRealDeviceAddress(), newStatus, getRequestor()).getReturnData()) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " error while updating the DB");
			}
			updateProgress(75);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "DASD volume " + volumeName + " in z/VM system " + sysName + " DASD volume status change to " + newStatus + " ...", WAVEDebug.DEBUG_LVL_INFORMATION);

			// The change message identifies the volume by its ID and is addressed to the current
			// work unit's client.
			BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), getClass().getName(), "zVMDASDVolume", volume.getID(), false);
			BTSMasterService.getInstance().queueMessage(chg);
			updateProgress(100);
		}
		else
		{
			throw new BTSExceptionRequestProcessor("Invalid DASD mark type " + markType);
		}
	}

	@Override
	protected String getSystemForAuditMessage()
	{
		return (String)getRequest().getParameterValue("targetTVPname");
	}

	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0177I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5177E";
	}

	/**
	 * The failure reason is appended after the mark type, volume name and system name, but only
	 * when the list was built.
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
	 * The volume name is read from the request again, so the fallback to the stored name in
	 * process() does not reach the audit parameters.
	 */
	private LinkedList<String> buildAuditParameters()
	{
		String sysName = (String)getRequest().getParameterValue("targetTVPname");
		String volumeName = (String)getRequest().getParameterValue("tragetDASDVolumeName");
		String markType = (String)getRequest().getParameterValue("tragetMarkType");

		return WAVEstr.convertStringsToLinkedList(new String[] { markType, volumeName, sysName });
	}
}
