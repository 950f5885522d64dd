/*
 * Updates a user's password, security question and answer, status, description, password-expiry
 * flag and role mask. It takes an ENQ on the user and loads it as a WaveUser. It refuses to remove
 * the site-level-admin bit from the last database site-level admin. It turns blank or '#'-only
 * password and answer values into "keep current", then writes the user row. If the role mask
 * changed, it also updates the user's first profile and writes a profile audit. Finally it writes
 * a field-change audit with masked secrets and queues an object-changed message for the client.
 * Success audits come from compareUpdatesAndWriteAudit inside process, not from
 * getAuditSuccessCode.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUserProfile;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

/**
 *
 * Class that defines the request processor to update a user's information.
 * 
 * @see BTSQueueableRequestWAVEUserAbstractProcessor
 *
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class BTSQueueableRequestWAVEUserUpdateProcessor extends BTSQueueableRequestWAVEUserAbstractProcessor {

   /**
    * The trailing blank makes the masked new value differ from the masked old value in the audit
    * map.
    */
   private static final String MASK_FIELD_NEW_STRING_VALUE = "******** ";
   private static final String MASK_FIELD_STRING_VALUE = "********";   
   /**
    * This success code is passed to both compareUpdatesAndWriteAudit calls in process.
    */
   private static String AUDIT_SUCCESS_MESSAGE = "HWVB0314I";
   
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// Getting request parameters
		String targetWAVEUserName = (String)getRequest().getParameterValue("targetWAVEUserName");
		// A blank value here means "do not change the password".
		String targetPassword = (String)getRequest().getParameterValue("targetPassword");
		String targetQuestion = (String)getRequest().getParameterValue("targetQuestion");
		String targetAnswer = (String)getRequest().getParameterValue("targetAnswer");
		String targetStatus = (String)getRequest().getParameterValue("targetStatus");
		String targetRuleStr = (String)getRequest().getParameterValue("targetRule");
		String targetDescription = (String)getRequest().getParameterValue("targetDescription");
		String targetPassExpireStr = (String)getRequest().getParameterValue("targetPassExpireNextLogon");
		String targetADuserStr = (String)getRequest().getParameterValue("targetADuser");
		
		// A null or empty user name goes straight to the outer else branch and throws.
		if(targetWAVEUserName != null && targetWAVEUserName.length() != 0) {
			
			// The ENQ is taken before the user is loaded and checked for existence, so the lock is
			// held while the user is read and updated.
			doENQOnWaveUser(targetWAVEUserName);
			WaveUser tUser = new WaveUser(targetWAVEUserName);
			
			// If the user does not exist, no flag parsing or database work happens.
			if (tUser.exists()) {
				
				Integer targetRule = WAVEconv.str2int(targetRuleStr);
				// Each flag is true only for the exact text "true"; "TRUE", "yes" or null all give
				// false.
				boolean targetPassExpire = Boolean.TRUE.toString().equals(targetPassExpireStr);
				boolean targetADuser = Boolean.TRUE.toString().equals(targetADuserStr);
				
				// The last-site-level-admin guard runs only for users that are not already Active
				// Directory users.
				if (!tUser.isActiveDirectoryUser()) {
					
					// isSLA needs every bit of SITE_LEVEL_ADMIN_MASK to be set in the current
					// type. isTargetNotSLA is true when any of those bits is missing from the
					// requested rule.
					boolean isSLA = ((tUser.getTypeInt() & WaveUserDescriptor.SITE_LEVEL_ADMIN_MASK) == WaveUserDescriptor.SITE_LEVEL_ADMIN_MASK);
					boolean isTargetNotSLA = ((targetRule & WaveUserDescriptor.SITE_LEVEL_ADMIN_MASK) != WaveUserDescriptor.SITE_LEVEL_ADMIN_MASK);

					// Only if user IS a DB SLA...
					// If we are redefining a user that is an SLA to something else or converting into AD user
					if ( isSLA && (isTargetNotSLA || targetADuser) ) {
						// Validate that isn't the last DB SLA
						UnifiedExternalReturnObject<Integer> retNumSLADB = ConnectionToSQLWAVEUser.getInstance().getNumberOfDBSLA();
						// A failed count query aborts the request before anything is written.
						if(!retNumSLADB.isEndedOK()) {
							throw new BTSExceptionRequestProcessor("Error. Failed to query SLAs in Database");
						}
						// A count of 1 means this user is the only database site-level admin, so
						// dropping the role is refused. A count of 2 lets the change go ahead.
						if(retNumSLADB.getReturnData() <= 1) {
							throw new BTSExceptionRequestProcessor("Error updating " + GlobalProductName.productShortName + " user " + targetWAVEUserName + ". Cannot remove SLA role from the last DB SLA.");
						}
					}
				}

				// The value is trimmed first, so a password of only spaces also counts as "not to
				// be changed".
				if(targetPassword.trim().length() == 0) { // empty password, not to be changed
					targetPassword = null;
				}
				
				updateProgress(20);
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Update " + GlobalProductName.productShortName + " User " + targetWAVEUserName, WAVEDebug.DEBUG_LVL_INFORMATION);

				// When switching to Active Directory, the password, question and answer are all
				// sent as null.
				if (targetADuser) {
					// switching to an Active Directory user
					// reset password, question, answer
					targetPassword = null;
					targetQuestion = null;
					targetAnswer = null;
				} else { // otherwise if was not AD
					// For a user that is not switching to Active Directory, a null password is
					// replaced by the stored "Pass" value from the details map.
					if(targetPassword == null) { 
						// read current user's password
						targetPassword = (String) tUser.getDetailsMap().get("Pass");
					}
				}

				// A placeholder such as "## #" becomes empty once '#' is replaced by blanks and
				// trimmed, so the current password is kept. Any other value is encrypted with the
				// user's existing IV.
				if(targetPassword != null) {
					// A password made only of '#' and blanks keeps the current password
					String tmpStr = targetPassword.replaceAll("#"," ").trim();
					if(tmpStr.length() == 0) {
						targetPassword = tUser.getPassword();
					} else {
						// Encrypt the password if necessary
						targetPassword = new SecureStringDB(targetPassword.getBytes(), tUser.getPasswordBase64IV()).getEncryptionStringAndIV();
					}
				}

				// The same '#'-and-blank placeholder rule keeps the current answer, but the answer
				// is not encrypted.
				if(targetAnswer != null) {
					// An answer made only of '#' and blanks keeps the current answer
					String tmpStr = targetAnswer.replaceAll("#"," ").trim();
					if(tmpStr.length() == 0) {
						targetAnswer = tUser.getAnswer();
					}
				}
				
				// Determine if the fail count should be set to 0 or not
				// If the status changes to active, reset fail count to 0.
				boolean shouldResetFailCount = false;
				// The fail count is reset only when the status changes to "Active" from a
				// different value. Sending "Active" for a user who is already "Active" keeps the
				// current count.
				if (!tUser.getStatus().equals(targetStatus) && "Active".equals(targetStatus)) {
					shouldResetFailCount = true;
				}
				
				// Switching to Active Directory always resets the fail count, whatever the status.
				if(targetADuser) { // switching to AD user
					shouldResetFailCount = true;
				}				
				
				// update the database
				UnifiedExternalReturnObject<Boolean> retUpd = 
						ConnectionToSQLWAVEUser.getInstance().updateWAVEuser(tUser.getName(), 
																				targetPassword, 
																				targetQuestion, 
																				targetAnswer, 
																				targetStatus, 
																				"",
																				targetDescription, 
																				-1,
																				targetPassExpire,
																				getRequestor(),
																				shouldResetFailCount? 0 : tUser.getFailLoginCount());
			
				// The call passes "" and -1 as literal arguments. The fail count sent is 0 when a
				// reset is due, otherwise the user's current count. A failed write throws before
				// any profile change or audit.
				if (!retUpd.isEndedOK()) {
					throw new BTSExceptionRequestProcessor("Error updating " + GlobalProductName.productShortName + " user " + targetWAVEUserName + ".");
				}

				updateProgress(40);
				
				// The first profile is touched only when the user's type differs from the
				// requested rule.
				if (tUser.getTypeInt() != targetRule) { //check if rules were changed
					WaveUserProfile tProf = tUser.getFirstProfile();
					UnifiedExternalReturnObject<Boolean> updateType = ConnectionToSQLWAVEUser.getInstance().updateWAVEuserProfile(tProf.getIDint(),
						                                                                                                        tProf.getName(),
						                                                                                                        tProf.getDescribtion(),
				                                                                                                                tProf.getType(),
						                                                                                                        targetRule,
						                                                                                                        getRequestor());

					if (!updateType.isEndedOK()) {
						throw new BTSExceptionRequestProcessor("Failed to update rule in database ");
					}
					
					// This map is used only for the "Profile Type" audit entry.
					HashMap<String, Object [] > valueMap = new HashMap<String, Object [] >();
				    String [] readableRules = {"", ""};
				    int [] mask = {tProf.getRule(), targetRule};
				    // Index 0 is the profile's current rule and index 1 is the requested rule. For
				    // example, 9 (bits 8 and 1) gives "Administrator; Site Level Admin", and 6
				    // (bits 4 and 2) gives "Regular User; Network Admin".
				    for(int i=0; i<mask.length; i++) {
						if ((mask[i] & 8) > 0) {
							readableRules[i] = "Administrator";
						}
				        if ((mask[i] & 4) > 0) {
							readableRules[i] = "Regular User";
				        }
				        if ((mask[i] & 2) > 0) {
							readableRules[i] = readableRules[i] + "; Network Admin";
				        }
				        if ((mask[i] & 1) > 0) {
							readableRules[i] = readableRules[i] + "; Site Level Admin";
				        }
				    }
			         valueMap.put("Profile Type", new Object[] {readableRules[0], readableRules[1]});
			         // The profile audit is written before the field audit. After it, the profile
			         // manager is told to update the cached profile for this profile ID.
			         compareUpdatesAndWriteAudit(AUDIT_SUCCESS_MESSAGE, getAuditSuccessParms(), valueMap);
					
					// notify the profile manager to update the WaveUserProfile
					WAVEUserProfileManager.getInstance().updateWaveUserProfile(tProf.getIDint(), true);
				}

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), GlobalProductName.productShortName + " user " + targetWAVEUserName + " updated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);

				// This is a second, separate map, used for the general field-change audit.
				HashMap<String, Object [] > valueMap = new HashMap<String, Object [] >();
				// The password, question and answer are compared with the values just sent to the
				// database. Only masked text is recorded, never the values themselves.
				if(!tUser.getPassword().equals(targetPassword)){
					valueMap.put("Password", new Object[]{MASK_FIELD_STRING_VALUE ,MASK_FIELD_NEW_STRING_VALUE});					
				}
				if(!tUser.getQuestion().equals(targetQuestion)){				
					valueMap.put("Question", new Object[]{MASK_FIELD_STRING_VALUE,MASK_FIELD_NEW_STRING_VALUE});					
				}
				if(!tUser.getAnswer().equals(targetAnswer)){
					valueMap.put("Answer", new Object[]{MASK_FIELD_STRING_VALUE,MASK_FIELD_NEW_STRING_VALUE});				
				}
				
				// Status and Description are always added, even when they are unchanged.
				valueMap.put("Status", new Object[]{tUser.getStatus(),targetStatus});					
				
				// use an empty description when the user has none
				String tmpDescription = tUser.getDescription();
				// A null stored description becomes "", so the old value in the audit entry is
				// never null.
				if (tmpDescription == null) {
					tmpDescription = "";
				}
				valueMap.put("Description", new Object[]{tmpDescription,targetDescription});							
				// After this audit, an object-changed message for this user name is built for the
				// request's client and queued through BTSMasterService.
				compareUpdatesAndWriteAudit(AUDIT_SUCCESS_MESSAGE, getAuditSuccessParms(), valueMap);
				
				// send a message to client to notify user is updated
				BTSMessagezVMObjectChanged addedMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "WaveUser", targetWAVEUserName, false);
				// queue the local message object in target bts client message queue
				BTSMasterService.getInstance().queueMessage(addedMsg);
				
				updateProgress(100);
			} else {
				// This branch is reached after the ENQ has been taken, when the named user is not
				// found.
				throw new BTSExceptionRequestProcessor("Invalid target " + GlobalProductName.productShortName + " User Name, User does not exists");
			}
		} else {
			throw new BTSExceptionRequestProcessor("Invalid target " + GlobalProductName.productShortName + " User Name: \"" + targetWAVEUserName + "\"");
		}
	}

	
	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";	// this request doesn't require a system name, returning N/A
	}

	
	@Override
	protected String getAuditSuccessCode() {
		return null;// success audit is written by compareUpdatesAndWriteAudit in process()
	}

	
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// The list holds a single entry, the target user name.
		return buildAuditParameters();
	}

	
	@Override
	protected String getAuditErrorCode() {
		// Errors use a fixed audit code, unlike success, which is audited inside process.
		return "HWVB5314E";
	}

	
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The resulting list has three entries: the user name, "N/A" and the reason.
		LinkedList<String> parmList = buildAuditParameters();
		if(parmList != null){
			parmList.add("N/A");	// this method doesn't require system name
			parmList.add(reason);
		}
		return parmList;
	}

	
	private LinkedList<String> buildAuditParameters() {
		LinkedList<String> parmList = new LinkedList<String>();
		// The name is read again from the request parameters, so these audit hooks do not depend
		// on any state set in process.
		parmList.add((String)getRequest().getParameterValue("targetWAVEUserName"));
		return parmList;
		
	}

}
