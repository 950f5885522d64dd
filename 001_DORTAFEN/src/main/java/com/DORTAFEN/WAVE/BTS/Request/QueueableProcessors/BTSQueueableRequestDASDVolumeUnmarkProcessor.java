/*
 * Removes a Page or Spool mark from a DASD volume as a queued request. It loads the volume from
 * the knowledgebase by ID, then validates the mark type and the volume's lock, group lock,
 * consistency, online, formatted and current-status flags. It then computes the new status, writes
 * it to the knowledgebase and queues a change message for the volume. No z/VM API call is made
 * here. Audit parameters are rebuilt from the request parameters, looking up the volume name only
 * when it was not passed.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * This class is responsible for the unmarking of DASD volumes.
 * 
 */
@Copyright("Licensed Materials - Property of ExampleVendor 5648-AE1 (c) Copyright ExampleVendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleVendor.")
public class BTSQueueableRequestDASDVolumeUnmarkProcessor extends BTSRequestProcessor {

	/**
	 * Each check throws BTSExceptionRequestProcessor with a message naming the volume and system,
	 * which stops processing before the knowledgebase update.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// The parameter keys must match the request exactly as spelled, including
		// tragetDASDVolumeID. The volume name parameter is optional and is filled in further down.
		String sysName = (String) this.getRequest().getParameterValue("targetTVPname");
		String volumeID = (String) this.getRequest().getParameterValue("tragetDASDVolumeID");
		String volumeName = (String) this.getRequest().getParameterValue("tragetDASDVolumeName");
		String markType = (String) this.getRequest().getParameterValue("tragetUnmarkType");

		if ((volumeID == null) || (volumeID.length() == 0)) {
			throw new BTSExceptionRequestProcessor("Invalid DASD volume ID");
		}

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
		}

		// A failed query and an empty result are both reported as the volume not existing in the
		// system.
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes.getInstance()
				.getAllPropertiesForDASDVolume(volumeID);
		this.updateProgress(5);

		if (!currData.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system "
					+ sysName);
		}

		if (currData.getReturnData() != null && currData.getReturnData().size() == 0) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system "
					+ sysName);
		}

		HashMap<String, Object> currMap = currData.getReturnData();
		DASDVolume volume = new DASDVolume(currMap, currSys);
		// The ENQ is registered once the volume is built, before the mark type and the volume
		// state are checked.
		this.addExsistingVolatileENQ(volume.getENQname());

		// A missing volume name parameter falls back to the name from the knowledgebase, so the
		// log and error messages show a real name.
		if (volumeName == null) {
			volumeName = volume.getName();
		}

		// The mark type check ignores case, so page or SPOOL are accepted.
		if ((!"Page".equalsIgnoreCase(markType) && (!"Spool".equalsIgnoreCase(markType)))) {
			throw new BTSExceptionRequestProcessor("Invalid DASD mark type " + markType);
		}

		this.updateProgress(10);
		WAVECORManager.getInstance().updateCOREntryLog(
				this.getRequest(),
				this.getClass().getName(),
				"DASD volume " + volumeName + " in z/VM system " + sysName + " Starting to unmark from " + markType
						+ "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Validating the z/VM DASD volume " + volumeName + " in z/VM system " + sysName + "...",
				WAVEDebug.DEBUG_LVL_DEBUG);

		if (volume.isLocked()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName
					+ " is locked");
		}

		if (volume.isDASDGrouplocked()) {
			throw new BTSExceptionRequestProcessor("DASD group  in z/VM system " + sysName + " is locked");
		}

		if (volume.isInconsistant()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName
					+ " is inconsistent");
		}

		if (!volume.isVolumeOnline()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName
					+ " is not online");
		}

		if (!volume.isVolumeFormatted()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName
					+ " is not formatted");
		}

		String volumeStatus = volume.getVolumeStatus();
		// The requested mark must already be present in the stored status, which is compared with
		// exact case. Page accepts Page or PageSpool, and Spool accepts Spool or PageSpool.
		if ("Page".equalsIgnoreCase(markType)) {
			if (!("Page".equals(volumeStatus))
					&& !("PageSpool".equals(volumeStatus))) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName
						+ " not marked as PAGE, skipped...");
			}
		} else {
			if (!("Spool".equals(volumeStatus))
					&& !("PageSpool".equals(volumeStatus))) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName
						+ " not marked as SPOOL, skipped...");
			}
		}
		this.updateProgress(25);

		String newStatus;

		// Removing one mark from PageSpool leaves the other; any other accepted status becomes
		// Free. For example, PageSpool with markType Page gives Spool, and Spool with Spool gives
		// Free.
		if (volumeStatus.equals("PageSpool")) {
			if ("Page".equalsIgnoreCase(markType)) {
				newStatus = "Spool";
			} else {
				newStatus = "Page";
			}
		} else {
			newStatus = "Free";
		}

		this.updateProgress(50);
		WAVECORManager.getInstance()
				.updateCOREntryLog(
						this.getRequest(),
						this.getClass().getName(),
						"DASD volume " + volumeName + " in z/VM system " + sysName
								+ " Updating DASD volume status in knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// Success is judged by the Boolean return data rather than isEndedOK. The row is keyed by
		// system name and real device address, not by the volume ID.
		if ((ConnectionToSQLDasdVolumes
				.getInstance()
				.updateDASDVolumeStatus(currSys.getName(), volume.getVolumeRealDeviceAddress(), newStatus,
						this.getRequestor())).getReturnData() == false) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName
					+ " error while updating the knowledgebase");
		}

		this.updateProgress(75);
		WAVECORManager.getInstance()
				.updateCOREntryLog(
						this.getRequest(),
						this.getClass().getName(),
						"DASD volume " + volumeName + " in z/VM system " + sysName
								+ " DASD volume status changed to " + newStatus + ".", WAVEDebug.DEBUG_LVL_INFORMATION);

		/* ## Send the change message ## */

		BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(this.getRequest().getCurrWorkunit()
				.getClient(), this.getClass().getName(), "zVMDASDVolume", volume.getID(), false);
		// The change message for the volume ID is queued only after the knowledgebase update has
		// succeeded.
		BTSMasterService.getInstance().queueMessage(chg);
		this.updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		return (String) this.getRequest().getParameterValue("targetTVPname");
	}

	@Override
	protected String getAuditSuccessCode() {
		return ("HWVB0178I");
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return (this.buildAuditParameters());
	}

	@Override
	protected String getAuditErrorCode() {
		return ("HWVB5178E");
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = this.buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return (parmList);
	}

	/**
	 * Returns [markType, volumeName, sysName]. If the name was not passed and the lookup fails,
	 * volumeName stays null in the list.
	 */
	private LinkedList<String> buildAuditParameters() {
		String sysName = (String) this.getRequest().getParameterValue("targetTVPname");
		String volumeID = (String) this.getRequest().getParameterValue("tragetDASDVolumeID");
		String volumeName = (String) this.getRequest().getParameterValue("tragetDASDVolumeName");
		String markType = (String) this.getRequest().getParameterValue("tragetUnmarkType");
		if (volumeName == null) {
			try {
				volumeName = getVolumeName(volumeID);
			} catch (Exception e) {
			}
		}
		return (WAVEstr.convertStringsToLinkedList(new String[] { markType, volumeName, sysName }));
	}

	/**
	 * Throws when the knowledgebase query fails; otherwise returns the Volume_VOLSER value, or
	 * null if the row has none.
	 */
	private String getVolumeName(String dasdVolumeID) throws BTSExceptionRequestProcessor {
		UnifiedExternalReturnObject<HashMap<String, Object>> dasdVolumeDetRet = ConnectionToSQLDasdVolumes
				.getInstance().getAllPropertiesForDASDVolume(dasdVolumeID);
		if (dasdVolumeDetRet.isEndedOK() != true) {
			throw new BTSExceptionRequestProcessor("Failed to retrieve information from knowledgebase for DASD volume "
					+ dasdVolumeID + ". RC: " + dasdVolumeDetRet.getRC() + ", RS: " + dasdVolumeDetRet.getRS());

		}
		HashMap<String, Object> dasdVolumeDets = dasdVolumeDetRet.getReturnData();
		return (String) dasdVolumeDets.get("Volume_VOLSER");
	}
}
