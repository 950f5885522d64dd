/*
 * Takes a new group name from a combo box and queues one guest-update request for each selected
 * z/VM user into a single workunit, which is then submitted. The combo box lists only groups that
 * exist on the systems of the users in objectList and that are judged enabled. Enablement is
 * computed per group by determineGroupEnablement and cached in groupStatusMap. Callbacks for
 * system updates and for site-defined-group additions, deletions and changes refresh that cache
 * and rebuild the list on the Swing event thread. shouldPerformAction stores the chosen name in
 * changes and picks currAGCentry, and performPostALLActions reads both when it builds the
 * requests.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskGuestAssignBTS;
import com.DORTAFEN.WAVE.application.subclasses.JComboBoxRenderer.ComboRenderer;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Frame that allows the user to modify the site defined group assoicated with one or more CMS guests.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 "+
		"(c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or "+
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class CMSMultipleTaskAssignGroupFrame extends WAVEMultipleTaskFrame {
	

	private static final long serialVersionUID = 1L;
	/**
	 * Holds group names as strings, not group objects. It is created and filled in
	 * getTopComponent, and the action methods read the choice back with getSelectedItem.
	 */
	private JComboBox newGroupCB;
	/**
	 * Cache of enablement per group, created lazily by checkCacheForGroup, insert or replace; the
	 * remove method requires it to exist already.
	 */
	private ConcurrentHashMap<zVMuserGroup,Boolean> groupStatusMap;
	/**
	 * Key-value changes sent with each request. shouldPerformAction puts the group name here, and
	 * performPostALLActions overwrites the group ID for each user just before building that user's
	 * request.
	 */
	private HashMap<String,Object> changes = new HashMap<String,Object>();
	/**
	 * populateNewGroupCB sets this to false when no group was found or every group found is
	 * disabled; the constructor passes it to setEnabled.
	 */
	private boolean assignGroupsEnabled=true;
	
	

	public CMSMultipleTaskAssignGroupFrame(ImageIcon remoteIcon,
			String _title, int width, int height,
			List<zVMuser> users) {
		super(remoteIcon, _title, width, height, users, true, true);
		// setDefaultGroupCBSelection uses newGroupCB without a null check, so getTopComponent must
		// already have built the combo box when this line runs.
		setDefaultGroupCBSelection(users);
		// dispose removes both registrations again. They route system updates, and every
		// site-defined-group event, to the object callbacks below.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		setEnabled(assignGroupsEnabled);
		
	}

	/**
	 * Automatically selects the current group if all of the users belong to the same group
	 */
	private void setDefaultGroupCBSelection(List<zVMuser> users) {
		// Compares each user's group with the first one and stops at the first mismatch: for
		// groups "A", "A", "B" the flag turns false on the third user. A null first group makes
		// any second user a mismatch. A single user with a non-null group is selected directly.
		boolean areAllGroupValuesTheSame=true;
		boolean firstUserInList=true;
		String firstGroupValue=null;
		Iterator<zVMuser>trav = users.iterator();
		while (trav.hasNext()&&areAllGroupValuesTheSame){
			if (firstUserInList){
				firstGroupValue = trav.next().getGroup();
				firstUserInList=false;
			}
			else{
				areAllGroupValuesTheSame=firstGroupValue!=null&&firstGroupValue.equals(trav.next().getGroup());
			}
		}
		if (areAllGroupValuesTheSame&&firstGroupValue!=null){
			newGroupCB.setSelectedItem(firstGroupValue);
		}
			
			
		
	}

	private void populateNewGroupCB(){
		if (newGroupCB!=null){
			if (newGroupCB.getItemCount()>0){
				// Clears the old entries so that a rebuild from an event callback does not add
				// duplicates. The cast holds for the default model that a plain JComboBox is
				// created with.
				DefaultComboBoxModel theModel = (DefaultComboBoxModel)newGroupCB.getModel();
				theModel.removeAllElements();
			}
			// Builds the union of groups across the distinct systems of the listed users. Each
			// system is visited once, groups already present by equals are dropped, and the
			// first-seen order is kept.
			ArrayList<zVMsystem> systemsVisited = new ArrayList<zVMsystem>();
			ArrayList<zVMuserGroup> groups = new ArrayList<zVMuserGroup>();
			Iterator<Object> trav = objectList.iterator();
			while (trav.hasNext()){
				Object nextItem = trav.next();
				if (nextItem instanceof zVMuser){
					zVMsystem nextSystem = ((zVMuser)nextItem).getSystem();
					if (!systemsVisited.contains(nextSystem)){
						systemsVisited.add(nextSystem);
						List<zVMuserGroup> tmpGroups = nextSystem.getAllUserGroups();
						if (tmpGroups!=null){
							if (groups.isEmpty()){
								groups.addAll(tmpGroups);
							}
							else{
								Iterator<zVMuserGroup> tgIterator = tmpGroups.iterator();
								while (tgIterator.hasNext()){
									zVMuserGroup tgTrav = tgIterator.next();
									if (!groups.contains(tgTrav)){
										groups.add(tgTrav);
									}
								}
							}
						}
					}
				}
			}
			// Only enabled groups become entries. For example, five groups that are all disabled
			// leave the list empty and set assignGroupsEnabled to false; an empty union also gives
			// false.
			int disabledGroupsCount=0;
			Iterator<zVMuserGroup> groupI = groups.iterator();
			while (groupI.hasNext()){
				zVMuserGroup nextGroup=groupI.next();
				if (isThisGroupEnabled(nextGroup)){
					newGroupCB.addItem(nextGroup.getName());
				}
				else{
					disabledGroupsCount++;
				}
			}
			assignGroupsEnabled= !(disabledGroupsCount==groups.size())&&!groups.isEmpty();
		}
		
	}

	@Override
	protected Component getTopComponent() {
		newGroupCB = new JComboBox();
		newGroupCB.setRenderer(new ComboRenderer());
		populateNewGroupCB();

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		JPanel newProjectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		newProjectPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "New Distribution Selection"));
		newProjectPanel.add(new JLabel("Select New Distribution:"));
		newProjectPanel.add(newGroupCB);
		mainPanel.add(newProjectPanel, BorderLayout.CENTER);
		return mainPanel;
	}

	@Override
	protected boolean performPreActions() {
		super.performPreActions();
		String newGroup = (String)newGroupCB.getSelectedItem();
		// Each task receives the user's current group and the chosen name through setCheckValues.
		// The cast holds for tasks made by createTaskForAbstractzVMObject.
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()){
			MultipleTaskGuestAssignBTS task = (MultipleTaskGuestAssignBTS) taskI.next();
			zVMuser tmpUser = (zVMuser)task.getTaskObject();
			task.setCheckValues(tmpUser.getGroup(), newGroup);
		}
		return true;
	}

	@Override
	protected String shouldPerformAction() {
		// Returns null to let the action go ahead, or a message saying why it stops. A refusal
		// from the superclass is passed through unchanged.
		String reason = super.shouldPerformAction();
		if (reason!=null){
			return reason;
		}
		String newGroup = (String)newGroupCB.getSelectedItem();
		changes.put("VM_User_Group_Name",newGroup);
		// currAGCentry is chosen only when this key affects AGC: no entries fails, exactly one is
		// used directly, and several ask the user, failing if the dialog returns none. Otherwise
		// currAGCentry keeps its earlier value.
		if (AGCManager.getInstance().isChangeAffectAGC(changes.keySet())){
			List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);
			if (AGClist.size()!=1){
				if (AGClist.isEmpty()){
					return "No AGC entry found for the selected metadata. Action failed.";
				}
				else{
					currAGCentry = WAVEModalDialogs.getSelectedAGCentry(AGClist);
					if (currAGCentry==null){
						return "Multiple AGC entries found for guest but none were selected. Action failed.";
					}
				}
			}
			else{
				currAGCentry = AGClist.get(0);
			}
		}

		// Any answer other than Yes, including closing the dialog, aborts the action with a
		// message.
		int res = WAVEMessageDialog.showConfirmDialog(this, "Are you sure you wish to change the group of these users?", "Confirm Group Change", JOptionPane.YES_NO_OPTION);
		if (res!=JOptionPane.YES_OPTION){
			return "Multiple Action aborted";
		}
		return null;
	}
	
	/**
	 * Returns the cached flag, or null when the group is not cached. The call that creates the map
	 * always returns null.
	 */
	private Boolean checkCacheForGroup(zVMuserGroup group){
		Boolean returnValue=null;
		
		if (groupStatusMap==null){
			groupStatusMap = new ConcurrentHashMap<zVMuserGroup,Boolean>();
		}
		else{
			if (groupStatusMap.containsKey(group)){
				returnValue=groupStatusMap.get(group);
			}
		}
		return returnValue;
	}
	
	private void insertGroupIntoCache(zVMuserGroup group,Boolean isEnabled){
		if (groupStatusMap==null){
			groupStatusMap = new ConcurrentHashMap<zVMuserGroup,Boolean>();
		}
		groupStatusMap.put(group,isEnabled);
	}
	
	private void removeGroupFromCache(zVMuserGroup group){
		groupStatusMap.remove(group);
	}
	
	private void replaceGroupInCache(zVMuserGroup group,Boolean isEnabled){
		if (groupStatusMap==null){
			groupStatusMap = new ConcurrentHashMap<zVMuserGroup,Boolean>();
		}
		// A new or differing value ends up stored under the group; an equal value leaves the entry
		// as it is.
		Boolean cachedValue = groupStatusMap.get(group);
		if (cachedValue==null){
			groupStatusMap.put(group,isEnabled);
		}
		else if (cachedValue!=isEnabled){
			groupStatusMap.remove(group);
			groupStatusMap.put(group,isEnabled);
		}
	}
	
	private boolean determineGroupEnablement(zVMuserGroup targetGroup){
		// A locked group starts disabled and stays so. The loop then requires the group to exist
		// on the system of every listed user and not to be a special group by its trimmed name,
		// and it stops at the first failure. For users on S1 and S2 with the group only on S1, the
		// S2 user makes the result false. Entries of objectList that are not users are ignored.
		boolean isEnabled=!targetGroup.isLocked();
		Iterator<Object> trav = objectList.iterator();
		while (trav.hasNext()&&isEnabled){
			Object nextItem = trav.next();
			if (nextItem instanceof zVMuser){
				zVMsystem nextSystem = ((zVMuser)nextItem).getSystem();
				List<zVMuserGroup> groups = nextSystem.getAllUserGroups();
				if (groups!=null&&groups.contains(targetGroup)){
					String tmpName=targetGroup.getName().trim();
					isEnabled=!zVMuserGroup.isSpecialGroup(tmpName);
				}
				else{
					isEnabled=false;
				}
			}
		}
		return isEnabled;
	}
	
	private boolean isThisGroupEnabled(zVMuserGroup targetGroup){
		// On a cache miss the flag is computed and stored, so later rebuilds reuse it until a
		// callback replaces or removes it.
		Boolean checkCache = checkCacheForGroup(targetGroup);
		if (checkCache!=null){
			return checkCache;
		}
		else{
			boolean isEnabled=determineGroupEnablement(targetGroup);
			insertGroupIntoCache(targetGroup,isEnabled);
			return isEnabled;
		}
	
	}
	

	@Override
	protected void performPostALLActions() {
		// A refusal reason recorded earlier stops the whole step. Zero runnable tasks end it with
		// a warning before any workunit is made.
		if (reasonShouldPerforAction!=null){return;}
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		if (tasksToRunCount==0){
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
		setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		setGoButtonEnabled(false);
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Assign Site Define Group to z/VM Guests");
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()){
			AbstractMultipleTask tmpTask = taskI.next();
			// Tasks whose unnamed property is false, or whose status starts with "Skipped", get no
			// request.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE)){continue;}
			if (tmpTask.getStatusString().startsWith("Skipped")){continue;}
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			zVMuser tmpUser = (zVMuser)tmpTask.getTaskObject();
			String newGroup = (String)newGroupCB.getSelectedItem();
			// The group ID joins the system name and the group name with a dot: "SYS1" and "DEV"
			// give "SYS1.DEV". Users on different systems therefore get different IDs.
			changes.put("VM_User_Group_ID", tmpUser.getSystem().getName()+"."+newGroup);
			BTSQueueableRequestGuestUpdate updateReq = new BTSQueueableRequestGuestUpdate(tmpUser.getSystem().getName(), tmpUser.getName(), changes, currAGCentry, workunit);
			workunit.addRequest(updateReq);
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		setGoButtonEnabled(true);
		// The workunit is submitted only if at least one request was added, and the application
		// shows the outcome.
		if (workunit.getAllRequests().size()>0){
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}


	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(
			AbstractZVMObject obj) {
		// Every task is a MultipleTaskGuestAssignBTS, which the cast in performPreActions relies
		// on.
		return new MultipleTaskGuestAssignBTS("Assign Site Define Group",obj,getTableModel());
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Assign the following users to Site Define Group";
	}
	
	@Override
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
		super.dispose();
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		// Each added object is treated as a group. Its enablement is computed fresh and stored,
		// and the list is rebuilt on the Swing event thread only if at least one object arrived.
		boolean wasUpdated = false;
		for (WAVEUpdatableObject changedObject: change.getChangedObjects()){
			zVMuserGroup group = (zVMuserGroup)changedObject;
			insertGroupIntoCache(group,determineGroupEnablement(group));
			wasUpdated=true;
		}
		if (wasUpdated){		
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					populateNewGroupCB();
					newGroupCB.revalidate();
					newGroupCB.repaint();
				}});	
		}	
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		// Deleted groups are evicted from the cache, and the list is rebuilt even when no object
		// was listed.
		for (WAVEUpdatableObject changedObject: change.getChangedObjects()){
			zVMuserGroup group = (zVMuserGroup)changedObject;
			removeGroupFromCache(group);
		}
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				populateNewGroupCB();
				newGroupCB.revalidate();
				newGroupCB.repaint();
			}});		
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// Acts when no system is selected, or when the changed object is the selected system and
		// its status property changed. A status other than "Active" tells the user, disposes the
		// frame and skips the remaining objects.
		if (change.getObjectType().equals("zVMSystem")){//close the window if the selected zVMSystem is no longer active
			for (WAVEUpdatableObject changedObject: change.getChangedObjects()){
				if (WAVEvariables.getInstance().getCurrSelectedSystem()==null||
						(changedObject.equals(WAVEvariables.getInstance().getCurrSelectedSystem())&&change.isPropertyUpdated("VM_System_Status"))){
					zVMsystem tmpSys = (zVMsystem)changedObject;
					if (!tmpSys.getStatus().equals("Active")){
						JOptionPane.showMessageDialog(getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", 
								"z/VM System status has changed."+"("+getTitle()+")", JOptionPane.INFORMATION_MESSAGE);
						dispose();
						return;
						
					}
				}
			}
		}
		else if (change.getObjectType().equals("zVMUserGroup")){
			// Each changed group gets a recomputed flag that replaces its cached one. The rebuild
			// then drops groups that became disabled and brings back groups that became enabled.
			for (WAVEUpdatableObject changedObject: change.getChangedObjects()){
				zVMuserGroup group = (zVMuserGroup)changedObject;
				replaceGroupInCache(group,determineGroupEnablement(group));
			}
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					populateNewGroupCB();
					newGroupCB.revalidate();
					newGroupCB.repaint();
				}});							
		}
	}
}
