/*
 * A Swing frame that assigns one project to several z/VM guests at once, by sending update
 * requests through BTS. It fills a combo box with the projects the current user may assign,
 * caching each project's enabled state in projectStatusMap so that each project is checked once
 * and not on every rebuild. shouldPerformAction records the chosen project in the shared changes
 * map and picks an AGC entry, and performPostALLActions then builds one BTS workunit holding a
 * guest update request for each remaining task and submits it. Event manager callbacks refresh the
 * cache and the combo box when projects change, and close the frame when a system goes inactive.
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
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskGuestAssignBTS;
import com.DORTAFEN.WAVE.application.subclasses.JComboBoxRenderer.ComboRenderer;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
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
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class CMSMultipleTaskAssignProjectFrame extends WAVEMultipleTaskFrame
{
	private static final long serialVersionUID = 1L;

	private JComboBox newProjectCB;
    /**
     * Shared by shouldPerformAction, which fills it, and performPostALLActions, which passes the
     * same map to every guest update request.
     */
    private HashMap<String, Object> changes = new HashMap<String, Object>();
	/**
	 * Maps a project name, or the "No Project Assigned" entry, to whether it may be chosen;
	 * created lazily in checkCacheForProject.
	 */
	private ConcurrentHashMap<String,Boolean> projectStatusMap;
	
	public CMSMultipleTaskAssignProjectFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list) 
	{
		super(icon, title, width, height, list, true, true);
		setDefaultProjectCBSelection(list);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
	}

	/**
	 * Preselects a project only when every guest in the list has the same one. "NULL" maps to the
	 * "No Project Assigned" entry, and a shared project that is not enabled leaves the selection
	 * unchanged. For example, guests with A, A, B stop the loop at B and select nothing.
	 * newProjectCB must already exist; it is created in getTopComponent.
	 */
	private void setDefaultProjectCBSelection(List<zVMuser> list)
	{
		boolean areAllProjectValuesTheSame = true;
		boolean firstUserInList = true;
		String firstProjectValue = null;
		String nextProject;
		
		Iterator<zVMuser> trav = list.iterator();
		zVMuser nextUser;
		while(trav.hasNext() && areAllProjectValuesTheSame)
		{
			nextUser = trav.next();
			
			nextProject = nextUser.getProject();

			if (firstUserInList)
			{
				firstProjectValue = nextProject;
				firstUserInList = false;
				continue;
			}
			
			areAllProjectValuesTheSame = nextProject.equals(firstProjectValue);
		}
		
		if (areAllProjectValuesTheSame)
		{
			if (firstProjectValue.equals("NULL"))
			{
				newProjectCB.setSelectedItem("No Project Assigned");
			}
			else if (isThisProjectEnabled(firstProjectValue))
				{
					newProjectCB.setSelectedItem(firstProjectValue);
				}
		}
	}

	/**
	 * Returns the cached state, or null on a miss; the first call also creates the map, which the
	 * other cache methods then use.
	 */
	private Boolean checkCacheForProject(String project)
	{
		Boolean returnValue = null;
		
		if (projectStatusMap == null)
			projectStatusMap = new ConcurrentHashMap<String, Boolean>();
		else
		{
			if (projectStatusMap.containsKey(project))
				returnValue = projectStatusMap.get(project);
		}
		
		return returnValue;
	}
	
	private void insertProjectIntoCache(String project, Boolean isEnabled)
	{
		projectStatusMap.put(project, isEnabled);
	}
	
	private void removeProjectFromCache(String project)
	{
		projectStatusMap.remove(project);
	}

	/**
	 * Writes only when the value is missing or differs; removing and then putting has the same
	 * result as a single put.
	 */
	private void replaceProjectInCache(String project, Boolean isEnabled)
	{
		Boolean cachedValue = projectStatusMap.get(project);
		
		if (cachedValue == null)
			projectStatusMap.put(project, isEnabled);
		else
		{
			if (cachedValue != isEnabled)
			{
				projectStatusMap.remove(project);
				projectStatusMap.put(project, isEnabled);
			}
		}
	}
	
	
	/**
	 * A real project is enabled when it is not locked and the user has "Add" permission on the
	 * system of every guest in objectList. The loop stops at the first denial and skips items that
	 * are not zVMuser. The "No Project Assigned" entry is offered only to administrators.
	 */
	private boolean determineProjectEnablement(String project)
	{
		boolean isEnabled;
		
		if (!project.equals("No Project Assigned"))
		{
			WAVEProject proj = ProjectManager.getInstance().getProject(project);
				isEnabled = !proj.isLocked();
				Iterator<Object> trav = objectList.iterator();
				Object nextItem;
				while (trav.hasNext() && isEnabled)
				{
					nextItem = trav.next();
					if (!(nextItem instanceof zVMuser))
					    continue;
					
					isEnabled = WAVEPermissionsManager.getInstance().isActionPermitted(proj,
		    			((zVMuser)nextItem).getSystem().getName(),
		    			"Add");
				}
		}
		else
		{
			WAVEvariables waveVars = WAVEvariables.getInstance();
			isEnabled = waveVars.getCurrWAVEUser().isAdministrator();
		}
		
		return isEnabled;
	}
	
	/**
	 * Checks the cache first; on a miss it computes the state and stores it, so later rebuilds of
	 * the combo box reuse the result.
	 */
	private boolean isThisProjectEnabled(String project)
	{
		Boolean checkCache = checkCacheForProject(project);
		
		if (checkCache != null)
		{
		    return checkCache.booleanValue();
		}
		
		boolean isEnabled = determineProjectEnablement(project);
		insertProjectIntoCache(project, isEnabled);
		
		return isEnabled;
	}
	
	/**
	 * Rebuilds the combo box from the in-scope projects, keeping only the enabled ones and adding
	 * "No Project Assigned" last. For example, with in-scope projects P1 (locked) and P2
	 * (permitted) and a non-administrator user, the box holds only P2. If the box has not been
	 * created yet, this does nothing.
	 */
	private void populateNewProjectCB()
	{
		if (newProjectCB == null)
			return;
		
		if (newProjectCB.getItemCount() > 0)
		{
			DefaultComboBoxModel theModel = (DefaultComboBoxModel)newProjectCB.getModel();
			theModel.removeAllElements();
		}
		
		WAVEProject tmpProj;
		String name;
		Iterator<WAVEProject> projI = ProjectManager.getInstance().getProjectInScopeCollection().iterator();
		
		while (projI.hasNext())
		{
			tmpProj = projI.next();
			name = tmpProj.getName();
			
			if (isThisProjectEnabled(name))
			{
				newProjectCB.addItem(name);
			}
		}
		
		if (isThisProjectEnabled("No Project Assigned"))
		{
			newProjectCB.addItem("No Project Assigned");
		}
		
		
	}

    /**
     * Creates the combo box before filling it, because populateNewProjectCB returns early while
     * newProjectCB is null.
     */
    @Override
	protected Component getTopComponent()
	{
		newProjectCB = new JComboBox();
		newProjectCB.setRenderer(new ComboRenderer());
		populateNewProjectCB();
    
    	JPanel mainPanel = new JPanel(new BorderLayout(5,5));
    	JPanel newProjectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    	newProjectPanel.setBorder(new TitledBorder(
    			new EtchedBorder(EtchedBorder.LOWERED),
    			"New Project Selection"));
    	newProjectPanel.add(new JLabel("Select New Project:"));
    	newProjectPanel.add(newProjectCB);
    	mainPanel.add(newProjectPanel, BorderLayout.CENTER);

    	return mainPanel;
	}

	/**
	 * Gives each task its current and new project, with the "No Project Assigned" entry turned
	 * into null. The cast relies on the tasks being MultipleTaskGuestAssignBTS, which is the type
	 * createTaskForAbstractzVMObject returns.
	 */
	@Override
	protected boolean performPreActions() 
	{
		super.performPreActions();
		
		// Set the new project on all of the tasks
		String newProj = (String) newProjectCB.getSelectedItem();
		if (newProj.equals("No Project Assigned"))
			newProj = null;
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();

		MultipleTaskGuestAssignBTS task;
		zVMuser tmpUser;
		while (taskI.hasNext())
		{
			task = (MultipleTaskGuestAssignBTS) taskI.next();
			tmpUser = (zVMuser) task.getTaskObject();
			task.setCheckValues(tmpUser.getProject(), newProj);
		}
		
		return true;
	}

	/**
	 * Stops early with a reason if the base check fails or nothing is selected. When the project
	 * change affects AGC, exactly one matching entry is used directly, zero entries fail, and
	 * several entries make the user choose one, failing if the user picks none. currAGCentry is
	 * then used by performPostALLActions.
	 */
	@Override
	protected String shouldPerformAction()
	{
		String reason = super.shouldPerformAction();
		if (reason != null)
			return reason;
		
		String newProj = (String) newProjectCB.getSelectedItem();
		if (newProj == null)
			return "No project selected. Action failed.";
		if (newProj.equals("No Project Assigned"))
			newProj = null;
		
		changes.put("VM_User_Project", newProj);
		
		if (AGCManager.getInstance().isChangeAffectAGC(changes.keySet()))
		{
			List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);
			if (AGClist.size() != 1)
			{
				if (AGClist.isEmpty())
					return "No AGC entry found for the selected metadata. Action failed.";
				
				currAGCentry = WAVEModalDialogs.getSelectedAGCentry(AGClist);
				if (currAGCentry == null)
					return "Multiple AGC entries found for guest but none were selected. Action failed.";
			}
			else
			{
				currAGCentry = (AGClist.get(0));
			}
		}
		
		return null;
	}

	/**
	 * Does nothing if a reason to stop was recorded, and warns instead of submitting when no tasks
	 * are left to run.
	 */
	@Override
	protected void performPostALLActions()
	{
		if (reasonShouldPerforAction != null)
			return;

		
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		
		if (tasksToRunCount == 0)
		{
			JOptionPane.showMessageDialog(null,
					"No BTS Requests generated for action.", "BTS Workunit not Submitted",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		setGoButtonEnabled(false);
		
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), 
				"Assign Project to z/VM Guests");

		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		AbstractMultipleTask tmpTask;
		zVMuser tmpUser;
		BTSQueueableRequestGuestUpdate updateReq;

		// Loop through the tasks and populate WorkUnit
		while (taskI.hasNext())
		{
			tmpTask = taskI.next();
			// Skips tasks whose unnamed property is FALSE or whose status begins with "Skipped";
			// they get no request.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE) ||
					tmpTask.getStatusString().startsWith("Skipped"))
				continue;

			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
				
			tmpUser = (zVMuser)tmpTask.getTaskObject();
			// Every request carries the same changes map and AGC entry, so all guests receive the
			// identical project update.
			updateReq = new BTSQueueableRequestGuestUpdate(
					tmpUser.getSystem().getName(),
					tmpUser.getName(),
					changes, currAGCentry, workunit);
			workunit.addRequest(updateReq);
				
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		
		// Restores the controls before submitting, so the frame is usable again while the submit
		// response is shown.
		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		setGoButtonEnabled(true);
			
		// Submits only if at least one request was added, since all tasks may have been skipped.
		if (workunit.getAllRequests().size() > 0)
		{
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.
					getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}
	
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(
			AbstractZVMObject obj) 
	{
		return new MultipleTaskGuestAssignBTS("Assign Project", obj, this.getTableModel());
	}

	@Override
	protected String getCenterComponentTitle() 
	{
		return "Assign the following users to Project";
	}
	
	  /**
	   * Unregisters this frame from the event manager before the base class disposes it.
	   */
	  @Override
	  public void dispose()
	  {
			WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates
				(this, 1);
			WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll
				(this, 4);
		    super.dispose();
	  }

	/**
	 * Treats each added object's name as a project and computes its state directly instead of
	 * going through the cache, then rebuilds the combo box once for the whole batch.
	 */
	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change)
	{
		boolean wasAdded = false;
		
		for(WAVEUpdatableObject object : change.getChangedObjects())
		{
			String project = object.getName();
			
			insertProjectIntoCache(project, determineProjectEnablement(project));
			wasAdded = true;
		}
		
		if (wasAdded)
		{
			populateNewProjectCB();
			newProjectCB.revalidate();
			newProjectCB.repaint();
		}
	}

	/**
	 * Drops deleted projects from the cache, then rebuilds the combo box, which lists only
	 * projects that are still in scope.
	 */
	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change)
	{
		boolean wasDeleted = false;
		
		for(WAVEUpdatableObject changedObject : change.getChangedObjects())
		{
			String project = changedObject.getName();
			removeProjectFromCache(project);
			wasDeleted = true;
		}

		if (wasDeleted)
		{
			populateNewProjectCB();
			newProjectCB.revalidate();
			newProjectCB.repaint();
		}
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		// Because && binds tighter than ||, this closes the frame on any inactive system when no
		// system is selected, and otherwise only when the selected system's status property
		// changed to something other than "Active".
		if ("zVMSystem".equals(change.getObjectType()))
		{
			for(WAVEUpdatableObject changedObject : change.getChangedObjects())
			{
				if (WAVEvariables.getInstance().getCurrSelectedSystem() == null ||
						((Object)changedObject).equals(WAVEvariables.getInstance().getCurrSelectedSystem()) &&
						change.isPropertyUpdated("VM_System_Status"))
				{
					zVMsystem tmpSys = (zVMsystem)changedObject;
					
					if (!"Active".equals(tmpSys.getStatus()))
					{
						JOptionPane.showMessageDialog(this.getContentPane(),
								"The status of the selected z/VM System has changed. Press OK to close the frame.",
								"z/VM System status has changed." + "(" + getTitle() + ")",
								JOptionPane.INFORMATION_MESSAGE);
						dispose();
						// The frame is disposed at this point, so there is no need to look at the
						// remaining objects.
						break;
					}
				}
			}
			return;
		}
		else if ("WAVEProject".equals(change.getObjectType()))
		{
			// Recomputes each changed project's state, because a lock or permission change can add
			// it to or remove it from the choices, and updates the cache before rebuilding.
			boolean wasUpdated = false;
			
			for(WAVEUpdatableObject changedObject : change.getChangedObjects())
			{
				String project = changedObject.getName();
				replaceProjectInCache(project, determineProjectEnablement(project));
				wasUpdated = true;
			}
			
			if (wasUpdated)
			{
				populateNewProjectCB();
				newProjectCB.revalidate();
				newProjectCB.repaint();
			}
		}
	}

}
