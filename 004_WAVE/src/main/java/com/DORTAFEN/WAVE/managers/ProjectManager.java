/*
 * Keeps the process-wide set of projects. A single lazily created instance holds the projects in
 * scope, keyed by name, and a separate full list that is rebuilt on demand. Both are read through
 * the SQL handler, which must be set with setProjectSQL before any loading call.
 * populateProjectsInScope fills the scope map and hands each project's permission string to
 * WAVEPermissionsManager, and the filter methods later ask that manager about each project.
 * updateObject applies U, A and D change descriptors to the map and passes the descriptor on to
 * every registered change handler.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFprojectSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
public class ProjectManager extends AbstractWAVEManager implements WAVEUpdatableObject{

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to every thread.
	 */
	private static volatile ProjectManager me;
	/**
	 * Static, so one handler is shared by the whole process; until setProjectSQL is called the
	 * getter returns null, and any loading method then throws NullPointerException.
	 */
	private static SRFprojectSQL projectSQL = null;
	
	/**
	 * Holding a list of all projects, refreshed by getAllProjects.
	 */
	private CopyOnWriteArrayList<WAVEProject> projectList = new CopyOnWriteArrayList<WAVEProject>();
	
	/**
	 * Projects in scope, keyed by project name; filled by populateProjectsInScope and kept in step
	 * by updateObject.
	 */
	private ConcurrentHashMap<String,WAVEProject> projectsInScopeMap = new ConcurrentHashMap<String,WAVEProject>();
	
	/**
	 * Listeners called by updateObject, in the order they were registered.
	 */
	private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();
	
	/**
	 * Get an instance of ProjectManager.
	 * singleton design pattern
	 * @return ProjectManager instance
	 */
	public static ProjectManager getInstance() {
		// The unlocked check skips the lock once the instance exists; the second check inside the
		// lock stops two threads that both saw null from each creating an instance.
		if (me == null) {
			synchronized (ProjectManager.class) {
				if (me == null) {
					me = new ProjectManager();
				}
			}
		}
		return me;
	}
	
	private ProjectManager() {
		super("WAVE Project Manager");
	}
	
	public void setProjectSQL(SRFprojectSQL handler){
		projectSQL = handler;
	}
	
	public SRFprojectSQL getProjectSQL(){
		return projectSQL;
	}
	
	/**
	 * Reloads the list of all projects from the database.
	 * @return the list of all projects
	 */
	public CopyOnWriteArrayList<WAVEProject> getAllProjects(){

		// Cleared before the reload, so a null result from the database leaves the list empty
		// rather than keeping the old entries.
		projectList.clear();
		List<HashMap<String, String>> projectProperties = getProjectSQL().loadAllProjects();
		if(projectProperties != null){
			Iterator<HashMap<String, String>> projectsPropIt = projectProperties.iterator();
			while(projectsPropIt.hasNext()){
				// Each property map becomes one project, in the order the database returned them.
				WAVEProject proj = new WAVEProject(projectsPropIt.next());
				projectList.add(proj);
			}
		}
		return projectList;
	}
	
	public Collection<WAVEProject> getProjectInScopeCollection(){
		return projectsInScopeMap.values();
	}
	
	/**
	 * get the list of projects that are in scope of the given system list
	 * 
	 * @param sysList the systems to check
	 * @return the projects permitted for the given systems
	 */
	public Collection<WAVEProject> getProjectInScopeForSystemList(List<zVMsystem> sysList){
		
		List<WAVEProject> retProj = new ArrayList<WAVEProject>();
		Iterator<WAVEProject> tmpProjI = projectsInScopeMap.values().iterator();
		while(tmpProjI.hasNext()){
			WAVEProject tmpProj = tmpProjI.next();
			// A project is kept only when the permissions manager grants it for the given system
			// list; an empty scope map gives an empty result.
			if(WAVEPermissionsManager.getInstance().getProjectPermissionForSystemlist(sysList, tmpProj)){
				retProj.add(tmpProj);
			}
		}
		return retProj;
	}
	
	
	
	/**
	 * get the list of projects in scope of the specific system
	 */
	public Collection<WAVEProject> getProjectInScopeForSpecificSystem(zVMsystem currSys){
		
		List<WAVEProject> retProj = new ArrayList<WAVEProject>();
		Iterator<WAVEProject> tmpProjI = projectsInScopeMap.values().iterator();
		while(tmpProjI.hasNext()){
			WAVEProject tmpProj = tmpProjI.next();
			if(WAVEPermissionsManager.getInstance().getProjectPermissionForSystem(currSys,tmpProj)){
				retProj.add(tmpProj);
			}
		}
		return retProj;
	}
	
	/**
	 * get the list of projects in scope that are not locked
	 * @return the unlocked projects
	 */
	public CopyOnWriteArrayList<WAVEProject> getProjectInScopeListNotLockes(){
		
		// Built fresh on each call, with each project's locked state read at that moment.
		CopyOnWriteArrayList<WAVEProject> unlockList = new CopyOnWriteArrayList<WAVEProject>();
		Iterator<WAVEProject> tmpProjI = projectsInScopeMap.values().iterator();
		while(tmpProjI.hasNext()){
			WAVEProject tmpProj = tmpProjI.next();
			if(!tmpProj.isLocked()){
				unlockList.add(tmpProj);
			}
		}
		return unlockList;
	}
	
	/**
	 * Loads the projects in scope and registers their per system Project permissions.
	 * @return always true
	 */
	public boolean populateProjectsInScope(){
		
		// Entries are added or replaced by name, and projects missing from the result stay in the
		// map; a null result changes nothing and the method still returns true.
		List<HashMap<String,String>> tmpProjDetailsList = getProjectSQL().loadAllProjectsInScope();
		
		if(tmpProjDetailsList != null){
			Iterator<HashMap<String,String>> tmpProjDetailsI = tmpProjDetailsList.iterator();
			while(tmpProjDetailsI.hasNext()){
				HashMap<String,String> tmpProjDetails = tmpProjDetailsI.next();
				if(tmpProjDetails == null){
					continue;
				}
				WAVEProject tmpProject = new WAVEProject(tmpProjDetails);
				// The permission string is registered under the project name and then removed from
				// the details map, after the project has already been built from that map.
				String tmpProjectPermissions = tmpProjDetails.get("ProjPermissions");
				if(tmpProjectPermissions != null){
					WAVEPermissionsManager.getInstance().addProjectPerSys(tmpProject.getName(),tmpProjectPermissions);
					tmpProjDetails.remove("ProjPermissions");
				}
				projectsInScopeMap.put(tmpProject.getName(), tmpProject);
			}
		}
		return true;
	}
	
	public WAVEProject getProject(String projName){
		if(projName == null){
			return null;
		}
		// The trim only serves the blank check; the map lookup uses projName unchanged.
		String currProj = projName.trim();
		if(currProj.length() == 0){
			return null;
		}
		return projectsInScopeMap.get(projName);
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		
		// U re-reads all in-scope projects and copies the matching one into the existing object
		// through updateByProject, so code holding that object sees the new values. Handlers are
		// told only when the project was already in the map and a match was found.
		if("U".equals(change.getChangeType())){
			
			WAVEProject project = getProject(change.getObjectID());
			
			List<HashMap<String,String>> tmpProjDetailsList = getProjectSQL().loadAllProjectsInScope();
			boolean projUpdated = false;
			if(project != null && tmpProjDetailsList != null){
				Iterator<HashMap<String,String>> tmpProjDetailsI = tmpProjDetailsList.iterator();
				while(tmpProjDetailsI.hasNext()){
					HashMap<String,String> tmpProjDetails = tmpProjDetailsI.next();
					if(tmpProjDetails == null){
						continue;
					}
					WAVEProject tmpProject = new WAVEProject(tmpProjDetails);
					String tmpProjName = tmpProject.getName();
					// Projects are matched by name against the descriptor's object ID, and break
					// stops at the first match.
					if(tmpProjName.equals(change.getObjectID())){
						project.updateByProject(tmpProject);
						change.setChangedObject(project);
						projUpdated = true;
						break;
					}
				}
			}
			
			if(projUpdated){
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext()) {
					it.next().notifyObjectChanged(change);
				}
			}
			
		}
		else if("A".equals(change.getChangeType())){
			// A reloads the in-scope projects, puts the one named by the object ID into the map
			// (replacing any project with the same name) and registers its permissions, and only
			// then notifies handlers.
			List<HashMap<String,String>> tmpProjDetailsList = getProjectSQL().loadAllProjectsInScope();
			boolean addedProj = false;
			if(tmpProjDetailsList != null){
				Iterator<HashMap<String,String>> tmpProjDetailsI = tmpProjDetailsList.iterator();
				while(tmpProjDetailsI.hasNext()){
					HashMap<String,String> tmpProjDetails = tmpProjDetailsI.next();
					if(tmpProjDetails == null){
						continue;
					}
					WAVEProject tmpProject = new WAVEProject(tmpProjDetails);
					String tmpProjName = tmpProject.getName();
					if(tmpProjName.equals(change.getObjectID())){
						projectsInScopeMap.put(tmpProject.getName(), tmpProject);
						if(tmpProjDetails.get("ProjPermissions") != null){
							WAVEPermissionsManager.getInstance().addProjectPerSys(tmpProjName, tmpProjDetails.get("ProjPermissions"));
						}
						// Runs whether or not a permission string was present; removing a key that
						// is absent changes nothing.
						tmpProjDetails.remove("ProjPermissions");
						change.setChangedObject(tmpProject);
						addedProj = true;
						break;
					}
				}
			}
			
			if(addedProj){
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext()) {
					it.next().notifyObjectAdded(change);
				}
			}
		}
		else if("D".equals(change.getChangeType())){
			// D acts only on a project already in the map: it is dropped from the map and from the
			// permissions manager, and an unknown ID sends no notification.
			WAVEProject proj = getProject(change.getObjectID());
			if (proj != null){
				projectsInScopeMap.remove(proj.getName());
				WAVEPermissionsManager.getInstance().removeProject(proj);
				change.setChangedObject(proj);
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext()) {
					it.next().notifyObjectDeleted(change);
				}
			}
		}
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		changeHandlerList.remove(handler);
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
	 * get all projects from the database.
	 * @return the properties of all projects
	 */
	public List<HashMap<String, String>> getAllProjectsSQL(){

		// Returns the raw property maps without touching projectList.
		return getProjectSQL().loadAllProjects();
	}

}
