/*
 * Keeps the current user's scripts in memory and in step with the database and with two groups of
 * listeners. loadAllScriptsFromDB fills the list through the SQL interface set by setSrciptSQL,
 * for the user named by WAVEvariables. updateObject then applies add, update and delete change
 * descriptors, matching scripts by file name and reloading the user's rows from the database when
 * a script is missing locally. Script listeners receive a script's name or file name, and change
 * handlers receive the change descriptor itself, after the script listeners have been told. The
 * SQL interface must be set before loading or applying any change.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFWAVEUserScriptsSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEscriptInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016,  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEUserScriptManager extends AbstractWAVEManager  implements WAVEUpdatableObject
{
	/**
	 * Receive change descriptors from updateObject; copy-on-write so registration during a
	 * notification loop does not disturb the iteration.
	 */
	private CopyOnWriteArrayList<WAVEObjectChangeHandler> changeHandlerList = new CopyOnWriteArrayList<WAVEObjectChangeHandler>();
	private static volatile WAVEUserScriptManager me;
	private SRFWAVEUserScriptsSQL scriptsSQL = null; 

	/**
	 * Copy-on-write means each iterator walks a snapshot, so the loops below can call
	 * scriptList.remove or add mid-iteration without a ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<WAVEUserScript> scriptList = new CopyOnWriteArrayList<WAVEUserScript>();	//master script list
	/**
	 * Starts true and is set false only when loading finds no rows; nothing in this class sets it
	 * back to true.
	 */
	private boolean isFunctionalityAvailable = true;

	/**
	 * Told of additions, removals and changes by file name or name; kept in a copy-on-write list
	 * for the same reason as the script list.
	 */
	private CopyOnWriteArrayList<WAVEscriptInterface> scriptListener = new CopyOnWriteArrayList<WAVEscriptInterface>();

	
	public static WAVEUserScriptManager getInstance()
	{
		if(me==null)
		{
			synchronized(WAVEUserScriptManager.class)
			{
				if(me==null)
					me = new WAVEUserScriptManager();
			}
		}
		return me;
	}
	private WAVEUserScriptManager()
	{
		super();
		// The manager's name is taken from the product short name rather than passed to super.
		setName(GlobalProductName.productShortName + " Script Manager");
	}
	
	public void setSrciptSQL(SRFWAVEUserScriptsSQL handler)
	{
		this.scriptsSQL = handler;
	}
	public SRFWAVEUserScriptsSQL getSrciptSQL()
	{
		return this.scriptsSQL;
	}
	public void setWAVEScriptListener(WAVEscriptInterface inter)
	{
		scriptListener.add(inter);
	}
	public void removeWAVEScriptListener(WAVEscriptInterface inter)
	{
		this.scriptListener.remove(inter);
	}

	//loads all user and global scripts from the DB
	public void loadAllScriptsFromDB()
	{
		List<HashMap<String, Object>> scriptFromDBList = getSrciptSQL().loadAllScriptsForUser(WAVEvariables.getInstance().getCurrWAVEUserName());
		// A null result from the SQL layer marks script support as unavailable and leaves the list
		// unchanged.
		if (scriptFromDBList == null)
			isFunctionalityAvailable = false;
		else
		{
			// All rows are converted first and then added with one addAll, so the copy-on-write
			// list copies its array once. Readers never see a partly loaded list. Scripts are
			// appended, so scripts loaded earlier stay in the list.
			List<WAVEUserScript> tmpScriptList = new ArrayList<WAVEUserScript>();
			Iterator<HashMap<String, Object>> dbScriptI = scriptFromDBList.iterator();
			while( dbScriptI.hasNext()){
				tmpScriptList.add(new WAVEUserScript(dbScriptI.next()));
			}

			scriptList.addAll(tmpScriptList);
		}
	}
	
	public boolean isFunctionalityAvailable()
	{
		return this.isFunctionalityAvailable;
	}
	
	//returns a list with one entry for each category
	public List<String> getScriptCategoriesAsList()
	{
		// Categories come out in first-seen order with duplicates dropped by contains. For
		// example, scripts with categories A, B and A give [A, B], and a null category appears
		// once if any script lacks one.
		List <String>categoryList = new ArrayList<String>();
		
		Iterator<WAVEUserScript> scriptI =  scriptList.iterator();
		while (scriptI.hasNext())
		{
			WAVEUserScript tmpScript = scriptI.next();
			String tmpCategory = tmpScript.getPropertyValue("User_Script_Category");
			if (!categoryList.contains(tmpCategory))
				categoryList.add(tmpCategory);
		}
		
		return categoryList;		
	}
	
	//removes script from the script list
	public boolean removeScript(WAVEUserScript script)
	{
		// Matches by getName and removes only the first match; listeners receive the argument's
		// User_Script_Name property, and true is returned whether or not a match was found.
		Iterator<WAVEUserScript> scriptIt =  scriptList.iterator();
		while (scriptIt.hasNext()){
			WAVEUserScript scr = scriptIt.next();
			if (scr.getName().equals(script.getName())){
				scriptList.remove(scr);
				//notify the listeners of the removal
				Iterator<WAVEscriptInterface> listenerIt = scriptListener.iterator();
				while (listenerIt.hasNext())
				{
					WAVEscriptInterface listener =  listenerIt.next();
					listener.scriptRemoved(script.getPropertyValue("User_Script_Name"));
				}
				break;
			}
		}
		
		return true;
	}
	
	public boolean addScript(WAVEUserScript script)
	{

		// No duplicate check is made; listeners receive the script's file name.
		scriptList.add(script);
				//notify the listeners of the addition
				Iterator<WAVEscriptInterface> listenerIt = scriptListener.iterator();
				while (listenerIt.hasNext())
				{
					WAVEscriptInterface listener =  listenerIt.next();
					listener.scriptAdded(script.getUserScriptFileName());
				}
		
		
		return true;
	}
	
	/**
	 * Returns the live list, so callers see later additions and removals.
	 */
	public CopyOnWriteArrayList<WAVEUserScript> getScriptList()
	{
		return this.scriptList;
	}

	//implement updateable object 
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change)
	{
		// For an update, the script whose file name equals the change's object ID receives the
		// change together with a fresh load of all the user's rows.
		if("U".equals(change.getChangeType()))
		{
			boolean foundScript = false;
			Iterator<WAVEUserScript> scriptIt = scriptList.iterator();
			while(scriptIt.hasNext())
			{
				WAVEUserScript script = scriptIt.next();
				if(script.getUserScriptFileName().equals(change.getObjectID()))
				{
					//Found the script, update its properties
					script.updateObject(change,getSrciptSQL().loadAllScriptsForUser(WAVEvariables.getInstance().getCurrWAVEUserName()));
					change.setChangedObject(script);

					Iterator<WAVEscriptInterface> changedListenerIt = scriptListener.iterator();
					while (changedListenerIt.hasNext())
					{
						WAVEscriptInterface listener =  changedListenerIt.next();
						listener.scriptChanged(script.getUserScriptFileName());
					}

					foundScript = true;
					// The script is dropped only if this change touched the global flag, it is now
					// not global, and another user created it. Script listeners have already
					// received scriptChanged, then get scriptRemoved, and handlers get a delete
					// instead of a change; the return skips the change notification below.
					if(change.isPropertyUpdated("User_Script_Is_Global")&&!script.isGlobal() && 
							!script.getPropertyValue("User_Script_Created_By").equals(
									WAVEvariables.getInstance().getCurrWAVEUserName()))
					{
						//Its no longer global and was created by a different user
						
						scriptList.remove(script);
						//notify the listeners of the removal
						Iterator<WAVEscriptInterface> removedListenerIt = scriptListener.iterator();
						while (removedListenerIt.hasNext())
						{
							WAVEscriptInterface listener =  removedListenerIt.next();
							listener.scriptRemoved(script.getName());
						}
						//notify the change handlers of the removal
						Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
						while(it.hasNext())
						{
							it.next().notifyObjectDeleted(change);		
						}		
						return;
					}
					break;
				}
			}

			// Handlers are told once, after the loop, and only when a local script matched.
			if(foundScript)
			{

				Iterator<WAVEObjectChangeHandler> it =  changeHandlerList.iterator();
				while(it.hasNext())
				{
					it.next().notifyObjectChanged(change);		
				}
			}
			else
			{
				//Didnt find then reload the list
				List<HashMap<String, Object>> scriptFromDBList = getSrciptSQL().loadAllScriptsForUser(WAVEvariables.getInstance().getCurrWAVEUserName());
				
				if (scriptFromDBList == null)
					return;
				Iterator<HashMap<String, Object>> scriptFromDBIt = scriptFromDBList.iterator();
				while(scriptFromDBIt.hasNext())
				{
					HashMap<String, Object> scriptProps = scriptFromDBIt.next();
					if(scriptProps.get("User_Script_Is_Global").equals("true") && scriptProps.get("User_Script_File_Name").equals(change.getObjectID()))
					{
						WAVEUserScript script = new WAVEUserScript(scriptProps);
						scriptList.add(script);
						
						Iterator<WAVEscriptInterface> addedListenerIt = scriptListener.iterator();
						while (addedListenerIt.hasNext())
						{
							WAVEscriptInterface listener =  addedListenerIt.next();
							listener.scriptAdded(script.getUserScriptFileName());
						}	
						change.setChangedObject(script);
						Iterator<WAVEObjectChangeHandler> it =  changeHandlerList.iterator();
						while(it.hasNext())
						{
							it.next().notifyObjectAdded(change);		
						}
					}
				}
			}
	
		}
		else if("A".equals(change.getChangeType()))
		{
			//look for the script in the local list first then go to the db for it
			WAVEUserScript script = null;
			boolean addedScript = false;
			Iterator<WAVEUserScript> scriptsIt = scriptList.iterator();
			if(scriptsIt.hasNext())
			{
				WAVEUserScript tmpScript = scriptsIt.next();
				if(tmpScript.getUserScriptFileName().equals(change.getObjectID()))
					script = tmpScript;
			}

			if(script == null)
			{
				// The script is not in the local list, so the user's rows are reloaded and the row
				// whose file name matches the change becomes a new script.
				List<HashMap<String, Object>> scriptFromDBList = getSrciptSQL().loadAllScriptsForUser(WAVEvariables.getInstance().getCurrWAVEUserName());
				if (scriptFromDBList == null)
					return;
				Iterator<HashMap<String, Object>> scriptPropsIt = scriptFromDBList.iterator();
				while(scriptPropsIt.hasNext())
				{
					HashMap<String, Object> scriptProps = scriptPropsIt.next();
					if(scriptProps.get("User_Script_File_Name").equals(change.getObjectID()))
					{
						script = new WAVEUserScript(scriptProps);
						// The whole list is scanned before adding, so a script with that file name
						// already present is not added twice; in that case the method returns
						// without notifying anyone.
						Iterator<WAVEUserScript> myscriptlistI = scriptList.iterator();
						while ( myscriptlistI.hasNext())
						{
							WAVEUserScript myScript = myscriptlistI.next();
							if(myScript.getUserScriptFileName().equals(change.getObjectID()))
								return;
						}
						scriptList.add(script);
						Iterator<WAVEscriptInterface> it = scriptListener.iterator();
						while (it.hasNext())
						{
							WAVEscriptInterface listener = it.next();
							listener.scriptAdded(script.getUserScriptFileName());
						}
						change.setChangedObject(script);
						addedScript = true;
						break;
					}
				}

				// Change handlers are notified only after script listeners, and only when a script
				// was actually added.
				if(addedScript)
				{
					Iterator<WAVEObjectChangeHandler> it =  changeHandlerList.iterator();
					while(it.hasNext())
					{
						it.next().notifyObjectAdded(change);		
					}
				}
			}
		}
		else if("D".equals(change.getChangeType()))
		{
			//look for the script in the local list
			Iterator<WAVEUserScript> scriptIt = scriptList.iterator();
			// The first script with a matching file name is removed and listeners get its name; a
			// delete for a script not held locally is ignored without notifying handlers.
			boolean foundScript = false;
			while(scriptIt.hasNext())
			{
				WAVEUserScript script = scriptIt.next();
				if(script.getUserScriptFileName().equals(change.getObjectID()))
				{
					//Found this script, remove it
					scriptList.remove(script);
					
					Iterator<WAVEscriptInterface> it = scriptListener.iterator();
					while (it.hasNext())
					{
						WAVEscriptInterface listener = it.next();
						listener.scriptRemoved(script.getName());
					}
					foundScript = true;
					break;
				}
			}

			if(foundScript)
			{
				Iterator<WAVEObjectChangeHandler> it =  changeHandlerList.iterator();
				while(it.hasNext())
				{
					it.next().notifyObjectDeleted(change);		
				}
			}
		}
		else
		{
			// Any other change type is only logged at debug level and otherwise ignored.
			WAVEDebug.debugMsg(this.getClass().getName(), "support for changes of type "+change.getChangeType()+" is not implemented for scripts",WAVEDebug.DEBUG_LVL_DEBUG);
		}
	}
	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler)
	{
		this.changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler)
	{
		this.changeHandlerList.remove(handler);
	}

	@Override
	public String getObjectType()
	{
		return null;
	}
	@Override
	public String getObjectID()
	{
		return null;
	}
	
	
	/**
	 * Forwards the file name to every script listener without touching the script list.
	 */
	public void scriptChanged(String scriptFileName)
	{
			Iterator<WAVEscriptInterface> it = scriptListener.iterator();
			while (it.hasNext())
			{
				WAVEscriptInterface listener = it.next();
				listener.scriptChanged(scriptFileName);
			}
	}
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change)
	{
		//does nothing here
		
	}
	
	public String getScriptFullName(String scriptFileName){
		// Returns the file name of the first script whose file name equals the argument, so the
		// result is equal to the argument, or null when no script matches.
		String retName = null;
		Iterator<WAVEUserScript> scriptIt =  scriptList.iterator();
		while (scriptIt.hasNext()){
			WAVEUserScript tScript = scriptIt.next();
			if (tScript.getUserScriptFileName().equals(scriptFileName)){
				retName = tScript.getUserScriptFileName();
				break;
			}
		}
		return retName;
	}
	
}
