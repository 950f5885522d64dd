/*
 * Builds the Swing actions behind the AGC entry menus: updating, creating, deleting, enabling,
 * disabling, locking and unlocking entries, working with their IAN text, and running AGC globally.
 * Each factory method creates an anonymous AbstractAction with a label and icon, then decides
 * whether it starts disabled from the entry's lock state, IAN presence, status and the global
 * freeze flag, which is checked last. At click time, most actions first pass their entries through
 * getFilteredByIanList, so the user confirms IAN-bearing entries before anything is done. Changes
 * are made by adding queueable requests to a BTSWorkunit and submitting it through the connection
 * manager, then showing the response. Status changes and deletes first take a WRS ENQ keyed by
 * "AGC_ENTRY_UPDATE_ENQ_" plus the entry ID.
 */
package com.DORTAFEN.WAVE.application.actions.AGC;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAGCEntryDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAGCGlobalRunAGC;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectLock;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectUnlock;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSetAGCEntryStatus;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction;
import com.DORTAFEN.WAVE.application.frames.AGC.AGCEntryFrame;
import com.DORTAFEN.WAVE.application.frames.AGC.AGCManagerFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Holds only static factory methods; the class is final and has a private constructor so it is
 * used without instances.
 */
@Copyright("Licensed Materials - Property of IBM "
		+ "5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  "
		+ "All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.")
public final class AGCEntryActions {

	/**
	 * Private so callers cannot create instances; every member is reached statically.
	 */
	private AGCEntryActions(){
		// don't do anything.
	}
	
	public static Action getAGCEntryDisplayAction(final AGCEntry entry){

		Action retAc = null;

		return retAc;
	}
	/**
	 * Opens a modal edit frame for one entry; the action starts disabled when the entry is locked
	 * or changes are frozen.
	 */
	public static Action getAGCEntryUpdateAction(final AGCEntry entry,final List<AGCEntry> currentEntries,final AGCManagerFrame managerFrm){

		Action retAc = new AbstractAction("Update AGC Entry",
				WAVEImageManager.getInstance().getImageForName("AGC Update")){

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The helper takes a list, so the single entry is wrapped to reuse the same IAN
				// filtering used by the multi-entry actions.
				List<AGCEntry> suggestedAGCEntryList = new ArrayList<AGCEntry>();
				suggestedAGCEntryList.add(entry);
				List<AGCEntry> filteredAGCEntryList = getFilteredByIanList(suggestedAGCEntryList,"Update AGC entry");
				// Null means the entry had an IAN and the user declined the IAN dialog, so nothing
				// further is shown.
				if (filteredAGCEntryList == null){
					return;
				}
				if (filteredAGCEntryList.size() == 0){
					JOptionPane.showMessageDialog(null,"No Items are left for action.","",JOptionPane.INFORMATION_MESSAGE);
					return;
				}	
				try{
					// The frame is given the original entry and the full current entry list, not
					// the filtered list; the filtered list only gates whether the frame opens.
					AGCEntryFrame frm = new AGCEntryFrame(entry,1,currentEntries){
						private static final long serialVersionUID = 1L;
					};
					// Modal, so setVisible blocks here until the user closes the frame.
					frm.setModal(true);
					frm.setVisible(true);
				}
				catch (Throwable t){
					WAVEapplication.getInstance().printThrowableMessage("Error while generating the frame",
							"Error creating new AGC Entry frame", t);
				}
			}
		};
		
		// Both checks only ever disable, so either condition alone leaves the action greyed out.
		if (entry.isLocked()){
			retAc.setEnabled(false);
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}

		return retAc;
	}
	/**
	 * Deletes one entry after IAN filtering and a yes/no confirmation, by submitting a single
	 * delete request under an ENQ on the entry.
	 */
	public static Action getAGCEntryDeleteAction(final AGCEntry entry,final AGCManagerFrame managerFrm){

		Action retAc = new AbstractAction("Delete AGC Entry",
				WAVEImageManager.getInstance().getImageForName("AGC Delete")){

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				try{
					List<AGCEntry> suggestedAGCEntryList = new ArrayList<AGCEntry>();
					suggestedAGCEntryList.add(entry);
					List<AGCEntry> filteredAGCEntryList = getFilteredByIanList(suggestedAGCEntryList,"Delete AGC entry");
					if (filteredAGCEntryList == null){
						return;
					}
					if (filteredAGCEntryList.size() == 0){
						JOptionPane.showMessageDialog(null,"No Items are left for action.","",JOptionPane.INFORMATION_MESSAGE);
						return;
					}	

					// Any answer other than Yes, including closing the dialog, cancels the delete
					// before a workunit is built.
					int res = JOptionPane.showConfirmDialog(null, "Are you sure you want to remove the selected AGC Entry?", "Confirm Delete", JOptionPane.YES_NO_OPTION);
					if (res != JOptionPane.YES_OPTION){
						return;
					}

					// The workunit gets a fresh client ID from the connection manager and carries
					// just the one delete request.
					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Delete AGC Entry");
					// The ENQ key is built from getID(), e.g. ID 42 gives
					// "AGC_ENTRY_UPDATE_ENQ_42", while the delete request itself uses
					// getAGCEntryID(); the request is only submitted if the ENQ is granted to the
					// current user.
					if (WRS.getInstance().ENQ("AGC_ENTRY_UPDATE_ENQ_"+entry.getID(),WAVEvariables.getInstance().getCurrWAVEUserName(),"GUI")){
						BTSQueueableRequestAGCEntryDelete delReq = new BTSQueueableRequestAGCEntryDelete(entry.getAGCEntryID(),entry.getName(),workunit);
						workunit.addRequest(delReq);
						UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
						WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
					}
					else{
						// ENQcheck returns the holder of the ENQ, which is shown so the user knows
						// who holds the entry.
						String user = WRS.getInstance().ENQcheck("AGC_ENTRY_UPDATE_ENQ_"+entry.getID());
						WAVEapplication.showMsgDialog("ENQ Error, resource already ENQued to "+user, "ENQ Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				catch (Throwable t){
					WAVEapplication.getInstance().printThrowableMessage("Error while generating the frame",
							"Error creating update AGC Entry frame", t);
				}
			}

		};
		
		if (entry.isLocked()){
			retAc.setEnabled(false);
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}

		return retAc;
	}
	
	/**
	 * Enables a selection of entries by submitting one workunit holding a status-1 request for
	 * each entry that is not already at status 1.
	 */
	public static Action getAGCEntryEnableAction(final List<AGCEntry> entryLst,final AGCManagerFrame managerFrm){

		// The label is built from the list size: more than one entry gives "Enable AGC Entries",
		// one or zero gives "Enable AGC Entry".
		String actionName = "Enable AGC Entr";
		if (entryLst.size() > 1){
			actionName += "ies";
		}
		else{
			actionName += "y";
		}

		Action retAc = new AbstractAction(actionName,
				WAVEImageManager.getInstance().getImageForName("Permission_Allow")){

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Copies the captured list at click time so the filtering works on a separate list
				// from the one the action was built with.
				List<AGCEntry> eList = new ArrayList<AGCEntry>();
				Iterator<AGCEntry> objI = entryLst.iterator();
				while (objI.hasNext()){
					eList.add(objI.next());
				}
				List<AGCEntry> filteredAGCEntryList = getFilteredByIanList(eList,"Enable AGC entry");
				if (filteredAGCEntryList == null){
					return;
				}
				if (filteredAGCEntryList.size() == 0){
					JOptionPane.showMessageDialog(null,"No Items are left for action.","",JOptionPane.INFORMATION_MESSAGE);
					return;
				}	
				String workunitName = "Enable AGC Entries";
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), workunitName);

				// Tracks ENQ keys taken so far so that a later ENQ failure can release every one
				// of them before giving up.
				List<String> acquired = new ArrayList<String>();
				Iterator<AGCEntry> it = filteredAGCEntryList.iterator();      
				while (it.hasNext()){
					AGCEntry entry = it.next();
					// Entries already at status 1 are skipped, so they get neither a request nor
					// an ENQ.
					if (entry.getEntryStatus() != 1){
						BTSQueueableRequestSetAGCEntryStatus changeStatusReq = new BTSQueueableRequestSetAGCEntryStatus(entry.getAGCEntryID(),entry.getName(),1,workunit);
						workunit.addRequest(changeStatusReq);
						if (WRS.getInstance().ENQ("AGC_ENTRY_UPDATE_ENQ_"+entry.getID(),WAVEvariables.getInstance().getCurrWAVEUserName(),"GUI")){
							acquired.add("AGC_ENTRY_UPDATE_ENQ_"+entry.getID());
							continue;
						}
						String user = WRS.getInstance().ENQcheck("AGC_ENTRY_UPDATE_ENQ_"+entry.getID());
						WAVEapplication.showMsgDialog("ENQ Error, resource already ENQued to "+user, "ENQ Error", JOptionPane.ERROR_MESSAGE);
						// On the first ENQ refusal the keys already taken are released and the
						// method returns, so the workunit built so far is never submitted.
						AbstractWAVEAction.releaseENQs(acquired);
						return;
					}
				}
				// With exactly one request the workunit is renamed to the singular form; with
				// none, nothing is submitted and an informational message is shown instead.
				if (workunit.getAllRequests().size() > 0){
					if (workunit.getAllRequests().size() == 1){
						workunit.setName("Enable AGC Entry");
					}
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				}
				else{
					// The wording depends on the unfiltered selection size, e.g. one selected
					// entry gives "The selected AGC Entry is already enabled."
					JOptionPane.showMessageDialog(null, (eList.size()==1?"The selected AGC Entry is ":"All of the selected AGC Entries are ")+"already enabled.");
				}

			}

		};

		// Decides the initial enabled state: disabled when every entry is locked or every entry is
		// already at status 1, so one unlocked, not-enabled entry is enough to allow it.
		boolean allLocked = true;
		boolean allEnabled = true;
		Iterator<AGCEntry> it = entryLst.iterator();
		while (it.hasNext()){
			AGCEntry tmpEntry = it.next();
			if (!tmpEntry.isLocked()){
				allLocked = false;
			}
			if (tmpEntry.getEntryStatus()!=1){
				allEnabled = false;
			}
			String agcValue = tmpEntry.getAGCValue();
			// If any selected entry shares its AGC value with another entry, the action is
			// returned disabled at once, skipping the remaining checks.
			if (AGCManager.getInstance().getAllAGCEntriesForValue(agcValue).size() > 1){
				//enabled should not be present when one AGC Value has more than one AGC Entry
				retAc.setEnabled(false);
				return retAc;
			}
		}
		if (allLocked || allEnabled){
			retAc.setEnabled(false);
		}
	
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}

		return retAc;
	}
	/**
	 * Mirrors the enable action with target status 0 and "already disabled" messages; it has no
	 * shared-AGC-value check, so duplicates of a value can still be disabled.
	 */
	public static Action getAGCEntryDisableAction(final List<AGCEntry> entryLst,final AGCManagerFrame managerFrm){

		String actionName = "Disable AGC Entr";
		if (entryLst.size() > 1){
			actionName += "ies";
		}
		else{
			actionName += "y";
		}

		Action retAc = new AbstractAction(actionName,
				WAVEImageManager.getInstance().getImageForName("Permission_Disallow")){

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				List<AGCEntry> eList = new ArrayList<AGCEntry>();
				Iterator<AGCEntry> objI = entryLst.iterator();
				while (objI.hasNext()){
					eList.add(objI.next());
				}
				List<AGCEntry> filteredAGCEntryList = getFilteredByIanList(eList,"Disable AGC entry");
				if (filteredAGCEntryList == null){
					return;
				}
				if (filteredAGCEntryList.size() == 0){
					JOptionPane.showMessageDialog(null,"No Items are left for action.","",JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				String workunitName = "Disable AGC Entries";
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), workunitName);

				List<String> acquired = new ArrayList<String>();
				Iterator<AGCEntry> it = filteredAGCEntryList.iterator();      
				while (it.hasNext()){
					AGCEntry entry = it.next();
					// Only entries not already at status 0 get a request and an ENQ; a refused ENQ
					// releases the keys taken so far and aborts without submitting.
					if (entry.getEntryStatus() != 0){
						BTSQueueableRequestSetAGCEntryStatus changeStatusReq = new BTSQueueableRequestSetAGCEntryStatus(entry.getAGCEntryID(),entry.getName(),0,workunit);
						workunit.addRequest(changeStatusReq);
						if (WRS.getInstance().ENQ("AGC_ENTRY_UPDATE_ENQ_"+entry.getID(),WAVEvariables.getInstance().getCurrWAVEUserName(),"GUI")){
							acquired.add("AGC_ENTRY_UPDATE_ENQ_"+entry.getID());
							continue;
						}
						String user = WRS.getInstance().ENQcheck("AGC_ENTRY_UPDATE_ENQ_"+entry.getID());
						WAVEapplication.showMsgDialog("ENQ Error, resource already ENQued to "+user, "ENQ Error", JOptionPane.ERROR_MESSAGE);
						AbstractWAVEAction.releaseENQs(acquired);
						return;
					}

				}
				if (workunit.getAllRequests().size() > 0){
					if (workunit.getAllRequests().size() == 1){
						workunit.setName("Disable AGC Entry");
					}
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				}
				else{
					JOptionPane.showMessageDialog(null, (eList.size()==1?"The selected AGC Entry is ":"All of the selected AGC Entries are ")+"already disabled.");
				}

			}
		};

		// Disabled when all entries are locked or all are already at status 0; an empty list
		// leaves both flags true and so disables the action.
		boolean allLocked = true;
		boolean allDisabled = true;
		
		Iterator<AGCEntry> it = entryLst.iterator();
		while (it.hasNext()){
			AGCEntry tmpEntry = it.next();
			if (!tmpEntry.isLocked()){
				allLocked = false;
			}
			if (tmpEntry.getEntryStatus()!=0){
				allDisabled = false;
			}
		}
		if (allLocked || allDisabled){
			retAc.setEnabled(false);
		}
		
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}

		return retAc;
	}
	/**
	 * Locks one entry by submitting an object-lock request for the current user, after an IAN
	 * confirmation when the entry has IAN text.
	 */
	public static Action getAGCEntryLockAction(final AGCEntry entry,final AGCManagerFrame managerFrm){

		Action retAC = new AbstractAction("Lock AGC Entry",WAVEImageManager.getInstance().getImageForName("Status_locked_icon")){

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Only entries with an IAN show the confirmation frame; if the user does not
				// approve it, shouldRunAction is false and no workunit is built.
				if (entry.hasIAN()){
					ArrayList<WAVEIANInterface> lst  = new ArrayList<WAVEIANInterface>();
					lst.add(entry);
					IanMultipleFrame frm = new IanMultipleFrame(lst,"Lock AGC Entry",WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
					frm.setModal(true);
					frm.setVisible(true);
					if (!frm.shouldRunAction){
						return;
					}
				}
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Lock AGC Entry");
				// The request gets the literal type "AGCEntry", getID(), the name, "N/A",
				// getAGCEntryID() as a string and the current user name.
				BTSQueueableRequestObjectLock lockReq = new BTSQueueableRequestObjectLock("AGCEntry",entry.getID(),entry.getName(),"N/A",""+entry.getAGCEntryID(),WAVEvariables.getInstance().getCurrWAVEUserName(),workunit);
				workunit.addRequest(lockReq);
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		};
		// Already-locked entries cannot be locked again, and a freeze also disables the action.
		if (entry.isLocked()){
			retAC.setEnabled(false);
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAC.setEnabled(false);
		}



		return retAC;
	}
	/**
	 * Same flow as the lock action, but it submits an object-unlock request with the same
	 * arguments.
	 */
	public static Action getAGCEntryUnlockAction(final AGCEntry entry,final AGCManagerFrame managerFrm){

		Action retAC = new AbstractAction("Unlock AGC Entry",WAVEImageManager.getInstance().getImageForName("Status_unlocked_icon")){

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (entry.hasIAN()){
					ArrayList<WAVEIANInterface> lst  = new ArrayList<WAVEIANInterface>();
					lst.add(entry);
					IanMultipleFrame frm = new IanMultipleFrame(lst,"Unlock AGC Entry",WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
					frm.setModal(true);
					frm.setVisible(true);
					if (!frm.shouldRunAction){
						return;
					}
				}
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Unlock AGC Entry");
				BTSQueueableRequestObjectUnlock lockReq = new BTSQueueableRequestObjectUnlock("AGCEntry",entry.getID(),entry.getName(),"N/A",""+entry.getAGCEntryID(),WAVEvariables.getInstance().getCurrWAVEUserName(),workunit);
				workunit.addRequest(lockReq);
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		};
		// The reverse of the lock action: only a locked entry can be unlocked.
		if (!entry.isLocked()){
			retAC.setEnabled(false);
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAC.setEnabled(false);
		}


		return retAC;
	}
	/**
	 * Shows the entry's IAN read-only; it ignores the lock state and is disabled only when the
	 * entry has no IAN or changes are frozen.
	 */
	public static Action getAGCEntryReadIANAction(final AGCEntry entry){

		Action retAc = new AbstractAction("Read IAN",WAVEImageManager.getInstance().getImageForName("Ian_update_icon")){

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				try{
					IANReadFrame frame = new IANReadFrame(entry,WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
					frame.showFrame();
				}
				catch (Throwable e){
					WAVEapplication.getInstance().printThrowableMessage("Error Creating IAN Read panel","IAN Update", e);
				}
			}

		};
		if (!entry.hasIAN()){
			retAc.setEnabled(false);
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}

		return retAc;
	}
	/**
	 * Opens a modal IAN editor for the entry; unlike Read and Delete IAN it stays available when
	 * the entry has no IAN yet, and is disabled only by a lock or freeze.
	 */
	public static Action getAGCEntryUpdateIANAction(final AGCEntry entry,final AGCManagerFrame managerFrm){

		Action retAc = new AbstractAction("Update IAN",WAVEImageManager.getInstance().getImageForName("Ian_update_icon")){

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				try{
					IANUpdateFrame frame = new IANUpdateFrame(entry,true);
					frame.setModal(true);
					frame.showFrame();
				}
				catch (Throwable e){
					WAVEapplication.getInstance().printThrowableMessage("Error Creating IAN Update panel","IAN Update", e);
				}
			}

		};
		if (entry.isLocked()){
			retAc.setEnabled(false);
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}

		return retAc;
	}                     
	/**
	 * Opens a modal IAN delete frame; disabled when the entry is locked, has no IAN, or changes
	 * are frozen.
	 */
	public static Action getAGCEntryDeleteIANAction(final AGCEntry entry,final AGCManagerFrame frm){

		Action retAc = new AbstractAction("Delete IAN",WAVEImageManager.getInstance().getImageForName("Ian_delete_icon")){

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				try{
					IanDeleteFrame frame = new IanDeleteFrame(entry,true);
					frame.setModal(true);
					frame.showFrame();
				}
				catch (Throwable e){
					WAVEapplication.getInstance().printThrowableMessage("Error Creating IAN Update panel","IAN Update", e);
				}
			}

		};
		if (entry.isLocked() || !entry.hasIAN()){
			retAc.setEnabled(false);
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}

		return retAc;
	}           

	/**
	 * Opens a blank modal entry frame given the current entries; the freeze flag is the only thing
	 * that disables it.
	 */
	public static Action getAGCEntryCreateAction(final List<AGCEntry> currentEntries,final AGCManagerFrame managerFrm){

		Action retAc = new AbstractAction("Create New AGC Entry",
				WAVEImageManager.getInstance().getImageForName("AGC Add")){

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {

				try{
					AGCEntryFrame frm = new AGCEntryFrame(currentEntries){
						private static final long serialVersionUID = 1L;
					};
					frm.setModal(true);
					frm.setVisible(true);
				}
				catch (Throwable t){
					WAVEapplication.getInstance().printThrowableMessage("Error while generating the frame",
							"Error creating new AGC Entry frame", t);
				}
			}
		};
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}

		return retAc;
	}

	/**
	 * Runs AGC over all guests after a warning confirmation, submitting one global-run request.
	 */
	public static Action getRunAGCAction(){

		Action retAc = new AbstractAction("Run AGC",
				WAVEImageManager.getInstance().getImageForName("AGC Run")){
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {

				// Starts selected; its state is read after the dialog closes and passed into the
				// request.
				JCheckBox includeFirstDiscoveryElementsCB = new JCheckBox("Include First Discovery Metadata Associations",true); 

				String message = "Running Automatic Guest Classification (AGC) reassigns metadata to all \n"+
						"z/VM Guests based on the values defined in the AGC Manager.\n\n"+
						"Are you sure you want to run AGC against all existing z/VM Guests?";

				Object[] params = {message,includeFirstDiscoveryElementsCB};

				// The params array puts the message text and the checkbox together in one
				// confirmation dialog; only a Yes answer submits the workunit.
				int res = JOptionPane.showConfirmDialog(null, params, "Confirm Running AGC", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (res == JOptionPane.YES_OPTION){
					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Run AGC");
					BTSQueueableRequestAGCGlobalRunAGC req = new BTSQueueableRequestAGCGlobalRunAGC(includeFirstDiscoveryElementsCB.isSelected(),workunit);
					workunit.addRequest(req);
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				}
			}


		};
		// Disabled when the PARM_USE_AGC parameter is false, or when no existing entry has status
		// 1.
		if (!WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC")){
			retAc.setEnabled(false);
		}
		else{
			List<AGCEntry> entryList = AGCManager.getInstance().getAllAGCEntries();
			// The action is first disabled and then re-enabled by the first entry found at status
			// 1; an empty entry list leaves it disabled.
			if (entryList.size() != 0){
				// only enabled when at least one entry is switched on
				retAc.setEnabled(false);
				Iterator<AGCEntry> entryI = entryList.iterator();
				while (entryI.hasNext()){
					AGCEntry tmpEntry = entryI.next();
					if (tmpEntry.getEntryStatus() == 1){
						retAc.setEnabled(true);
						break;
					}
				}
			}
			else{
				retAc.setEnabled(false);
			}

		}
		// The freeze check runs last so it overrides any enabling done by the entry scan above.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}

		return retAc;
	}

	/**
	 * Splits entries by hasIAN, asks the user to approve the IAN-bearing ones in one modal frame,
	 * and returns the entries to act on. Returns null only when the user declines and no entry
	 * lacked an IAN; an empty input returns an empty list, which the callers report as "No Items
	 * are left for action."
	 */
	protected static List<AGCEntry> getFilteredByIanList(List<AGCEntry> suggestedAGCEntryList,String actionName) {
		ArrayList<WAVEIANInterface> ianItems = new ArrayList<WAVEIANInterface>();
		ArrayList<AGCEntry> entryList = new ArrayList<AGCEntry>();

		Iterator<AGCEntry> it = suggestedAGCEntryList.iterator();
		while (it.hasNext()){
			AGCEntry entry = it.next();
			if (entry.hasIAN()){
				ianItems.add(entry);
			}
			else{
				entryList.add(entry);
			}
		}


		// The frame is shown only when at least one entry has an IAN; otherwise the input entries
		// are returned as a new list in their original order.
		if (ianItems.size() > 0){
			IanMultipleFrame frm = new IanMultipleFrame(ianItems, actionName,WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
			frm.setModal(true);
			frm.setVisible(true);
			// On decline the entries without an IAN still go ahead, e.g. for [A with IAN, B, C
			// with IAN] a decline returns [B].
			if (!frm.shouldRunAction){
				if (entryList.size() == 0){				
					return null;
				}
				else{
					return entryList;
				}
			}
			// On approval, whatever the frame reports through getInterfaces is cast back to
			// AGCEntry and appended after the non-IAN entries, e.g. [B, A, C] for the example
			// above.
			for (WAVEIANInterface  item : frm.getInterfaces()){
				entryList.add((AGCEntry) item);
			}
		}
		return entryList;
	}

}
