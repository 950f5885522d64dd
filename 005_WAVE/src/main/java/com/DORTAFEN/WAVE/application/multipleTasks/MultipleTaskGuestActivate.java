package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetUserVMPasswordVM;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestStatus;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

/**
 * Class To bring up a multiple action guest activation project.
 */
@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskGuestActivate extends AbstractMultipleTask {

	/**
	 * Constant holding the Property string for the Action Level property.
	 */
	public static final String PROPERTY_ACT_LEVEL = "Act. Level";
	
	/**
	 * Constructor for the multiple action class for bulk guest activation.
	 * 
	 * @param taskName
	 *            - name of project task
	 * @param obj
	 *            - guest to activate {@link zVMuser}
	 * @param model
	 *            - table model of the current panel {@link MultipleTaskTableModel}
	 */
	public MultipleTaskGuestActivate(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
		super(taskName, obj, model);
		
		// The task object is cast to zVMuser without a check, so this task can only be built for a
		// guest.
		zVMuser tmpUser = (zVMuser) getTaskObject();
		String currUserFunc = tmpUser.getFunctionality();
		
		// get the action level, if has one
		String functionalityMatrixXML =  WAVEParametersManager.getInstance().getParameter("FUNCTIONALITY_MATRIX");

		// A missing or empty FUNCTIONALITY_MATRIX parameter leaves the Act. Level property unset.
		if (functionalityMatrixXML != null && functionalityMatrixXML.length() > 0 ) {
			final WAVExml funcXML = new WAVExml();
			funcXML.waveXMLread(functionalityMatrixXML);
			funcXML.setChildrenList("FuncEntry");
			while ((funcXML.setNextChildinList()) != null) {
				String funcName = funcXML.getAttr("FuncName"); 		// Function Name
				final String funcActLevel = funcXML.getAttr("FuncActLevel");

				// The match is exact and case-sensitive. The first FuncEntry that matches wins,
				// and any later entries with the same FuncName are ignored.
				if (funcName.equals(currUserFunc)) {
					setPropertyValue(PROPERTY_ACT_LEVEL, funcActLevel);
					// We got our answer - no need to keep looping
					break;
				}
			}

		}
	}
	
	@Override
	protected boolean isBTSTask() {
		return true; // I am a BTS Task
	}

	@Override
	protected void performActualAction() {
		setStatusString("Done - Request added");
		setProgressValue(100);
	}

	// Cheap local state checks run first and the BTS queries run after them. The ENQ is requested
	// last, so it is asked for only once every other check has passed. Returning false skips the
	// guest, and the status string gives the reason.
	@Override
	public boolean performPreActionChecks() {
		zVMuser user = (zVMuser) getTaskObject();
		String basicString = "Skipped - ";

		setStatusString("Checking preconditions...");
		
		// do checks on the user for prerequisites
		if (user.isLocked()) { 			// if user is locked, skip
			setStatusString(basicString + "guest is locked");
			return false;
			
		} else if (user.isActive().equals("Active")) { // if user is
														// active,
														// skip
			setStatusString(basicString + "guest is Active");
			return false;
			
		} else if (user.isActive().equals("Starting Up")) { // if user
															// is
															// starting
															// up,
															// skip
			setStatusString(basicString + "guest is Starting up");
			return false;
		} else if (!user.isAccessible()) {
			// if User not accessible, skip action
			setStatusString(basicString + "z/VM Guest is not accessible");
			return false;
		} else if (!user.isEligable()) {
			// if User not eligible, skip action
			setStatusString(basicString + "z/VM Guest is not eligible");
			return false;
		}
		
		boolean shouldRestrictActivateToDefaultSystem = WAVEParametersManager.getInstance().getParameterBoolean("USE_RESTRICT_DEFAULT_SYSTEM");
		boolean isUserSLA = WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin();
		// Site level admins are exempt from the default-system restriction, even when
		// USE_RESTRICT_DEFAULT_SYSTEM is on.
		if (shouldRestrictActivateToDefaultSystem && !isUserSLA) {
			if (user.getDefaultVMSystemName().isEmpty()) {
				setStatusString(basicString + "No default system assigned");
				return false;
			}
			else {
				// The selected system's name must equal the guest's default system name exactly.
				boolean isGuestIsBringActivatedOnDefaultSystem = user.getSystem().getName().equals(user.getDefaultVMSystemName());
				String currentSelectedSystem = user.getSystem().getName(); 

				if (!isGuestIsBringActivatedOnDefaultSystem) {
					setStatusString(basicString + currentSelectedSystem + " is not the default system");
					return false;
				}
			}
		}
		

		// check if guest is active in other systems- if so, fail activation
		zVMDirectory tmpDir = zVMDirectoryManager.getInstance().getDirectoryByID(user.getDirectoryID());
		// The SSI query runs only for non-identity guests whose directory is found and has an SSI
		// name. Other guests go straight to the NOLOG check.
		if (!user.isIdentity() && tmpDir != null && tmpDir.getSSIName() != null) {

			final BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
					"Query prototype VM Definition");
			
			final BTSSRFRequestQueryGuestStatus reqDetailsV = new BTSSRFRequestQueryGuestStatus(user.getSystem().getName(),
					user.getName(), workunitSRF);
			
			workunitSRF.addRequest(reqDetailsV);
			
			final UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
			if (user.isActiveSSI(retObj)) {
				setStatusString(basicString + "z/VM Guest is active in another member of the SSI cluster");
				return false;
			}
		}
		
		setStatusString("Checking Login prevention...");
		// if the password is considered NOLOG - fail
		final BTSWorkunitSRF workunitSRF_2 = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Query prototype VM Definition");

		
		final BTSSRFRequestQueryGetUserVMPasswordVM reqPass = new BTSSRFRequestQueryGetUserVMPasswordVM(user.getSystem().getName(),
				user.getName(), workunitSRF_2);

		workunitSRF_2.addRequest(reqPass);
		
		final UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF_2);

		// Starting from an empty string means a failed password query does not block activation.
		// Only a returned NOLOG value does.
		String pass = "";

		// it means no error in getting the status from the SRF
		if (retObj.isEndedOK()) {
			pass = retObj.getReturnData().toString();
		}

		if (pass != null) {
			// The value is trimmed and upper-cased before the comparison, so " nolog " is also
			// treated as NOLOG.
			pass = pass.trim().toUpperCase();
			if (pass.equals("NOLOG")) {
				setStatusString(basicString + "guest is NOLOG");
				return false;
			}
		}


		// Active and Starting Up were already rejected above. This check also rejects every
		// remaining state other than Inactive.
		if (!user.isActive().equals("Inactive")) { // if user is
													// NOT
													// inactive,
													// skip
			setStatusString(basicString + "Guest is not Inactive");
			return false;
		} else if (!addTaskBTSENQ(user.getENQname())) {
			setStatusString("Skipped - Could not get ENQ for guest");
			return false;
		} else {
			// 20 marks that the preconditions passed. performActualAction later sets the progress
			// to 100.
			setProgressValue(20);
		}

		return true;
	}

}
