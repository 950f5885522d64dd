/*
 * Form that turns an existing guest user into a prototype, filling its fields from that user and
 * submitting one BTS workunit on confirm. The constructor copies the user's name, functionality,
 * description and project into the inherited fields and registers the frame for project change
 * events, which dispose() unregisters. localCheckInput validates the names, duplicates, project
 * and permissions, then compares the storage types the guest needs with the selected DASD group
 * and asks the user to confirm a mismatch. doAction then builds a workunit that first sets the
 * user's password to "NOLOG" and then creates the prototype, stopping at the first failure.
 */
package com.DORTAFEN.WAVE.application.frames.VMPrototype;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestPasswordSet;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeCreate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrameAbstract;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.FunctionalityWrapper;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.ibm.wave.verification.VerificationResponse;

import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class PROTOCreateFrame extends WAVEsinglePrototypeFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * The source user, set in the constructor and read by every later check and by both requests.
	 */
	protected zVMuser currProtoUser = null;

	public PROTOCreateFrame(zVMuser user) {
		super(400, 470, "Create Prototype From z/VM User " + user.getName());
		getProjectCBNolock();
		setDisposeAfterUpdate(true);
		currProtoUser = user;
		((WAVESingleFrameAbstract) this.getTabObject("z/VM View"))
				.setObejct(currProtoUser);
		setAbstractHeader(currProtoUser, true);
		enableCMSheaderUser();
		userNameTFForHeader.setEditable(true);
		userNameTFForHeader.setText(user.getName());
		setFieldMandatory(userNameTFForHeader);
		userNameTFForHeader.requestFocus();
		// preselect the user's functionality
		if (user.getFunctionality() != null) {
			// Selects the first functionality entry whose name equals the user's; if none matches,
			// the combo keeps its existing selection.
			for (int i = 0; i < protoFunctionalityCB.getItemCount(); i++) {
				FunctionalityWrapper tmpWrapper = (FunctionalityWrapper) protoFunctionalityCB
						.getItemAt(i);
				if (tmpWrapper.getFuncName().equals(user.getFunctionality())) {
					protoFunctionalityCB.setSelectedItem(tmpWrapper);
					break;
				}
			}
		}

		if (user.getDescription() != null) {
			// The literal text "NULL" is treated like a missing description and leaves the field
			// unchanged.
			if (!user.getDescription().equals("NULL")) {
				protoDescriptionTF.setText(user.getDescription());
			}
		}

		// arrange 2 text fields
		protoVMUserNameTF.setText(user.getName());
		// The full name starts out as the user name too, so localCheckInput's full-name check
		// passes unless the user clears it.
		protoFullNameTF.setText(currProtoUser.getName());

		String userProj = currProtoUser.getProject();
		// A null project becomes an empty string so setSelectedItem gets a non-null value; if no
		// entry equals it, a non-editable combo keeps its current selection.
		if (userProj == null) {
			userProj = "";
		}

		// preselect the user's project
		this.getProjectCBNolock().setSelectedItem(userProj);
		this.getProjectCBNolock().setEnabled(true);
		getjBTNupdate("Create", true);
		setProgressText("Waiting for user input");
		// Paired with the unregister call in dispose(); the object* handlers below react to
		// project changes while the frame is open.
		WAVEEventManager.getInstance()
				.registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		pack();
	}

	@Override
	protected boolean doAction() {
		addOtherBTSENQ(currProtoUser.getENQname());
		setProgressText("Generating BTS Request...");
		FunctionalityWrapper tmpFuncWrapper = (FunctionalityWrapper) this.protoFunctionalityCB
				.getSelectedItem();
		String newFunctionality = tmpFuncWrapper.getFuncName();
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "Create z/VM Prototype");

		// reset the user's password to NOLOG (workunit)
		BTSQueueableRequestGuestPasswordSet reqPass = new BTSQueueableRequestGuestPasswordSet(
				currProtoUser.getSystem().getName(), currProtoUser.getName(),
				"NOLOG", workunit);
		workunit.addRequest(reqPass);
		// nextStep() is called between the two requests, so the password request and the create
		// request are not added to the same step.
		workunit.nextStep();

		// prototype create
		BTSQueueableRequestPrototypeCreate reqCre = new BTSQueueableRequestPrototypeCreate(
				currProtoUser.getSystem().getName(), currProtoUser.getName(),
				userNameTFForHeader.getText().toUpperCase(),
				protoFullNameTF.getText(), protoDescriptionTF.getText(),
				newFunctionality, getSelectedProject(),
				(String) protoDASDGroupCB.getSelectedItem(), workunit);
		workunit.addRequest(reqCre);

		// stop at the first failure
		workunit.setContinueOnFaliure(false);
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
				.getInstance().submitWorkunit(workunit, null);

		// Returns true whatever the submit result was; the outcome is only shown to the user.
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		return true;
	}

	/**
	 * Turns an array of string into a delimited string
	 * 
	 * @param regex
	 *            - a delimiter
	 * @param inDef
	 *            - an array of strings
	 * @return a rebuilt string
	 */
	protected String reBuild(String regex, String[] inDef) {
		// Example: delimiter "," and {"A","B","C"} gives "A,B,C"; an empty array throws on the
		// first element.
		StringBuffer output = new StringBuffer(inDef[0]);
		for (int i = 1; i < inDef.length; i++) {
			output.append(regex + inDef[i]);
		}
		return output.toString();
	}

	@Override
	protected String localCheckInput() {
		setProgressText("Checking parameter validity...");
		String newProtoName = this.userNameTFForHeader.getText().toUpperCase();
		// Each failing check appends one line, so an empty result means no check added an error.
		String errorString = "";
		if (newProtoName.length() == 0) {
			errorString += "* Prototype name is mandatory\n";
		}

		if (WAVEstr.clean(this.protoFullNameTF.getText()).length() == 0) {
			errorString += "* Prototype full name is mandatory\n";
		}

		// The duplicate lookup uses the upper-cased name on the source user's system.
		if (this.currProtoUser.getSystem().getPrototypeByName(newProtoName) != null) {
			errorString += "* Prototype Already Exists\n";
		}

		if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
			// if not admin user must have a project
			if (this.getSelectedProject() == null) {
				errorString += " * Prototype must have a project.\n ";
			}
		}

		// The permission check runs for site-level admins as well, whenever the selected project
		// resolves, and it uses the currently selected system rather than the source user's
		// system.
		WAVEProject projObj = ProjectManager.getInstance()
				.getProject(this.getSelectedProject());
		if (projObj != null) {
			zVMsystem tmpSys = WAVEvariables.getInstance()
					.getCurrSelectedSystem();
			boolean isActionPermitted = WAVEPermissionsManager
					.getInstance()
					.isActionPermitted(projObj, tmpSys.getName(),
							"Add");
			if (!isActionPermitted) {
				errorString += " * You do not have \"Add\" permissions to WAVE Project "
						+ projObj.getName() + "\n";
			}
		}
		setProgressBarValue(10);

		setProgressText("Checking DASD Group validity...");
		// The entry at index 0 is rejected as a group choice.
		if (this.protoDASDGroupCB.getSelectedIndex() == 0) { // index 0 selected
			errorString += "* DASD Group invalid\n";
		} else {
			HashMap<Integer, List<Integer>> neededAllocations = this.currProtoUser
					.getNeededAllocations();
			if (neededAllocations == null) {
				errorString += "* Error getting DASD allocation for guest\n";
			} else {
				// Encodes which allocation keys the guest has: only key 1 gives 1, only key 2
				// gives 2, both give 3, and neither gives 0.
				int requiredStorageType = 0;
				if (neededAllocations.get(1) != null) {
					requiredStorageType = 1;
				}
				if (neededAllocations.get(2) != null) {
					if (requiredStorageType == 0) {
						requiredStorageType = 2;
					} else {
						requiredStorageType = 3;
					}
				}

				int currStorageType = this.currProtoUser
						.getSystem()
						.getDASDGroupByName(
								this.protoDASDGroupCB.getSelectedItem()
										.toString()).getGroupType();

				// Warns only when neither side is mixed and the two differ. For example, required
				// 2 with group type 1 asks about FBA volumes, while required 0 passes this test
				// but matches neither inner branch, so no warning is shown.
				if ((currStorageType != 3) && (requiredStorageType != 3)
						&& (requiredStorageType != currStorageType)) {
					// we don't have a mixed requirement / selection
					if (requiredStorageType == 2) {
						int ret = JOptionPane
								.showConfirmDialog(
										this,
										"Selected storage group does not contain FBA volumes which are required for this guest.\nAre you sure you want to continue?",
										"Warning", JOptionPane.YES_NO_OPTION);
						// Answering No or closing the dialog adds an error; Yes lets validation
						// continue without one.
						if (ret != JOptionPane.YES_OPTION) {
							errorString += "* Error - selected storage group does not contain FBA volumes";
						}
					} else if (requiredStorageType == 1) {
						int ret = JOptionPane
								.showConfirmDialog(
										this,
										"Selected storage group does not contain CKD volumes which are required for this guest.\nAre you sure you want to continue?",
										"Warning", JOptionPane.YES_NO_OPTION);
						if (ret != JOptionPane.YES_OPTION) {
							errorString += "* Error - selected storage group does not contain CKD volumes";
						}
					}
				} else if ((currStorageType != 3) && (requiredStorageType == 3)) {
					String message = "";
					switch (requiredStorageType) {
					case 3:
						if (currStorageType == 2) {
							message = "Selected storage group does not contain CKD volumes which are required for this guest.\nAre you sure you want to continue?";
						} else {
							message = "Selected storage group does not contain FBA volumes which are required for this guest.\nAre you sure you want to continue?";
						}
						break;
					case 2:
						message = "Selected storage group does not contain FBA volumes which are required for this guest.\nAre you sure you want to continue?";
						break;
					case 1:
						message = "Selected storage group does not contain CKD volumes which are required for this guest.\nAre you sure you want to continue?";
						break;
					}
					int ret = JOptionPane.showConfirmDialog(this, message,
							"Warning", JOptionPane.YES_NO_OPTION);
					if (ret != JOptionPane.YES_OPTION) {
						errorString += "* Error - selected storage group does not contain sufficient volumes";
					}
				}
			}
		}
		// The progress bar reaches 20 whether or not errors were found; the caller decides what to
		// do with errorString.
		setProgressBarValue(20);
		return errorString;
	}

	@Override
	protected void setFieldsEnabled(boolean status) {
		super.setFieldsEnabled(status);
		userNameTFForHeader.setEditable(status);
		protoVMUserNameTF.setEditable(status);
	}

	@Override
	public void dispose() {
		// unregister
		WAVEEventManager.getInstance()
				.unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		// Unregisters before super.dispose() so project events stop reaching this frame once it is
		// gone.
		super.dispose();
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		// Object types are matched by the literal string "WAVEProject", and any other type is
		// ignored.
		if (change.getObjectType().equals("WAVEProject")) {
			// refresh
			getProjectCBNolock();
		}

	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		if (change.getObjectType().equals("WAVEProject")) {
			// refresh
			getProjectCBNolock();
		}
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		if (change.getObjectType().equals("WAVEProject")) {
			// refresh
			getProjectCBNolock();
		}

	}

}
