package com.DORTAFEN.WAVE.BTS.Request.Verifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.ibm.wave.verification.VerificationResponse;
import com.ibm.wave.verification.VerificationResponseRC;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/********************************************************************************/
/*                                     									    */
/*         Definition of class BTSRequestVerifier                              */
/*                                                                              */
/********************************************************************************/
@Copyright("Licensed Materials - Property of Example Vendor. (c) Copyright Example Vendor 2014, 2015, 2016.  All Rights Reserved.")
public abstract class BTSRequestVerifier {

	/************************************************************************************/
	/* CONSTANTS */
	/************************************************************************************/
	
	private static final String NO_ACTION = "NO_ACTION";
	
	public static int DEFAULT_MAX_DB_FIELD_SIZE = 255;

	public static String ERR_NOT_FOUND = "Verifier not found for request";
	public static String ERR_PERMISSION = "Request can not be verified";
	
	protected VerificationResponse verificationResponse = new VerificationResponse();
	
	/************************************************************************************/
	/* MEMBERS */
	/************************************************************************************/
	protected BTSRequest refRequest;
	
	protected WaveUser loggedInUser;
	
	/************************************************************************************/
	/* CONSTRUCTORS */
	/************************************************************************************/

	public BTSRequestVerifier(
			BTSRequest request, WaveUser loggedInUser) {
		verificationResponse.setVerificationResponseRC(VerificationResponseRC.NOT_ACCEPTING);
		refRequest = request;
		this.loggedInUser = loggedInUser;
	}
	
	
	/************************************************************************************/
	/* METHODS */
	/************************************************************************************/
	
	/**
	 * Verifies the request contents. Checks that all required fields exist,
	 * all field values fall within the acceptable ranges, and the user is
	 * authorized to submit a request of this type with the specified field values.
	 * @return true if the request is allowed and has no errors, false otherwise
	 */
	public abstract boolean verifyRequest();
	
	/**
	 * Check the preconditions that must be satisfied prior to executing a request. If any fail, then return 
	 * appropriate VerificationResponse. If all is well, return verificationResponse(VERIFIED)
	 * @return VerificationResponse
	 */
	public VerificationResponse verifyPreconditions() {
		verificationResponse.setVerificationResponseRC(VerificationResponseRC.VERIFIED);
		return verificationResponse;
	}
	
	/**
	 * Verifies the request when we retrieve it from database. By default this
	 * performs the same checks as verifyRequest().
	 * @return true if the request is allowed and has no errors, false otherwise
	 */
	public boolean verifyRequestOnRetrieve() {
		return verifyRequest();
	}
	
	/**
	 * Verifies that the logged in user has permission to perform an update action on a
	 * WAVE resource. The type and ID parameters are used to select the object to check against
	 * @param objectType
	 * @param objectID
	 * @return true if the logged-in user is permitted to update that zVM Object, false otherwise
	 */
	protected boolean verifyUpdateByTypeAndID(String objectType, String objectID) {
		String action = NO_ACTION;
		if("zVMSystem".equals(objectType)) {
			action = "Update Details";
		} else if("zVMUser".equals(objectType)) {
			action="Update";
		}
		
		return verifyUpdateByTypeAndID(objectType, objectID, action);
	}
	
	protected boolean verifyUpdateByTypeAndID(String objectType, String objectID, String action) {
		
		if("zVMCPC".equals(objectType)) {
			// no permission check involved for this for now
			return true;
		}
		
		if("zVMSystem".equals(objectType)) {
			return systemPermission(objectID, action);
		} else if("zVMUser".equals(objectType)) {
			return guestPermission(objectID, action);
		} else if("zVMUserGroup".equals(objectType)) {
			return userGroupPermission(objectID, action);
		} else if("WAVEProject".equals(objectType)) {
			return projectPermission(objectID, action);
		} else if("zVMLAN".equals(objectType) ||
				  "zVMVSwitch".equals(objectType)) {
			return loggedInUser.isNetworkAdmin();
		} else if ("zVMPrototype".equals(objectType)){
			return prototypePermission(objectID, action);
		} else if("zVMDASDGroup".equals(objectType) ||
			  	  "zVMDASDRegion".equals(objectType) ||
			  	  "zVMDASDVolume".equals(objectType)) {
			return loggedInUser.isAdministrator();
		} else if("AGCEntry".equals(objectType)) {
			return loggedInUser.isAdministrator();
		} else if("WaveUser".equals(objectType) ||
	   			  "WaveUserProfile".equals(objectType)) {
			return loggedInUser.isSiteLevelAdmin();
		} else if("WAVEScript".equals(objectType)) {
			// no permission check is done here for scripts
			return true;
		} else if("zVMDevicePool".equals(objectType)) {
			return devicePoolPermission(objectID, action);
		} else if("WAVEReport".equals(objectType)) {
			return reportPermission(objectID, action);
		}
		
		return false;
	}
	
	private boolean systemPermission(String objectID, String action) {
		zVMsystem currSys= zVMsystemManager.getInstance().getSystemByName(objectID);
		if(currSys!=null) {
				if(!loggedInUser.hasScopeEntryForSystem(objectID)) {
					return false;
				}
				if(!loggedInUser.hasPermissionForAction(currSys, currSys, action)) {
					return false;
				}
		} else {
			return false;
		}

		return true;
	}
	
	private boolean guestPermission(String objectID, String action) {
		if(objectID.indexOf(".")>0) {
			String sysName = objectID.substring(0, objectID.indexOf("."));
			String guestName = objectID.substring(objectID.indexOf(".")+1);
			zVMsystem currSys = zVMsystemManager.getInstance()
					.getSystemByName(sysName);
			if (currSys == null) {
				return false;
			}

			UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests
					.getInstance().getAllSpecificPropertiesForUser(sysName,
							guestName);
			if (!currData.isEndedOK()) {
				return false;
			}
			if (currData.getReturnData() != null
					&& ((HashMap) currData.getReturnData()).size() == 0) {
				return false;
			}

			zVMuser user = new zVMuser((HashMap) currData.getReturnData(),
					currSys);

			if (!loggedInUser.hasScopeEntryForSystem(sysName)) {
				return false;
			}
			if (!loggedInUser.hasPermissionForAction(user, currSys, action)) {
				return false;
			}
			return true;
		}
		return false;
		
	}
	
	private boolean prototypePermission(String objectID, String action){
		UnifiedExternalReturnObject<HashMap<String, Object>> currDataRet = ConnectionToSQLPrototypes
				.getInstance().getAllSpecificPropertiesForPrototype(
						objectID);
		if (!currDataRet.isEndedOK()) {
			return false;
		}

		HashMap<String, Object> currData = (HashMap) currDataRet
				.getReturnData();

		if (currData == null || currData.size() == 0) {
			return false;
		}
		
		zVMsystem currSys = zVMsystemManager
				.getInstance().getSystemByName(
						(String) currData.get("VM_User_Prototype_System_Name"));
		if (currSys == null) {
			return false;
		}
		
		if (!loggedInUser.hasScopeEntryForSystem(currSys
				.getName())) {
			return false;
		}
		return true;
	}

	private boolean projectPermission(String objectID, String action) {
		// only an Administrator may update the "NULL" project
		if(objectID.equals("NULL")) {
			return loggedInUser.isAdministrator();
		}
		
		return true;
	}
	
	private boolean userGroupPermission(String objectID, String action) {
		// requires a scope entry for the system the group belongs to
		String sysName = objectID.substring(0,objectID.indexOf("."));
		if(!loggedInUser.hasScopeEntryForSystem(sysName)) {
			return false;
		}
		return true;
	}
	
	private boolean reportPermission(String objectID, String action){
		WAVEReportTemplate report = ReportManager.getInstance().getReportByID(WAVEconv.str2int(objectID));
		
		if(report!=null) {
			if(report.isGlobal() && loggedInUser.isAdministrator()) {
				return true;
			} else {
				return report.getCreatedByUser().equals(loggedInUser.getName());
			}
		}
		return false;
	}
	
	private boolean devicePoolPermission(String objectID, String action){
		UnifiedExternalReturnObject<HashMap<String, Object>> devicePoolDetailsRet = ConnectionToSQLDevices.getInstance().getAllPropertiesForDevicePool(objectID);
		if (!devicePoolDetailsRet.isEndedOK()){
			return false;
		}else{
			UnifiedExternalReturnObject<List<String>> ret = ConnectionToSQLDevices.getInstance().getAllSystemNamesForDevicePool(objectID);
			List<String> sysNames = ret.getReturnData();
			//if no systems attached to device pool, only a site level administrator is allowed to update/delete
			if (sysNames.isEmpty())
		    {
		        if (loggedInUser.isSiteLevelAdmin())
		            return true;
		        else
		            return false;
		    }
			Iterator<String> it = sysNames.iterator();
			boolean foundAssociatedSys = false;
			
			while (it.hasNext()) {
				String systemID = it.next();
				zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(systemID);
				if (sys == null) {
					return false;
				} else {
					// if a zVM system in the scope
					if (loggedInUser.hasScopeEntryForSystem(systemID)
							&& loggedInUser.hasScopeEntry("DevicePool", systemID,
									"Update Details")) {
						foundAssociatedSys= true;
						break;
					}
				}
			}
			
			return foundAssociatedSys;
		}
	}
	
	protected void setVerificationResponse(
			VerificationResponse verificationResponse) {
		this.verificationResponse = verificationResponse;
	}


	public VerificationResponse getVerificationResponse() {
		return verificationResponse;
	}

	
		
}
