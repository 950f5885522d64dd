/*
 * Serves user profile descriptors to the rest of the program. Lookups go straight through the
 * profile SQL interface given to setProfileSQL, while LDAP-type profiles are also cached in a map
 * keyed by integer ID. updateObject keeps that cache in step with add, update and delete change
 * descriptors and then passes each applied change to every registered change handler.
 * setProfileSQL must be called before any method that reads from the database, since each of them
 * dereferences the stored interface.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFwaveuserprofileSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. "
+"US Government Users Restricted Rights - Use, duplication or disclosure "
+"restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEUserProfileDescriptorManager extends AbstractWAVEManager implements WAVEUpdatableObject
{
	
	public static final String BTS_TYPE_WAVE_USER_PROFILE = "WAVEUserProfile";

	/**
	 * Single shared instance, created lazily by getInstance; volatile so a thread that sees it
	 * non-null also sees a fully constructed object.
	 */
	private static volatile WAVEUserProfileDescriptorManager me;
	
	//interface to profile sql
	private SRFwaveuserprofileSQL profileSQL;
	
	/**
	 * Filled by getLDAPProfileMap and kept current by updateObject through addProfile and
	 * removeProfile; getLDAPProfileByID reads only this map.
	 */
	private ConcurrentHashMap<Integer, WaveUserProfileDescriptor> LDAPProfileMap = new ConcurrentHashMap<Integer, WaveUserProfileDescriptor>();	//list of all ldap profiles
	/**
	 * Copy-on-write so handlers can be registered or removed while a notification loop in
	 * updateObject is iterating, without a ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<WAVEObjectChangeHandler> changeHandlerList = new CopyOnWriteArrayList<WAVEObjectChangeHandler>();
	
	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each creating one.
	 */
	public static WAVEUserProfileDescriptorManager getInstance()
	{
		if(me==null)
		{
			synchronized(WAVEUserProfileDescriptorManager.class)
			{
				if(me==null)
					me = new WAVEUserProfileDescriptorManager();
			}
		}
		return me;
	}
	
	private WAVEUserProfileDescriptorManager()
	{
		super("WAVE User Profile Manager");
	}
	
	public void setProfileSQL(SRFwaveuserprofileSQL handler)
	{
		this.profileSQL = handler;
	}
	public SRFwaveuserprofileSQL getProfileSQL()
	{
		return profileSQL;
	}
	
	/**
	 * Reads the parameter on every call rather than caching it, so a changed setting is seen at
	 * once.
	 */
	public boolean isLDAPused()
	{
		return WAVEParametersManager.getInstance().getParameterBoolean("LOGIN_USE_LDAP_GROUP");
	}
	
	public ConcurrentHashMap<Integer, WaveUserProfileDescriptor> getLDAPProfileMap() {
		//loads all the defined profiles for the server and keeps the LDAP groups
		//the function assumes that the calling function had already cheked
		//that the ldap is enabled for the server
		//also assumes that the calling function takes care of SQL exceptions
		List<WaveUserProfileDescriptor> retProf = getProfileSQL().loadAllDesriptor();	
		// Returning here leaves the cache as it was, and the caller gets null rather than the map.
		if (retProf == null)	//there were no records found
			return null;
		
		Iterator<WaveUserProfileDescriptor> profI = retProf.iterator();
		// Entries are put without clearing the map first, so profiles cached by earlier calls
		// stay, and a profile with an already cached ID replaces the old entry.
		while (profI.hasNext()){
			WaveUserProfileDescriptor tmpProf = profI.next();
			if (tmpProf.getType().intValue() == 2)	//only save LDAP groups
				LDAPProfileMap.put(tmpProf.getIDint(), tmpProf);
		}
		// The live cache itself is returned, so changes the caller makes to it affect later
		// lookups and updateObject.
		return LDAPProfileMap;
	}	
	
	public WaveUserProfileDescriptor getProfileByID(Integer profileID)	{
		// A null ID returns null without a database call; any other ID is always read from the
		// database, never from the cache.
		if (profileID == null)
			return null;
		return getProfileSQL().loadDesriptorByID(profileID);
	}
	
	public WaveUserProfileDescriptor getProfileByName(String profileName)	{
		if (profileName == null)
			return null;
		return getProfileSQL().loadDesriptorByName(profileName);
	}		
	/**
	 * Unlike the two lookups above, there is no null check; the name is passed to the SQL
	 * interface as given.
	 */
	public WaveUserProfileDescriptor getPrfoileByLDAP(String LDAPname)	{
		return getProfileSQL().loadDesriptorByLDAP(LDAPname);
	}		
	public List<WAVEUserPermissionDescriptor> getAllProfilePermissionsForProfile(Integer profileID)	{
		return getProfileSQL().loadPermissions(profileID);
	}
	public HashMap<String, Integer> getAllLDAPToProfileMap()	{
		return getProfileSQL().loadLDAPToProfileMap();
	}

	//Implement WAVEUpdatableObject methods

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change)
	{
		// The object ID is parsed as an integer, so a non-numeric ID throws NumberFormatException;
		// change types other than D, U and A are ignored.
		if("D".equals(change.getChangeType()))
		{
			WaveUserProfileDescriptor profile = getLDAPProfileByID(Integer.parseInt(change.getObjectID()));
			// Only profiles already cached are deleted, and handlers are told only when something
			// was actually removed, with the removed profile attached to the change.
			if(profile!=null)
			{
				//Profile is being deleted
				removeProfile(profile);
				change.setChangedObject(profile);
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while(it.hasNext())
				{
					it.next().notifyObjectDeleted(change);		
				}
			}
		}
		else if("U".equals(change.getChangeType()))
		{
			WaveUserProfileDescriptor profile = getLDAPProfileByID(Integer.parseInt(change.getObjectID()));
			// Updates apply only to cached profiles; if the database reload returns null, the old
			// cached instance is put back and handlers are still notified.
			if(profile!=null)
			{
				// Reloads the profile from the database and replaces the cached instance with it.
				WaveUserProfileDescriptor reloaded = this.getProfileSQL().loadDesriptorByID(Integer.parseInt(change.getObjectID()));
				if(reloaded!=null)
					profile = reloaded;
				addProfile(profile);
				change.setChangedObject(profile);
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while(it.hasNext())
				{
					it.next().notifyObjectChanged(change);		
				}
			}		
		}
		else if("A".equals(change.getChangeType()))
		{
			WaveUserProfileDescriptor profile = getLDAPProfileByID(Integer.parseInt(change.getObjectID()));
			// An add for an ID that is already cached is ignored, and nothing happens if the
			// database has no row for it.
			if(profile==null)
			{
				//not in the local map yet, load it from the DB
				WaveUserProfileDescriptor profileProperties = this.getProfileSQL().loadDesriptorByID(Integer.parseInt((change.getObjectID())));
				if(profileProperties!=null)
				{
					addProfile(profileProperties);
					change.setChangedObject(profileProperties);
					Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
					while(it.hasNext())
					{
						it.next().notifyObjectAdded(change);	
					}
				}
			}
		}
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler)
	{
		changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler)
	{
		changeHandlerList.remove(handler);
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

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change)
	{
		//does nothing here
		
	}
	
	

	private void addProfile(WaveUserProfileDescriptor profileDescriptor)
	{
		// The null check matters because ConcurrentHashMap rejects null values with a
		// NullPointerException.
		if(profileDescriptor==null)
		{
			return;
		}
		else
		{
			LDAPProfileMap.put(profileDescriptor.getIDint(), profileDescriptor);	
		}
	}
	private void removeProfile(WaveUserProfileDescriptor reportToRemove)
	{
		LDAPProfileMap.remove(reportToRemove.getIDint());
	}
	/**
	 * Returns null until the profile is cached by getLDAPProfileMap or an A change; a null ID
	 * throws NullPointerException from ConcurrentHashMap.get.
	 */
	public WaveUserProfileDescriptor getLDAPProfileByID(Integer profileID) {
		return LDAPProfileMap.get(profileID);
	}	
}
