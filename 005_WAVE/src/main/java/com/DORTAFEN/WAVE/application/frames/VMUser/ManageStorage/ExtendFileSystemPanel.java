package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewVG;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestResizeFS;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.linux.objects.LinuxFileSystemEntry;
import com.DORTAFEN.WAVE.linux.objects.LinuxFileSystemEntryLV;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
/**
 * 
 * Panel used for extending a file system.  For LVM based file systems, this panel 
 * also requests new volume group storage if needed and extends the logical volume.
 *
 */
public class ExtendFileSystemPanel extends AbstractManageStorageSubPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Both fields are filled from the file system entry and disabled in initialize(). Their text
	 * is still what the resize request receives.
	 */
	JTextField fsTypeTF = WAVETextFieldFactory.createTextField(WAVEstr.ALL_CHARS_NO_SPACE);
	JTextField mountPointTF = WAVETextFieldFactory.createTextField(WAVEstr.ALL_CHARS_NO_SPACE);
	private String authUser;
	private String authPass;
	private String authRootPass;
	private String authUserKey;
	private String authUserKeyPass;
	private LinuxFileSystemEntry fileSystem;
	private ExtendLVUsingExistingSpacePanel refLVPanel;
	
	/**
	 * Creates a new ExtendFileSystemPanel which allows a user to extend 
	 * the specified file system.
	 * 
	 * @param guest The zVMuser object whose file system we are extending
	 * @param loginUser the user name used to log into the guest
	 * @param loginPass the login user's password
	 * @param rootPass the root password of the system
	 * @param loginKeyString the login user's key
	 * @param loginKeyPass the passphrase for the login user's key
	 * @param fileSystem the file system to be extended
	 * @param extendPanel the reference panel used for gathering necessary space to use for extension
	 */
	public ExtendFileSystemPanel(zVMuser guest, String loginUser,
			String loginPass, String rootPass, String loginKeyString,
			String loginKeyPass, LinuxFileSystemEntry fileSystem,
			ExtendLVUsingExistingSpacePanel extendPanel) {
		super(guest);
		this.authUser = loginUser;
		this.authPass = loginPass;
		this.authRootPass = rootPass;
		this.authUserKey = loginKeyString;
		this.authUserKeyPass = loginKeyPass;
		this.fileSystem  = fileSystem;
		this.refLVPanel = extendPanel;
		initialize();
	}

	/**
	 * Initializes the panel and shows the file system's type and
	 * mount point as read-only fields
	 */
	private void initialize() {
		this.fsTypeTF.setText(fileSystem.getFSType());
		this.mountPointTF.setText(fileSystem.getMountPoint());
		this.fsTypeTF.setEnabled(false);
		this.mountPointTF.setEnabled(false);
		JPanel labelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		labelPanel.add(new JLabel("FS Type:"));
		labelPanel.add(new JLabel("Mount Point:"));
		JPanel fieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		fieldPanel.add(fsTypeTF);
		fieldPanel.add(mountPointTF);		
		this.setLayout(new BorderLayout(5, 5));
		this.add(labelPanel, BorderLayout.WEST);
		this.add(fieldPanel, BorderLayout.CENTER);
		this.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "File System Information"));		
	}

	
	@Override
	protected List<String> validateInput() {
		List<String> problems = super.validateInput();
	
		return problems;
	}

	@Override
	protected List<BTSRequest> getGeneratedBTSRequests(BTSWorkunit workunit) {
 		List<BTSRequest> reqList = super.getGeneratedBTSRequests(workunit);
		// Non-LVM file systems keep these as empty strings. Only the mount point and type then
		// identify what to resize.
		String vgName = "";
		String lvName = "";
		if(this.fileSystem instanceof LinuxFileSystemEntryLV){
			vgName = ((LinuxFileSystemEntryLV)this.fileSystem).getVGName();
			lvName = ((LinuxFileSystemEntryLV)this.fileSystem).getLVName();
			// A create-VG request is added only when more storage is needed. It reuses the
			// existing group's name, and with zero or negative need the group is left as is.
			if(refLVPanel.getNeededNewStorage() > 0){
				//Need to add new storage - otherwise we're good
				workunit.nextStep();
				BTSQueueableRequestGuestCreateNewVG newVGReq = new BTSQueueableRequestGuestCreateNewVG(this.guestRef.getSystem().getName(), this.guestRef.getName(), authUser, authPass, authUserKey, authUserKeyPass, authRootPass, "", "", vgName, workunit); 
				workunit.addRequest(newVGReq);
				reqList.add(newVGReq);
			}
			//Let the reference panel add its extension requests to the workunit
			refLVPanel.getGeneratedBTSRequestsInternal(workunit);
		}
		// The resize gets its step last, after any storage and logical volume steps added above,
		// so the file system grows into the already extended volume.
		workunit.nextStep();
		BTSQueueableRequestGuestResizeFS resizeReq = new BTSQueueableRequestGuestResizeFS(this.guestRef.getSystem().getName(), this.guestRef.getName(), authUser, authPass, authUserKey, authUserKeyPass, authRootPass, mountPointTF.getText(), vgName, lvName, fsTypeTF.getText(), workunit);
		workunit.addRequest(resizeReq);
		reqList.add(resizeReq);
		return reqList;
	}

}
