/*
 * Keeps the projects in scope in a map keyed by project name, filled from the project database
 * handler, and keeps project permissions in step with the permissions manager as projects enter
 * and leave scope. populateProjectsInScope does the bulk load. updateObject applies a single add,
 * update or delete descriptor by reloading the in-scope rows, picking the one whose name equals
 * the descriptor's object ID and then notifying registered change handlers. A separate list of all
 * projects is rebuilt from the database on each getAllProjects call, and an optional event
 * interface receives project change events through fireIANEvent.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFprojectSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEProjectEventInterface;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class ProjectManager extends AbstractWAVEManager implements
									WAVEUpdatableObject{
	
	private static volatile ProjectManager me;
	
	public static ProjectManager getInstance() {
        if (me == null) {
        	synchronized (ProjectManager.class) {
				if (me == null) {
					me = new ProjectManager();
				}
			}
        }
        return me;
    }
	
	/**
	 * Static, so one handler is shared by the class even though it is set through the instance.
	 */
	private static SRFprojectSQL projectSQL = null;
	private CopyOnWriteArrayList<WAVEProject> projectList = new CopyOnWriteArrayList<WAVEProject>();
	/**
	 * Keyed by project name, so throughout updateObject the descriptor's object ID is treated as a
	 * project name.
	 */
	private ConcurrentHashMap<String, WAVEProject> projectsInScopeMap = new ConcurrentHashMap<String, WAVEProject>();
	private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();

	private WAVEProjectEventInterface eventIntr;
	
	private ProjectManager() {
		super("WAVE Project Manager");
	}

	public void setProjectSQL(SRFprojectSQL handler) {
		projectSQL = handler;
	}
	
	public SRFprojectSQL getProjectSQL() {
		return projectSQL;
	}
	
	/**
	 * Clears and refills the shared list from the database on every call and returns that same
	 * list, so every caller holds the list that the next call rewrites.
	 */
	public CopyOnWriteArrayList<WAVEProject> getAllProjects() {
		this.projectList.clear();
		List<HashMap<String, String>> projectProperties = getProjectSQL().loadAllProjects();
		if (projectProperties != null) {
			Iterator<HashMap<String, String>> projectsPropIt = projectProperties.iterator();
			while(projectsPropIt.hasNext()) {
				WAVEProject proj = new WAVEProject(projectsPropIt.next());
				this.projectList.add(proj);
			}
		}
		return projectList;
	}
	
	public Collection<WAVEProject> getProjectInScopeCollection() {
		return projectsInScopeMap.values();
	}
	
	/**
	 * Builds a new list of the in-scope projects whose isLocked is false; the map itself is not
	 * changed.
	 */
	public CopyOnWriteArrayList<WAVEProject> getProjectInScopeListNotLockes() {
		CopyOnWriteArrayList<WAVEProject> unlockList = new CopyOnWriteArrayList<WAVEProject>();
		Iterator<WAVEProject> tmpProjI = this.projectsInScopeMap.values().iterator();
		while(tmpProjI.hasNext()) {
			WAVEProject tmpProj = tmpProjI.next();
			if(!tmpProj.isLocked())
				unlockList.add(tmpProj);
		}
		return unlockList;
	}
	
	/**
	 * Null rows are skipped, and a project whose name is already a key replaces the earlier entry.
	 * A permissions string, when present, is registered with the permissions manager and then
	 * removed from the row. Returns true in every case, including when the handler returns no
	 * rows.
	 */
	public boolean populateProjectsInScope()
	{
		List<HashMap<String, String>> tmpProjDetailsList = getProjectSQL().loadAllProjectsInScope();
		if(tmpProjDetailsList != null)
		{
			Iterator<HashMap<String, String>> tmpProjDetailsI = tmpProjDetailsList.iterator();
        	while(tmpProjDetailsI.hasNext())
        	{
        		HashMap<String, String> tmpProjDetails = tmpProjDetailsI.next();
        		if(tmpProjDetails == null) {
        			continue;
        		}
        		WAVEProject tmpProject = new WAVEProject(tmpProjDetails);
        		String tmpProjectPermissions = tmpProjDetails.get("ProjPermissions");
        		if(tmpProjectPermissions != null) {
        			WAVEPermissionsManager.getInstance().addProjectPerSys(tmpProject.getName(), tmpProjectPermissions);
        			tmpProjDetails.remove("ProjPermissions");
        		}
        		this.projectsInScopeMap.put(tmpProject.getName(), tmpProject);
        	}
		}
		
		return true;
	}
	
	/**
	 * Null or blank names such as "  " return null; any other name is looked up exactly as passed,
	 * without trimming.
	 */
	public WAVEProject getProject(String projName)
	{
		if(projName == null)
		{
			return null;
		}
		
		String currProj = projName.trim();
		
		if(currProj.length() == 0)
		{
			return null;
		}
		
		return this.projectsInScopeMap.get(projName);
	}

	/**
	 * Needs an event interface to be registered first; check hasEventInterface, since the field is
	 * null before any registration and after unregisterEventInterface.
	 */
	public void fireIANEvent(WAVEProject proj)
	{
		this.eventIntr.fireProjectChanged(proj);
		this.eventIntr.sendProjectChangedToBTS(proj);
	}


	public void registerEventInterface(WAVEProjectEventInterface inter)
	{
		this.eventIntr = inter;
	}

	public void unregisterEventInterface()
	{
		this.eventIntr = null;
	}

	public boolean hasEventInterface()
	{
		if (this.eventIntr != null)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Puts the project into the in-scope map and registers the permissions from its database row,
	 * which are then removed from the row.
	 */
	private void addProjectInScope(WAVEProject project, HashMap<String, String> projDetails) {
		this.projectsInScopeMap.put(project.getName(), project);
		if(projDetails.get("ProjPermissions") != null) {
			WAVEPermissionsManager.getInstance().addProjectPerSys(project.getName(), projDetails.get("ProjPermissions"));
		}
		projDetails.remove("ProjPermissions");
	}
	
	/**
	 * Each branch stores the project in the descriptor and notifies handlers only when a matching
	 * project was found; any other change type is ignored.
	 */
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		if("U".equals(change.getChangeType())) {
			WAVEProject project = getProject(change.getObjectID());
			// All in-scope rows are reloaded and scanned for the one whose name equals the
			// descriptor's object ID, and the first match ends the scan.
			List<HashMap<String, String>> tmpProjDetailsList = getProjectSQL().loadAllProjectsInScope();
			boolean projUpdated = false;
			if(tmpProjDetailsList != null)
			{
				Iterator<HashMap<String, String>> tmpProjDetailsI = tmpProjDetailsList.iterator();
	        	while(tmpProjDetailsI.hasNext())
	        	{
	        		HashMap<String, String> tmpProjDetails = tmpProjDetailsI.next();
	        		if(tmpProjDetails == null) {
	        			continue;
	        		}
	        		WAVEProject tmpProject = new WAVEProject(tmpProjDetails);
	        		String tmpProjName = tmpProject.getName();
	        		if(tmpProjName.equals(change.getObjectID())){
	        			if(project == null) {
	        				// Present in the database rows but not yet in scope, so it is added here.
	        				project = tmpProject;
	        				addProjectInScope(tmpProject, tmpProjDetails);
	        			} else {
	        				// Updates the existing object in place, so references held elsewhere
	        				// see the new values.
	        				project.updateByProject(tmpProject);
	        			}
	        			change.setChangedObject(project);
	        			projUpdated = true;
	        			break;
	        		}
	        	}
			}
			if(projUpdated) {
				Iterator<WAVEObjectChangeHandler> it = this.changeHandlerList.iterator();
				while(it.hasNext()) {
					it.next().notifyObjectChanged(change);
				}
			}
		}else if("A".equals(change.getChangeType())) {
			// Same scan as the update branch; a name already in scope is replaced by the newly
			// built object.
			List<HashMap<String, String>> tmpProjDetailsList = getProjectSQL().loadAllProjectsInScope();
			boolean addedProj = false;
			if(tmpProjDetailsList != null)
			{
				Iterator<HashMap<String, String>> tmpProjDetailsI = tmpProjDetailsList.iterator();
	        	while(tmpProjDetailsI.hasNext())
	        	{
	        		HashMap<String, String> tmpProjDetails = tmpProjDetailsI.next();
	        		if(tmpProjDetails == null) {
	        			continue;
	        		}
	        		WAVEProject tmpProject = new WAVEProject(tmpProjDetails);
	        		String tmpProjName = tmpProject.getName();
	        		if(tmpProjName.equals(change.getObjectID())){
	        			addProjectInScope(tmpProject, tmpProjDetails);
	        			change.setChangedObject(tmpProject);
	        			addedProj = true;
	        			break;
	        		}
	        	}
			}
			if(addedProj) {
				Iterator<WAVEObjectChangeHandler> it = this.changeHandlerList.iterator();
				while(it.hasNext()) {
					it.next().notifyObjectAdded(change);
				}
			}
		}else if("D".equals(change.getChangeType())) {
			// The project leaves the in-scope map and the permissions manager before the delete
			// handlers are notified.
			WAVEProject proj = getProject(change.getObjectID());
			if(proj != null) {
				this.projectsInScopeMap.remove(proj.getName());
				WAVEPermissionsManager.getInstance().removeProject(proj);
				change.setChangedObject(proj);
				Iterator<WAVEObjectChangeHandler> it = this.changeHandlerList.iterator();
				while(it.hasNext()) {
					it.next().notifyObjectDeleted(change);
				}
			}
		}
	}
	
	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		this.changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		this.changeHandlerList.remove(handler);
	}

	@Override
	public String getObjectType() {
		return null;
	}

	@Override
	public String getObjectID() {
		return null;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		
	}
	
	/**
	 * Reads straight from the database without touching the cached list.
	 */
	public List<HashMap<String, String>> getAllProjectsSQL()
	{
		return getProjectSQL().loadAllProjects();
	}

}
