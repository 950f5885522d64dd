package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewVG;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
/**
 * 
 * Panel for creating a new Volume Group
 *
 */
public class CreateNewVGPanel extends AbstractManageStorageSubPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * The name may be up to 255 characters from ALL_CHARS_NO_SPACE, so it can never contain a
	 * space.
	 */
	JTextField lvmVGTF = WAVETextFieldFactory.createTextField(255, WAVEstr.ALL_CHARS_NO_SPACE);
	private String authUser;
	private String authPass;
	private String authRootPass;
	private String authUserKey;
	private String authUserKeyPass;
	/**
	 * Maps to existing group names. Only the values are checked for duplicates, and a null map
	 * disables that check.
	 */
	private HashMap<String, String> existingVolumeGroups;
	
	/**
	 * Creates a new CreateNewVGPanel which allows a user to 
	 * create a new volume group on the guest.
	 * 
	 * @param guest The zVMuser object whose VG we are creating
	 * @param loginUser the user name used to log into the guest
	 * @param loginPass the login user's password
	 * @param rootPass the root password of the system
	 * @param loginKeyString the login user's key
	 * @param loginKeyPass the passphrase for the login user's key
	 * @param existingVGs the existing volume groups on the guest
	 */
	public CreateNewVGPanel(zVMuser guest, String loginUser, String loginPass, String rootPass, String loginKeyString, String loginKeyPass, HashMap<String, String> existingVGs) {
		super(guest);
		this.authUser = loginUser;
		this.authPass = loginPass;
		this.authRootPass = rootPass;
		this.authUserKey = loginKeyString;
		this.authUserKeyPass = loginKeyPass;
		this.existingVolumeGroups = existingVGs;
		initialize();
	}

	/**
	 * Initializes the panel, and specifies what fields to use
	 */
	private void initialize() {
		JPanel labelPanel = new JPanel(new GridLayout(1, 1, 5, 5));
		labelPanel.add(new JLabel("New VG Name:"), BorderLayout.WEST);

		JPanel fieldPanel = new JPanel(new GridLayout(1, 1, 5, 5));
		fieldPanel.add(lvmVGTF, BorderLayout.CENTER);
		setFieldMandatory(lvmVGTF);

		this.setLayout(new BorderLayout(5, 5));
		this.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "Volume Group Information"));
		this.add(labelPanel, BorderLayout.WEST);
		this.add(fieldPanel, BorderLayout.CENTER);
		
	}

	@Override
	protected List<String> validateInput() {
		List<String> problems = super.validateInput();

		String vgName = lvmVGTF.getText();
		if(vgName.length() == 0){
			problems.add("New Volume Group name is mandatory");
		}
		// The comparison is an exact, case-sensitive match against the map values. The keys are
		// never consulted.
		if(this.existingVolumeGroups != null && this.existingVolumeGroups.containsValue(vgName)){
			problems.add("The volume group , \"" + vgName + "\", already exists.");
		}
		return problems;
	}

	@Override
	protected List<BTSRequest> getGeneratedBTSRequests(BTSWorkunit workunit) {
		// The superclass requests are collected before this panel's step is advanced, so they come
		// first in the returned list.
		List<BTSRequest> reqList = super.getGeneratedBTSRequests(workunit);
		workunit.nextStep();
		// The group name is read from the field at generation time, after validateInput() has
		// checked it.
		BTSQueueableRequestGuestCreateNewVG createVGReq = new BTSQueueableRequestGuestCreateNewVG(this.guestRef.getSystem().getName(), this.guestRef.getName(), authUser, authPass, authUserKey, authUserKeyPass, authRootPass, "", "", this.lvmVGTF.getText(), workunit);
		workunit.addRequest(createVGReq);
		reqList.add(createVGReq);
		return reqList;
	}

}
