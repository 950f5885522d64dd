/*
 * Runs a six-step wizard that gathers settings for an auto-detect run on one z/VM system. When Go
 * is pressed, it turns those settings into a single BTS workunit of ordered requests. The
 * constructor stores the system, and initialize puts it into the shared step parameter map and
 * registers the panels. The panels fill that same map, and the Go action reads it back by string
 * key. The workunit marks the system Autodetect, then handles credentials, device pools, service
 * machines, verification, optional dummy region and AUTOLOG setup, and inventory refreshes, and
 * finally marks the system Active. The frame closes only when submission ends OK.
 */
package com.DORTAFEN.WAVE.application.frames.hardware.autodetect;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAUTOLOGBuildFiles;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeDefineDummyRegion;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolAssocSystem;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDirectoryAssignzVMSystem;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestServiceMachineActivate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestServiceMachineCreateMaster;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestServiceMachineCreateSlave;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestServiceMachineDeactivate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestServiceMachinePopulate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestServiceMachineVerify;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemAutodetectActivateSchedule;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemAutodetectFinalRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemUpdateMinidiskCreds;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemUpdateTVPAPICreds;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemVerifyConfiguration;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemVerifyDirectoryManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateNetwork;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdatePrototypes;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.GeneralCallbackPointer;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.step.StepDescriptor;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepManagerFrame;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014, 2015,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class LaunchAutodetectFrame extends WAVEStepManagerFrame
{
	private static final long serialVersionUID = 1L;
	/**
	 * Key under which initialize stores the zVMsystem in the step parameter map; it is public so
	 * other classes can look up the same entry.
	 */
	public static final String PARM_SYSTEM_OBJECT = "SystemObject";

	/**
	 * Set once in the constructor; every request built by the Go action takes its system name from
	 * this object.
	 */
	private zVMsystem currSystem;
	/**
	 * Reassigned on each Go click from the system's logon-by property; when true, the typed
	 * service machine password is replaced for every service machine request.
	 */
	private boolean isSmLogonBy;

	@SuppressWarnings("serial")
	public LaunchAutodetectFrame(zVMsystem sys)
	{
		// sys must be non-null, because its name is read for the window title before anything else
		// runs.
		super(null, "Launch Auto-Detect Process on z/VM System " + sys.getName(), 970, 760, false, false);
		currSystem = sys;
		// Must come after the currSystem assignment, because initialize stores currSystem in the
		// map and hands it to the welcome panel; calling it earlier would pass null to both.
		initialize();
		this.setLocationRelativeTo(null);
	}

	/**
	 * Seeds the parameter map first so panels built afterwards can find the system object, then
	 * builds the steps and hands the ordered list to the base frame.
	 */
	private void initialize()
	{
		HashMap<String, Object> stepParmMap = new HashMap<String, Object>();

		stepParmMap.put(PARM_SYSTEM_OBJECT, currSystem);

		putStepParameters(stepParmMap);

		// Pre-incremented on each use, so the six steps are numbered 1 to 6 in the order they are
		// created: Welcome is 1 and Summary is 6.
		int currStep = 0;

		StepDescriptor welcomeStep = new StepDescriptor(++currStep, "Welcome", new AutoDetectWelcomePanel(this, currSystem), false);
		StepDescriptor authAPICredsStep = new StepDescriptor(++currStep, "Authorized API User Credentials", new AutoDetectAuthAPICredsPanel(this), false);
		// The callback lets the service machines panel read entries from the live stepParameterMap
		// at the moment it asks, so values entered on earlier steps are visible; the cast means a
		// non-String value under the key throws ClassCastException.
		StepDescriptor serviceMachineStep = new StepDescriptor(++currStep, "Service Machines", new AutoDetectServiceMachinesPanel(this, new GeneralCallbackPointer()
		{
			@Override
			public String getParmMapItem(String key)
			{
				return (String) stepParameterMap.get(key);
			}
		}), false);
		StepDescriptor devicePoolStep = new StepDescriptor(++currStep, "Device Pools", new AutoDetectDevicePoolPanel(this), false);
		StepDescriptor parmsStep = new StepDescriptor(++currStep, "Additional Parameters", new AutoDetectAdditionalParametersPanel(this), false);
		// Summary is the only step created with the trailing flag set to true.
		StepDescriptor summaryStep = new StepDescriptor(++currStep, "Summary", new AutoDetectSummaryPanel(this), true);

		List<StepDescriptor> steplist = new ArrayList<StepDescriptor>();

		steplist.add(welcomeStep);
		steplist.add(authAPICredsStep);
		steplist.add(serviceMachineStep);
		steplist.add(devicePoolStep);
		steplist.add(parmsStep);
		steplist.add(summaryStep);

		// The list order here is the order in which the wizard presents the steps.
		setStepList(steplist);
	}

	/**
	 * Builds the Go action, which reads every answer from the step parameter map, queues the
	 * matching requests into one workunit, and submits it.
	 */
	@Override
	protected AbstractAction getGoAction()
	{
		return new AbstractAction("Go")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// A new client ID and workunit are made on every click, so a second Go after a
				// failed submit builds everything again from the current map.
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Auto-detect z/VM System");
				// Every request below is followed by nextStep before the next one is added; the
				// only exception is the three deactivations, which are added together before a
				// single call.
				workunit.setContinueOnFaliure(false);

				HashMap<String, Object> autotectectUpdateMap = new HashMap<String, Object>();

				// The status change to Autodetect is the first request queued; the mirror update
				// to Active comes near the end.
				autotectectUpdateMap.put("VM_System_Status", "Autodetect");

				BTSQueueableRequestSystemUpdate updateAutoDetectReq = new BTSQueueableRequestSystemUpdate(currSystem.getName(), autotectectUpdateMap, workunit);
				workunit.addRequest(updateAutoDetectReq);

				workunit.nextStep();

				// The key's presence alone decides this branch, so a key stored with a null value
				// still queues the credential update.
				if (getStepParameterMap().containsKey("tvpAPIUserName"))
				{
					String newTVPAPIUserName = (String) getStepParameterMap().get("tvpAPIUserName");
					String newTVPAPIUserPass = (String) getStepParameterMap().get("tvpAPIUserPass");

					BTSQueueableRequestSystemUpdateTVPAPICreds updateCredReq = new BTSQueueableRequestSystemUpdateTVPAPICreds(currSystem.getName(), newTVPAPIUserName,
							newTVPAPIUserPass, workunit);
					workunit.addRequest(updateCredReq);
					workunit.nextStep();
				}

				// Each cast unboxes a Boolean, so the map must hold a Boolean under all four keys
				// or this line throws NullPointerException.
				boolean shouldCreateDASDDevPool = (boolean) getStepParameterMap().get("createDASDDevPool");
				boolean shouldCreateOSADevPool = (boolean) getStepParameterMap().get("createOSADevPool");
				boolean shouldCreateHIPERDevPool = (boolean) getStepParameterMap().get("createHIPERDevPool");
				boolean shouldCreateFCPDevPool = (boolean) getStepParameterMap().get("createFCPDevPool");

				// The pool names are read whatever the flags say, because the association requests
				// and the system update below use them in every case.
				String newDASDDevPoolName = (String) getStepParameterMap().get("DASDDevPoolName");
				String newOSADevPoolName = (String) getStepParameterMap().get("OSADevPoolName");
				String newHIPERDevPoolName = (String) getStepParameterMap().get("HIPERDevPoolName");
				String newFCPDevPoolName = (String) getStepParameterMap().get("FCPDevPoolName");

				if (shouldCreateDASDDevPool)
				{
					BTSQueueableRequestDevicePoolAdd addDevPoolReq = new BTSQueueableRequestDevicePoolAdd(newDASDDevPoolName, "DASD", "New Device Pool for DASD devices for z/VM System " + currSystem.getName(), "", workunit);
					workunit.addRequest(addDevPoolReq);
					workunit.nextStep();
				}

				// The association is queued even when createDASDDevPool is false; in that case it
				// names a pool this workunit does not create.
				BTSQueueableRequestDevicePoolAssocSystem assocDASDReq = new BTSQueueableRequestDevicePoolAssocSystem(newDASDDevPoolName, currSystem.getName(), workunit);
				workunit.addRequest(assocDASDReq);
				workunit.nextStep();

				if (shouldCreateOSADevPool)
				{
					BTSQueueableRequestDevicePoolAdd addDevPoolReq = new BTSQueueableRequestDevicePoolAdd(newOSADevPoolName, "OSA", "New Device Pool for OSA devices for z/VM System " + currSystem.getName(), "", workunit);
					workunit.addRequest(addDevPoolReq);
					workunit.nextStep();
				}

				BTSQueueableRequestDevicePoolAssocSystem assocOSAReq = new BTSQueueableRequestDevicePoolAssocSystem(newOSADevPoolName, currSystem.getName(), workunit);
				workunit.addRequest(assocOSAReq);
				workunit.nextStep();

				if (shouldCreateHIPERDevPool)
				{
					BTSQueueableRequestDevicePoolAdd addDevPoolReq = new BTSQueueableRequestDevicePoolAdd(newHIPERDevPoolName, "HIPER", "New Device Pool for HIPER devices for z/VM System " + currSystem.getName(), "", workunit);
					workunit.addRequest(addDevPoolReq);
					workunit.nextStep();
				}

				BTSQueueableRequestDevicePoolAssocSystem assocHIPERReq = new BTSQueueableRequestDevicePoolAssocSystem(newHIPERDevPoolName, currSystem.getName(), workunit);
				workunit.addRequest(assocHIPERReq);
				workunit.nextStep();

				if (shouldCreateFCPDevPool)
				{
					BTSQueueableRequestDevicePoolAdd addDevPoolReq = new BTSQueueableRequestDevicePoolAdd(newFCPDevPoolName, "FCP", "New Device Pool for FCP devices for z/VM System " + currSystem.getName(), "", workunit);
					workunit.addRequest(addDevPoolReq);
					workunit.nextStep();
				}

				BTSQueueableRequestDevicePoolAssocSystem assocFCPReq = new BTSQueueableRequestDevicePoolAssocSystem(newFCPDevPoolName, currSystem.getName(), workunit);
				workunit.addRequest(assocFCPReq);
				workunit.nextStep();

				// Stores all four pool names on the system record, including pools that were only
				// associated and not created.
				HashMap<String, Object> devPoolUpdateMap = new HashMap<String, Object>();

				devPoolUpdateMap.put("VM_System_New_Dev_Pool_DASD", newDASDDevPoolName);
				devPoolUpdateMap.put("VM_System_New_Dev_Pool_OSA", newOSADevPoolName);
				devPoolUpdateMap.put("VM_System_New_Dev_Pool_HIPER", newHIPERDevPoolName);
				devPoolUpdateMap.put("VM_System_New_Dev_Pool_FCP", newFCPDevPoolName);

				BTSQueueableRequestSystemUpdate updateDevPoolReq = new BTSQueueableRequestSystemUpdate(currSystem.getName(), devPoolUpdateMap, workunit);
				workunit.addRequest(updateDevPoolReq);
				workunit.nextStep();

				BTSQueueableRequestSystemVerifyDirectoryManager verifyDirManReq = new BTSQueueableRequestSystemVerifyDirectoryManager(currSystem.getName(), workunit);
				workunit.addRequest(verifyDirManReq);
				workunit.nextStep();

				// The property must be a Boolean, because the cast unboxes it.
				isSmLogonBy = (boolean) currSystem.getProperty("VM_System_Service_Machine_Logonby_Access");

				String tcpipGuestName = (String) getStepParameterMap().get("tcpipMachine");
				String tcpipMDISKAddr = (String) getStepParameterMap().get("tcpipMinidisk");
				String storageObjectType = (String) getStepParameterMap().get("storageSource");
				String storageObjectName = (String) getStepParameterMap().get("storageSourceName");
				String serviceMachinePass = (String) getStepParameterMap().get("serviceMachinePassword");
				// The literal "LBYONLY" replaces the entered password for every create, populate
				// and create-slave request queued below.
				if (isSmLogonBy)
				{
					serviceMachinePass = "LBYONLY";
				}
				String minidiskReadPass = (String) getStepParameterMap().get("minidiskReadPassword");
				String minidiskWritePass = (String) getStepParameterMap().get("minidiskWritePassword");
				String minidiskMultiPass = (String) getStepParameterMap().get("minidiskMultiPassword");

				String shortSMAction = (String) getStepParameterMap().get("shortSMAction");
				String longSMAction = (String) getStepParameterMap().get("longSMAction");
				String cscSMAction = (String) getStepParameterMap().get("cscSMAction");

				// The minidisk credentials are updated before any service machine is created or
				// populated.
				BTSQueueableRequestSystemUpdateMinidiskCreds updateCredReq = new BTSQueueableRequestSystemUpdateMinidiskCreds(currSystem.getName(), minidiskReadPass, minidiskWritePass, minidiskMultiPass, workunit);
				workunit.addRequest(updateCredReq);
				workunit.nextStep();

				// shortSMAction must be non-null. "Create" queues only the master creation,
				// "Populate" only the population, and "Create and Populate" queues both, with
				// creation first.
				if (shortSMAction.equals("Create") || shortSMAction.equals("Create and Populate"))
				{
					BTSQueueableRequestServiceMachineCreateMaster createShortReq = new BTSQueueableRequestServiceMachineCreateMaster(currSystem.getName(),
							currSystem.getShortServiceMachineName(), tcpipGuestName, tcpipMDISKAddr, storageObjectType, storageObjectName, workunit, serviceMachinePass, minidiskReadPass, minidiskWritePass, minidiskMultiPass);
					workunit.addRequest(createShortReq);
					workunit.nextStep();
				}
				if (shortSMAction.equals("Populate") || shortSMAction.equals("Create and Populate"))
				{
					// The directory manager machine name is read only when population is
					// requested.
					String dirManGuestName = (String) getStepParameterMap().get("dirManMachine");
					BTSQueueableRequestServiceMachinePopulate populateShortReq = new BTSQueueableRequestServiceMachinePopulate(currSystem.getName(),
							currSystem.getShortServiceMachineName(), dirManGuestName, workunit, serviceMachinePass);
					workunit.addRequest(populateShortReq);
					workunit.nextStep();
				}
				if (longSMAction.equals("Create"))
				{
					// The long and CSC machines are both created with the short machine's name as
					// an argument; they differ only in the name used and the final flag, which is
					// false here and true for CSC.
					BTSQueueableRequestServiceMachineCreateSlave createLongReq = new BTSQueueableRequestServiceMachineCreateSlave(currSystem.getName(),
							currSystem.getLongServiceMachineName(), tcpipGuestName, tcpipMDISKAddr, currSystem.getShortServiceMachineName(), workunit,
							serviceMachinePass, false);
					workunit.addRequest(createLongReq);
					workunit.nextStep();
				}
				// Only the exact value "Create" queues a CSC machine, and likewise for the long
				// machine; any other value adds nothing here.
				if (cscSMAction.equals("Create"))
				{
					BTSQueueableRequestServiceMachineCreateSlave createCSCReq = new BTSQueueableRequestServiceMachineCreateSlave(currSystem.getName(), currSystem.getCSCServiceMachineName(),	tcpipGuestName, tcpipMDISKAddr, currSystem.getShortServiceMachineName(), workunit, serviceMachinePass, true);
					workunit.addRequest(createCSCReq);
					workunit.nextStep();
				}

				// The block runs when any one action is not "No Action". For example, short "No
				// Action", long "Create" and CSC "No Action" still runs it, because the long
				// action differs.
				if (!shortSMAction.equals("No Action") || !longSMAction.equals("No Action") || !cscSMAction.equals("No Action"))
				{
					// All three service machines are deactivated, whichever of them was actually
					// changed.
					BTSQueueableRequestServiceMachineDeactivate deactShortReq = new BTSQueueableRequestServiceMachineDeactivate(currSystem.getName(), currSystem.getShortServiceMachineName(), workunit);
					BTSQueueableRequestServiceMachineDeactivate deactLongReq = new BTSQueueableRequestServiceMachineDeactivate(currSystem.getName(), currSystem.getLongServiceMachineName(), workunit);
					BTSQueueableRequestServiceMachineDeactivate deactCSCReq = new BTSQueueableRequestServiceMachineDeactivate(currSystem.getName(), currSystem.getCSCServiceMachineName(), workunit);

					workunit.addRequest(deactShortReq);
					workunit.addRequest(deactLongReq);
					workunit.addRequest(deactCSCReq);
					workunit.nextStep();

					// Only the short service machine is reactivated, after the deactivation step.
					BTSQueueableRequestServiceMachineActivate actShortReq = new BTSQueueableRequestServiceMachineActivate(currSystem.getName(), currSystem.getShortServiceMachineName(), workunit);
					workunit.addRequest(actShortReq);
					workunit.nextStep();

					BTSQueueableRequestServiceMachineVerify verifySMReq = new BTSQueueableRequestServiceMachineVerify(currSystem.getName(), workunit);
					workunit.addRequest(verifySMReq);
					workunit.nextStep();
				}

				// The configuration check and directory assignment are queued on every run,
				// whatever service machine actions were chosen.
				BTSQueueableRequestSystemVerifyConfiguration verifyConfigReq = new BTSQueueableRequestSystemVerifyConfiguration(currSystem.getName(), workunit);
				workunit.addRequest(verifyConfigReq);
				workunit.nextStep();

				BTSQueueableRequestDirectoryAssignzVMSystem assignDirReq = new BTSQueueableRequestDirectoryAssignzVMSystem(currSystem.getName(), workunit);
				workunit.addRequest(assignDirReq);
				workunit.nextStep();

				String dummyRegName = (String) getStepParameterMap().get("dummyRegName");
				String dummyRegVolser = (String) getStepParameterMap().get("dummyRegVolser");

				// The dummy region is defined only when both the name and the volser are present.
				if (dummyRegName != null && dummyRegVolser != null)
				{
					// The dialog blocks before anything is submitted. Answering No or closing it
					// makes res differ from YES_OPTION, so the action returns; the workunit is
					// discarded and the frame stays open.
					int res = JOptionPane.showConfirmDialog(null, "As part of the Auto-Detect process, the Dummy Region will be created. \nThe definition process requires the Long Service Machine to successfully issue commands to the \nDirectory Manager (DIRMAINT).  This mandates that the proper entries for the Service Machines\nbe created in the AUTHFOR CONTROL and CONFIGxx files, prior to running this Auto-Detect process.\n\nAre you sure you want to continue?", "DIRMAINT Configuration", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if (res != JOptionPane.YES_OPTION)
					{
						return;
					}
					BTSQueueableRequestDASDVolumeDefineDummyRegion defDummyRegReq = new BTSQueueableRequestDASDVolumeDefineDummyRegion(currSystem.getName(), dummyRegName, dummyRegVolser, workunit);
					workunit.addRequest(defDummyRegReq);
					workunit.nextStep();
				}

				String autologMachine = (String) getStepParameterMap().get("autologMachine");

				// When a machine is given, its name is stored on the system record first and the
				// AUTOLOG files are built in the step after that.
				if (autologMachine != null)
				{
					HashMap<String, Object> updateSysMap = new HashMap<String, Object>();
					updateSysMap.put("VM_System_AUTOLOG_Name", getStepParameterMap().get("autologMachine"));
					BTSQueueableRequestSystemUpdate updateSysReq = new BTSQueueableRequestSystemUpdate(currSystem.getName(), updateSysMap, workunit);
					workunit.addRequest(updateSysReq);
					workunit.nextStep();

					String autologGuestName = (String) getStepParameterMap().get("autologMachine");

					BTSQueueableRequestAUTOLOGBuildFiles buildAUTOLOGReq = new BTSQueueableRequestAUTOLOGBuildFiles(currSystem.getName(), autologGuestName, workunit);
					workunit.addRequest(buildAUTOLOGReq);
					workunit.nextStep();
				}
				else
				{
					// No AUTOLOG machine given: clear any stored AUTOLOG machine name
					HashMap<String, Object> updateSysMap = new HashMap<String, Object>();
					// An empty string, not null, is stored so the property is set to a value even
					// when no machine is given.
					updateSysMap.put("VM_System_AUTOLOG_Name", "");
					BTSQueueableRequestSystemUpdate updateSysReq = new BTSQueueableRequestSystemUpdate(currSystem.getName(), updateSysMap, workunit);
					workunit.addRequest(updateSysReq);
					workunit.nextStep();
				}

				// The four refresh requests below each take "-99" as their first argument, given
				// as an int for the DASD one, and each gets its own step.
				BTSQueueableRequestUpdateUsers guestUpdateReq = new BTSQueueableRequestUpdateUsers("-99", currSystem.getName(), workunit);
				workunit.addRequest(guestUpdateReq);

				workunit.nextStep();

				BTSQueueableRequestUpdateNetwork networkUpdateReq = new BTSQueueableRequestUpdateNetwork("-99", currSystem.getName(), workunit);
				workunit.addRequest(networkUpdateReq);

				workunit.nextStep();

				BTSQueueableRequestUpdatePrototypes protoUpdateReq = new BTSQueueableRequestUpdatePrototypes("-99", currSystem.getName(), workunit);
				workunit.addRequest(protoUpdateReq);

				workunit.nextStep();

				BTSQueueableRequestUpdateDASD storageUpdateReq = new BTSQueueableRequestUpdateDASD(-99, currSystem.getName(), workunit);
				workunit.addRequest(storageUpdateReq);

				workunit.nextStep();

				HashMap<String, Object> activeUpdateMap = new HashMap<String, Object>();

				// Active is written only after the refreshes, so it is queued after everything
				// that comes before it in this workunit.
				activeUpdateMap.put("VM_System_Status", "Active");

				BTSQueueableRequestSystemUpdate updateActiveReq = new BTSQueueableRequestSystemUpdate(currSystem.getName(), activeUpdateMap, workunit);
				workunit.addRequest(updateActiveReq);
				workunit.nextStep();

				// The schedule request comes after the system has been set to Active.
				BTSQueueableRequestSystemAutodetectActivateSchedule chgSchedReq = new BTSQueueableRequestSystemAutodetectActivateSchedule(currSystem.getName(), workunit);
				workunit.addRequest(chgSchedReq);
				workunit.nextStep();

				// Registered through addFinalRequest instead of addRequest, and no nextStep
				// follows it.
				BTSQueueableRequestSystemAutodetectFinalRequest updateOnFailReq = new BTSQueueableRequestSystemAutodetectFinalRequest(currSystem.getName(), workunit);
				workunit.addFinalRequest(updateOnFailReq);

				// Submits the whole workunit at once, passing null as the second argument; nothing
				// is sent before this line.
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				// The frame closes only on an OK result. On failure it stays open with its entered
				// values, and the response is shown in both cases.
				if (subRet.isEndedOK())
				{
					LaunchAutodetectFrame.this.dispose();
				}
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		};
	}

	/**
	 * Returns the same zVMsystem object passed to the constructor.
	 */
	public zVMsystem getCurrentSystem()
	{
		return currSystem;
	}

}
