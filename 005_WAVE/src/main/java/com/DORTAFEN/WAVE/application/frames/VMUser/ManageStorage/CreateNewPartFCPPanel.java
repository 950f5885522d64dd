package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewPartFCP;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.JComboBoxRenderer.ComboBoxManagedEntityRenderer;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
/**
 * 
 * Panel used to create a new partition on an FCP attached drive.
 * 
 *
 */
public class CreateNewPartFCPPanel extends AbstractManageStorageSubPanel {

	private static final long serialVersionUID = 1L;
	JComboBox targetStorageControllerCB = new JComboBox();
	JComboBox targetWWPNCB = new JComboBox();
	/**
	 * Holds at most 16 characters from the HEX_NO_SPACE set. validateInput() rejects anything
	 * shorter, so a LUN is accepted only at exactly 16 characters.
	 */
	JTextField targetLUNTF = WAVETextFieldFactory.createTextField(16, WAVEstr.HEX_NO_SPACE);
	private String authUser;
	private String authPass;
	private String authRootPass;
	private String authUserKey;
	private String authUserKeyPass;
	
	/**
	 * Creates a new CreateNewPartFCPPanel, which allows a user to create 
	 * a new partition on an FCP attached drive.
	 * 
	 * @param guest the zVMuser object which is reference for this panel
	 * @param loginUser the user that has authority to log into the guest
	 * @param loginPass the password for the loginUser
	 * @param rootPass the root password on the guest
	 * @param loginKeyString the key encoded as a string for the loginUser
	 * @param loginKeyPass the key's passphrase for the loginUser
	 */
	public CreateNewPartFCPPanel(zVMuser guest, String loginUser, String loginPass, String rootPass, String loginKeyString, String loginKeyPass) {
		super(guest);
		this.setLayout(new BorderLayout(5, 5));
		this.authUser = loginUser;
		this.authPass = loginPass;
		this.authRootPass = rootPass;
		this.authUserKey = loginKeyString;
		this.authUserKeyPass = loginKeyPass;
		initialize();
	}

	/**
	 * Initializes the field and sets them up with the appropriate 
	 * data and listeners.
	 */
	private void initialize() {
		// The controller list is filled before the listener is registered. The selection made by
		// the first addItem therefore fires no event, and the WWPN list is filled explicitly at
		// the end of this method instead.
		populateStorageControllers();
		targetStorageControllerCB.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// itemStateChanged fires for both the deselected and the selected item, so this
				// runs twice per change. The rebuild is repeatable because populateTargetWWPNCB
				// clears the list first.
				WAVEManagedEntity tmpEnt = (WAVEManagedEntity)targetStorageControllerCB.getSelectedItem();
				populateTargetWWPNCB(tmpEnt);
			}
			
		});
		targetStorageControllerCB.setRenderer(new ComboBoxManagedEntityRenderer());
		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		JPanel mainLabelPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		mainLabelPanel.add(new JLabel("Target Storage Controller:"));
		mainLabelPanel.add(new JLabel("Target WWPN:"));
		mainLabelPanel.add(new JLabel("Target LUN ID:"));
		mainPanel.add(mainLabelPanel, BorderLayout.WEST);
		JPanel mainFieldPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		mainFieldPanel.add(targetStorageControllerCB);
		mainFieldPanel.add(targetWWPNCB);
		mainFieldPanel.add(targetLUNTF);
		mainPanel.add(mainFieldPanel, BorderLayout.CENTER);
		this.add(mainPanel, BorderLayout.CENTER);
		this.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "New FCP LUN Information"));
		setFieldMandatory(targetLUNTF);
		// The selection is null when no controller has a WWPN mapping. The WWPN list then stays
		// empty, and validateInput() reports the missing WWPN.
		WAVEManagedEntity tmpEnt = (WAVEManagedEntity) targetStorageControllerCB.getSelectedItem();
		if(tmpEnt != null){
			populateTargetWWPNCB(tmpEnt);
		}
	}
	

	/**
	 * Populates the WWPN combo box based on the selected Storage
	 * Controller's ID given
	 * 
	 * @param storageController the selected storage controller
	 */
	private void populateTargetWWPNCB(WAVEManagedEntity storageController) {
		// The list is cleared first so WWPNs from a previously selected controller never remain.
		targetWWPNCB.removeAllItems();
		HashMap<String, Integer> wwpnToSCMap = FCPconnectionManager.getInstance().getFCPWWPNToSCMap();
		Iterator<String> wwpnI = wwpnToSCMap.keySet().iterator();
		while(wwpnI.hasNext()){
			String tmpWWPN = wwpnI.next();
			int tmpSCID = wwpnToSCMap.get(tmpWWPN);
			String tmpSCIDStr = Integer.toString(tmpSCID);
			// Matching compares the decimal text of the mapped ID with the entity ID. For example,
			// ID 7 becomes "7", so an entity ID of "07" would not match.
			if(tmpSCIDStr.equals(storageController.getEntityID())){
				targetWWPNCB.addItem(tmpWWPN);
			}
		}
	}
	
	/**
	 * Populates the storage controller combo box
	 * based on the unique WWPN information from
	 * the FCPconnectionManager
	 */
	private void populateStorageControllers() {
		// Only controllers that own at least one WWPN in the FCP map are offered. Controllers with
		// no WWPN never appear.
		Iterator<WAVEManagedEntity> entI = ManagedEntityManager.getInstance().getEntitiesForType("Storage Controller").iterator();
		while(entI.hasNext()){
			WAVEManagedEntity tmpEnt = entI.next();
			Iterator<Map.Entry<String, Integer>> wwpnI = FCPconnectionManager.getInstance().getFCPWWPNToSCMap().entrySet().iterator();
			while(wwpnI.hasNext()){
				Map.Entry<String, Integer> tmpEntry = wwpnI.next();
				String scIDStr = Integer.toString(tmpEntry.getValue());
				if(scIDStr.equals(tmpEnt.getEntityID())){
					this.targetStorageControllerCB.addItem(tmpEnt);
					// Stops after the first matching WWPN so each controller is added once,
					// however many WWPNs it has.
					break;
				}
			}
		}
	}

	/**
	 * Returns the selected target WWPN
	 * 
	 * @return the selected target WWPN
	 */
	public String getSelectedTargetWWPN() {	
		return (String) targetWWPNCB.getSelectedItem();
	}
	
	/**
	 * Returns the selected target LUN
	 * 
	 * @return the LUN for the chosen partition
	 */
	public String getSelectedTargetLUN() {
		return targetLUNTF.getText();
	}

	@Override
	protected List<BTSRequest> getGeneratedBTSRequests(BTSWorkunit workunit) {
		// Here the step is advanced before the superclass requests are collected. The superclass
		// requests are then placed ahead of the new partition request in the returned list.
		workunit.nextStep();
		// The credentials are passed in the order user, password, key, key passphrase, root
		// password, which differs from the constructor's order. The WWPN is null if nothing is
		// selected.
		BTSQueueableRequestGuestCreateNewPartFCP req = new BTSQueueableRequestGuestCreateNewPartFCP(this.guestRef.getSystem().getName(), this.guestRef.getName(), authUser, authPass, authUserKey, authUserKeyPass, authRootPass, "", "", (String)targetWWPNCB.getSelectedItem(), targetLUNTF.getText(), workunit); 
		workunit.addRequest(req);
		List<BTSRequest> reqList = super.getGeneratedBTSRequests(workunit);
		reqList.add(req);
		return reqList;
	}

	@Override
	protected List<String> validateInput() {
		List<String> problems = super.validateInput();
		
		String selectedWWPN = (String) targetWWPNCB.getSelectedItem();
		String selectedLUN = targetLUNTF.getText();
		
		// A null selection means the chosen controller has no WWPNs or no controller exists.
		if(selectedWWPN == null || selectedWWPN.length() == 0){
			problems.add("WWPN is mandatory");
		}
		// An empty field fails this check too, so it covers both the mandatory rule and the fixed
		// length.
		if(selectedLUN.length() < 16){
			problems.add("LUN is mandatory, and must be 16 characters in length");
		}
		
		return problems;
	}
	

}
