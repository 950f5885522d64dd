/*
 * Provides the dialog that creates a new guest: it validates the form, asks the user to confirm
 * any unset properties, and then submits a queued work unit that builds the guest and, when
 * storage was requested, refreshes DASD afterwards. The constructor attaches listeners that mark
 * the form as modified and replaces the Cancel handler. localCheckInput runs all checks and gets
 * disk space from the chosen storage group, and it sets neededSpace, selectedStorageGroupType and
 * currGroup. doAction then reads those same fields to fill the property map and the create
 * request, so the checks must run before it. The checkCpu and checkMemory overrides add ordering
 * and minimum checks on top of the base class checks.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNew;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.ECpuType;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.application.utils.ConfirmErrorContainer;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.constant.WaveUserDirectoryDC;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEThreeTiersConnection;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.FunctionalityWrapper;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.ralrotro.graphicaldrawing.TSENode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015 ,2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class CMSCreateFrame extends AbstractCMSCreateFrame {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Set to true by any edit or combo box selection change after construction, and read by the
	 * Cancel handler to decide whether closing needs a confirmation.
	 */
	protected boolean inputModified = false;
	
	public  CMSCreateFrame(TSENode tmpNode, String groupType) {
        super (tmpNode, groupType, null, "Create New z/VM Guest", 650, 650, false);
               
        // Pre-fills the disk size field from the zVMuser_Default_Diskspace parameter, before the
        // listeners below are attached.
        jTFstorageSize.setText(WAVEParametersManager.getInstance().getParameter("zVMuser_Default_Diskspace"));
        
        // One shared listener for every text and password field: any insert, removal or attribute
        // change counts as a modification.
        DocumentListener tfChangeListener = new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {inputModified = true;}
			public void insertUpdate(DocumentEvent e) {inputModified = true;}
			public void changedUpdate(DocumentEvent e) {inputModified = true;}
		};
	
		// Both SELECTED and DESELECTED events set the flag, so a change of combo box selection
		// marks the form as modified in either direction.
		ItemListener cbItemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				if(evt.getStateChange() == ItemEvent.SELECTED) {
					inputModified = true;
				}
				else if(evt.getStateChange() == ItemEvent.DESELECTED) {
					inputModified = true;
				}
			}
		};
	
		
		userNameTF.getDocument().addDocumentListener(tfChangeListener);
		jPFnew.getDocument().addDocumentListener(tfChangeListener);
		jPFreNew.getDocument().addDocumentListener(tfChangeListener);
		jTFDBMemoryInitial.getDocument().addDocumentListener(tfChangeListener);
		jTFDBMemoryMax.getDocument().addDocumentListener(tfChangeListener);
		jTFDBMemoryStandby.getDocument().addDocumentListener(tfChangeListener);
		jTFDBMemoryReserved.getDocument().addDocumentListener(tfChangeListener);
		jTFDBCPUnum.getDocument().addDocumentListener(tfChangeListener);
		jTFDBDescription.getDocument().addDocumentListener(tfChangeListener);
		
		jCBProject.addItemListener(cbItemListener);
		jCBDBFunctionality.addItemListener(cbItemListener);
		jCBDBDefaultSystem.addItemListener(cbItemListener);
        
		
		//Override the Cancel button
		this.renameBTNcancel("Cancel");
        JButton jBTNcancel = this.getjBTNcancel("Cancel");
        // Removes every listener the base class put on Cancel, so only the handler below runs and
        // the window cannot close without the check.
        for(ActionListener l:  jBTNcancel.getActionListeners()) {
        	jBTNcancel.removeActionListener(l);
        }
        jBTNcancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closes without asking only when nothing was typed or selected, the work devices
				// table is absent or empty, and no minidisk request exists; any one of these
				// forces the confirmation dialog.
				if (!inputModified && (workDevicesTable == null || workDevicesTable.getRowCount()<=0) && resultFromAddMdisk == null) {
					inputModified = false;
					dispose();
					return;
				}
				
				if (JOptionPane.showConfirmDialog(CMSCreateFrame.this,
						"Are you sure you want to cancel " + getTitle() + "?", "Cancel " + getTitle() + " Confirmation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					dispose();
					inputModified = false;
				}
			}});
    }

	@Override
	protected void setjTFDBCPUnumDefault() {
		// Each default setter below fills its field from a named parameter only when the field is
		// currently blank, so values the user typed are kept.
		setTextFieldValue(jTFDBCPUnum, "zVMuser_Default_Initial_CPUs");		
	}

	@Override
	protected void setjTFDBMaxCPUnumDefault() {
		setTextFieldValue(jTFDBMaxCPUnum, "zVMuser_Default_Maximum_CPUs");			
	}

	@Override
	protected void setjTFDBMemoryInitialDefault() {
		setTextFieldValue(jTFDBMemoryInitial, "zVMuser_Default_Initial_Memory");
	}
	
	@Override
	protected void setjTFDBMemoryMaxDefault() {
		setTextFieldValue(jTFDBMemoryMax, "zVMuser_Default_Max_Memory");
	}

	@Override
	protected void setjTFDBMemoryStandbyDefault() {
		setTextFieldValue(jTFDBMemoryStandby, "zVMuser_Standby_Memory");
	}

	@Override
	protected void setjTFDBMemoryReservedDefault() {
		setTextFieldValue(jTFDBMemoryReserved, "zVMuser_Reserved_Memory");
	}

	@SuppressWarnings("unchecked")
	protected String localCheckInput() {
		String errMessage = "";
		userNameTF.requestFocusInWindow();
		// The name is trimmed and upper-cased here and in doAction, so the duplicate check and the
		// password comparison use the same form that is sent.
		String userName = userNameTF.getText().trim().toUpperCase();
		if (userName.length() == 0) {
			errMessage = errMessage + "* A Name for the new z/VM Guest is mandatory. \n";
		}
		
		// The password check receives the errors gathered so far; if anything is wrong it returns
		// them together with its own messages, and this method stops.
		String checkPasswordResult = checkPassword(errMessage, userName);
		if (checkPasswordResult.length() != 0){
			return checkPasswordResult;
		}
		String finalGroupName = "";
		if (groupNameTF != null) {
			groupNameTF.requestFocusInWindow();
			finalGroupName = groupNameTF.getText();
		}
		// When both a text field and a combo box exist, the combo box selection wins because it is
		// read last.
		if (groupNameCB != null) {
			groupNameCB.requestFocusInWindow();
			finalGroupName = (String)groupNameCB.getSelectedItem();
		}
		
		if (finalGroupName.length() == 0) {
			errMessage = errMessage + "* Specifying a Site Defined Group for the new z/VM Guest is mandatory. \n";
		}
		// Site-level administrators may leave the project empty; for them a missing project shows
		// up later only as a confirmation item.
		if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin() && getSelectedProject() == null) {
			errMessage = errMessage + "* Specifying a Project for the new z/VM Guest is mandatory. \n";
		}
		
		// With AGC in use, setMatchingAGCEntry is expected to set currAGCEntry, which doAction
		// later sends as the AGC ID.
		if(WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC")) {
			String agcError = setMatchingAGCEntry(getSelectedProject());
			if (!agcError.isEmpty()) {
				errMessage = errMessage + "* " + agcError;
			}
		}
		errMessage = this.localCheckInputSCSIStorage(errMessage);
		if (errMessage.length()>0) {
			return errMessage;
		}
		// Checked only after all field errors are clear, and it returns on its own line without
		// the other messages.
		if (currSystem.getzVMuserByName(userName) != null) {
			return "* z/VM Guest " + userName + " already exists. \n";
		}
		String confirm = "";
		if (storageTable.getRowCount()==0) {
			confirm = confirm + "* No disk storage was defined to the new z/VM Guest. \n";
		}
		
		NewDiskMapForGuest newDiskMapObj =null;
		// Storage sizing runs only when a minidisk request was made. It sets currGroup,
		// selectedStorageGroupType and neededSpace, which doAction reuses without checking them
		// again.
		if (resultFromAddMdisk != null) {
			currGroup = resultFromAddMdisk.getGroup();
			selectedStorageGroupType = currGroup.getGroupType();
			// Group type 3 holds both CKD and FBA DASD, so let the user choose
			if (selectedStorageGroupType == 3) {
				Object[] options = {"CKD", "FBA"};
				int result = JOptionPane.showOptionDialog(this,
							"Would you like to use CKD or FBA DASD for storage allocation?",
							"Select DASD Type",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,
							options,
							options[0]);
				// Maps the dialog index to a group type: index 1 ("FBA") gives 2 and index 0
				// ("CKD") gives 1. Closing the dialog returns another value and aborts.
				if (result==1) {
					selectedStorageGroupType = 2;
				} else if (result==0) {
					selectedStorageGroupType = 1;
				} else {
					return " * user aborted \n";
				}
			}
			// neededSpace ends up in device units (cylinders for type 1, FBA blocks otherwise),
			// while neededSpaceValue holds the same amount in MB for the limit check below.
			neededSpace = 0;
			int neededSpaceValue = 0;
			neededSpace = WAVEconv.str2int(resultFromAddMdisk.getAmountToAdd());
			if (neededSpace < 0) {
				return  "* Error getting disk space.";
			}
			if (jCBstorageSize.getSelectedItem().equals("MB")) {
				neededSpaceValue = neededSpace;
				if (selectedStorageGroupType == 1) {
					neededSpace = WAVEconv.convMB2CYL(neededSpace);					
				} else {					
					neededSpace = WAVEconv.convMB2FBA(neededSpace);
				}
			} else if (jCBstorageSize.getSelectedItem().equals("GB")) {
				// GB input is scaled to MB for the limit: 2 GB gives a neededSpaceValue of 2048.
				neededSpaceValue = neededSpace*1024;
				if (selectedStorageGroupType == 1) {
					neededSpace = WAVEconv.convGB2CYL(neededSpace);				
				} else {				
					neededSpace = WAVEconv.convGB2FBA(neededSpace);
				}
			}
			
			int maxDiskSPaceValue = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("zVMuser_Max_Diskspace"));
			// A limit of zero or less turns the check off. For example, a limit of 1024 with a 2
			// GB request (2048 MB) is rejected.
			if (maxDiskSPaceValue >0 && neededSpaceValue > maxDiskSPaceValue) {
				return  "* Disk space size exceed Max Disk Space Value as defined in Wave Parameters("+maxDiskSPaceValue +" MB).";
			}
			
			newDiskMapObj = generateNewDiskList(currGroup, selectedStorageGroupType, neededSpace);
			// RC 20 from the DASD group query means the group lacks space; any other positive RC
			// is reported with its RS value.
			if (newDiskMapObj.getRC()>0) {
				if (newDiskMapObj.getRC() == 20) {
					return  "* Insufficient storage in DASD Group to satisfy request";
				} else {
					return  "* API error querying DASD Group.  RC: " + newDiskMapObj.getRC() + ", RS: " + newDiskMapObj.getRS();
				}
			}
		}
		
		// CPU and memory results are split up: errors join errMessage and warnings join the
		// confirmation list, which is shown only when there are no errors.
		ConfirmErrorContainer confirmErrorContainer =  checkCpu();
		errMessage = errMessage + confirmErrorContainer.getErrorMessage();
		confirm = confirm + 	confirmErrorContainer.getConfirmMessage();

		confirmErrorContainer =  checkMemory();
		errMessage = errMessage + confirmErrorContainer.getErrorMessage();
		confirm = confirm + 	confirmErrorContainer.getConfirmMessage();

		
		if (jTFDBDescription.getText().trim().length() == 0) {
			confirm = confirm + "* No description was specified for the new z/VM Guest. \n";
		}
		if (getSelectedProject() == null) {
			confirm = confirm + "* No project was specified for the new z/VM Guest. \n";
		}
		// The warning depends on whether the network table has a selected column, not on the
		// contents of the selected map that doAction sends.
		if (table.getSelectedColumn()==-1) {
			confirm = confirm + "* No Network connections were specified for the new z/VM Guest. \n";
		}
		
		if (confirm.length()>0) {
			if (errMessage.length()>0) {
				return errMessage;
			}
			confirm = "The following properties were not set for the new z/VM Guest:\n" + confirm;
			int rc = WAVEMessageDialog.showConfirmDialog(MainApplicationFrame.getInstance(), confirm + "Press \"YES\" to continue with the creation process, or \"NO\" to return.", this.getTitle(), JOptionPane.YES_NO_OPTION);
			if (rc != JOptionPane.YES_OPTION) {
				return " * user aborted \n";
			}
		}
		
		//Check to see if the new user is using GLAN devices (possibly conflicting with MDISKs or other devices
		
		String checkResult = checkGlanAndNicdefConflicts(errMessage, confirm, newDiskMapObj);
		// A non-null result already includes every error passed in, so returning it alone loses
		// nothing.
		if(checkResult != null) {
			return checkResult;
		}
		if (errMessage.length()>0) {
			return errMessage;
		}
		// This replaces errMessage instead of adding to it, which is safe because errMessage is
		// known to be empty at this point.
		errMessage = removeUnavailableDevices("Create New z/VM Guest: Unavailable Storage Removal");
		if (errMessage.length()>0) {
			return errMessage;
		}
		
		errMessage = errMessage + takeENQsForFrame();
			
		return errMessage;
	}
	/**
	 * Returns null when no conflict was found; otherwise it returns the incoming errors plus new
	 * ones. The native VLAN case returns its own message at once and drops any earlier text.
	 */
	private String checkGlanAndNicdefConflicts(String errMessage, String confirm,
			NewDiskMapForGuest newDiskMapObj) {
		//Check for unacceptable requests and for possible conflicts
		boolean checkConflictWithMdisks = false;
		// The SCSI and minidisk check runs only if a minidisk map was built, meaning a disk
		// request exists and its allocation succeeded.
		if (newDiskMapObj  != null && newDiskMapObj.getNewDiskMap() !=null) {
			checkConflictWithMdisks = true;
		}
		
		for(int storageRow=0; storageRow < storageTable.getRowCount(); storageRow++) {
			// Column 0 holds the device type and column 1 the virtual device number. A SCSI row
			// whose vdev is also a key in the new minidisk map is reported as a duplicate.
			if(storageModel.getValueAt(storageRow, 0).equals("SCSI")) {
				if(checkConflictWithMdisks && newDiskMapObj.getNewDiskMap().get(storageModel.getValueAt(storageRow, 1)) != null) {
					errMessage = errMessage + "* Duplicate vdev between MDISK statement " + storageModel.getValueAt(storageRow, 1) + " and SCSI device.";
				}
			}
		}
		
		Iterator<WAVEVirtualNetworkSegment> newNetworkI = getNetworkTable().getSelectedMap().keySet().iterator();
		
		WAVEThreeTiersConnection threeTiersConn = new WAVEThreeTiersConnection();	
				
		while(newNetworkI.hasNext()) {
			WAVEVirtualNetworkSegment tmpSegment = newNetworkI.next();
			zVMVirtualNetwork tmpVN = getNetworkTable().getSelectedMap().get(tmpSegment);
			
			// For VLAN-aware networks the network is cast to a VSwitch, and a segment whose VLAN
			// ID equals the switch's native VLAN is refused.
			if(tmpVN.isVLANAware()) {
				String segmentVlanID=WAVEstr.left(tmpSegment.getVirtualNetworkSegmentVLANID());
				String vswitchNativeVlan=((zVMVirtualNetworkVSwitch)tmpVN).getNativeVLAN();
				if(vswitchNativeVlan.equals(segmentVlanID)) {
					return "Connecting to the native VLAN ID is not allowed (VNS: " + tmpSegment.getName() + ")";
				}
			}
			String virtualNetworkDefaultNIC = tmpVN.getVirtualNetworkDefaultNIC();
			// Each selected segment is added to the topology under its network's default NIC. The
			// conflict test below runs once, after every segment has been added.
			threeTiersConn.vnsConnectionTopologyAddSegment(virtualNetworkDefaultNIC, tmpSegment,getNetworkTable().getSelectedMap());
		}
		
		if(threeTiersConn.isVnsConnectionTopologyConflict()) {
			errMessage = errMessage + "Error - " + WaveUserDirectoryDC.getErrorMutualNicdefConflict();
		}
		return errMessage.length() > 0 ? errMessage : null;
	}


	/**
	 * Both password fields must be at least 4 characters; for example, "abc" fails both length
	 * checks. Length errors are added to the caller's errMessage and returned before the match and
	 * name checks run.
	 */
	private String checkPassword(String errMessage, String userName) {
		String userPass = getNewPasswordStr();
		String tmpPass = getConfirmPasswordStr();
		if (userPass.length() == 0 || userPass.length()<4) {
			errMessage = errMessage + "* Specifying a new z/VM password is mandatory (Must be at least 4 characters).\n";
		}
		if (tmpPass.length() == 0 || tmpPass.length()<4) {
			errMessage = errMessage + "* Verifying the new z/VM password is mandatory (Must be at least 4 characters).\n";
		}
		if (errMessage.length()>0) {
			return errMessage;
		}
		
		if (!userPass.equals(tmpPass)) {
			return "* Password verification failed (contents of the \"New Password\" and \"Verify New Password\" fields are not the same).";
		}
		
		// The comparison is case-insensitive against the upper-cased guest name, so a password
		// "guest1" for guest GUEST1 is refused.
		if (userPass.trim().toUpperCase().equals(userName)) {
			return "* The new z/VM Password cannot be the same as the new z/VM Guest name.";
		}
		return "";
	}

	private void setTextFieldValue(JTextField txtField, String parm) {
		String tmpStr = txtField.getText().trim();
		// The field is left alone when it has text or when the parameter is missing (null).
		if (tmpStr.isEmpty()) {
			String t = WAVEParametersManager.getInstance().getParameter(parm);
			if (t!= null) {
				txtField.setText(t);
			}
		}
	}
	@SuppressWarnings("unchecked")
	protected boolean doAction() {
		String tmpStr = "";
		setProgressText("Creating new user...");
		
		// Fills blank CPU and memory fields with their defaults before the map is built, so the
		// user sees the values that are stored.
		setTextFieldValue(jTFDBMemoryInitial, "zVMuser_Default_Initial_Memory");
		setTextFieldValue(jTFDBMemoryMax, "zVMuser_Default_Max_Memory");
		setTextFieldValue(jTFDBMemoryStandby, "zVMuser_Standby_Memory");
		setTextFieldValue(jTFDBMemoryReserved, "zVMuser_Reserved_Memory");
		setTextFieldValue(jTFDBCPUnum, "zVMuser_Default_Initial_CPUs");
		setTextFieldValue(jTFDBMaxCPUnum, "zVMuser_Default_Maximum_CPUs");
		
		incrementProgressBar(5);
		
		HashMap<String, Object>guestDBProperties = new HashMap<String, Object>();
		
		guestDBProperties.put("VM_User_Name", userNameTF.getText().trim().toUpperCase());
		guestDBProperties.put("VM_User_Inconsistancy", zVMuser.USER_INCONSIST_NO);
		guestDBProperties.put("VM_User_Project", getSelectedProject());
		FunctionalityWrapper selectedWrapper = (FunctionalityWrapper) jCBDBFunctionality.getSelectedItem();
		String functionality = selectedWrapper.getFuncName();
		guestDBProperties.put("VM_User_Functionality", functionality);
		
		if (jTFDBDescription.getText().trim().length()>0) {
			guestDBProperties.put("VM_User_Description", jTFDBDescription.getText().trim());
		}
		else{
			guestDBProperties.put("VM_User_Description", "");
		}
		// Everything from here to the router fields is a fixed starting value for a new guest that
		// has no Linux install, profile or router data.
		guestDBProperties.put("VM_User_Distribution_ID", 99);
		guestDBProperties.put("VM_User_HasZIPL", false);
		guestDBProperties.put("VM_User_HasHCP", false);
		guestDBProperties.put("VM_User_Root_Pass", "");
		guestDBProperties.put("VM_User_VM_Pass", "");
		guestDBProperties.put("VM_User_Hostname", "");
		guestDBProperties.put("VM_User_Locker", "");
		guestDBProperties.put("VM_User_Ian", "");
		guestDBProperties.put("VM_User_IsInitedForWAVE", 1);
		guestDBProperties.put("VM_User_Directory_Entry", "");
		
		String defaultSys = (String)jCBDBDefaultSystem.getSelectedItem();
		if (defaultSys != null && defaultSys.length()>0) {
			guestDBProperties.put("VM_User_Default_VM_System", defaultSys);
		}
		else{
			guestDBProperties.put("VM_User_Default_VM_System", "");
		}
		guestDBProperties.put("VM_User_Original_VM_User_ID", "");
		guestDBProperties.put("VM_User_Directory_ID", currSystem.getDirectoryID());
		Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(currSystem.getDirectoryID()).iterator();
		// Takes the first system listed for the directory as the owner of the user ID and group
		// ID; the collection must not be empty, or next() throws NoSuchElementException.
		zVMsystem tmpSys = sysIt.next();
		guestDBProperties.put("VM_User_ID", tmpSys.getName() + "." + userNameTF.getText().trim().toUpperCase());
		guestDBProperties.put("VM_User_System_Name", tmpSys.getName());
		guestDBProperties.put("VM_User_Status", "Inactive");
		guestDBProperties.put("VM_User_Authrization_Class", "G");
		
		
		// If no user group with the entered name exists on that system, the guest falls back to
		// the USER-LOCAL group.
		String groupName = "USER-LOCAL";
		if (groupNameTF != null) {
			tmpStr = groupNameTF.getText().trim();
		}
		else {
			tmpStr = ((String)groupNameCB.getSelectedItem()).trim();
		}
		zVMuserGroup currUserGroup = tmpSys.getUserGroupsByName(tmpStr);
		if (currUserGroup != null) {
			groupName = currUserGroup.getName();
		}
		
		guestDBProperties.put("VM_User_Group_ID", tmpSys.getName() + "." + groupName);
		guestDBProperties.put("VM_User_Group_Name", groupName);
		
		guestDBProperties.put("VM_User_Eligability", "SYS EXIST_AT *");
		
		// getValueOrDefault is applied again after the pre-fill above, which covers a parameter
		// that was missing during the pre-fill.
		tmpStr = getValueOrDefault(jTFDBMemoryInitial.getText().trim(), WAVEParametersManager.getInstance().getParameter("zVMuser_Default_Initial_Memory"));
		guestDBProperties.put("VM_User_Memory_Initial", tmpStr);
		tmpStr = getValueOrDefault(jTFDBMemoryMax.getText().trim(), WAVEParametersManager.getInstance().getParameter("zVMuser_Default_Max_Memory"));
		guestDBProperties.put("VM_User_Memory_Max", tmpStr);
		tmpStr = getValueOrDefault(jTFDBMemoryStandby.getText().trim(), WAVEParametersManager.getInstance().getParameter("zVMuser_Standby_Memory"));
		guestDBProperties.put("VM_User_Memory_Standby", tmpStr);
		tmpStr = getValueOrDefault(jTFDBMemoryReserved.getText().trim(), WAVEParametersManager.getInstance().getParameter("zVMuser_Reserved_Memory"));
		guestDBProperties.put("VM_User_Memory_Reserved", tmpStr);
		tmpStr = getValueOrDefault(jTFDBCPUnum.getText().trim(), WAVEParametersManager.getInstance().getParameter("zVMuser_Default_Initial_CPUs"));
		guestDBProperties.put("VM_User_Num_CPU", tmpStr);
		tmpStr = getValueOrDefault(jTFDBMaxCPUnum.getText().trim(), WAVEParametersManager.getInstance().getParameter("zVMuser_Default_Maximum_CPUs"));
		guestDBProperties.put("VM_User_Max_CPUs", tmpStr);
		
		String cpuType = null;
		// The checkbox chooses between an explicit IFL CPU type and NONE_STMT.
		if(jCBDefineCpu.isSelected()) {
			cpuType = ECpuType.IFL.name();
		}else {
			cpuType = ECpuType.NONE_STMT.name();
		}
		
		guestDBProperties.put("VM_User_CPU_Type", cpuType);
		
		
		// MINUS_ONE marks that no disk was requested. Otherwise the units are converted by
		// multiplication: 10 units of group type 1 give 7444480 and 10 units of type 2 give 5120.
		// The long cast keeps large cylinder counts from overflowing int.
		if (resultFromAddMdisk == null) {
			guestDBProperties.put("VM_User_Diskspace", WAVENumbersDC.MINUS_ONE);
		}
		else {
			
			long diskSpace = (long)neededSpace;
			if (selectedStorageGroupType == 1) {
				diskSpace *= 744448;
			}
			else {
				diskSpace *= 512;
			}
			guestDBProperties.put("VM_User_Diskspace", diskSpace);
		}
		guestDBProperties.put("VM_User_Profile_ID", "");
		guestDBProperties.put("VM_User_IsConnectable", false);
		guestDBProperties.put("VM_User_Inital_Connected", null);
		guestDBProperties.put("VM_User_IsRouter", 0);
		guestDBProperties.put("VM_User_Router_File_Machine_Name", "");
		guestDBProperties.put("VM_User_Router_File_Minidisk_Address", "");
		guestDBProperties.put("VM_User_Router_File_Name", "");
		
		//add the new nicdef statement(s)
		List<Vector<String>> networkMap = new ArrayList<Vector<String>>();
		
		Iterator<WAVEVirtualNetworkSegment> newNetworkI = getNetworkTable().getSelectedMap().keySet().iterator();
		while(newNetworkI.hasNext()) {
			WAVEVirtualNetworkSegment tmpSegment = newNetworkI.next();
			zVMVirtualNetwork tmpNetwork = getNetworkTable().getSelectedMap().get(tmpSegment);
			// Each network entry is a three-element vector in a fixed order: segment ID, network
			// ID, then the network type string for BTS.
			Vector<String> connectionVec = new Vector<String>();
			connectionVec.add(tmpSegment.getVirtualNetworkSegmentID());
			connectionVec.add(tmpNetwork.getID());
			connectionVec.add(tmpNetwork.getTypeForBTSRequets());
			networkMap.add(connectionVec);
		}
		
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Create New z/VM Guest");
		setProgressText("Adding BTS Request...");
		
		String groupNameSend;
		if (groupNameTF != null) {
			groupNameSend = groupNameTF.getText().trim();
		}
		else {
			groupNameSend = ((String)groupNameCB.getSelectedItem()).trim();
		}
		
		String currAGCString = null;
		if (currAGCEntry != null) {
			currAGCString = currAGCEntry.getAGCEntryID().toString();
		}
		
		// useTemplate is always true and is sent as the string "true".
		Boolean useTemplate = true;
		String storageGroupName = "";
		if(currGroup != null) {
			storageGroupName = currGroup.getName();
		}
		

		// When no minidisk was requested, the group name is empty, neededSpace keeps whatever
		// value it held before, and the group type keeps its current value.
		BTSQueueableRequestGuestCreateNew createReq = new BTSQueueableRequestGuestCreateNew(currSystem.getName(), userNameTF.getText().trim().toUpperCase(), guestDBProperties, 
				currAGCString, getNewPasswordStr(), // Do NOT LOG THE PASSWORD
				storageGroupName, String.valueOf(selectedStorageGroupType), String.valueOf(neededSpace), networkMap, useTemplate.toString(), groupNameSend, vdev2Rdev, workunit);
		workunit.addRequest(createReq);
		
		if (resultFromAddMdisk != null) {
			// nextStep puts the DASD update into a later step, so it waits for the create request
			// to succeed.
			workunit.nextStep(); // Now wait for first request to succeed before continuing...
			BTSQueueableRequestUpdateDASD updateDASDReq = new BTSQueueableRequestUpdateDASD(currSystem, workunit);
			workunit.addRequest(updateDASDReq);
		}

		WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		setProgressText("Done - Request Added");
		setProgressBarValue(100);
		return true;
	}

	protected void setFieldsEnabled(final boolean enabled) {
		// All enabling is done inside one Runnable handed to WaveSwingUtilities.invokeNowOrLater,
		// including the base class fields.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				CMSCreateFrame.super.setFieldsEnabled(enabled);
				if (groupNameCB != null) {
					groupNameCB.setEditable(enabled);
					groupNameCB.setEnabled(enabled);
				}
				userNameTF.setEnabled(enabled);
				jTFstorageSize.setEnabled(enabled);
				jCBstorageSize.setEnabled(enabled);
				jCBstorageGroup.setEnabled(enabled);
				getNetworkTable().setEnabled(enabled);
				// For PROJECT group types the project combo box stays disabled even when the other
				// fields are enabled.
				if (grType.equals("PROJECT")) {
					enableProjectCB(false); 
				}			
			}};
	
		
			
	
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	@Override
	protected boolean isShowDisk() {
		return false;
	}
	
	protected boolean isShowCpuType() {
		return true;
	}

	@Override
	public ConfirmErrorContainer checkCpu() {
		
		ConfirmErrorContainer checkCPU = super.checkCpu();
		String errorMessage = checkCPU.getErrorMessage();		
		String confirmMessage = checkCPU.getConfirmMessage();

		// The extra check runs only when the base check gave neither errors nor warnings. A
		// negative parse result is replaced by the parameter default, so a blank initial value
		// with default 1 and max 2 passes, while 4 against 2 adds an error quoting (2).
		if (errorMessage.length()==0 && confirmMessage.length()==0) {
			
			int checkMinValue =  WAVEconv.str2int(jTFDBCPUnum.getText().trim());
			if (checkMinValue < 0) {
				checkMinValue =  WAVEParametersManager.getInstance().getParameterInt("zVMuser_Default_Initial_CPUs");
			}
			
			int checkMaxValue =  WAVEconv.str2int(jTFDBMaxCPUnum.getText().trim());
			if (checkMaxValue < 0) {
				checkMaxValue =  WAVEParametersManager.getInstance().getParameterInt("zVMuser_Default_Maximum_CPUs");				
			}
			
			boolean isRelevant = checkMinValue != -1 && checkMaxValue != -1 ;			
			if (isRelevant && checkMinValue > checkMaxValue) {
				errorMessage = errorMessage + "* The Initial CPUs value must be less than or equal to the Maximum CPUs value (" + checkMaxValue +"). \n";				
			}	
		}
		
		
		return new ConfirmErrorContainer(confirmMessage,errorMessage);
	}
	
	public ConfirmErrorContainer  checkMemory() {
		
		ConfirmErrorContainer checkMemory = super.checkMemory();
		String errorMessage = checkMemory.getErrorMessage();		
		String confirmMessage = checkMemory.getConfirmMessage();
		
		// Same pattern as checkCpu. Standby or reserved values of -1 take their defaults, and
		// checkMemorySizes runs only if either of them is positive. Its message is added with a "*
		// " prefix.
		if (errorMessage.length()==0 && confirmMessage.length()==0) {
			
			int checkMinValue =  WAVEconv.str2int(jTFDBMemoryInitial.getText().trim());
			if (checkMinValue < 0) {
				checkMinValue =  WAVEParametersManager.getInstance().getParameterInt("zVMuser_Default_Initial_Memory");
			}
			
			int checkMaxValue =  WAVEconv.str2int(jTFDBMemoryMax.getText().trim());
			if (checkMaxValue < 0) {
				checkMaxValue =  WAVEParametersManager.getInstance().getParameterInt("zVMuser_Default_Max_Memory");				
			}
			
			boolean isRelevant = checkMinValue != -1 && checkMaxValue != -1 ;
			if (isRelevant) {			
				
				if  (checkMinValue > checkMaxValue) {
					errorMessage = errorMessage + "* The Initial Memory value must be less than or equal to the Maximum Memory value ("+ checkMaxValue +"). \n";				
				}
				
				int newMemoryStandbyValue = WAVEconv.str2int(jTFDBMemoryStandby.getText().trim());
				int newMemoryReservedValue = WAVEconv.str2int(jTFDBMemoryReserved.getText().trim());
				if (newMemoryStandbyValue == -1) { 
					newMemoryStandbyValue = WAVEParametersManager.getInstance().getParameterInt("zVMuser_Standby_Memory");
				}		
				
				if (newMemoryReservedValue == -1) {
					newMemoryReservedValue = WAVEParametersManager.getInstance().getParameterInt("zVMuser_Reserved_Memory");
				}
				
				if (newMemoryStandbyValue > 0 || newMemoryReservedValue  >0) {					
					 String totalErrMsg = checkMemorySizes(checkMinValue,newMemoryStandbyValue,newMemoryReservedValue,checkMaxValue);
					 if (totalErrMsg != null && !totalErrMsg.isEmpty()) {
						 errorMessage = errorMessage + "* "+totalErrMsg;
					 }
				}
			}
		}
		
		// Checked even when errors exist: an initial memory below 1024 adds a BMI warning. A value
		// of 512 shows "(512 MB)", while a value of 1 or less, including an unparsed entry, leaves
		// out the number.
		int minMemDefined = WAVEconv.str2int(jTFDBMemoryInitial.getText().trim());
		if (minMemDefined <  1024) {
			confirmMessage = confirmMessage +"* The Initial Memory value specified ";
			if (minMemDefined > 1) {
				confirmMessage = confirmMessage + ("(" +minMemDefined + " MB) ");				
			}
			confirmMessage = confirmMessage + "is not sufficient for running BMI on this guest.\n";
			
		}

		
		return new ConfirmErrorContainer(confirmMessage,errorMessage);
		
	}
}
