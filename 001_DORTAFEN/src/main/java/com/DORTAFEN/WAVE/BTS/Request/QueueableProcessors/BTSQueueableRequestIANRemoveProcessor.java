/*
 * Clears the IAN field of one stored object, chosen by the request's ObjectType from a fixed set
 * of zVM types, device pools, AGC entries, projects, scripts, reports, WAVE users and user
 * profiles. process works out the object and system names from ObjectID and, for device pools and
 * every type whose name starts with zVM, registers an ENQ name. It then reads the current IAN for
 * the audit trail and calls the matching SQL connection singleton with an empty string in place of
 * the IAN. On success it logs and queues an object-changed message; otherwise it throws with the
 * update's RC and RS. The audit getters read the fields process fills, so they only hold request
 * data after process has run.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAGC;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLCPC;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProject;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLReports;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUserGroup;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUserScript;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Request processor whose state lives in instance fields: process writes the audit codes, names,
 * old IAN and parameter list, and the overridden audit getters hand them back to the base class.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) " +
			"Copyright Sample Vendor 2014, 2015.  All Rights Reserved." +
			" US Government Users Restricted Rights - Use, duplication " +
			"or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor")
public class BTSQueueableRequestIANRemoveProcessor extends BTSRequestProcessor {

	/**
	 * Success/failure audit message code pairs, one pair per object type; the branch in process
	 * copies one pair into auditSuccessCode and auditFailureCode.
	 */
	private String AUDIT_CPC_SUCCESS = "HWVB0102I";
	private String AUDIT_CPC_FAILURE = "HWVB5102E";
	private String AUDIT_SYSTEM_SUCCESS = "HWVB0112I";
	private String AUDIT_SYSTEM_FAILURE = "HWVB5112E";
	private String AUDIT_VSWITCH_SUCCESS = "HWVB0136I";
	private String AUDIT_VSWITCH_FAILURE = "HWVB5136E";
	/**
	 * Same values as the vSwitch pair, so guest LANs and vSwitches report under identical codes
	 * and are told apart only by the label placed first in the parameter list.
	 */
	private String AUDIT_GLAN_SUCCESS = "HWVB0136I";
	private String AUDIT_GLAN_FAILURE = "HWVB5136E";
	private String AUDIT_USER_GROUP_SUCCESS = "HWVB0334I";
	private String AUDIT_USER_GROUP_FAILURE = "HWVB5334E";
	private String AUDIT_GUEST_SUCCESS = "HWVB0192I";
	private String AUDIT_GUEST_FAILURE = "HWVB5192E";
	private String AUDIT_PROTOTYPE_SUCCESS = "HWVB0151I";
	private String AUDIT_PROTOTYPE_FAILURE = "HWVB5151E";	
	private String AUDIT_DASD_VOLUME_SUCCESS = "HWVB0183I";
	private String AUDIT_DASD_VOLUME_FAILURE = "HWVB5183E";
	private String AUDIT_DASD_GROUP_SUCCESS = "HWVB0161I";
	private String AUDIT_DASD_GROUP_FAILURE = "HWVB5161E";
	private String AUDIT_AGC_SUCCESS = "HWVB0337I";
	private String AUDIT_AGC_FAILURE = "HWVB5337E";
	private String AUDIT_PROJECT_SUCCESS = "HWVB0331I";
	private String AUDIT_PROJECT_FAILURE = "HWVB5331E";
	private String AUDIT_WAVE_USER_SUCCESS = "HWVB0314I";
	private String AUDIT_WAVE_USER_FAILURE = "HWVB5314E";
	private String AUDIT_WAVE_USER_PROFILE_SUCCESS = "HWVB0319I";
	private String AUDIT_WAVE_USER_PROFILE_FAILURE = "HWVB5319E";
	private String AUDIT_SCRIPT_SUCCESS = "HWVB0396I";
	private String AUDIT_SCRIPT_FAILURE = "HWVB5396E";
	private String AUDIT_REPORT_SUCCESS = "HWVB0391I";
	private String AUDIT_REPORT_FAILURE = "HWVB5391E";
	private String AUDIT_DEVICE_POOL_SUCCESS = "HWVB0361I";
	private String AUDIT_DEVICE_POOL_FAILURE = "HWVB5361E";

    /**
     * Stay null when ObjectType matches no branch, so the audit getters then return null codes.
     */
    private String auditSuccessCode = null;
    private String auditFailureCode = null;
    private String objectTypeHumanRead = "";
    private String objectType = "";
    private String objectName = "";
    /**
     * Default kept for device pools, AGC entries, projects, scripts, reports, WAVE users,
     * profiles, vSwitches and guest LANs, none of which assign sysName; getSystemForAuditMessage
     * returns it as is.
     */
    private String sysName = "N/A";
    /**
     * Filled from the read done before each update; stays empty, or becomes null if the row lacks
     * the key, and getAuditSuccessParms normalises both.
     */
    private String oldIANContents = "";
    /**
     * Built inside each branch and later extended in place by the audit getters; its first entries
     * and their order differ per type.
     */
    private LinkedList<String> auditParmList;
    /**
     * Always the last entry process puts in every parameter list, naming the field that changed.
     */
    private String auditFieldName = "IAN";
    
	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		// A null ObjectType passes the earlier equals checks, which are called on the literals,
		// but reaches objectType.equals("AGCEntry") and fails there with a NullPointerException.
		objectType = (String) getRequest().getParameterValue("ObjectType");
		String objectID = (String) getRequest().getParameterValue("ObjectID");
		
		//Get the name if it was passed
		String name = (String) getRequest().getParameterValue("objectName");
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Removing IAN from "+objectType+"...", WAVEDebug.DEBUG_LVL_INFORMATION);

		boolean updatedOK = false;
		int rc = 0;
		int rs = 0;

		// Default for types whose ID is already the name (CPC, system, project, script, report,
		// WAVE user); dotted IDs overwrite it below and AGC entries may replace it with a
		// description.
		objectName = objectID;
		// Only assigned here; nothing else in process reads it.
		objectTypeHumanRead = WAVEconv.convertBTSTypeToHumanReadable(objectType);
	
		if("zVMDevicePool".equals(objectType)){
			auditSuccessCode = AUDIT_DEVICE_POOL_SUCCESS;
			auditFailureCode = AUDIT_DEVICE_POOL_FAILURE;
			// Device pools use the raw ObjectID in the ENQ name, with no system part.
			addExsistingVolatileENQ("DEVICE_POOL_UPDATE_ENQ_"+objectID);
			
			//Get the old info for the audit messages before we make the change
			UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLDevices.getInstance().getAllPropertiesForDevicePool(objectID);
			// Stays empty when the property read fails, so the audit list still gets three
			// entries.
			String devPoolType = "";
			if(oldIANret.isEndedOK()){
				HashMap<String, Object> data = oldIANret.getReturnData();
				if(data!=null && !data.isEmpty()){
					oldIANContents = (String) data.get("Device_Pool_IAN");
					devPoolType = (String) data.get("Device_Pool_Type");
				}
			}

			// Entries: pool name, pool type, "IAN".
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, devPoolType, auditFieldName});
			UnifiedExternalReturnObject<Integer> updateIANRet =
					ConnectionToSQLDevices.getInstance().updateIANForDevicePool(objectID, "", getRequestor());
			
			// Only isEndedOK decides the outcome; rc and rs are copied either way so the exception
			// message can show them.
			if(updateIANRet.isEndedOK()){
				updatedOK = true;
			}
			
			rc = updateIANRet.getRC();
			rs = updateIANRet.getRS();			
			
		}else if(!"zVMVSwitch".equals(objectType) && !"zVMLAN".equals(objectType)){
			if("zVMUser".equals(objectType)){
				auditSuccessCode = AUDIT_GUEST_SUCCESS;
				auditFailureCode = AUDIT_GUEST_FAILURE;
				
				//The object ID holds the system name and the user name separated by a dot
				objectName = objectID.substring(objectID.indexOf('.')+1);
				sysName = objectID.substring(0,objectID.indexOf('.'));
				
				auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, sysName, auditFieldName});

				// sysName must resolve to a known system here, because getDirectoryID is called
				// directly on the result.
				zVMsystem currSystem = zVMsystemManager.getInstance().getSystemByName(sysName);
				Integer dirID = currSystem.getDirectoryID();
				
				String userENQ = "USER_UPDATE_ENQ_";
				// The ENQ is keyed by directory ID when the system has one, else by system name,
				// e.g. "USER_UPDATE_ENQ_7.USER1" or "USER_UPDATE_ENQ_SYS1.USER1".
				if(dirID != null){
					userENQ += (dirID + "." + objectName);
				}else{
					userENQ += (sysName + "." + objectName);
				}
				addExsistingVolatileENQ(userENQ);
				
				//Get info for audit logs before the change
				UnifiedExternalReturnObject<String> oldIANret = ConnectionToSQLGuests.getInstance().getIANByFullName(sysName, objectName);
				if(oldIANret.isEndedOK()){
					oldIANContents = oldIANret.getReturnData();
				}
				
				UnifiedExternalReturnObject<Boolean> updateIANRet =
						ConnectionToSQLGuests.getInstance().updatezVMUserIAN(dirID, objectName, "", getRequestor());

				if(updateIANRet.isEndedOK()){
					updatedOK = true;
				}
				
				rc = updateIANRet.getRC();
				rs = updateIANRet.getRS();
			}else if("zVMPrototype".equals(objectType)){
				auditSuccessCode = AUDIT_PROTOTYPE_SUCCESS;
				auditFailureCode = AUDIT_PROTOTYPE_FAILURE;
				
				//The object ID holds the system name and the prototype name separated by a dot
				objectName = objectID.substring(objectID.indexOf('.')+1);
				sysName = objectID.substring(0,objectID.indexOf('.'));
				
				auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, sysName, auditFieldName});
				
				zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
				Integer dirID = sys.getDirectoryID();
				
				String protoENQ;
				// Unlike the guest branch, the fallback name joins system and prototype with an
				// underscore rather than a dot.
				if(dirID != null){
					protoENQ = "PROTO_UPDATE_ENQ_" + dirID + "." + objectName;
				}else{
					protoENQ = "PROTO_UPDATE_ENQ_" + sysName + "_" + objectName;
				}

				addExsistingVolatileENQ(protoENQ);

				//Get the old info for the audit messages before we make the change
				UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLPrototypes.getInstance().getAllCommonPropertiesForPrototype(dirID, objectName);
				if(oldIANret.isEndedOK()){
					HashMap<String, Object> data = oldIANret.getReturnData();
					if(data!=null && !data.isEmpty()){
						oldIANContents = (String) data.get("VM_User_Prototype_Ian");
					}
				}

				UnifiedExternalReturnObject<Boolean> updateIANRet =
						ConnectionToSQLPrototypes.getInstance().updatePrototypeIAN(dirID, objectName, "", getRequestor());

				if(updateIANRet.isEndedOK()){
					updatedOK = true;
				}
				
				rc = updateIANRet.getRC();
				rs = updateIANRet.getRS();
			}else if("zVMDASDGroup".equals(objectType)){
				auditSuccessCode = AUDIT_DASD_GROUP_SUCCESS;
				auditFailureCode = AUDIT_DASD_GROUP_FAILURE;
				
				// Same first-dot split as for guests, and the same need for a dot in ObjectID.
				objectName = objectID.substring(objectID.indexOf('.')+1);
				sysName = objectID.substring(0,objectID.indexOf('.'));
				
				zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
				Integer dirID = sys.getDirectoryID();
				
				String groupENQ;
				String dirName = "";
				// With a directory the audit shows its name, looked up from the ID; without one
				// the system name stands in for it.
				if(dirID != null){
					groupENQ = "DASD_GROUP_UPDATE_ENQ_" + dirID + "." + objectName;
					dirName = zVMDirectoryManager.getInstance().getDirectoryByID(dirID).getName();
				}else{
					groupENQ = "DASD_GROUP_UPDATE_ENQ_" + sysName + "_" + objectName;
					dirName = sysName;
				}

				addExsistingVolatileENQ(groupENQ);
				
				// Built after the ENQ so it can carry dirName: group name, directory or system
				// name, "IAN".
				auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, dirName, auditFieldName});
				
				//Get the old info for the audit messages before we make the change
				UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = 
						ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroup(dirID, objectName);
				
				if(oldIANret.isEndedOK()){
					HashMap<String, Object> data = oldIANret.getReturnData();
					if(data!=null && !data.isEmpty()){
						oldIANContents = (String) data.get("Group_Ian");
					}
				}

				UnifiedExternalReturnObject<Boolean> updateIANRet =
						ConnectionToSQLDasdGroups.getInstance().updateDASDGroupIan(objectName, dirID, "", getRequestor());

				if(updateIANRet.isEndedOK()){
					updatedOK = true;
				}
				rc = updateIANRet.getRC();
				rs = updateIANRet.getRS();
			}else if("zVMDASDVolume".equals(objectType)){
				auditSuccessCode = AUDIT_DASD_VOLUME_SUCCESS;
				auditFailureCode = AUDIT_DASD_VOLUME_FAILURE;
				// ENQ uses the whole dotted ID before it is split.
				addExsistingVolatileENQ("DASD_VOLUME_UPDATE_ENQ_"+objectID);
				objectName = objectID.substring(objectID.indexOf('.')+1);
				sysName = objectID.substring(0,objectID.indexOf('.'));
				// Four entries here, with an empty string in the second slot between volume name
				// and system name.
				auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, "", sysName, auditFieldName});
				
				//Get the old info for the audit messages before we make the change
				UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = 
						ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(objectID);
				if(oldIANret.isEndedOK()){
					HashMap<String, Object> data = oldIANret.getReturnData();
					if(data!=null && !data.isEmpty()){
						oldIANContents = (String) data.get("Volume_Ian");
					}
				}
				
				// The old-IAN read takes the full ObjectID, while the update takes system and
				// volume name separately.
				UnifiedExternalReturnObject<Boolean> updateIANRet =
						ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeIAN(sysName, objectName, "", getRequestor());
				
				if(updateIANRet.isEndedOK()){
					updatedOK = true;
				}
				
				rc = updateIANRet.getRC();
				rs = updateIANRet.getRS();
			}else if("zVMCPC".equals(objectType)){
				auditSuccessCode = AUDIT_CPC_SUCCESS;
				auditFailureCode = AUDIT_CPC_FAILURE;
				addExsistingVolatileENQ("CPC_UPDATE_ENQ_"+objectID);
				// For CPCs and systems the ID is itself the name, so sysName, objectName and
				// ObjectID all hold the same value.
				sysName = objectID;
				auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, auditFieldName});
				
				//Get the old info for the audit messages before we make the change
				UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLCPC.getInstance().getAllPropertiesForCPC(objectName);
				if(oldIANret.isEndedOK()){
					HashMap<String, Object> data = oldIANret.getReturnData();
					if(data!=null && !data.isEmpty()){
						oldIANContents = (String) data.get("VM_CPC_Ian");
					}
				}

				UnifiedExternalReturnObject<Boolean> updateIANRet =
						ConnectionToSQLCPC.getInstance().updatezCPCIAN(objectName, "", getRequestor());
				
				if(updateIANRet.isEndedOK()){
					updatedOK = true;
				}
				
				rc = updateIANRet.getRC();
				rs = updateIANRet.getRS();
			}else if("zVMSystem".equals(objectType)){
				auditSuccessCode = AUDIT_SYSTEM_SUCCESS;
				auditFailureCode = AUDIT_SYSTEM_FAILURE;
				addExsistingVolatileENQ("SYSTEM_UPDATE_ENQ_"+objectID);
				sysName = objectID;
				auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, auditFieldName});
				
				//Get the old info for the audit messages before we make the change
				UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLSystem.getInstance().getAllPropertiesForzVMSystem(objectName);
				if(oldIANret.isEndedOK()){
					HashMap<String, Object> data = oldIANret.getReturnData();
					if(data!=null && !data.isEmpty()){
						oldIANContents = (String) data.get("VM_System_Ian");
					}
				}

				UnifiedExternalReturnObject<Boolean> updateIANRet =
						ConnectionToSQLSystem.getInstance().updateSystemIAN(sysName, "", getRequestor());

				if(updateIANRet.isEndedOK()){
					updatedOK = true;
				}
				
				rc = updateIANRet.getRC();
				rs = updateIANRet.getRS();
			}else if(objectType.equals("AGCEntry")){
				auditSuccessCode = AUDIT_AGC_SUCCESS;
				auditFailureCode = AUDIT_AGC_FAILURE;
				
				// The ID must convert to an integer; the same value keys the SQL read and the
				// in-memory AGCManager lookup.
				Integer entryID = WAVEconv.str2int(objectID);

				//Get the old info for the audit messages before we make the change
				UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLAGC.getInstance().getAGCEntryPropertiesByID(entryID);
				if(oldIANret.isEndedOK()){
					HashMap<String, Object> data = oldIANret.getReturnData();
					if(data!=null && !data.isEmpty()){
						oldIANContents = (String) data.get("PROPERTY_AGC_ENTRY_IAN");
						// A successful read replaces the ID with the entry's short description,
						// which is what the audit list built below shows.
						objectName = (String) data.get("PROPERTY_AGC_ENTRY_SHORT_DESC");
					}
				}
				
				AGCEntry entry = AGCManager.getInstance().getAGCEntryForID(entryID);
				// With no cached entry the update is skipped, updatedOK stays false and rc and rs
				// stay 0, so the request fails with "RC:0, RS: 0".
				if ( entry != null ) {
					UnifiedExternalReturnObject<Boolean> updateIANRet =
					ConnectionToSQLAGC.getInstance().updateAGCEntryIAN(entry.getAGCEntryID(), "", getRequestor());
					
					if(updateIANRet.isEndedOK()){
						updatedOK = true;
					}
					rc = updateIANRet.getRC();
					rs = updateIANRet.getRS();
				}
				// Built after the read so it carries the description rather than the numeric ID
				// when one was found.
				auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, auditFieldName});

			}else if("WAVEProject".equals(objectType)){
				auditSuccessCode = AUDIT_PROJECT_SUCCESS;
				auditFailureCode = AUDIT_PROJECT_FAILURE;
				// Projects are looked up and updated by ObjectID taken as the project name; the
				// returned map holds String values.
				auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, auditFieldName});

				//Get the old info for the audit messages before we make the change
				UnifiedExternalReturnObject<HashMap<String, String>> oldIANret = ConnectionToSQLProject.getInstance().getAllPropertiesForProject(objectName);
				if(oldIANret.isEndedOK()){
					HashMap<String, String> data = oldIANret.getReturnData();
					if(data!=null && !data.isEmpty()){
						oldIANContents = data.get("Site_Project_Ian");
					}
				}

				UnifiedExternalReturnObject<Boolean> updateIANRet =
						ConnectionToSQLProject.getInstance().ianProject(objectName, "", getRequestor());
			
				if(updateIANRet.isEndedOK()){
					updatedOK = true;
				}
				rc = updateIANRet.getRC();
				rs = updateIANRet.getRS();
				
				
			}else if("zVMUserGroup".equals(objectType)){
				auditSuccessCode = AUDIT_USER_GROUP_SUCCESS;
				auditFailureCode = AUDIT_USER_GROUP_FAILURE;
				
				// Same first-dot split; sysName and group name also build the ENQ name through
				// zVMuserGroup.
				objectName = objectID.substring(objectID.indexOf('.')+1);
				sysName = objectID.substring(0,objectID.indexOf('.'));
				
				addExsistingVolatileENQ(zVMuserGroup.getENQnameByGroupName(objectName, sysName));

				auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, auditFieldName});

				//Get the old info for the audit messages before we make the change
				UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret =
						ConnectionToSQLUserGroup.getInstance().getSiteDefineGroupByID(objectID);
				if(oldIANret.isEndedOK()){
					HashMap<String, Object> data = oldIANret.getReturnData();
					if(data!=null && !data.isEmpty()){
						oldIANContents = (String) data.get("VM_User_Group_Ian");
					}
				}

				UnifiedExternalReturnObject<Boolean> updateIANRet =
						ConnectionToSQLUserGroup.getInstance().IANCMSuserGroup(sysName, objectName, "", getRequestor());
			
				if(updateIANRet.isEndedOK()){
					updatedOK = true;
				}
				rc = updateIANRet.getRC();
				rs = updateIANRet.getRS();
				
			}else if("WAVEScript".equals(objectType)){
				auditSuccessCode = AUDIT_SCRIPT_SUCCESS;
				auditFailureCode = AUDIT_SCRIPT_FAILURE;
				auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, auditFieldName});

				//Get the old info for the audit messages before we make the change
				UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret =
						ConnectionToSQLWAVEUserScript.getInstance().getAllPropertiesForUserScript(objectName);
				if(oldIANret.isEndedOK()){
					HashMap<String, Object> data = oldIANret.getReturnData();
					if(data!=null && !data.isEmpty()){
						oldIANContents = (String) data.get("User_Script_Ian");
					}
				}

				UnifiedExternalReturnObject<Boolean> updateIANRet =
						ConnectionToSQLWAVEUserScript.getInstance().ianWAVEUserScript(objectName, "", getRequestor());
				
				if(updateIANRet.isEndedOK()){
					updatedOK = true;
				}
				rc = updateIANRet.getRC();
				rs = updateIANRet.getRS();
				
			}else if("WAVEReport".equals(objectType)){
				auditSuccessCode = AUDIT_REPORT_SUCCESS;
				auditFailureCode = AUDIT_REPORT_FAILURE;
				
				String reportName = "";
				
				// For reports objectName still equals ObjectID, which must be the report's numeric
				// database ID.
				WAVEReportTemplate template = ReportManager.getInstance().getReportByID(WAVEconv.str2int(objectName));
				if(template!=null){
					// reportName stays empty when no template matches, and the audit list then
					// starts with an empty name.
					reportName = template.getName(); 
				}
					
				auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{reportName, auditFieldName});
				
				//Get the old info for the audit messages before we make the change
				WaveUser requestor = new WaveUser(getRequestor(),true);
				UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret =
						ConnectionToSQLReports.getInstance().getReportByDBID(Integer.valueOf(objectName), requestor.isAdministrator(), requestor.getName());
				if(oldIANret.isEndedOK()){ 
					HashMap<String, Object> data = oldIANret.getReturnData();
					if(data!=null && !data.isEmpty()){
						oldIANContents = (String) data.get("IAN");
					}
				}
				
				UnifiedExternalReturnObject<Boolean> updateIANRet =
						ConnectionToSQLReports.getInstance().ianWAVEReportTemplate(objectName, "", getRequestor());
				
				if(updateIANRet.isEndedOK()){
					updatedOK = true;
				}
				
				rc = updateIANRet.getRC();
				rs = updateIANRet.getRS();
				
			}else if("WaveUser".equals(objectType)){
				auditSuccessCode = AUDIT_WAVE_USER_SUCCESS;
				auditFailureCode = AUDIT_WAVE_USER_FAILURE;
				auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, auditFieldName});
				
				//Get the old info for the audit messages before we make the change
				UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = 
						ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails(objectName);
				if(oldIANret.isEndedOK()){
					HashMap<String, Object> data = oldIANret.getReturnData();
					if(data!=null && !data.isEmpty()){
						oldIANContents = (String) data.get("WAVE_User_Ian");
					}
				}

				UnifiedExternalReturnObject<Boolean> updateIANRet =
						ConnectionToSQLWAVEUser.getInstance().ianWAVEuser(objectName, "", getRequestor());
				
				if(updateIANRet.isEndedOK()){
					updatedOK = true;
				}
				rc = updateIANRet.getRC();
				rs = updateIANRet.getRS();
				
			}else if("WaveUserProfile".equals(objectType)){
				auditSuccessCode = AUDIT_WAVE_USER_PROFILE_SUCCESS;
				auditFailureCode = AUDIT_WAVE_USER_PROFILE_FAILURE;
				auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{objectName, auditFieldName});
				
				// Integer.parseInt throws NumberFormatException for a non-numeric ID, before any
				// read or update; the audit list above already holds the raw ID.
				Integer profileID = Integer.parseInt(objectID);
				
				//Get the old info for the audit messages before we make the change
				UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = 
						ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfile(profileID);
				if(oldIANret.isEndedOK()){
					HashMap<String, Object> data = oldIANret.getReturnData();
					if(data!=null && !data.isEmpty()){
						oldIANContents = (String) data.get("WAVE_User_Profile_Ian");
					}
				}

				UnifiedExternalReturnObject<Boolean> updateIANRet =
						ConnectionToSQLWAVEUser.getInstance().updateWAVEuserProfileIAN(profileID, "", getRequestor());
				
				if(updateIANRet.isEndedOK()){
					updatedOK = true;
				}
				rc = updateIANRet.getRC();
				rs = updateIANRet.getRS();
				
			}
		}else{
			// sysName is still "N/A" at this point, so after the addFirst below the list reads
			// e.g. "vSwitch", name, "N/A", "IAN".
			auditParmList = WAVEstr.convertStringsToLinkedList(new String[]{name, sysName, auditFieldName});

			String lanENQ;
			
			if("zVMVSwitch".equals(objectType)){

	            lanENQ = "VSWITCH_UPDATE_ENQ_";
				auditSuccessCode = AUDIT_VSWITCH_SUCCESS;
				auditFailureCode = AUDIT_VSWITCH_FAILURE;
				// Puts the type label ahead of the entries built above, making this list one entry
				// longer than the single-name branches.
				auditParmList.addFirst("vSwitch");
				
				//Get the old info for the audit messages before we make the change
				UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(objectID);
				if(oldIANret.isEndedOK()){
					HashMap<String, Object> data = oldIANret.getReturnData();
					if(data!=null && !data.isEmpty()){
						oldIANContents = (String) data.get("VN_Ian");
					}
				}
				
			} else {

	            lanENQ = "GLAN_UPDATE_ENQ_";
				auditSuccessCode = AUDIT_GLAN_SUCCESS;
				auditFailureCode = AUDIT_GLAN_FAILURE;
				auditParmList.addFirst("GLAN");
				
				//Get the old info for the audit messages before we make the change
				UnifiedExternalReturnObject<HashMap<String, Object>> oldIANret = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(objectID);
				if(oldIANret.isEndedOK()){
					HashMap<String, Object> data = oldIANret.getReturnData();
					if(data!=null && !data.isEmpty()){
						oldIANContents = (String) data.get("VN_Ian");
					}
				}
				
			}

			// The ENQ prefix picked by type plus the full ObjectID, e.g. "GLAN_UPDATE_ENQ_" +
			// ObjectID.
			lanENQ += objectID;
			
			addExsistingVolatileENQ(lanENQ);

			UnifiedExternalReturnObject<Integer> updateIANRet =
					ConnectionToSQLVN.getInstance().updateIANForVirtualNetwork(objectType, objectID, "", getRequestor());
			
			if(updateIANRet.isEndedOK()){
				updatedOK = true;
			}
			
			rc = updateIANRet.getRC();
			rs = updateIANRet.getRS();
		
		}
		
		//Check the return info from the update
		if(updatedOK){
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "IAN removed successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			BTSMessagezVMObjectChanged chgMsg;
			// Carries the workunit's client, this class name, the type and the unsplit ObjectID.
			chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient() , getClass().getName(), objectType, objectID, false);
			
			BTSMasterService.getInstance().queueMessage(chgMsg);
			
		}else{
			// rc and rs are whatever the chosen branch copied, or 0 when no update call ran.
			throw new BTSExceptionRequestProcessor("Failed to remove IAN. RC:"+rc+", RS: "+rs);
		}

	}

	
	@Override
	protected String getSystemForAuditMessage() {
		// Set only by branches with a system part in the ID, plus CPC and system; otherwise "N/A".
		return sysName;
	}

	@Override
	protected String getAuditSuccessCode() {
		return auditSuccessCode;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		
		// Null becomes an empty string so the replaceAll below cannot fail.
		String oldIan = oldIANContents;
		if(oldIANContents == null){
			oldIan = "";
		}
		// The double newline is tried before a single one, so "a\r\nb\n\nc" turns into "a b c"
		// with one space per break.
		oldIan = oldIan.replaceAll("\\n\\n|\\r\\n|\\r|\\n", " ");
		
		// Stays null when no branch matched, and then null is returned.
		if(auditParmList!=null){
			// Appends to the shared list, so each call adds the old IAN and an empty string again.
			auditParmList.add(oldIan);
			auditParmList.add("");
		}
		
		return auditParmList;
	}

	@Override
	protected String getAuditErrorCode() {
		return auditFailureCode;
	}

	/**
	 * Appends the failure reason to the same list the success getter extends, so the two together
	 * would add to one list.
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		if(auditParmList!=null){
			auditParmList.add(reason);
		}
		return auditParmList;
	}

}
