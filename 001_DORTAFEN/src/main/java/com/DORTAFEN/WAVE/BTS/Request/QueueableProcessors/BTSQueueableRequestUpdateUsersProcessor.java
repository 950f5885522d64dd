package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.ECpuType;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMMemory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Queueable processor that updates z/VM guests.
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class BTSQueueableRequestUpdateUsersProcessor extends BTSQueueableRequestGuestProcessor {

	private String AUDIT_ADDED_GUEST_SUCCESS = "HWVB1002I";
	private String AUDIT_UPDATED_GUEST_SUCCESS = "HWVB1003I";
	private String AUDIT_DELETED_GUEST_SUCCESS = "HWVB1004I";
	
	private String AUDIT_ADDED_PROFILE_SUCCESS = "HWVB1030I";
	private String AUDIT_UPDATED_PROFILE_SUCCESS = "HWVB1031I";
	private String AUDIT_DELETED_PROFILE_SUCCESS = "HWVB1032I";
	
	private String AUDIT_ADDED_ACCOUNT_SUCCESS = "HWVB1035I";
	private String AUDIT_UPDATED_ACCOUNT_SUCCESS = "HWVB1036I";
	private String AUDIT_DELETED_ACCOUNT_SUCCESS = "HWVB1037I";
	
	private String AUDIT_ADDED_RDEV_SUCCESS = "HWVB1026I";
	private String AUDIT_UPDATED_RDEV_SUCCESS = "HWVB1027I";
	private String AUDIT_DELETED_RDEV_SUCCESS = "HWVB1028I";
	private String AUDIT_ADDED_DEDICATE_RDEV_SUCCESS = "HWVB1040I";
	private String AUDIT_DELETED_DEDICATE_RDEV_SUCCESS = "HWVB1041I";
	
	private static final String DEDICATED_LINKS_PROPERTY = "DEDICATE";

	private static final String FIELD_CPU_IDS = "CPUS";
	private static final String FIELD_MAX_CPUS = "MAX_CPUS";
	private static final String FIELD_MEMORY = "MEMORY";
	
	// Cached CPUs and memory of each guest, per system
	private Map<String, HashMap<zVMsystem,LinkedHashMap<String,ECpuType>>> guestsCpus= new HashMap<String, HashMap<zVMsystem,LinkedHashMap<String,ECpuType>>>();
	private Map<String, HashMap<zVMsystem,zVMMemory>> guestsMemory = new HashMap<String,HashMap<zVMsystem,zVMMemory>>();

	/**
	 * Builds the text shared by the start and end messages from the DirectoryID and SystemName
	 * request parameters, e.g. "Updating z/VM Guests for DIR1 (SYS1)".
	 */
	private String getBaseStartEndMsg(){
		
		String baseMsg = "Updating z/VM Guests for ";
		
		Integer dirID = WAVEconv.str2int((String) getRequest().getRequestParameters().get("DirectoryID"));
		zVMDirectory tmpDir = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
		// A known directory is named first; the system name is appended in parentheses only when
		// the request supplies one.
		if (tmpDir != null)
		{
			baseMsg += tmpDir.getName();
			String sysName = (String) getRequest().getRequestParameters().get("SystemName");
			if (sysName != null)
				baseMsg += " (" + sysName + ")";
		}
		else if (dirID.intValue() == -99) 
		{
			// When no directory is found for ID -99, the message names the z/VM system instead.
			String sysName = (String) getRequest().getRequestParameters().get("SystemName");
			baseMsg += "z/VM System " + sysName;
		}
		else
		{
			// Any other unmatched ID still yields a message, showing the raw ID.
			baseMsg += " Unknown directory (ID "+ dirID + ")";
		}	
		return baseMsg;
	}
	
	@Override
	protected String getStartingMessage() {
		// Start and end messages share the same base text so the two can be paired.
		String startMsg = "Started " + getBaseStartEndMsg();
		return startMsg;
	}

	@Override
	protected String getEndingMessage() {
		String endMsg = "Done " + getBaseStartEndMsg();
		return endMsg;
	}

}
