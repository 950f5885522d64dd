/*
 * Keeps an in-memory list of the current user's scripts, loaded through an SRFWAVEUserScriptsSQL
 * handler, and keeps it in step with local calls and incoming change descriptors.
 * WAVEscriptInterface listeners receive script-level added, changed and removed calls.
 * WAVEObjectChangeHandler handlers receive object-level notifications after a descriptor has been
 * applied. setSrciptSQL must be called before loadAllScriptsFromDB, updateObject or
 * getScriptFullName, since each of these queries the handler. All three lists are copy-on-write,
 * so each loop walks a snapshot and a removal inside a loop does not disturb it.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFWAVEUserScriptsSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEscriptInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Interface.getLoginCredentialsInterface;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright (value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEUserScriptManager extends AbstractWAVEManager implements
		WAVEUpdatableObject {

	// UPDATABLE
	private CopyOnWriteArrayList<WAVEObjectChangeHandler> changeHandlerList = new CopyOnWriteArrayList<WAVEObjectChangeHandler>();

	// Declared volatile so that the double-checked locking in getInstance gives other threads a
	// fully built instance.
	private static volatile WAVEUserScriptManager me;
	private SRFWAVEUserScriptsSQL scriptsSQL = null;
	// A live shared list that getScriptList returns directly. Most lookups match scripts by file
	// name, but removeScript and getScriptFullName match by getName.
	private CopyOnWriteArrayList<WAVEUserScript> scriptList;
	// Starts true and is turned false only by loadAllScriptsFromDB when the handler returns null;
	// no code sets it back.
	private boolean isFunctionalityAvailable =true;
	private CopyOnWriteArrayList<WAVEscriptInterface> scriptListener;

	public static WAVEUserScriptManager getInstance() {
		if (me == null) {
			synchronized (WAVEUserScriptManager.class) {
				if (me == null) {
					me = new WAVEUserScriptManager();
				}
			}
		}
		return me;
	}

	private WAVEUserScriptManager() {
		this.scriptList = new CopyOnWriteArrayList<WAVEUserScript>();
		this.scriptListener = new CopyOnWriteArrayList<WAVEscriptInterface>();
		setName(GlobalProductName.productShortName + " Script Manager");
	}

	public void setSrciptSQL(SRFWAVEUserScriptsSQL handler) {
		this.scriptsSQL = handler;
	}

	public SRFWAVEUserScriptsSQL getSrciptSQL() {
		return this.scriptsSQL;
	}
	
	public void setWAVEScriptListener(WAVEscriptInterface inter)
	{
		scriptListener.add(inter);
	}
	
	public void removeWAVEScriptListener(WAVEscriptInterface inter)
	{
		scriptListener.remove(inter);
	}
	
	// Does nothing; the listener passed in is discarded.
	@Deprecated
	public void setGetLoginCredentialsListener(getLoginCredentialsInterface inter)
	{
	}

	// Loads scripts for the current user name and appends them to the list. Calling it twice puts
	// each script in twice. Script listeners are not told about loaded scripts.
	public void loadAllScriptsFromDB() {
		List<HashMap<String, Object>> scriptFromDBList = getSrciptSQL()
				.loadAllScriptsForUser(
						WAVEvariables.getInstance().getCurrWAVEUserName());
		if(scriptFromDBList ==null)
			isFunctionalityAvailable=false;
		else
		{
			WAVEUserScript tmpScript;
			// Collecting into a plain list first and adding with one addAll makes the
			// copy-on-write list copy its array once instead of once per script.
			List<WAVEUserScript> tmpScriptList = new ArrayList<WAVEUserScript>();
			Iterator<HashMap<String, Object>> dbScriptI = scriptFromDBList.iterator();
			while(dbScriptI.hasNext())
			{
				tmpScript = new WAVEUserScript(dbScriptI.next());
				tmpScriptList.add(tmpScript);
			}
			scriptList.addAll(tmpScriptList);
		}
	}
	
	public boolean isFunctionalityAvailable(){
		return isFunctionalityAvailable;
	}

	
	// Returns each distinct User_Script_Category value once, in order of first appearance. If a
	// script's category value is null, one null entry appears, since contains and add both accept
	// null.
	public List<String> getScriptCategoriesAsList()
	{
		String tmpCategory;
		WAVEUserScript tmpScript;
		List<String> categoryList = new ArrayList<String>();
		Iterator<WAVEUserScript> scriptI = scriptList.iterator();
		while(scriptI.hasNext())
		{
			tmpScript = scriptI.next();
			tmpCategory = tmpScript.getPropertyValue("User_Script_Category");
			if(!categoryList.contains(tmpCategory))
				categoryList.add(tmpCategory);
		}
		return categoryList;
	}
	
	// Matches by getName but passes the User_Script_Name property to listeners. It removes only
	// the first match and returns true whether or not anything was found.
	public boolean removeScript(WAVEUserScript script, boolean shouldNotifyBTS)
	{
		WAVEUserScript scr;
		Iterator<WAVEUserScript> scriptIt = scriptList.iterator();
		WAVEscriptInterface listener;
		Iterator<WAVEscriptInterface> listenerIt;
		while(scriptIt.hasNext())
		{
			scr = scriptIt.next();
			if(scr.getName().equals(script.getName()))
			{
				// Removing inside the loop is allowed because the iterator walks a snapshot taken
				// before the removal.
				scriptList.remove(scr);				
				
				listenerIt = scriptListener.iterator();
				while(listenerIt.hasNext())
				{
					listener = listenerIt.next();
					listener.scriptRemoved(script.getPropertyValue("User_Script_Name"), shouldNotifyBTS);
				}
				break;
			}
		}
		
		return true;
	}
	
	// Adds the script without checking for an existing entry, then notifies script listeners with
	// its file name. Change handlers are not notified here.
	public boolean addScript(WAVEUserScript script, boolean shouldNotifyBTS)
	{
		scriptList.add(script);
		
		WAVEscriptInterface listener;
		Iterator<WAVEscriptInterface> listenerIt = scriptListener.iterator();
		while(listenerIt.hasNext())
		{
			listener = listenerIt.next();
			listener.scriptAdded(script.getUserScriptFileName(), shouldNotifyBTS);
		}
		return true;
	}
	
	public CopyOnWriteArrayList<WAVEUserScript> getScriptList()
	{
		return scriptList;
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		WAVEUserScript script;
		boolean foundScript = false;
		Iterator<WAVEUserScript> scriptIt;
		WAVEscriptInterface listener;
		Iterator<WAVEscriptInterface> listenerIt;
		List<HashMap<String, Object>> scriptFromDBList;
		// For an update, the first script with the changed file name is found, refreshed, and then
		// checked to see whether the current user may still keep it.
		if ("U".equals(change.getChangeType())) {
			scriptIt = scriptList.iterator();
			while(scriptIt.hasNext())
			{
				script = scriptIt.next();
				
				if(script.getUserScriptFileName().equals(change.getObjectID()))
				{
					// The user's whole script set is reloaded for the matched update and handed to
					// the script's updateObject together with the change.
					script.updateObject(change, getSrciptSQL()
							.loadAllScriptsForUser(
									WAVEvariables.getInstance().getCurrWAVEUserName()));
					change.setChangedObject(script);
					
					listenerIt = scriptListener.iterator();
					while(listenerIt.hasNext())
					{
						listener = listenerIt.next();
						listener.scriptChanged(script.getUserScriptFileName(), false);
					}
					
					foundScript = true;

					// Example: another user's script whose User_Script_Is_Global property was
					// updated and is now not global gets removed. Listeners have already received
					// scriptChanged; they now also get scriptRemoved, and handlers get a deletion
					// instead of a change. A script created by the current user stays in the list.
					if(change.isPropertyUpdated("User_Script_Is_Global") && ! script.isGlobal() && ! script.getPropertyValue("User_Script_Created_By").equals(WAVEvariables.getInstance().getCurrWAVEUserName()))
					{
						//no longer global and not created by this user remove from list
						scriptList.remove(script);		
						
						listenerIt = scriptListener.iterator();
						while(listenerIt.hasNext())
						{
							listener = listenerIt.next();
							listener.scriptRemoved(script.getName(), false);
						}
						for (WAVEObjectChangeHandler handler : changeHandlerList)
							handler.notifyObjectDeleted(change);
						return;
					}
					break;
				}
			}
			
			// The script was found and kept, so handlers learn of the change.
			if(foundScript)
			{
				for (WAVEObjectChangeHandler handler : changeHandlerList)
					handler.notifyObjectChanged(change);
				return;
			}
			else
			{			
				// An update for a script not in the list is treated as an add when the store marks
				// an entry with this file name as global. Each such matching entry is added,
				// announced to listeners with false, and reported to handlers as added. A null
				// load ends processing quietly.
				scriptFromDBList = getSrciptSQL()
						.loadAllScriptsForUser(
								WAVEvariables.getInstance().getCurrWAVEUserName());
				if(scriptFromDBList == null)
					return;
				HashMap<String, Object> scriptProps;
				Iterator<HashMap<String, Object>> scriptFromDBIt = scriptFromDBList.iterator();
				while(scriptFromDBIt.hasNext())
				{
					scriptProps = scriptFromDBIt.next();
					if(scriptProps.get("User_Script_Is_Global").equals("true") && scriptProps.get("User_Script_File_Name").equals(change.getObjectID()))
					{
						//its global script need to add it to the WAVE list
						script = new WAVEUserScript(scriptProps);
						scriptList.add(script);
						
						listenerIt = scriptListener.iterator();
						while(listenerIt.hasNext())
						{
							listener = listenerIt.next();
							listener.scriptAdded(script.getUserScriptFileName(), false);
						}
						
						change.setChangedObject(script);
						for (WAVEObjectChangeHandler handler : changeHandlerList)
							handler.notifyObjectAdded(change);
					}
				}
				return;
			}
		} else if ("A".equals(change.getChangeType())) {
			boolean addedScript =false;
			script = null;
			scriptIt = scriptList.iterator();
			if(scriptIt.hasNext())
			{
				WAVEUserScript tmpScript;
				tmpScript = scriptIt.next();
				if(tmpScript.getUserScriptFileName().equals(change.getObjectID()))
					script =tmpScript;
			}
				
			if(script == null)
			{
				// Takes the first stored entry with the changed file name. If the list already
				// holds that file name, nothing is added or announced.
				scriptFromDBList = getSrciptSQL()
						.loadAllScriptsForUser(
								WAVEvariables.getInstance().getCurrWAVEUserName());
				if(scriptFromDBList == null)
					return;
				HashMap<String, Object> scriptProps;
				Iterator<HashMap<String, Object>> scriptFromDBIt = scriptFromDBList.iterator();
				while(scriptFromDBIt.hasNext())
				{
					scriptProps = scriptFromDBIt.next();
					if(scriptProps.get("User_Script_File_Name").equals(change.getObjectID()))
					{
						script = new WAVEUserScript(scriptProps);
						
						// skip if a script with this file name is already in the list
						WAVEUserScript myScript;
						Iterator<WAVEUserScript> myScriptList = scriptList.iterator();
						while(myScriptList.hasNext())
						{
							myScript = myScriptList.next();
							if(myScript.getUserScriptFileName().equals(change.getObjectID()))
								return;
						}
						

						scriptList.add(script);
						
						listenerIt = scriptListener.iterator();
						while(listenerIt.hasNext())
						{
							listener = listenerIt.next();
							listener.scriptAdded(script.getUserScriptFileName(), false);
						}
						
						change.setChangedObject(script);
						addedScript =true;
						break;
					}
				}
				// Handlers are told only when a script was actually added. With no matching stored
				// entry, nobody hears of the change.
				if(addedScript)
				for (WAVEObjectChangeHandler handler : changeHandlerList)
					handler.notifyObjectAdded(change);
			}
		} else if ("D".equals(change.getChangeType())) {
			
			// Removes the first script with the changed file name. Listeners get its name rather
			// than its file name, and handlers hear of the deletion only if a script was found.
			scriptIt = scriptList.iterator();
			while(scriptIt.hasNext())
			{
				script = scriptIt.next();
				
				if(script.getUserScriptFileName().equals(change.getObjectID()))
				{
					scriptList.remove(script);	
					
					listenerIt = scriptListener.iterator();
					while(listenerIt.hasNext())
					{
						listener = listenerIt.next();
						listener.scriptRemoved(script.getName(), false);
					}	
					foundScript = true;
					break;
				}
			}
			
			if(foundScript)
			{
				for (WAVEObjectChangeHandler handler : changeHandlerList)
					handler.notifyObjectDeleted(change);
			}
	
			return;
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

	// Forwards the call to script listeners only; the list and the change handlers are left as
	// they are.
	public void scriptChanged(String scriptFileName, boolean shouldNotifyBTS)
	{
		Iterator<WAVEscriptInterface> it = scriptListener.iterator();
		WAVEscriptInterface listener;
		while(it.hasNext())
		{
			listener = it.next();
			listener.scriptChanged(scriptFileName, shouldNotifyBTS);
		}
	}
	
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		//not usefull in this case
		
	}

	// Searches the loaded scripts by name and returns the file name of the first match.
	public String getScriptFullName(String scriptName) {
		WAVEUserScript tScript;
		Iterator<WAVEUserScript> scriptIt = scriptList.iterator();
		while(scriptIt.hasNext())
		{
			tScript = scriptIt.next();
			
			if(tScript.getName().equals(scriptName))
				return tScript.getUserScriptFileName();
		}
		
		// When no loaded script matches, the handler is asked whether the name exists. For
		// example, "backup" yields "private.backup"; otherwise the result is null.
		if (getSrciptSQL().isScriptExist(scriptName))
			return new StringBuilder().append("private.").append(scriptName).toString();
		else
			return null;
	}
}
