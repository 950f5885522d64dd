/*
 * Shows an editable form for one existing z/VM guest, checks the edits and submits them as a work
 * unit. The constructor fills the project list, swaps in a cancel handler that asks for
 * confirmation when edits are pending, and subscribes to project events. localCheckInput validates
 * memory, CPU, password, project, distribution, router, boot device and FCP device state, and may
 * contact the server or prompt the user. Along the way it stores the chosen AGC entry in
 * currAGCEntry. doAction later passes that entry, together with the field differences from
 * getChangeMap and any boot device change, as requests in one work unit.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestSetBootDevice;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdate;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestCheckFileExistsOnMDISK;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryDeviceStatus;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestVerifyGuestCredentials;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Exceptions.WaveFrameException;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.BootDevicePanel;
import com.DORTAFEN.WAVE.application.utils.ConfirmErrorContainer;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.FunctionalityWrapper;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Class used to create WAVE elements for CMS Update guest.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class CMSUpdateFrame extends WAVESingleUserFrame
{
	/**
	 * Label and border texts shared by the status, description and password panels built further
	 * down.
	 */
	private static final String							DESCRIPTION							= "Description";
	private static final String							VERIFY_NEW_PASSWORD					= "Verify New Password:";
	private static final String							NEW_PASSWORD						= "New Password:";
	private static final String							CURRENT_PASSWORD					= "Current Password:";
	private static final String							LOCKER								= "Locker:";
	private static final String							CONNECTABLE							= "Connectable";
	private static final String							STATUS								= "Status:";
	private static final String							STATUS_INFORMATION					= "Status Information";
	private static final long							serialVersionUID					= 1L;
	/**
	 * Border title of the panel built by buildSourcePanel.
	 */
	public static final String							TITLE_MACHINE_SOURCE				= "Machine source";

	/**
	 * Created lazily by getBootDevicePanel. The cancel handler, checkRouting and doAction use it
	 * without a null check, so the data panel must already be built when they run.
	 */
	private BootDevicePanel								bootDevicePanel;

	/**
	 * Cached so the layout is only built on the first getDBDataPanel call.
	 */
	protected JPanel		DBDataPanel = null;				//panel with data (not buttons) to create new  VM
	/**
	 * Reset to null by updateProject and setMatchingAGCEntry, then handed to the guest update
	 * request in doAction; null there means no AGC entry is sent.
	 */
	protected AGCEntry		currAGCEntry = null;			//AGC entry matching the system, usually set during checkInput



	/**
	 * Builds the frame for the given guest, enables its fields, sets the IAN, Update and Cancel
	 * buttons and hides the custom attributes tab.
	 */
	public CMSUpdateFrame(final zVMuser currentUser)
	{
		super(currentUser, "Update z/VM User " + currentUser.getName(), 850, 810, true);
		// A stored project of "NULL" in any letter case means the guest has no project, so null is
		// passed to addProject. The three object event handlers repeat the same steps.
		getProjectCBNolock();
		String currProject = getCurrUser().getProject().trim();
		if(currProject.equalsIgnoreCase("NULL"))
			currProject = null;
		addProject(currProject);//may be null
		addGlobalBTSENQName(getCurrUser().getENQname());
		setFieldsEnabled(true);
		getjBTNian("IAN", true);
		getjBTNupdate("Update", true);
		renameBTNcancel("Cancel");
		// Every inherited listener is removed first, so pressing Cancel runs only the confirmation
		// handler added below.
		final JButton jBTNcancel = getjBTNcancel("Cancel");
		for(final ActionListener l : jBTNcancel.getActionListeners())
			jBTNcancel.removeActionListener(l);
		jBTNcancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// Closes at once only when nothing is pending: an empty change map, an unchanged
				// IPL and a confirm password matching the new one. For example, confirm "ABC" with
				// an empty new password counts as pending and triggers the question.
				final HashMap<String, Object> changesMap = getChangeMap();
				final String newPass = getNewPasswordStr();
				final String confPass = getConfirmPasswordStr();
				final boolean confPassChanged = (null != confPass && !confPass.equals(newPass));
				if(changesMap.isEmpty() && !bootDevicePanel.isIplChanged() && !confPassChanged)
					dispose();
				else
					if(JOptionPane.showConfirmDialog(CMSUpdateFrame.this, "Are you sure you want to cancel "
							+ CMSUpdateFrame.this.getTitle() + "?", "Cancel " + CMSUpdateFrame.this.getTitle() + " Confirmation",
							JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
						dispose();
			}
		});
		hideTab("Custom Attributes");
		// Subscribes to project changes so the project combo box stays current; dispose removes
		// this registration.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
	}

	/**
	 * Creates the boot device panel for the current guest on the first call and returns the same
	 * instance afterwards.
	 */
	protected JComponent getBootDevicePanel()
	{
		if(null == bootDevicePanel)
		{
			bootDevicePanel = new BootDevicePanel(this, currUser);
			bootDevicePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Boot Device"));
		}
		return bootDevicePanel;
	}

	/**
	 * Appends a bordered password panel, including the current password row, after the header
	 * built by the superclass.
	 */
	@Override
	public void setAbstractHeader(final AbstractZVMObject obj, final boolean show)
	{
		super.setAbstractHeader(obj, show);
		// A leading flow layout with zero gaps keeps the password panel at its preferred size
		// instead of stretching it across the header.
		final JPanel sizingPanel = new JPanel();
		sizingPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
		sizingPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Password Information"));
		sizingPanel.add(getRootPasswordPanel(true));
		headerPanel.add(sizingPanel);
	}

	/**
	 * Gathers every validation message into one buffer. An empty string means the input is
	 * accepted. The one exception is a declined NOLOG confirmation, which returns only the abort
	 * text.
	 */
	@Override
	protected String localCheckInput()
	{
		final StringBuffer errMessage = new StringBuffer();
		// Only the error part of the inherited memory and CPU checks is used here.
		ConfirmErrorContainer confirmErrorContainer = checkMemory();
		String errorMessage = confirmErrorContainer.getErrorMessage();
		if(errorMessage.length() > 0)
			errMessage.append(errorMessage);
		confirmErrorContainer = checkCpu();
		errorMessage = confirmErrorContainer.getErrorMessage();
		if(errorMessage.length() > 0)
			errMessage.append(errorMessage);
		// Non-null only when the user declines the NOLOG prompt; messages collected so far are not
		// returned in that case.
		final String checkPasswordResult = checkPassword(errMessage);
		if(null != checkPasswordResult)
			return checkPasswordResult;

		// updateProject may open a modal dialog to choose an AGC entry, so it runs before the
		// remaining checks.
		updateProject(errMessage);// checks permissions and computes AGClist, list may be empty
		updateDistribution(errMessage);// checks permissions
		checkRouting(errMessage);
		if(errMessage.length() > 0)
			return errMessage.toString();
		return "";
	}

	/**
	 * Besides the router settings, this also appends the boot device panel's errors and checks
	 * that no FCP device of the guest is still in VSMWORK status.
	 */
	private void checkRouting(final StringBuffer errMessage)
	{
//		Checks if router file exists on owner machine
		if((null != routerCB) && routerCB.isSelected())
		{
			// All three router fields must be non-empty, and the file name must split on dots into
			// exactly two non-empty parts. "PROFILE.EXEC" passes, while "PROFILE", "A.B.C" and
			// ".EXEC" fail. "PROFILE." also fails, because split drops the trailing empty part and
			// leaves one element.
			boolean parmsOK = true;
			if(routerFileMachineNameTF.getText().length() == 0)
				parmsOK = false;
			if(routerFileMinidiskAddressTF.getText().length() == 0)
				parmsOK = false;
			if(routerFileNameTF.getText().length() == 0)
				parmsOK = false;
			else
			{
				final String routerFileSplit[] = routerFileNameTF.getText().split("\\.");
				if(routerFileSplit.length == 2)
				{
					for(int i = 0; i < routerFileSplit.length; i++)
					{
						WAVEapplication.debugToConsole("Router file entry: " + routerFileSplit[i]);
						if(routerFileSplit[i].length() == 0)
							parmsOK = false;
					}
				}
				else
					parmsOK = false;
			}
			if(parmsOK)
			{
				// The server round trip runs only when the router flag is newly set or a router
				// field differs from the stored value, so unchanged settings are not checked
				// again.
				boolean shouldChangeRouterFileMachine = false;
				if(!getCurrUser().isRouter())
					shouldChangeRouterFileMachine = true;
				if(!routerFileMachineNameTF.getText().equals(getCurrUser().getRouterFileMachineName()))
					shouldChangeRouterFileMachine = true;
				if(!routerFileMinidiskAddressTF.getText().equals(getCurrUser().getRouterFileMinidiskAddress()))
					shouldChangeRouterFileMachine = true;
				if(!routerFileNameTF.getText().equals(getCurrUser().getRouterFileName()))
					shouldChangeRouterFileMachine = true;
				if(shouldChangeRouterFileMachine)
				{
					setProgressText("Verifying router information with z/VM...");
					// The text fields themselves are rewritten in uppercase, so later reads of
					// them, such as in getChangeMap, see the uppercase values.
					routerFileMachineNameTF.setText(routerFileMachineNameTF.getText().toUpperCase());
					routerFileNameTF.setText(routerFileNameTF.getText().toUpperCase());
					routerFileMinidiskAddressTF.setText(routerFileMinidiskAddressTF.getText().toUpperCase());
					String nameOfMachineHoldingProfile = routerFileMachineNameTF.getText().trim();
					String profileFileName = routerFileNameTF.getText().trim();
					String profileFileMinidiskAddress = routerFileMinidiskAddressTF.getText().trim();
					// The holding machine is looked up by name among the guests of the current
					// guest's system; if it is unknown, no server request is made.
					zVMuser machineHoldingProfile = getCurrUser().getSystem().getzVMuserByName(nameOfMachineHoldingProfile);
					if(machineHoldingProfile != null)
					{
//						check on z/VM if the file exists
						String RouterFileName = profileFileName.substring(0, profileFileName.indexOf("."));
						String RouterFileExt = profileFileName.substring(profileFileName.indexOf(".")+1);
						final BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Check If file exists on mdisk");
						final BTSSRFRequestCheckFileExistsOnMDISK req = new BTSSRFRequestCheckFileExistsOnMDISK(currSystem.getName(), nameOfMachineHoldingProfile, profileFileMinidiskAddress, RouterFileName, RouterFileExt, workunit);
						workunit.addRequest(req);
						// Blocks until the server answers the file existence request.
						final UnifiedExternalReturnObject<Object> fileExistsRet = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
						if(fileExistsRet.isEndedOK() == false)
						{
							// The return code 12 with reason 160 pair is reported as a link
							// failure; any other failure is reported as a missing file.
							if((fileExistsRet.getRC() == 12) && (fileExistsRet.getRS() == 160))
							{
								errMessage.append(" * Could not link router minidisk. \n");
							}
							else
							{
								errMessage.append(" * Could not find router file in the minidisk. \n");
							}
						}
					}
					else
					{
						errMessage.append(" * The virtual machine specified as holding the router PROFILE does not exist. \n");
					}
				}
			}
			else
			{
				errMessage.append(" * Invalid routing parameters. \n");
			}
		}
		
		// Appends the boot device panel's own validation messages, if any.
		if((bootDevicePanel.localCheckInput() != "") && (bootDevicePanel.localCheckInput().length() > 0))
		{
			errMessage.append(bootDevicePanel.localCheckInput());
		}
		
//		check that no FCP device of the guest is still in status VSMWORK
		List<String> rdevList = new ArrayList<String>();
		final HashMap<String, RealDevice> fcpMap = currUser.getRealDevices("FCP");
		for(final Map.Entry<String, RealDevice> tmpDeviceEntry : fcpMap.entrySet())
		{
			final RealDevice tmpDev = tmpDeviceEntry.getValue();
			if(null != tmpDev)
				rdevList.add(tmpDev.getAddress());
		}
		// With no FCP devices, no status query is sent.
		if (rdevList.size() > 0)
		{
			final BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Verify FCP devices are free");
			final BTSSRFRequestQueryDeviceStatus req = new BTSSRFRequestQueryDeviceStatus(currSystem.getName(), rdevList, workunit);
			workunit.addRequest(req);
			final UnifiedExternalReturnObject<Object> rdevListStatusRetObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
//			if we don't return we cannot check on devices status
			if (rdevListStatusRetObj.isEndedOK() == false)
			{
				errMessage.append(" * Could not retrieve FCP devices status. \n");
			}
			else
			{
//				check if FCP device is free
				@SuppressWarnings("unchecked")
				final HashMap <String, String> listDeviceStatusMap = (HashMap <String, String>) rdevListStatusRetObj.getReturnData();
				if (listDeviceStatusMap != null)
				{
					// Each device whose status starts with VSMWORK adds two message lines, so
					// several busy devices are all listed.
					for (final String tmpDevAddr : listDeviceStatusMap.keySet())
					{
						final String Status = listDeviceStatusMap.get(tmpDevAddr);
						if (Status != null && Status.startsWith("VSMWORK"))
						{
							errMessage.append(" * Device " + tmpDevAddr + " is still attached to SMAPI. \n");
							errMessage.append("   Recycle SMAPI to resolve the issue and continue the action. " + " \n");
						}
					}
				}
				else
				{
					errMessage.append(" * Could not retrieve FCP devices status. \n");					
				}
			}
		}
	}

	/**
	 * Changes nothing. It only checks that the user may change the guest's distribution. A null
	 * selection is treated as "Unassigned OS Distribution" and needs no check when the guest
	 * already has that value.
	 */
	private void updateDistribution(final StringBuffer errMessage)
	{
		String newDistro = getSelectedDistribution();
		final String currDistro = getCurrUser().getDistributionString().trim();
		boolean updateDistro = false;
		if(null == newDistro)
		{
			if(!currDistro.equalsIgnoreCase("Unassigned OS Distribution"))
			{
				updateDistro = true;
				newDistro = "Unassigned OS Distribution";
			}
		}
		else
		{
			if(!newDistro.equals(currDistro))
				updateDistro = true;
		}
		if(updateDistro)
		{
			// A guest outside any project can only be reassigned by a site level administrator.
			// Otherwise the "Assign Distribution" action must be permitted in the guest's current
			// project on the selected system.
			if(getCurrUser().getProject().equalsIgnoreCase("NULL"))//guest not in a project
			{
				if(!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
					errMessage.append(" * Can't assign guest to " + newDistro + ". Permission denied. \n");
			}
			else
			{
				if(!WAVEPermissionsManager.getInstance().isActionPermitted(ProjectManager.getInstance().getProject(getCurrUser().getProject()), WAVEvariables.getInstance().getCurrSelectedSystem().getName(), "Assign Distribution"))
					errMessage.append(" * Can't assign guest to " + newDistro + ". Permission denied. \n");
			}
		}
	}

	/**
	 * Checks only when a project is selected and it differs from the current one. Clearing the
	 * project is not checked here, although getChangeMap still records it.
	 */
	private void updateProject(final StringBuffer errMessage)
	{
		currAGCEntry = null;
		final String newProject = getSelectedProject();
		String currProject = getCurrUser().getProject().trim();
		if(currProject.equalsIgnoreCase("NULL"))
			currProject = null;
		boolean updateProject = false;
		if(null != newProject) //project selected
		{
			if(!newProject.equals(currProject))
				updateProject = true;
		}
		if(updateProject)
		{
			final WAVEProject proj = ProjectManager.getInstance().getProject(newProject);
			// The AGC lookup below still runs when permission is denied, so both messages can
			// appear together.
			if(!WAVEPermissionsManager.getInstance().isActionPermitted(proj, WAVEvariables.getInstance().getCurrSelectedSystem().getName(), "Assign Project"))
				errMessage.append(" * Can't move user to project " + newProject + ". Permission denied. \n");
			final String agcError = setMatchingAGCEntry(getSelectedProject());
			if(!agcError.isEmpty())
				errMessage.append("* " + agcError);
		}
	}

	/**
	 * Requires all needed password fields to be filled, or none. A site level administrator needs
	 * only the new and confirm fields; other users also need the current one. For example, a
	 * non-administrator who fills new and confirm but not current gets the fill-all error.
	 */
	private String checkPassword(final StringBuffer errMessage)
	{
		final String currPass = getCurrPasswordStr();
		final String newPass = getNewPasswordStr();
		final String reNewPass = getConfirmPasswordStr();
		final boolean someOfPasswordFieldsFilled = !currPass.isEmpty() || !newPass.isEmpty() || !reNewPass.isEmpty();
		final boolean allNeededPasswordsFieldsFilled = !newPass.isEmpty() && !reNewPass.isEmpty()
				&& (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin() || !currPass.isEmpty());
		final boolean passwordsFieldsNotCompletelyFilled = someOfPasswordFieldsFilled && !allNeededPasswordsFieldsFilled;
		if(passwordsFieldsNotCompletelyFilled)
// at least one password field was entered, but not all of the needed passwords fields are filled
			errMessage.append(" * Fill all enabled <Password Information> fields or leave all of them empty . \n");
		if(allNeededPasswordsFieldsFilled)
		{
			if(!newPass.equals(reNewPass))
				errMessage.append(" * New password and the confirmation do not match. \n");
			
			// Runs even when new and confirm differ, and passes the confirm value as the new
			// password.
			final String optionaUserAbortMessage = performCurrentPasswordCheckAgainstGuest(currPass, reNewPass, errMessage);
			if(!optionaUserAbortMessage.isEmpty())
				return optionaUserAbortMessage;
		}
		return null;
	}

	/**
	 * Site level administrators skip server verification, so passAuth stays 0. For other users the
	 * server's return data is parsed as an integer: 0 means verified, a positive value means a
	 * wrong or expired password, and null data is mapped to -1. Returns an empty string or the
	 * abort text.
	 */
	private String performCurrentPasswordCheckAgainstGuest(final String currPass, final String newPass, final StringBuffer errMessage)
	{
		int passAuth = 0;// 0 is success,  -1 if error occurred with server, >0 incorrect password
		if(!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
		{
			final BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Verify Guest Credentials");
			final BTSSRFRequestVerifyGuestCredentials req = new BTSSRFRequestVerifyGuestCredentials(currSystem.getName(), getCurrUser().getName(), currPass, workunit);
			workunit.addRequest(req);
			final UnifiedExternalReturnObject<Object> retObject = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
			if(null == retObject.getReturnData())
				passAuth = -1;
			else
			{
				try
				{
					passAuth = Integer.parseInt(retObject.getReturnData().toString());
				}
				catch(final NumberFormatException e)
				{
					// The raw return data is included in the message so an unexpected value can be
					// seen.
					errMessage.append(" * Error retrieving z/VM User password from API, return code: " + retObject.getReturnData().toString() + ".\n");
				}
			}
		}
		if(passAuth != 0)
		{
			if(passAuth < 0)
				errMessage.append(" * Error retrieving z/VM User password from API. \n");
			else
			{
				errMessage.append(" * The supplied current password for the z/VM User is incorrect or expired. \n");
				errMessage.append(" *  Re-enter the current password and try again. \n");
				errMessage.append(" Contact your " + GlobalProductName.productShortName
						+ " Site Level Administrator in order to change the password for this z/VM User. \n");
			}
		}
		else
			if(currPass.equals("NOLOG") || newPass.equals("NOLOG"))
			{
				String msgText = "";
				if(currPass.equals("NOLOG") && !newPass.equals("NOLOG"))
					msgText = "Changing the z/VM User password from \"NOLOG\" Enables activation of the z/VM User.\nAre you sure?";
				if(newPass.equals("NOLOG") && !currPass.equals("NOLOG"))
					msgText = "Changing the z/VM User password to \"NOLOG\" prevents the z/VM User from being activated.\nAre you sure?";
				if(msgText.length() != 0)
				{
					final int res = JOptionPane.showConfirmDialog(this, msgText, "NOLOG Password Change", JOptionPane.YES_NO_OPTION);
					// Any answer other than Yes, including closing the dialog, aborts the whole
					// check.
					if(res != JOptionPane.YES_OPTION)
						return " * Aborted by user \n";
				}
			}
		return "";
	}

	/**
	 * Recomputes the change map and shows a message, returning false, when neither fields nor IPL
	 * changed. Otherwise it builds one work unit holding a guest update request, a boot device
	 * request, or both, submits it and shows the response. It returns true whatever the response
	 * says.
	 */
	@Override
	protected boolean doAction() throws WaveFrameException
	{
		setProgressText("Preparing to Update guest ...");

		final HashMap<String, Object> changesMap = getChangeMap();
		if(changesMap.isEmpty() && !bootDevicePanel.isIplChanged())
		{
			showNoChangeMessage();
			return false;
		}

		// These progress values only update the display; no work happens between them.
		setProgressBarValue(50);
		setProgressText("Generating request ...");

		setProgressBarValue(75);
		
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update z/VM Guest");

		//only submit changes map if it has changes
		if (!changesMap.isEmpty())
		{
			final BTSQueueableRequestGuestUpdate updateReq = new BTSQueueableRequestGuestUpdate(getCurrUser().getSystem().getName(), getCurrUser().getName(), changesMap, currAGCEntry, workunit);
			workunit.addRequest(updateReq);
		}
		
		if (bootDevicePanel.isIplChanged())
		{
			final BTSQueueableRequestGuestSetBootDevice updateIPL = bootDevicePanel.getBTSRequest(workunit);
			workunit.addRequest(updateIPL);
		}
		
		setProgressText("");
		setProgressBarValue(100);
		
		final UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);

		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		return true;
	}

	/**
	 * Compares each form field with the guest's stored value and records only the differences
	 * under VM_User_ keys. Both the cancel handler and doAction use it, so pending edits are
	 * detected the same way in both.
	 */
	private HashMap<String, Object> getChangeMap()
	{
		final HashMap<String, Object> changesMap = new HashMap<String, Object>();
		String tmpString = jTFDBMemoryInitial.getText().trim();
		int newStorageMin = 0, newStorageMax = 0, newStorageStandby = 0, newStorageReserved = 0;
		int newMaxCpu = 0, newCpu = 0;
		// Initial memory, maximum memory and both CPU counts are recorded only when positive,
		// while standby and reserved accept 0. So a standby of "0" against a stored 512 is
		// recorded, but an initial memory of "0" is ignored.
		if(tmpString.length() > 0)
		{
			newStorageMin = WAVEconv.str2int(tmpString);

			if(newStorageMin > 0 && newStorageMin != getCurrUser().getMemoryInitial())
				changesMap.put("VM_User_Memory_Initial", newStorageMin);
		}
		tmpString = jTFDBMemoryMax.getText().trim();
		if(tmpString.length() > 0)
		{
			newStorageMax = WAVEconv.str2int(tmpString);
			if(newStorageMax > 0 && newStorageMax != getCurrUser().getMemoryMax())
				changesMap.put("VM_User_Memory_Max", newStorageMax);
		}
		tmpString = jTFDBMemoryStandby.getText().trim();
		if(tmpString.length() > 0)
		{
			newStorageStandby = WAVEconv.str2int(tmpString);
			if(newStorageStandby >= 0 && newStorageStandby != getCurrUser().getMemoryStandby())
				changesMap.put("VM_User_Memory_Standby", newStorageStandby);
		}
		tmpString = jTFDBMemoryReserved.getText().trim();
		if(tmpString.length() > 0)
		{
			newStorageReserved = WAVEconv.str2int(tmpString);
			if(newStorageReserved >= 0 && newStorageReserved != getCurrUser().getMemoryReserved())
				changesMap.put("VM_User_Memory_Reserved", newStorageReserved);
		}
		tmpString = jTFDBMaxCPUnum.getText().trim();
		if(null != tmpString && tmpString.length() > 0)
		{
			newMaxCpu = WAVEconv.str2int(tmpString);
			if(newMaxCpu > 0 && newMaxCpu != getCurrUser().getMaxCpus())
				changesMap.put("VM_User_Max_CPUs", newMaxCpu);
		}
		tmpString = jTFDBCPUnum.getText().trim();
		if(null != tmpString && tmpString.length() > 0)
		{
			newCpu = WAVEconv.str2int(tmpString);
			if(newCpu > 0 && newCpu != getCurrUser().getCPUs())
				changesMap.put("VM_User_Num_CPU", newCpu);
		}
		// The new password is recorded only when non-empty and different from the current password
		// field; the current password is sent only together with a new one.
		final String newPass = getNewPasswordStr();
		final String currPass = getCurrPasswordStr();
		if(null != newPass && newPass.length() > 0 && !newPass.equals(currPass))
			changesMap.put("VM_User_VM_Pass", newPass);
		if(!currPass.isEmpty())
			if(changesMap.containsKey("VM_User_VM_Pass"))
				changesMap.put("VM_User_VM_Current_Pass", currPass);
		
		final String newProject = getSelectedProject();

		String currProject = getCurrUser().getProject().trim();
		if(currProject.equalsIgnoreCase("NULL"))
			currProject = null;
		boolean updateProject = false;
		// Unlike updateProject, a null selection for a guest that has a project counts as a change
		// and stores null under VM_User_Project.
		if(null == newProject)
		{
			if(null != currProject)
				updateProject = true;
		}
		else
			if(!newProject.equals(currProject))
				updateProject = true;
		
		if(updateProject)
			changesMap.put("VM_User_Project", newProject);

		// The selected item is cast to FunctionalityWrapper, and a stored "NULL" is treated as an
		// empty functionality. The description below follows the same rule.
		final FunctionalityWrapper selectedWrapper = (FunctionalityWrapper) jCBDBFunctionality.getSelectedItem();
		final String newFunctionality = selectedWrapper.getFuncName();
		String currFunctionality = getCurrUser().getFunctionality().trim();
		if(currFunctionality.equalsIgnoreCase("NULL"))
			currFunctionality = "";
		if(!newFunctionality.equals(currFunctionality))
			changesMap.put("VM_User_Functionality", newFunctionality);

		final String newDescription = jTFDBDescription.getText().trim();
		String currDescription = getCurrUser().getDescription().trim();
		if(currDescription.equalsIgnoreCase("NULL"))
			currDescription = "";
		if(!newDescription.equals(currDescription))
			changesMap.put("VM_User_Description", newDescription);

		// The distribution name is mapped to its numeric ID; IDs below 0 are never recorded.
		final String tmpDist = (String) jCBDistribution.getSelectedItem();
		if(null != tmpDist && tmpDist.length() > 0)
		{
			final int tmpDistID = WAVEconv.str2int(DistributionManager.getInstance().getDistributionIDForFullName(tmpDist));

			if(tmpDistID > -1 && tmpDistID != getCurrUser().getDistribution())
				changesMap.put("VM_User_Distribution_ID", tmpDistID);
		}

		// The router flag is recorded whenever the checkbox changed. The router fields are
		// recorded only while it is selected and their text differs from the stored value.
		if(isComponentChanged(routerCB))
			changesMap.put("VM_User_IsRouter", routerCB.isSelected());
		if((null != routerCB) && routerCB.isSelected())
		{
			if(!routerFileMachineNameTF.getText().equals(getCurrUser().getRouterFileMachineName()))
				changesMap.put("VM_User_Router_File_Machine_Name", routerFileMachineNameTF.getText());
			if(!routerFileMinidiskAddressTF.getText().equals(getCurrUser().getRouterFileMinidiskAddress()))
				changesMap.put("VM_User_Router_File_Minidisk_Address", routerFileMinidiskAddressTF.getText());
			if(!routerFileNameTF.getText().equals(getCurrUser().getRouterFileName()))
				changesMap.put("VM_User_Router_File_Name", routerFileNameTF.getText());
		
		}

		// A null default system selection records no change.
		final Object selectedDefaultSystem = jCBDBDefaultSystem.getSelectedItem();
		final String newDefaultSystem = (null == selectedDefaultSystem) ? null : selectedDefaultSystem.toString();
		if(null != newDefaultSystem && !newDefaultSystem.equals(getCurrUser().getDefaultVMSystemName()))
			changesMap.put("VM_User_Default_VM_System", newDefaultSystem);

		return changesMap;
	}

	private void showNoChangeMessage()
	{
		WAVEapplication.showMsgDialog("No changes found, action aborted", "User update", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Runs after the superclass so these restrictions win. Identity guests cannot edit memory or
	 * CPUs, systems using VMSECURE or VMDIRECT cannot edit maximum memory, and site level
	 * administrators get a read-only current password field.
	 */
	@Override
	protected void setFieldsEnabled(final boolean enabled)
	{
		super.setFieldsEnabled(enabled);
		if(getCurrUser().isIdentity())
		{
			jTFDBMemoryInitial.setEditable(false);
			jTFDBMemoryMax.setEditable(false);
			jTFDBMemoryStandby.setEditable(false);
			jTFDBMemoryReserved.setEditable(false);
			jTFDBMaxCPUnum.setEditable(false);
			jTFDBCPUnum.setEditable(false);
		}
		if(getCurrUser().getSystem().isVMSECUREorVMDIRECT())
			jTFDBMemoryMax.setEditable(false);
		if(WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
			jPFcurrPass.setEditable(false);	//site level admins don't need the current password
	}

	@Override
	public void dispose()
	{
		// Unregisters before disposing so the event manager no longer calls back into a closed
		// frame.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		super.dispose();
	}

	@Override
	public void objectDeleted(final WAVEObjectChangeDescriptor change)
	{
		// Any project event rebuilds the project combo box and re-adds the guest's current
		// project; events for other object types are ignored. The two handlers below do the same.
		if(change.getObjectType().equals("WAVEProject"))
		{
			getProjectCBNolock();
			String currProject = getCurrUser().getProject().trim();
			if(currProject.equalsIgnoreCase("NULL"))
				currProject = null;
			addProject(currProject);//may be null
		}
	}

	@Override
	public void objectChanged(final WAVEObjectChangeDescriptor change)
	{
		if(change.getObjectType().equals("WAVEProject"))
		{
			getProjectCBNolock();
			String currProject = getCurrUser().getProject().trim();
			if(currProject.equalsIgnoreCase("NULL"))
				currProject = null;
			addProject(currProject);//may be null
		}
	}

	@Override
	public void objectAdded(final WAVEObjectChangeDescriptor change)
	{
		if(change.getObjectType().equals("WAVEProject"))
		{
			getProjectCBNolock();
			String currProject = getCurrUser().getProject().trim();
			if(currProject.equalsIgnoreCase("NULL"))
				currProject = null;
			addProject(currProject);//may be null
		}
	}

	// ------------------------------------------------------------------------------GUI create--------------------
	protected JPanel buildSourcePanel()
	{
		if(DBSourcePanel == null)
		{
			DBSourcePanel = new JPanel(new GridBagLayout());
			DBSourcePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), TITLE_MACHINE_SOURCE));

			final GridBagConstraints constraints = new GridBagConstraints();
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0.5;
			constraints.weighty = 1;
			final JPanel distributionAndOriginalUserPanel = createDistributionAndOriginalUserPanel();
			DBSourcePanel.add(distributionAndOriginalUserPanel, constraints);
			
			final JPanel prototypeWrapperPanel = createPrototypeWrapperPanel();
			++constraints.gridx;
			DBSourcePanel.add(prototypeWrapperPanel, constraints);
		}
		return DBSourcePanel;
	}

	/**
	 * Creates the JPanel with a JLabel ("Prototype:") and the jTFDBPrototypeID JTextField.
	 * 
	 * @return the returned JPanel, it has a GridBagLayout
	 */
	private JPanel createPrototypeWrapperPanel()
	{
		final JPanel returnedPanel = new JPanel(new GridBagLayout());
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 5, 5, 5);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.01;
		constraints.weighty = 1.0;
		returnedPanel.add(new JLabel("Prototype:"), constraints);
		constraints.gridx++;
		constraints.weightx = 0.99;
		returnedPanel.add(jTFDBPrototypeID, constraints);
		return returnedPanel;
	}

	/**
	 * Creates the sub panel with Distribution JLabel + jCBDistribution JComboBox, and Original user JLabel + jTFDBOrigID JTextField.
	 * 
	 * @return the created returned JPanel, with a GridBagLayout
	 */
	private JPanel createDistributionAndOriginalUserPanel()
	{
		final JPanel returnedPanel = new JPanel(new GridBagLayout());
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 5, 5, 5);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.01;
		constraints.weighty = 0.5;
		returnedPanel.add(new JLabel("Distribution:"), constraints);
		constraints.gridx++;
		constraints.weightx = 0.99;
		returnedPanel.add(jCBDistribution, constraints);
		constraints.gridx = 0;
		constraints.weightx = 0.01;
		constraints.gridy++;
		returnedPanel.add(new JLabel("Original user:"), constraints);
		constraints.gridx++;
		constraints.weightx = 0.99;
		returnedPanel.add(jTFDBOrigID, constraints);
		return returnedPanel;
	}

	/**
	 * Stacks status and description side by side, then disk, memory and CPU, the source, the boot
	 * device and the create panel. This is where bootDevicePanel first gets created.
	 */
	@Override
	protected JPanel getDBDataPanel() 
	{
		if (DBDataPanel == null)
		{
			//status and description
			final JPanel mainDataPanel = new JPanel(new GridLayout(1, 2, 5, 5));
			mainDataPanel.add(buildStatusPanel());
			mainDataPanel.add(buildDBdescPanel());
			//disk space, memory and cpu
			final JPanel diskSpaceMemoryCpuPanel = createDiskSpaceMemoryCpuPanel();
			DBDataPanel = new JPanel();
			DBDataPanel.setLayout(new BoxLayout(DBDataPanel, BoxLayout.Y_AXIS));
			DBDataPanel.add(mainDataPanel);
			DBDataPanel.add(diskSpaceMemoryCpuPanel);
			DBDataPanel.add(buildSourcePanel());
			DBDataPanel.add(getBootDevicePanel());
			DBDataPanel.add(buildCreatePanel());
		}
		return DBDataPanel;
	}
	
	/**
	 * Both columns have four grid rows, and the fourth row in each is an empty label so the labels
	 * line up with their fields. All shown values are read-only.
	 */
	protected JPanel buildStatusPanel()
	{
		if(DBstatusPanel == null)
		{
			DBstatusPanel = new JPanel(new BorderLayout());
			DBstatusPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), STATUS_INFORMATION));
			final JPanel statusLabelPanel = new JPanel(new GridLayout(4, 1, 5, 5));
			statusLabelPanel.add(new JLabel(STATUS));
			statusLabelPanel.add(new JLabel(CONNECTABLE));
			statusLabelPanel.add(new JLabel(LOCKER));
			statusLabelPanel.add(new JLabel());
			final JPanel statusFieldPanel = new JPanel(new GridLayout(4, 1, 5, 5));
			jTFDBStatus = WAVETextFieldFactory.createTextField(getCurrUser().isActive());
			jTFDBStatus.setEditable(false);
			statusFieldPanel.add(jTFDBStatus);
			jCBDBConnectable = new JCheckBox();
			jCBDBConnectable.setEnabled(false);
			jCBDBConnectable.setSelected(getCurrUser().isConnectable());
			statusFieldPanel.add(jCBDBConnectable);
			jTFDBLocked = WAVETextFieldFactory.createTextField(getCurrUser().getLocker());
			jTFDBLocked.setEditable(false);
			statusFieldPanel.add(jTFDBLocked);
			statusFieldPanel.add(new JLabel());
			DBstatusPanel.add(statusLabelPanel, BorderLayout.WEST);
			DBstatusPanel.add(statusFieldPanel, BorderLayout.CENTER);
		}
		return DBstatusPanel;
	}

	/**
	 * With showCurrent set, the panel has three rows: current, new and verify. Without it, an
	 * empty fourth row is added instead, and no current password field is created. The panel is
	 * cached, so showCurrent only matters on the first call.
	 */
	protected JPanel getRootPasswordPanel(final boolean showCurrent)
	{
		if(passwordPanel == null)
		{
			int lines = 3;
			if(!showCurrent)
				lines = 4;
			passwordPanel = new JPanel(new BorderLayout(5, 5));
			final JPanel passLabelPanel = new JPanel(new GridLayout(lines, 1, 5, 5));
			if(showCurrent)
				passLabelPanel.add(new JLabel(CURRENT_PASSWORD));
			passLabelPanel.add(new JLabel(NEW_PASSWORD));
			passLabelPanel.add(new JLabel(VERIFY_NEW_PASSWORD));
			if(!showCurrent)
				passLabelPanel.add(new JLabel());
			passwordPanel.add(passLabelPanel, BorderLayout.WEST);
			final JPanel passFieldPanel = new JPanel(new GridLayout(lines, 1, 5, 5));
			if(showCurrent)
			{
				jPFcurrPass = WAVETextFieldFactory.createPasswordField(8);
				passFieldPanel.add(jPFcurrPass);
			}
			passFieldPanel.add(jPFnew);
			passFieldPanel.add(jPFreNew);
			if(!showCurrent)
				passFieldPanel.add(new JLabel());
			passwordPanel.add(passFieldPanel, BorderLayout.CENTER);
			// Capping the size at the preferred size stops the layout from stretching the password
			// fields.
			passwordPanel.setMaximumSize(passwordPanel.getPreferredSize());
		}
		return passwordPanel;
	}
	
	/**
	 * Uses a two-column GroupLayout, labels on the left and controls on the right, with the
	 * project combo and its details button sharing one row. The guest's current project is
	 * selected when a current object exists.
	 */
	protected JPanel buildDBdescPanel()
	{
		if(DBdescPanel == null)
		{
			DBdescPanel = new JPanel();
			DBdescPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), DESCRIPTION));
			final GroupLayout layout = new GroupLayout(DBdescPanel);				// we use GroupLayout
			layout.setAutoCreateGaps(true);
			DBdescPanel.setLayout(layout);
			final JLabel projLabel = new JLabel("Project:");
			final JLabel funcLabel = new JLabel("Functionality:");
			final JLabel descLabel = new JLabel("Description:");
			final JLabel defaultSystemLabel = new JLabel("Default z/VM System:");
			final JComboBox projCB = getProjectCB();
			if(null != getCurrObject())
				setSelectedProject(getCurrUser().getProject());
			final JButton projDetailsButton = getProjectButton();
			layout.setHorizontalGroup(layout
					.createParallelGroup()
					.addGroup(
							layout.createSequentialGroup()
									.addGroup(
											layout.createParallelGroup().addComponent(projLabel).addComponent(funcLabel).addComponent(descLabel)
													.addComponent(defaultSystemLabel))
									.addGroup(
											layout.createParallelGroup()
													.addGroup(layout.createSequentialGroup().addComponent(projCB).addComponent(projDetailsButton))
													.addComponent(jCBDBFunctionality).addComponent(jTFDBDescription).addComponent(jCBDBDefaultSystem))));
			layout.setVerticalGroup(layout
					.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(projLabel).addComponent(projCB)
							.addComponent(projDetailsButton))
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(funcLabel).addComponent(jCBDBFunctionality))
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(descLabel).addComponent(jTFDBDescription))
					.addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(defaultSystemLabel).addComponent(jCBDBDefaultSystem)));
		}
		return DBdescPanel;
	}


	/**
	 * Returns an empty string on success or when AGC use is off; in the latter case currAGCEntry
	 * stays null. Exactly one matching entry is used directly, none is an error, and several open
	 * a modal choice where cancelling is also an error.
	 */
	protected String setMatchingAGCEntry(final String guestProject)
	{
		currAGCEntry = null; //assume no AGC entry needed/found
		if(!WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC"))
			return "";
		
		final HashMap<String, Object> projMap = new HashMap<String, Object>();
		projMap.put("VM_User_Project", guestProject);
		final List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(projMap);
	
		if(AGClist.size() == 1) //only one AGC entry
		{
			currAGCEntry = AGClist.get(0);
			return "";
		}
		// if more then 1 AGC was found, the user must choose which one of them to use
		if(AGClist.isEmpty())
			return "No AGC entry found for the selected metadata. Action failed.";
		currAGCEntry = WAVEModalDialogs.getSelectedAGCentry(AGClist); //prompt user to get AGC entry
		if(null == currAGCEntry)
			return "Multiple AGC entries found for guest but none were selected. Action failed."; //user aborted
		return "";
	}

	/**
	 * Password fields are optional when updating; checkPassword enforces that they are filled all
	 * or none.
	 */
	@Override
	protected boolean isSetPasswordFieldsMandatory()
	{
		return false;
	}
	
}
