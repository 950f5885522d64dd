/*
 * Runs a dialog that links a chosen guest to an existing prototype on the prototype's system. The
 * constructor holds the prototype's ENQ and leaves only the DASD group, the full name and the
 * guest combo editable. bottomPanel builds the guest combo, whose listener takes a selected
 * guest's ENQ and gives it back on deselection. localCheckInput resolves the selection into
 * tmpUser and checks it: its status, its directory entry and the prototype definition are queried
 * through BTS and the entries are compared. doAction depends on that tmpUser and submits a single
 * workunit of three ordered requests: password set, association and prototype update.
 */
package com.DORTAFEN.WAVE.application.frames.VMPrototype;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestPasswordSet;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeAssociate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeUpdate;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryDetailsVM;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestStatus;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryPrototypeDefinition;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.FunctionalityWrapper;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class PROTOAassociateFrame extends WAVEsinglePrototypeFrame {
	
	private static final long serialVersionUID = 1L;
	/**
	 * true if more than one user is associated to a single prototype
	 */
	protected boolean multiProtoUser = false;
	
	/**
	 * This will store the temp user which the user select and will asociate with the prototype
	 */
	private zVMuser tmpUser = null;
	
	/**
     * Constructs the modal frame
     * @param theProto - the prototype to associate a z/VM Guest with
     */
	public PROTOAassociateFrame(zVMPrototype theProto)
	{
		super(theProto, protoFrameSize, "Associate z/VM Guest with z/VM Prototype ", true);
		
		// hold the prototype's ENQ
		addGlobalBTSENQName(theProto.getENQname());
		
		// All base fields are disabled first, and then only the DASD group combo and the full-name
		// field are turned back on. The description, functionality and project values stay locked,
		// yet doAction still reads them and sends them back in the update request.
		setFieldsEnabled(false);
		
		protoDASDGroupCB.setEnabled(true);
		protoFullNameTF.setEnabled(true);
		protoFullNameTF.setEditable(true);
		
		getjBTNupdate("Associate", true);
		
		// Registers for prototype delete events; dispose removes this registration, so the two
		// calls must stay paired.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);

		setProgressText("Waiting for user input");
		
        // The guest combo is enabled explicitly here because setFieldsEnabled(false) ran earlier
        // in the constructor.
        jCBuserSelectionBox.setEnabled(true);
		
        pack();
	}
	
	
	@Override
	protected boolean showCreate() {
		return false;
	}
	
	
	@Override
	protected boolean doAction() {
		// pass a request to BTS to associate the guest with the prototype
		// (1) Set the password to NOLOG
		// (2) associate the guest with the VM prototype
		// (3) update broot prototype, full name etc.
		setProgressText("Generating BTS Request...");
		
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Associate z/VM Prototype with z/VM Guest");
		// Continue-on-failure is switched off because each step builds on the one before it:
		// association follows the password change, and the update follows the association.
		workunit.setContinueOnFaliure(false);
		// set password to nolog
		BTSQueueableRequestGuestPasswordSet reqPass = new BTSQueueableRequestGuestPasswordSet(getCurrProto().getSystem().getName(), tmpUser.getName(), "NOLOG", workunit);
		workunit.addRequest(reqPass);
		// nextStep places each request in its own step, which fixes the order as password, then
		// associate, then update.
		workunit.nextStep();
		
		// associate prototype with the guest
		BTSQueueableRequestPrototypeAssociate reqAsc = new BTSQueueableRequestPrototypeAssociate(getCurrProto().getSystem().getName(), getCurrProto().getName(), tmpUser.getName(), workunit);
		workunit.addRequest(reqAsc);
		workunit.nextStep();
	
		// update broot prototype entry
		FunctionalityWrapper tmpFuncWrapper = (FunctionalityWrapper) protoFunctionalityCB.getSelectedItem();
		String newFunctionality = tmpFuncWrapper.getFuncName();
		
		// The full name and DASD group may have been edited by the user. Description,
		// functionality and project are resent as they are shown.
		BTSQueueableRequestPrototypeUpdate reqUpd = new BTSQueueableRequestPrototypeUpdate(getCurrProto().getSystem().getName(), getCurrProto().getName(), protoFullNameTF.getText(), protoDescriptionTF.getText(), newFunctionality, getSelectedProject(), (String)protoDASDGroupCB.getSelectedItem(), workunit);
		workunit.addRequest(reqUpd);

		//execute workunit
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		
		// tmpUser is cleared so that a later attempt has to pass localCheckInput again and resolve
		// a fresh guest.
		tmpUser = null;
		
		// true is returned whatever subRet holds; the user learns the outcome only through
		// showReponseToBTSSubmit above.
		setProgressBarValue(100);
		return true;
	}
	
	
	/**
	 * A local method which is called to check the input at each frame before doAction() is called
	 * @return !! IMPORATANT !!! An empty string or null will be interpreted as "input OK"!!!
	 */
	@Override
	protected String localCheckInput() {
		
		// The checks run in order and the first failure returns its message. Cheap local checks
		// come before the three BTS queries.
		setProgressText("Checking parameter validity...");
		
		// TODO: check same user is not associated to a prototype

		String errorString = "";
		
		// first check that a DASD group has been selected
		String selectedDASDGroup = (String)protoDASDGroupCB.getSelectedItem();
		if(selectedDASDGroup == null || selectedDASDGroup.length() == 0)
			return "Selecting a DASD group to associate with z/VM Prototype is mandatory";
		
		//first check that full name is not empty
		String fullName = protoFullNameTF.getText();
		// Only length zero is rejected, so a full name made only of spaces, such as "  ", passes
		// this check.
		if(fullName.length() == 0)
			return "Prototype full name is mandatory.";
		
		//next check that user has been selected
		String selectedUser = (String) jCBuserSelectionBox.getSelectedItem();
		// Index 0 of the combo is the blank placeholder added in bottomPanel, so leaving the combo
		// on it fails here.
		if(selectedUser == null || selectedUser.length() == 0)
			return "Selecting a z/VM Guest to associate the z/VM Prototype with is mandatory";
		
		// The guest is looked up by name within the prototype's system; a null result means the
		// name is not known there.
		tmpUser = getCurrProto().getSystem().getzVMuserByName(selectedUser);
		
		if(tmpUser == null) return "Could not locate the selected z/VM Guest: " + selectedUser;
		
		// check not online
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), 
				"Query prototype VM Definition");
		BTSSRFRequestQueryGuestStatus reqDetailsV =  new BTSSRFRequestQueryGuestStatus(tmpUser.getSystem().getName(), tmpUser.getName(), workunitSRF);
		workunitSRF.addRequest(reqDetailsV);
		// The status string returned by this query is passed to isActiveVM to decide whether the
		// guest is running.
		UnifiedExternalReturnObject<Object> retObj =  WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
	
		// user is online or logged on
		if(tmpUser.isActiveVM((String)retObj.getReturnData()))
			return "The z/VM Guest you have selected is active in the z/VM System.\nPlease select an inactive z/VM Guest.";
			
		if(tmpUser.isUnassigned())
			return "The z/VM Guest you have selected is not assigned an OS distribution.\nPlease assign an OS distribution to the z/VM Guest.";
		
		if(!tmpUser.isSupportedAction(zVMUserActionId.PROTO_CLONE_ACTION))
			return "The z/VM Guest you have selected is assigned an OS distribution, but the OS distribution "
					+ "release is not supported by " + GlobalProductName.productShortName + " for this action.";
		
		if(tmpUser.isLinux() && !tmpUser.isInitedForWAVEAction(4022))
			return "The z/VM Guest you have selected is assigned a Linux OS distribution, but it is not inited for "
				+ GlobalProductName.productShortName + "." + "\n"
				+ "Please Init the z/VM Guest for " + GlobalProductName.productShortName
				+ " before associating it with a z/VM Prototype.";
		
		
		// Site-level admins skip the project check. For everyone else, a blank project or the
		// literal NULL fails; for example "  NULL " trims to "NULL" and is rejected.
		if(!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
		{
			String currProj = tmpUser.getProject().trim();
			if(currProj.length() == 0 || new String("NULL").equals(currProj)){
				return "The z/VM Guest you have selected is not assigned to a Project. \nPlease assign a Project to the z/VM Guest.";
			}
		}
		
		// obtain the guest's directory entry
		setProgressText("Obtaining z/VM Guest definitions from z/VM System...");
		
		BTSWorkunitSRF workunitSRF2 = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), 
		"Query z/VM Guest directory entry");
		BTSSRFRequestQueryDetailsVM reqDetailsV2 =  new BTSSRFRequestQueryDetailsVM(tmpUser.getSystem().getName(), tmpUser.getName(), workunitSRF2);
		workunitSRF2.addRequest(reqDetailsV2);
		UnifiedExternalReturnObject<Object> retObj2 =  WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF2);
		
		// Unlike the status query above, this query and the prototype query below are checked with
		// isEndedOK before their data is used.
		if(!retObj2.isEndedOK()) {
			return "Error querying the User Status z/VM system.";
	    }
		
		@SuppressWarnings("unchecked")
		List<String> userDetails = (List<String>) retObj2.getReturnData();
		
		// A query can end OK and still return no list, so null is rejected separately.
		if(userDetails == null)
			return "Error retrieving the z/VM Guest directory entry from VM";
	
		// Progress moves to 30 after the guest entry, 60 after the prototype definition and 90
		// after the comparison.
		setProgressBarValue(30);
		
		setProgressText("Obtaining prototype VM Definition...");
		
		BTSWorkunitSRF workunitSRF3 = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), 
			"Query prototype VM Definition");
		// The prototype definition is looked up by the prototype's directory ID and name on the
		// guest's system.
		BTSSRFRequestQueryPrototypeDefinition reqDetailsV3 =  new BTSSRFRequestQueryPrototypeDefinition(tmpUser.getSystem().getName(), getCurrProto().getDirectoryID(), getCurrProto().getName(), workunitSRF3);
		workunitSRF3.addRequest(reqDetailsV3);
		UnifiedExternalReturnObject<Object> retObj3 =  WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF3);
		
		if(!retObj3.isEndedOK()) {
			return "Error Obtaining prototype definition...";
	    }
		
		@SuppressWarnings("unchecked")
		List<String> protoDetails = (List<String>) retObj3.getReturnData();
		setProgressBarValue(60);
		
		// lastly check the two match
		setProgressText("Comparing z/VM Guest and Prototype directory entries...");
		
		// when the definitions differ, offer to show both side by side
		if(!zVMPrototype.isCompatibleToUser(userDetails, protoDetails))
		{			
			// The message is kept in errorString, so validation fails on a mismatch whichever
			// dialog button is pressed; the dialog only offers to show the differences.
			errorString = "The z/VM Guest you have selected is not compatible with the selected z/VM Prototype.";
			String showDiffOpt = "Show Differences";
			String cancelOpt = "Cancel";
			String[] options = {showDiffOpt, cancelOpt};
			int res = JOptionPane.showOptionDialog(MainApplicationFrame.getInstance(), 
					errorString + "\nPlease select a z/VM Guest with the same definitions.", 
					"Incompatible user", 
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.ERROR_MESSAGE, 
					null, options, cancelOpt);
			
			// Index 0 is Show Differences. Cancel gives 1, and closing the dialog gives
			// JOptionPane.CLOSED_OPTION (-1), so neither of those opens the view.
			if(res == 0) // Show Difference
			{
				// create the differences frame
				
				final WAVEDialogFrame diffFrame = new WAVEDialogFrame(null, "Differences Between z/VM Prototype " + getCurrProto().getName() + " and z/VM Guest " + tmpUser.getName(), 800, 400, true);
				// Closing the differences window disposes only that window and leaves this frame
				// open.
				diffFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				
				// One row and two columns: the prototype definition on the left and the guest
				// entry on the right.
				JPanel mainPanel = new JPanel(new GridLayout(1, 2, 5, 5));
				
				diffFrame.shouldDisplayProgInfo(false);
				
				diffFrame.addButton(new JButton(new AbstractAction("Close"){

					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent e) {
						diffFrame.dispose();						
					}
				}));
				
				JPanel protoDetPanel = new JPanel(new BorderLayout(5, 5));
				protoDetPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "z/VM Prototype Details"));
				
				JTextArea protoArea = new JTextArea();
				protoArea.setFont(protoArea.getFont().deriveFont(12f));
				
				// Each entry of the list becomes one line of text, so n entries produce n
				// newline-ended lines.
				StringBuffer protoDetStr = new StringBuffer();
				Iterator<String> protoDetI = protoDetails.iterator();
				
				while(protoDetI.hasNext())
				{
					protoDetStr.append(protoDetI.next());
					protoDetStr.append("\n");
				}
				
				protoArea.setText(protoDetStr.toString());
				protoDetPanel.add(new JScrollPane(protoArea), BorderLayout.CENTER);
				
				mainPanel.add(protoDetPanel);
				
				JPanel userDetPanel = new JPanel(new BorderLayout(5, 5));
				userDetPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "z/VM Guest Details"));
				
				JTextArea userArea = new JTextArea();
				userArea.setFont(userArea.getFont().deriveFont(12f));
				
				StringBuffer userDetStr = new StringBuffer();
				Iterator<String> userDetI = userDetails.iterator();
				
				while(userDetI.hasNext())
				{
					userDetStr.append(userDetI.next());
					userDetStr.append("\n");
				}
				
				userArea.setText(userDetStr.toString());
				userDetPanel.add(new JScrollPane(userArea), BorderLayout.CENTER);
				
				mainPanel.add(userDetPanel);
				
				diffFrame.getContentPane().add(mainPanel, BorderLayout.CENTER);
				
				diffFrame.setVisible(true);
				
			}
		}
		
		setProgressBarValue(90);
	
		// An empty string means the input is OK; any non-empty text is an error message.
		return errorString;
	}
	

	/**
	 * On the prototype association frame this is used to show the select user options
	 */
	@Override
	protected JPanel bottomPanel() {
		// The panel is built lazily on the first call and the same instance is returned
		// afterwards.
		if(jPNLSetUserOptions == null)
		{
			// Swing's JPanel.setEnabled does not reach its children, so this subclass passes the
			// flag on to each child component.
			jPNLSetUserOptions = new JPanel(new BorderLayout(5, 5)){
				
				private static final long serialVersionUID = 1L;

				public void setEnabled(boolean enabled)  
				{  
					super.setEnabled(enabled);  

					for(int i = 0; i < this.getComponentCount(); i++)
						this.getComponent(i).setEnabled(enabled);
				}
			};
			
			jPNLSetUserOptions.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Select the z/VM Guest with which to associate the Prototype"));
			
			if(jCBuserSelectionBox == null)
			{
				Vector<String> userVec = new Vector<String>();
				// A leading empty entry gives the combo a blank default choice at index 0.
				userVec.add("");

				Iterator<zVMuser> userI = getCurrProto().getSystem().getUserList().iterator();

				while(userI.hasNext())
				{
					zVMuser tmpUser = userI.next();

					// list only guests that are not system, internal, inconsistent or locked
					if(!tmpUser.isSystemUser() && !tmpUser.isWAVEInternalUser() && !tmpUser.isInconsistant() && !tmpUser.isLocked())
					{
						userVec.add(tmpUser.getName());
					}
				}
				
				// A size of 1 means only the placeholder is present. The message is shown, but the
				// panel and an empty-choice combo are still built.
				if(userVec.size() == 1)
				{
					JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(), "There are no users which can be associated with this prototype.", "No Available Users", JOptionPane.INFORMATION_MESSAGE);
				}

				// An empty string sorts before any non-empty name, so the placeholder stays at
				// index 0 after sorting, which the listener and localCheckInput rely on.
				Collections.sort(userVec);

				jCBuserSelectionBox = new JComboBox<String>(userVec);
				jCBuserSelectionBox.addItemListener(new ItemListener() {
					
					@Override
					public void itemStateChanged(ItemEvent e) {
						JComboBox box = (JComboBox)e.getSource();
						
						// The event is ignored whenever the box's current selection is the blank
						// entry.
						if(box.getSelectedIndex() == 0) return;
												
						// The ID joins the system name and the item with a dot, so system SYSA and
						// guest GUEST1 give "SYSA.GUEST1".
						String userID = WAVEvariables.getInstance().getCurrSelectedSystem().getName() + "." + (String)e.getItem();    					        				
		        		
						zVMuser tmpHeldUser = WAVEvariables.getInstance().getCurrSelectedSystem().getzVMUserByID(userID); 				        				
								
						if(tmpHeldUser == null) return;
						
						if(e.getStateChange() == ItemEvent.DESELECTED)
				        {
				        	// On deselection, the ENQ taken for the previously selected guest is
				        	// released.
				        	deqOtherBTSENQ(tmpHeldUser.getENQname());
				        }
						
						if(e.getStateChange() == ItemEvent.SELECTED)
				        {
				        	// If the guest's ENQ cannot be added, the ENQcheck text is shown up to
				        	// its first space as the holding user, for example "ADMIN1 ..." gives
				        	// "ADMIN1". The selection then falls back to the blank entry.
				        	if(!addOtherBTSENQ(tmpHeldUser.getENQname()))
			        		{
			        			String enqCheck = WRS.getInstance().ENQcheck(tmpHeldUser.getENQname());
								
			        			JOptionPane.showMessageDialog(null, "The selected z/VM User cannot be used because it is already in use by " + GlobalProductName.productShortName + " User " + enqCheck.substring(0, enqCheck.indexOf(" ")));
								
								box.setSelectedIndex(0);
			        		}
						}
					}
				});
				
				// A guest whose name equals the prototype's name is preselected; otherwise the
				// blank entry stays selected.
				for(int i = 0 ; i < jCBuserSelectionBox.getItemCount() ; i++) {
					String tmpGuestName = ((String) jCBuserSelectionBox.getItemAt(i));
					if (tmpGuestName.equals(getCurrProto().getName())) {
						jCBuserSelectionBox.setSelectedIndex(i);
						break;
					}
				}
				
			}
			
			jPNLSetUserOptions.add(jCBuserSelectionBox);
			// Because of the override above, this also enables the combo inside the panel.
			jPNLSetUserOptions.setEnabled(true);
		}
		
		return jPNLSetUserOptions;
	}
	
	
	public void dispose()
	{
		// The unregistration happens before super.dispose, matching the registration made in the
		// constructor.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		
		super.dispose();
	}
	
	
	@Override
	protected void setFieldsEnabled(final boolean editable)
	{
		// Disabling is left entirely to the base frame. Enabling turns back on only the DASD
		// group, the full name and the guest combo, so every other field stays locked.
		if (!editable)
		{
			super.setFieldsEnabled(editable);
		}
		else
		{
			Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					protoDASDGroupCB.setEnabled(true);
					protoFullNameTF.setEnabled(true);
					protoFullNameTF.setEditable(true);

					jCBuserSelectionBox.setEnabled(true);
				}
			};
			// The enabling work is wrapped in a Runnable and handed to
			// WaveSwingUtilities.invokeNowOrLater rather than run directly.
			WaveSwingUtilities.invokeNowOrLater(runnable);
		}
	}

}
