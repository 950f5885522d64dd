/*
 * Holds the single shared cache of z/VM directory objects keyed by their ID text, filled from the
 * SQL access object and kept current from change descriptors. setDirectorySQL must be called
 * before any loading, and loadAllDirectories must run before adding, removing or looking up
 * directories, because the map is created there. updateObject applies add, update and delete
 * changes to the cache, then passes the same descriptor, now carrying the affected directory, to
 * each registered change handler.
 */
package com.DORTAFEN.WAVE.VM.Managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFdirectorySQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

// Manager to administrate all directories
// Is a Singleton
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public final class zVMDirectoryManager extends abstractVMManager implements WAVEUpdatableObject {
	// Singleton instance of that thing
	private static volatile zVMDirectoryManager me = null;

	// pointer to the access-mechanism
	private static SRFdirectorySQL dirSQL = null;

	// holds all known directories
	private ConcurrentHashMap<String, zVMDirectory> directoryMap = null;
	
	// holds list of objects interested in directory changes
	private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();
	
	
    /**
     * Double-checked locking: the field is volatile, so a thread that sees it non-null also sees a
     * fully built instance, and the lock is only taken while no instance exists yet.
     */
    public static zVMDirectoryManager getInstance() {
        // use the Double-Checked Locking Pattern
        if (me == null) {
            synchronized (zVMDirectoryManager.class) {
            	if (me == null) {
            		me = new zVMDirectoryManager();
                }
            }
        }
        return me;
    }

    
    private zVMDirectoryManager() {
    }

    
   public void setDirectorySQL(SRFdirectorySQL handler) {
	   dirSQL=handler;
   }
   
   public SRFdirectorySQL getDirectorySQL() {
	   return dirSQL;
   }

    
    // DB read for all directories
    public void loadAllDirectories() {
        WAVEDebug.debugMsg(getClass().toString(), "Reloading all z/VM Directories from DB", 9);
    	// Reusing and clearing the same map keeps views returned by getAllDirectories attached to
    	// it, and entries absent from the new DB result are dropped.
    	if (directoryMap==null)
    		directoryMap = new ConcurrentHashMap<String, zVMDirectory>(); 
    	else
    		directoryMap.clear();

    	
    	List<HashMap<String, Object>> tmpList = getDirectorySQL().loadAllDirectory();
    	
    	// A null result from the DB leaves the cache empty instead of failing.
    	if(tmpList != null) {
			Iterator<HashMap<String, Object>> dirI = tmpList.iterator();
            while (dirI.hasNext()) {
	            zVMDirectory dir = new zVMDirectory(dirI.next());
	            // A later row with the same ID replaces the earlier one in the map.
	            directoryMap.put(dir.getID(), dir);            
            } 
    	}         
    }

    
    // DB read for a specific directory
    public zVMDirectory addDirectory(Integer dirID) {    	
    	HashMap<String, Object> newDirMap = getDirectorySQL().loadDirectory(dirID);
    	// A null map from the DB means no such directory, so nothing is cached and null is
    	// returned.
    	if (newDirMap != null) {
    		zVMDirectory tmpDir = new zVMDirectory(newDirMap);
    		directoryMap.put(tmpDir.getID(), tmpDir);
    		return tmpDir;
    	}
    	else
    		return null;  	
    }
    
    
    public void removeDirectory(String dirID) {
    	directoryMap.remove(dirID);  	
    }

    
    // read-access to the directories
    // returns null if nothing was found
    public zVMDirectory getDirectoryByUID(String dirUID) {
        zVMDirectory tmpDir=null;

        if (dirUID==null)
        	return null;
        else if (dirUID.length()==0)
        	return null;
        else {
	        // The map is keyed by ID, not UID, so finding by UID is a linear scan that returns the
	        // first match.
	        Iterator<zVMDirectory> dirI = directoryMap.values().iterator();
	        while (dirI.hasNext()) {
	        	tmpDir = dirI.next();
	        	if (dirUID.equals(tmpDir.getUID()))
	        		return tmpDir;
	        }     
        }
        
        return null;
    }

    public zVMDirectory getDirectoryByID(Integer id) {
        if (id==null)
        	return null;
        else
        	return directoryMap.get(id.toString());
    }

    
	// Inherited from WAVEUpdatableObject
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		// Change types: "U" reloads an already cached directory from the DB and updates it in
		// place, "A" loads and caches one not yet known, "D" drops a cached one; any other type,
		// or an ID not in the expected cache state, is ignored.
		if ("U".equals(change.getChangeType())) {
			zVMDirectory directory = getDirectoryByID(WAVEconv.str2int(change.getObjectID()));
			if(directory != null){
				directory.updateObject(change, getDirectorySQL().loadDirectory(directory.getDirectoryID()));
				change.setChangedObject(directory);
				for (Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator(); it.hasNext();) {
					WAVEObjectChangeHandler tmpHandler = it.next();
					tmpHandler.notifyObjectChanged(change);
				}
			}
		}
		else if ("A".equals(change.getChangeType())) {
			zVMDirectory directory = getDirectoryByID(WAVEconv.str2int(change.getObjectID()));
			if(directory == null) {
				directory = addDirectory(WAVEconv.str2int(change.getObjectID()));
				change.setChangedObject(directory);
				// Notify all handlers of the new object
				for (Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator(); it.hasNext();) {
					WAVEObjectChangeHandler tmpHandler = it.next();
					tmpHandler.notifyObjectAdded(change);
				}
			}
		}		
		else if ("D".equals(change.getChangeType())) {
			zVMDirectory directory = getDirectoryByID(WAVEconv.str2int(change.getObjectID()));
			if (directory != null) {
				// The changed object is set before removal so handlers still receive the deleted
				// directory.
				change.setChangedObject(directory);
				removeDirectory(change.getObjectID());
				for (Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator(); it.hasNext();) {
					WAVEObjectChangeHandler tmpHandler = it.next();
					tmpHandler.notifyObjectDeleted(change);
				}
			}
		}
	}


	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		// Not needed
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
	public String getName() {
		return "Directory Manager";
	}


	public Collection<zVMDirectory> getAllDirectories() {
		// This is a live view of the map's values, so it reflects later loads, adds and removals.
		return directoryMap.values();
	}
	
}
