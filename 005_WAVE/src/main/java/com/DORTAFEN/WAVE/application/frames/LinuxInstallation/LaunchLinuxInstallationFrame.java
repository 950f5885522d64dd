package com.DORTAFEN.WAVE.application.frames.LinuxInstallation;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestAddDiskSpace;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestSetBootDevice;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationStart;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationWaitInstEndUsingConsoleOutput;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationWaitInstMedium;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationWriteParmfile;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryUpdateInternal;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryVerify;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryDeviceStatus;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VolumeDefDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.userdirectory.DirectoryStatements;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.step.StepDescriptor;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepManagerFrame;
import com.DORTAFEN.WAVE.application.subclasses.panels.BootDevicePanel;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.parms.LinuxRepositoryParmFactory;
import com.DORTAFEN.WAVE.objects.linuxRepository.parms.LinuxRepositoryParms;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This frame hold the Steps panels for the launch of a Linux Installation
 */
@Copyright("Licensed Materials - Property of Example Vendor. (c) Copyright Example Vendor Corp. 2014, 2015, 2016.  All Rights Reserved.")
public class LaunchLinuxInstallationFrame extends WAVEStepManagerFrame {
	private static final long serialVersionUID = 1L;
	public static final String PARM_GUEST_OBJECT = "GuestObject";
	final static String STEP_CONFIGURE_SCSI_DEVICES = "Configure SCSI Devices";
	zVMuser currGuest = null;
	LinuxInstallationParmfileGeneratorPanel installPanel = null;

	public LaunchLinuxInstallationFrame(zVMuser guest) {
		// The guest must not be null, since its name is read for the title before anything else.
		super(null, "Launch Linux Installation on Guest " + guest.getName(), 850, 575, false, true);
		setIconImage(new ImageIcon(getClass().getClassLoader().getResource("Images/application_icon.png")).getImage());
		currGuest = guest;
		setResizable(false);
		initialize();
	}

	/**
	 * Initialize all Step panels
	 */
	private void initialize() {
		setProgressText("Waiting for user input");
		// First create the descriptor list from the connection of the guest
		List<VirtualNetworkConnectionDescriptor> connDescList = new ArrayList<VirtualNetworkConnectionDescriptor>();
		Iterator<zVMVirtualNetworkConnection> connI = currGuest.getAllUserConnections().iterator();
		while (connI.hasNext()) {
			zVMVirtualNetworkConnection tmpConn = connI.next();
			VirtualNetworkConnectionDescriptor newDesc = new VirtualNetworkConnectionDescriptor(tmpConn.getConnectionVirtualNetworkType(), tmpConn.getConnectionVirtualNetworkID(), currGuest.getID());
			newDesc.setNICAddress(tmpConn.getConnectionNICAddress());
			newDesc.setVnsID(tmpConn.getConnectionVNSID());
			newDesc.setIpAddress(tmpConn.getConnectionIPAddress());
			connDescList.add(newDesc);
		}

		// Create the volume descriptor list from the guest volume
		List<VolumeDefDescriptor> volumeDescList = new ArrayList<VolumeDefDescriptor>();
		// Parse the directory of the guest to get list of disks
		HashMap<String, List<String>> guestDir = currGuest.getUserDirectoryWithProfile();
		// Without a "directory" entry the volume list stays empty and the panel gets no disks.
		List<String> guestDefList = guestDir.get("directory");
		if (guestDefList != null) {
			// First add guest disks
			Iterator<String> guestDefI = guestDefList.iterator();
			String tmpDirEntry = new String();
			while (guestDefI.hasNext()) {
				tmpDirEntry = guestDefI.next().trim();
				// Minidisks are listed by virtual address without a device check; an MDISK entry
				// with no vdev operand is skipped.
				if (tmpDirEntry.startsWith("MDISK")) {
					String tmpVDEV = DirectoryStatements.getOperandValueFromStatement(tmpDirEntry, DirectoryStatements.StatementsOperands.vdev);
					if (tmpVDEV != null) {
						VolumeDefDescriptor newVoleDesc = new VolumeDefDescriptor();
						newVoleDesc.setVolumeVdev(tmpVDEV);
						volumeDescList.add(newVoleDesc);
					}
				} else if (tmpDirEntry.startsWith("DEDICATE") || tmpDirEntry.startsWith("DED")) {
					String tmpVDEV = DirectoryStatements.getOperandValueFromStatement(tmpDirEntry, DirectoryStatements.StatementsOperands.vdev);
					String tmprdev = DirectoryStatements.getOperandValueFromStatement(tmpDirEntry, DirectoryStatements.StatementsOperands.rdev);
					// In the case of dedicate, we also have to validate that the device is actually a DASD volume
					if (tmpVDEV != null && tmprdev != null) {
						// Normalize the rdev
						while (tmprdev.length() < 4) {
							// Pads the real device number to four characters for the property
							// lookup key, e.g. "1A0" becomes "01A0", giving "<system>.01A0".
							tmprdev = "0" + tmprdev;
						}
						// Query the volume properties
						HashMap<String, Object> dasdVol = zVMsystemManager.getInstance().getDASDVolumeProperties(currGuest.getSystem().getName() + "." + tmprdev);
						// A dedicated device counts as a guest volume only when its properties
						// carry a Volume_ID; other dedicated devices are left out of the volume
						// list.
						if (dasdVol.get("Volume_ID") != null) {
							VolumeDefDescriptor newVoleDesc = new VolumeDefDescriptor();
							newVoleDesc.setVolumeVdev(tmpVDEV);
							volumeDescList.add(newVoleDesc);
						}
					}
				}
			}
		}

		// Create the panel on the link installation parm file(s)
		installPanel = new LinuxInstallationParmfileGeneratorPanel(currGuest.getName(), connDescList, volumeDescList, currGuest.getSystem(), this);

		// Retrieve the list of FCP devices assigned to the guest
		boolean noFCP = (currGuest.getRealDevices("FCP").size() == 0);

		List<StepDescriptor> steplist = new ArrayList<StepDescriptor>();
		StepDescriptor scsiStepDescriptor = null;
		steplist.add(new StepDescriptor(1, "Welcome", new LinuxInstallationWelcomePanel(this), false));
		steplist.add(new StepDescriptor(2, "Customize Installation", installPanel, false));
		steplist.add(new StepDescriptor(3, "Verify Repository", new LinuxInstallationVerifyRepositoryPanel(currGuest.getSystem(), this), false));
		// Step numbers depend on FCP devices: without them there are five steps, with them the
		// SCSI step is inserted at 4 and boot device and summary move to 5 and 6. Only the summary
		// step is marked true.
		if (noFCP) {
			// No need to configure the SCSI devices
			LinuxInstallationBootDevicePanel bootDevicePanel = new LinuxInstallationBootDevicePanel(currGuest, this, installPanel, null);
			steplist.add(new StepDescriptor(4, "Select Boot Device", bootDevicePanel, false));
			steplist.add(new StepDescriptor(5, "Summary", new LinuxInstallationSummaryPanel(this, installPanel), true));
		} else {
			// Need to configure the SCSI devices
			LinuxInstallationSCSISelectionPanel scsiPanel = new LinuxInstallationSCSISelectionPanel(currGuest, this);
			scsiStepDescriptor = new StepDescriptor(4, STEP_CONFIGURE_SCSI_DEVICES, scsiPanel, false);
			steplist.add(scsiStepDescriptor);
			// The install panel keeps the SCSI step descriptor so it can change that step's
			// availability from the repository selection.
			installPanel.setSCSIStepDescriptor(scsiStepDescriptor);
			LinuxInstallationBootDevicePanel bootDevicePanel = new LinuxInstallationBootDevicePanel(currGuest, this, installPanel, scsiPanel);
			steplist.add(new StepDescriptor(5, "Select Boot Device", bootDevicePanel, false));
			steplist.add(new StepDescriptor(6, "Summary", new LinuxInstallationSummaryPanel(this, installPanel), true));
		}
		setStepList(steplist);
		// The SCSI step is present only when the guest has FCP devices, and starts disabled.
		if (scsiStepDescriptor != null) {
			// We disabled the selection of the SCSI panel until the selection of the repo is a RedHat one
			scsiStepDescriptor.setEnabled(false);
			setStepEnabled(scsiStepDescriptor, false, "This step is available only for Red Hat Linux");
		}
		// Set the step parameters
		HashMap<String, Object> stepParmMap = new HashMap<String, Object>();
		stepParmMap.put(PARM_GUEST_OBJECT, currGuest);
		// Panels read the guest from the step parameters under PARM_GUEST_OBJECT.
		putStepParameters(stepParmMap);
	}

	@Override
	protected AbstractAction getGoAction() {
		return new AbstractAction("Go") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Generate the parmfiles
				HashMap<String, String> parmfileData = null;
				try {
					// Parm files are generated before any device query or request, so a parameter
					// error aborts with nothing submitted.
					parmfileData = installPanel.generateParmFiles();
				} catch (WAVEIllegalParameterException e1) {
					JOptionPane.showMessageDialog(LaunchLinuxInstallationFrame.this, e1.getMessage(), "Could not generate parm file", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
					return;
				}

				// Before any processing, verify the availability of the FCP devices
				// So we need first to retrieve the list of FCP devices assigned to the guest
				List<String> rdevList = new ArrayList<String>();
				HashMap<String, RealDevice> fcpMap = currGuest.getRealDevices("FCP");
				for (Map.Entry<String, RealDevice> tmpDeviceEntry : fcpMap.entrySet()) {
					RealDevice tmpDev = tmpDeviceEntry.getValue();
					// Null device entries are left out of the query.
					if (tmpDev != null) {
						rdevList.add(tmpDev.getAddress());
					}
				}
				// Now query the status of those devices on the system hypervisor
				String errorString = "";
				// With no FCP devices no status query is made and the launch goes on.
				if (rdevList.size() > 0) {
					BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Verify FCP devices are free");
					BTSSRFRequestQueryDeviceStatus req = new BTSSRFRequestQueryDeviceStatus(WAVEvariables.getInstance().getCurrSelectedSystem().getName(), rdevList, workunit);
					workunit.addRequest(req);
					UnifiedExternalReturnObject<Object> rdevListStatusRetObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
					// The status is waited for here, before any installation request is queued; a
					// failed query aborts the launch.
					if (!rdevListStatusRetObj.isEndedOK()) {
						JOptionPane.showMessageDialog(LaunchLinuxInstallationFrame.this, "Could not retrieve the status of the FCP devices", "Error Retrieving FCP device status", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Ok, we got the informations, now validate the return
					@SuppressWarnings({ "unchecked" })
					HashMap<String, String> listDeviceStatusMap = (HashMap<String, String>) rdevListStatusRetObj.getReturnData();
					if (listDeviceStatusMap != null) {
						for (String tmpDevAddr : listDeviceStatusMap.keySet()) {
							String Status = listDeviceStatusMap.get(tmpDevAddr);
							// The VSMWORK prefix is tested before FREE so such devices get the
							// recycle hint rather than the generic message. A null status raises
							// no error, and all messages are collected so every problem is shown
							// at once.
							if (Status != null && Status.startsWith("VSMWORK")) {
								errorString += " * Device " + tmpDevAddr + " is still attached to SMAPI. \n";
								errorString += "   Recycle SMAPI to resolve the issue and continue the action.  \n";
							} else {
								if (Status != null && !Status.equalsIgnoreCase("FREE")) {
									errorString += " * Device " + tmpDevAddr + " is not free and cannot be used. \n";
								}
							}
						}
					} else {
						// A successful query with no returned map still blocks the launch.
						errorString += " * List of fcp devices is empty. \n";
					}
				}
				if (errorString.length() > 0) {
					// Errors
					JOptionPane.showMessageDialog(LaunchLinuxInstallationFrame.this, errorString, "Error with FCP device status", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// If here, then we can move on
				//----------------------------------
				// Ok time to create the workunit with request to:
				// 		- Alter the ROOT minidisk of the guest
				//		- Copy the parmfile
				//		- Start the installation machine
				//		- Wait for the installation to complete
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Launch Linux Installation");
				// Requests run in the order added and the workunit does not go past a failure, so
				// a failed repository update or disk add stops the installation from starting.
				workunit.setContinueOnFaliure(false);

				// Retrieve relevant variables
				LinuxRepositoryDescriptor currDesc = (LinuxRepositoryDescriptor)getStepParameterMap().get("selectedLinuxRepository");
				String dasdGroupName = (String)getStepParameterMap().get("dasdGroup");
				String minidiskAddress = (String)getStepParameterMap().get("minidiskAddress");
				String smPass = (String)getStepParameterMap().get("smPass");

				// First verify if the internal config of the repository is valid
				// We have to check if the minidisk address stored internally is the same as the new one and if this hypervisor is configured as redundant hypervisor of the repo
				boolean needToUpdateInternalValuesForRepo = false;
				// First verify if the minidisk has changed
				int currMinidiskAddress = WAVEconv.hex2int(currDesc.getServiceMachineMinidiskAddress());
				int newMinidiskAddress = WAVEconv.hex2int(minidiskAddress);
				if (newMinidiskAddress > -1) {
					if (currMinidiskAddress != newMinidiskAddress) {
						// An update is required
						needToUpdateInternalValuesForRepo = true;
					}
				}				
				// Then verify if the hypervisor is valide of the repository
				String usingHypervisors = currDesc.getHypervisorsUsingRepository();
				if (usingHypervisors == null) {
					// An update is required
					needToUpdateInternalValuesForRepo = true;
				} else {
					// Split the list and verify it contains our system ID
					String[] usingIDs = usingHypervisors.split(";");
					// IDs are ";"-separated, e.g. "3;7". A single matching ID skips the scan;
					// otherwise the update is queued unless this system's ID appears somewhere in
					// the list.
					if (usingIDs.length == 1 && usingIDs[0].equals(currGuest.getSystem().getID().toString())) {
						// No need to update any thing here... this is the only system using the repository
					} else {
						// Need to search if this system ID is part of the list
						boolean foundHypervisorID = false;
						for (int i = 0; i < usingIDs.length; i++) {
							String tmpHypervisorID = usingIDs[i];
							if (tmpHypervisorID.equals(currGuest.getSystem().getID().toString())) {
								// Found
								foundHypervisorID = true;
								break;
							}
						}
						if (!foundHypervisorID) {
							// An update is required
							needToUpdateInternalValuesForRepo = true;
						}
					}
				}
				if (needToUpdateInternalValuesForRepo) {
					// An update is required
					// We have to perform an update operation on the repository
					if (minidiskAddress == null) {
						// The address may be null, just retrieve the current address from the repo definition
						minidiskAddress = currDesc.getServiceMachineMinidiskAddress();
					}
					BTSQueueableRequestLinuxRepositoryUpdateInternal internalUpdateReq = new BTSQueueableRequestLinuxRepositoryUpdateInternal(currDesc.getID(), minidiskAddress, currGuest.getSystem().getID(), workunit);
					workunit.addRequest(internalUpdateReq);
					workunit.nextStep();
				}

				// Do we have to add a minidisk to the installation Guest?
				if (dasdGroupName != null && minidiskAddress != null) {
					zVMsystem currSys = currGuest.getSystem();
					BTSQueueableRequestGuestAddDiskSpace addDiskReq = new BTSQueueableRequestGuestAddDiskSpace(currGuest.getSystem().getName(), currSys.getShortServiceMachineName(), "ANY_CYL", "100", dasdGroupName, "6", true, minidiskAddress, true, workunit);
					workunit.addRequest(addDiskReq);
					workunit.nextStep();

					// Now verify the repository
					BTSQueueableRequestLinuxRepositoryVerify verReq = new BTSQueueableRequestLinuxRepositoryVerify(currDesc.getID(), currGuest.getSystem().getID().toString(), (String)getStepParameterMap().get("smPass"), workunit);
					workunit.addRequest(verReq);
					workunit.nextStep();
				}

				// Set the boot device of the guest if it was changed
				BootDevicePanel boot = (BootDevicePanel)getStepParameterMap().get("bootDevicePanel");
				// The step parameter map must hold a BootDevicePanel under "bootDevicePanel"; the
				// boot device request is queued only when the IPL setting was changed.
				if (boot.isIplChanged())  {
					// Here we should add a requeto to set the IPL data
					BTSQueueableRequestGuestSetBootDevice iplUpdateReq = boot.getBTSRequest(workunit);
					// No nextStep follows, so this request shares a step with the next request
					// added, the parmfile write or the start request.
					workunit.addRequest(iplUpdateReq);
				}

				// Send the parmfile data
				if (parmfileData != null) {
					BTSQueueableRequestLinuxInstallationWriteParmfile writeReq = new BTSQueueableRequestLinuxInstallationWriteParmfile(currDesc.getID(), currGuest.getSystem().getID().toString(), currGuest.getName(), parmfileData, workunit, smPass);
					workunit.addRequest(writeReq);
					workunit.nextStep();
				}

				String installationMediumPort = (String)getStepParameterMap().get("instMediumPort");
				String installationTimeout = (String)getStepParameterMap().get("instTimeout");
				// Send the start command to the Service Machine
				BTSQueueableRequestLinuxInstallationStart startReq = new BTSQueueableRequestLinuxInstallationStart(currDesc.getID(), currGuest.getSystem().getID().toString(), installationTimeout, installationMediumPort, currGuest.getName(), workunit);
				workunit.addRequest(startReq);
				workunit.nextStep();

				// Wait for the installation medium to be listening from the client
				String waitIP = (String)getStepParameterMap().get("newIP");
				String installationPassword = (String)getStepParameterMap().get("instPassword");

				// Retrieve the selected segment information
				VirtualNetworkConnectionDescriptor vnSegment = (VirtualNetworkConnectionDescriptor)getStepParameterMap().get("selectedNetwork");
				String vnType = vnSegment.getVirtualNetworkType();
				String vnID = vnSegment.getVirtualNetworkID();
				String nicAddress = vnSegment.getNICAddress();
				String vnsID = (String)getStepParameterMap().get("selectedVNS");

				BTSQueueableRequestLinuxInstallationWaitInstMedium waitReq = new BTSQueueableRequestLinuxInstallationWaitInstMedium(currDesc.getID(), waitIP, installationTimeout, installationMediumPort, currGuest.getName(), currGuest.getSystem().getID().toString(), installationPassword, vnsID, vnID, vnType, nicAddress, workunit);
				workunit.addRequest(waitReq);
				workunit.nextStep();

				// Add the repository specific wait-for-start request, if there is one
				LinuxRepositoryParms repoParms = LinuxRepositoryParmFactory.getLinuxRepositoryParmsForDescriptor(currDesc, new HashMap<String, String>());
				BTSRequest waitStartReq = repoParms.getWaitrStartBTSRequest(currDesc, waitIP, installationMediumPort, installationTimeout, currGuest,
						"root",
						installationPassword, workunit);
				if (waitStartReq != null) {
					workunit.addRequest(waitStartReq);
					workunit.nextStep();
				}

				// Monitor the progress using the console output
				String waitStages = "1;" + repoParms.getInstallationCompleteIndicationString() + ";80";
				// Console monitoring is the last request, so no nextStep follows it.
				BTSQueueableRequestLinuxInstallationWaitInstEndUsingConsoleOutput waitEndReq = new BTSQueueableRequestLinuxInstallationWaitInstEndUsingConsoleOutput(currGuest.getSystem().getID().toString(), currGuest.getName(), "3000", waitStages, "LlNUX_INSTALLATION_INPROGRESS_" + currGuest.getName(), workunit);
				workunit.addRequest(waitEndReq);

				// The frame is disposed right after submission, whatever the outcome; the response
				// is then shown by the application.
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				dispose();
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		};
	}
}
