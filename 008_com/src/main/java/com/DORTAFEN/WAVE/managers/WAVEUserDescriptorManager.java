/*
 * Keeps one shared instance that reads user descriptors and permissions through an injected SQL
 * loader and relays user change events to registered handlers. setUserSQL must be called before
 * any lookup, because every loading method calls the loader it stores. updateObject reloads the
 * changed user by ID, attaches it to the change descriptor and passes it to each handler for
 * updates and additions. The three aggregating methods start from the full user list and return an
 * empty list, not null, when the loader returns null.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFwaveuserSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEUserDescriptorManager extends AbstractWAVEManager implements WAVEUpdatableObject {
	/**
	 * Double-checked locking: volatile makes the finished instance visible to other threads once
	 * it is assigned, and the inner null check stops two threads that both passed the outer check
	 * from each creating an instance.
	 */
	private static volatile WAVEUserDescriptorManager me;
	public static WAVEUserDescriptorManager getInstance() {
		if (me == null) {
			synchronized (WAVEUserDescriptorManager.class) {
				if (me == null) {
					me = new WAVEUserDescriptorManager();
				}
			}
		}
		return me;
	}
	private SRFwaveuserSQL userSQL;
	/**
	 * Copy-on-write, so updateObject iterates a snapshot; a handler registered or removed during a
	 * notification pass does not affect that pass and causes no ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<WAVEObjectChangeHandler> changeHandlerList=new CopyOnWriteArrayList<WAVEObjectChangeHandler>();
	/**
	 * Filled only by the constructor with fixed names; isInternalUser matches against exactly
	 * these entries.
	 */
	private List<String> listOfInternalBTSUsers=new ArrayList<String>();
	private WAVEUserDescriptorManager() {
		super("WAVE User Manager");
		listOfInternalBTSUsers.add("WAVEinit");
		listOfInternalBTSUsers.add("waveadmin");
		listOfInternalBTSUsers.add("WAVE Daemon Updater");
		listOfInternalBTSUsers.add("WAVEBTSAttReq");
		listOfInternalBTSUsers.add("WAVEBTSMsgListen");
		listOfInternalBTSUsers.add("WAVEBTSScheduler");
		listOfInternalBTSUsers.add("CLIUser");
	}

	/**
	 * The stored loader is read by every loading method, so calling any of them before this is set
	 * throws NullPointerException.
	 */
	public void setUserSQL(SRFwaveuserSQL userSQL) {
		this.userSQL = userSQL;
	}
	private SRFwaveuserSQL getUserSQL() {
		return userSQL;
	}
	/**
	 * Returns the live list, not a copy, so a caller that adds or removes names also changes what
	 * isInternalUser reports.
	 */
	public List<String> getEditRestrictedUserNameList() {
		return listOfInternalBTSUsers;
	}
	/**
	 * True for the names of the internal users (the edit-restricted list), compared exactly.
	 */
	public boolean isInternalUser(String userName) {
		return listOfInternalBTSUsers.contains(userName);
	}
	public List<WaveUserDescriptor> getWAVEUserList() {
		// Passes the loader's result through unchanged; the aggregating methods below treat a null
		// result as no users.
		return getUserSQL().loadAllDesriptor();
	}
	public WaveUserDescriptor getWAVEUserByName(String name) {
		if ((name==null) || (0==name.length())) {
			return null;
		}
		// The current user's name returns the in-memory descriptor held by WAVEvariables instead
		// of loading it again from SQL.
		if (name.equals(WAVEvariables.getInstance().getCurrWAVEUserName())) {
			return WAVEvariables.getInstance().getCurrWAVEUser();
		}
		return getUserSQL().loadDesriptor(name);
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		// Looks the user up by the change's object ID; if no user is found, no handler hears about
		// the change.
		WaveUserDescriptor wUsr=getUserSQL().loadDesriptor(change.getObjectID());
		if (wUsr==null) {
			return;
		}
		change.setChangedObject(wUsr);
		// Type codes are compared exactly: "U" goes to notifyObjectChanged, "A" goes to
		// notifyObjectAdded, and any other code reaches no handler.
		if ("U".equals(change.getChangeType())) {
			Iterator<WAVEObjectChangeHandler> it=changeHandlerList.iterator();
			while(it.hasNext()) {
				it.next().notifyObjectChanged(change);
			}
		}
		else if ("A".equals(change.getChangeType())) {
			change.setChangedObject(wUsr);
			Iterator<WAVEObjectChangeHandler> it=changeHandlerList.iterator();
			while(it.hasNext()) {
				it.next().notifyObjectAdded(change);
			}
		}
		else if ("D".equals(change.getChangeType())) {
			//Deletions are not passed on to the handlers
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
	public void refreshObjectIndirectProps(
			WAVEObjectChangeDescriptor changeDesc) {
		//Nothing to be done here
	}
	public List<WaveUserDescriptor> getActiveSuperUsers() {
		ArrayList<WaveUserDescriptor> superUserLst=new ArrayList<WaveUserDescriptor>();
		List<WaveUserDescriptor> userList=getWAVEUserList();
		if (userList==null) {
			return superUserLst;
		}
		Iterator<WaveUserDescriptor> it=userList.iterator();
		while(it.hasNext()) {
			WaveUserDescriptor user = it.next();
			// Status must equal "Active" exactly, case included; comparing from the literal also
			// makes a null status count as inactive.
			if (!"Active".equals(user.getStatus())) {
				//Skip inactive users
				continue;
			}
			if (user.isSuperUser()) {
				superUserLst.add(user);
			}
		}
		return superUserLst;
	}
	public List<WAVEUserPermissionDescriptor> getAllUserPermissions(String userName) {
		return getUserSQL().loadPermissions(userName);
	}
	public List<WAVEUserPermissionDescriptor> getAllUserPermissions() {
		ArrayList<WAVEUserPermissionDescriptor> permList=new ArrayList<WAVEUserPermissionDescriptor>();
		List<WaveUserDescriptor> userList=getWAVEUserList();
		if (userList==null) {
			return permList;
		}
		Iterator<WaveUserDescriptor> it=userList.iterator();
		while(it.hasNext()) {
			WaveUserDescriptor user = it.next();
			// One loader call per user; permissions are appended in the order the users are
			// listed.
			List<WAVEUserPermissionDescriptor> userPerm = getAllUserPermissions(user.getName());
			if(userPerm==null) {
				continue;
			}
			Iterator<WAVEUserPermissionDescriptor> itPerm=userPerm.iterator();
			while(itPerm.hasNext()) {
				permList.add(itPerm.next());
			}
		}
		return permList;
	}
	public List<String> getAllWAVEUserNames() {
		List<String> userNames=new ArrayList<String>();
		List<WaveUserDescriptor> userList=getWAVEUserList();
		if (userList==null) {
			return userNames;
		}
		Iterator<WaveUserDescriptor> it=userList.iterator();
		while(it.hasNext()) {
			// Names come in loader order, and duplicates are kept.
			userNames.add(it.next().getName());
		}
		return userNames;
	}
}
