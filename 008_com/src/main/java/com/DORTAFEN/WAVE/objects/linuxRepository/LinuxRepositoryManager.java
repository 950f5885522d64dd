package com.DORTAFEN.WAVE.objects.linuxRepository;

import com.DORTAFEN.WAVE.Interface.SRF.SRFLinuxRepositorySQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * This object is a singleton that manages the Linux Media Repository object descriptors.
 * 
 * the class is responsible :<br>
 * 
 * to hold all the repository definitions that are managed by this WAVE server<br>
 * to manage the list of repositories using the appropriate add,delete,update commands.<br>
 * 
 * to Updates the appropriate change handlers when a repository object has been {@code updated},{@code removed} or {@code added}.<br>
 * 
 * to provide a common place for setting and getting the appropriate repository table SRF that will work against the
 * Database layer of the application.
 */
@Copyright(	value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."	)
public class LinuxRepositoryManager implements WAVEUpdatableObject
{
	
	 /**
	 * This is the starting address of minidisk that will be used to store the repositories.
	 */
	public static final String STARTING_ADDRESS_FOR_REPO_MINIDISK = "400";
	
	//Singleton object
	private static volatile LinuxRepositoryManager me = null; 
	
	//The SRF handler to use for running DB query against the Linux repository table.
	private static SRFLinuxRepositorySQL linuxRepsql = null;	
	
	//List of the available Linux repositories defined in the system
	private CopyOnWriteArrayList<LinuxRepositoryDescriptor> repoDescList = new CopyOnWriteArrayList<LinuxRepositoryDescriptor>();
	
	//Change handlers to update when there is a change of any sort in the object manager
	private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();

	/**
	 * Returns the current instance for LinuxRepositoryManager. This manager will be a singleton so all the object referencing this manager shoild 
	 * call this method in order to get the correct reference
	 */
    public static LinuxRepositoryManager getInstance()
    {
        // Double-checked creation. The volatile field makes the finished instance visible to other
        // threads before they skip the lock. The monitor is the ProjectManager class object, so
        // creation here contends with any other code that locks on it.
        if (me == null)
        {
            synchronized (ProjectManager.class)
            {
                if (me == null)
                {
                	me = new LinuxRepositoryManager();
                }
            }
        }
          return me;
   }

    /**
     * Singleton constructor. Should not be called directly.
     */
    private LinuxRepositoryManager()
    {
          
    }
    

    public void setLinuxRepositorySQL(SRFLinuxRepositorySQL handler)
    {
    	// The handler is static, so it is shared by every caller. It has to be set before any load
    	// or update call, because those calls dereference it and would throw NullPointerException.
    	linuxRepsql = handler;
    }
    
    /**
	 * Returns the reference to the object that is responsible to run queries against the Linux repository table in the Database
	 * @return The SRFLinuxRepositoryLayer handler
	 */
	public SRFLinuxRepositorySQL getLinuxRepositorySQL()
	{
			return linuxRepsql;
	}
	
	/**
	 * Lods all the Linux repositories objects from the  Database. Those repository objects will
	 * represents installation media for the partitions that are managed by the system. 
	 */
	public void loadAllRepositoriesFromDB()
	{
		// Appends without clearing, so calling this twice leaves each repository in the list
		// twice. A null result from the query leaves the list unchanged.
		List<HashMap<String,Object>>  repoList = getLinuxRepositorySQL().loadAllLinuxRepository();
		if(repoList != null)
		{
			//Create a repository descriptor
			Iterator<HashMap<String, Object>> newRepoI = repoList.iterator();
			while(newRepoI.hasNext())
			{
				HashMap<String, Object> tmpRepoMap = newRepoI.next();
				LinuxRepositoryDescriptor newDesc = new LinuxRepositoryDescriptor(tmpRepoMap);
				repoDescList.add(newDesc);				
			}
		}
	}
	
	/**
	 * Returns the Linux repository descriptor  object that has the specified ID. if no such objects exists inside the repository list this method returns
	 * <b> Null<b/> 
	 * @param id The ID of the repository to look for
	 * @return The {@code LinuxRepositoryDescriptor} instance that has the specified ID. null - if that is no such repository with this ID.
	 */
	public LinuxRepositoryDescriptor getDescByID(String id)
	{
		Iterator<LinuxRepositoryDescriptor> descI = repoDescList.iterator();
		while(descI.hasNext())
		{
			LinuxRepositoryDescriptor tmpDesc = descI.next();
			// Every stored descriptor needs a non-null ID, or this comparison throws. A null id
			// argument simply matches nothing, and when IDs repeat the first match wins.
			if(tmpDesc.getID().equals(id))
			{
				return tmpDesc;
			}
		}		
		return null;
	}
	
	
	
	/**
	 * Adds a repository to the  repository list after it has been loaded from the Database.
	 * @param repoID The ID of the repository that needs to be added to the list.
	 * @return The new loaded and set LinuxRepositoryDescriptor that represents the newly added repository. {@code null} in case
	 * nothing was loaded from the {@code Database} 
	 */
	public LinuxRepositoryDescriptor addRepoDescToList(String repoID)
	{
		// repoID must parse as an int, or NumberFormatException is thrown. The new descriptor is
		// appended even if one with the same ID is already listed.
		HashMap<String, Object> linuxRepoRet = getLinuxRepositorySQL().loadLinuxRepository(Integer.parseInt(repoID));
		if(linuxRepoRet!=null)
		{
			LinuxRepositoryDescriptor newDesc = new LinuxRepositoryDescriptor(linuxRepoRet);
			repoDescList.add(newDesc);
			return newDesc;
		}
		return null;
	}
	
	
	
	/**
	 * Removes a Linux repository from the loaded repository list.
	 * @param repoID the ID of the repository that needs to be removed from the list.
	 */
	public void removeLinuxRepoFromList(String repoID)
	{
		// Iterating a CopyOnWriteArrayList walks a snapshot, so removing inside the loop throws no
		// ConcurrentModificationException. Only the first match is removed.
		Iterator<LinuxRepositoryDescriptor> descI = repoDescList.iterator();
		while(descI.hasNext())
		{
			LinuxRepositoryDescriptor tmpDesc = descI.next();
			if(tmpDesc.getID().equals(repoID))
			{
				repoDescList.remove(tmpDesc);
				break;
			}
		}	
	}
	
	
	/**
	 * Returns the list of currently loaded LinuxRepositoryDescriptor objects in the system
	 * @return the currently loaded  LinuxRepositoryDescriptor  in the System
	 */
	public List<LinuxRepositoryDescriptor> getRepoDescList()
	{
		// Returns the live list, not a copy, so changes made by callers change the manager's
		// state. Iterations over it still see a consistent snapshot.
		return repoDescList;
	}
	
	@Override
	public String getName()
	{
		return null;
	}

	@Override
	public String getObjectType()
	{
		return null;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change)
	{
	
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler)
	{
		// This is a plain ArrayList. Registering or unregistering while updateObject is walking it
		// throws ConcurrentModificationException, and a handler added twice is notified twice.
		changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler)
	{
		changeHandlerList.remove(handler);
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change)
	{
		// "U" reloads the row and applies it to the existing descriptor, "A" loads the row and
		// appends it, and "D" drops the descriptor; any other type is ignored. Handlers are
		// notified only when the descriptor is found or loaded.
		if ("U".equals(change.getChangeType()))
		{
			LinuxRepositoryDescriptor tmpDesc = getDescByID(change.getObjectID());
			if (tmpDesc != null)
			{
				// The ID is parsed again from the descriptor, so it must be a decimal string.
				tmpDesc.updateObject(change,getLinuxRepositorySQL().loadLinuxRepository(Integer.valueOf(Integer.parseInt(tmpDesc.getID()))));
				change.setChangedObject(tmpDesc);
				java.util.Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				WAVEObjectChangeHandler tmpHandler;
				while(it.hasNext())
				{		
					tmpHandler = it.next();
					tmpHandler.notifyObjectChanged(change);	
				}
			}
		}
		else if ("A".equals(change.getChangeType()))
		{
			LinuxRepositoryDescriptor addedLinuxRepo  = addRepoDescToList(change.getObjectID());
			if (addedLinuxRepo != null)
			{
				change.setChangedObject(addedLinuxRepo);
				java.util.Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				WAVEObjectChangeHandler tmpHandler;
				while(it.hasNext())
				{		
					tmpHandler = it.next();
					tmpHandler.notifyObjectAdded(change);	
				}
			}
		}
		else if ("D".equals(change.getChangeType()))
		{
			LinuxRepositoryDescriptor tmpDesc = getDescByID(change.getObjectID());
			if (tmpDesc != null)
			{
				// The descriptor leaves the list before handlers run. Handlers that read
				// getRepoDescList no longer see it, but they still receive it as the changed
				// object.
				removeLinuxRepoFromList(tmpDesc.getID());
				change.setChangedObject(tmpDesc);
				java.util.Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				WAVEObjectChangeHandler tmpHandler;
				while(it.hasNext())
				{		
					tmpHandler = it.next();
					tmpHandler.notifyObjectDeleted(change);	
				}
			}
		}
	}

	
	
	/**
	 * Returns a list of architecture string that are supported for use with the given guest. For that moment we will return the same list.
	 */
	
	public List<String> getRepositoryArchitectureForGuest(zVMuser guest)
	{
		List<String> retList = new ArrayList<String>();
		// A null guest fails the instanceof test and yields an empty list. Every non-null guest
		// gets the same two architectures.
		if(guest instanceof zVMuser)
		{
			retList.add("s390");
			retList.add("s390x");
		}
		return retList;		
	}
	
	@Override
	@Deprecated
	public String getObjectID()
	{
		return null;
	}

}
