/*
 * Keeps one shared in-memory cache of z/VM directory objects, keyed by their ID string and filled
 * through the SQL handler given to setDirectorySQL. loadAllDirectories creates the map, so it has
 * to run before any method that reads or writes it. updateObject handles "U", "A" and "D" change
 * descriptors by refreshing, loading or dropping one cached entry, then passes the same descriptor
 * to every registered change handler. Lookups by ID use the map key, while lookup by UID scans
 * every cached value.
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

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Copyright(
    "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."
    )
public final class zVMDirectoryManager
    extends abstractVMManager
        implements WAVEUpdatableObject
    {
        /**
         * Volatile so that a thread passing the unsynchronized null check in getInstance sees a
         * fully constructed instance.
         */
        private static volatile zVMDirectoryManager me = null;
        /**
         * Static and shared by every caller; it must be set before loadAllDirectories,
         * addDirectory or updateObject, since all three load through it.
         */
        private static SRFdirectorySQL dirSQL = null;
        /**
         * Keys are the string form of each directory's ID, so ID 42 is stored and looked up as
         * "42". It stays null until the first loadAllDirectories call.
         */
        private ConcurrentHashMap<String,zVMDirectory> directoryMap = null;
        /**
         * Handlers are notified in registration order, and a handler registered twice is notified
         * twice.
         */
        private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();
        public static zVMDirectoryManager getInstance()
        
        // ///////
            // Main Manager
        //////
        {
            // Singleton / Double Locking
            if (zVMDirectoryManager.me == null)
            synchronized(zVMDirectoryManager.class)
            {
                
                // The second check stops two threads that both saw null outside the lock from each
                // creating an instance.
                if (zVMDirectoryManager.me == null)
                
                	zVMDirectoryManager.me = new zVMDirectoryManager(); 
            }
            
            return zVMDirectoryManager.me; 
        }
        
        private zVMDirectoryManager()    {        }
        
        public void setDirectorySQL(SRFdirectorySQL handler)
        {
            zVMDirectoryManager.dirSQL = handler;
        }  
        
        public SRFdirectorySQL getDirectorySQL()
        {
            return zVMDirectoryManager.dirSQL;
        }  
        
        
        public void loadAllDirectories()
        {
            WAVEDebug.debugMsg(
                getClass().toString(), 
                "Reloading all z/VM Directories from DB", 
                9);
            
            // Reusing the same map on reload, rather than replacing it, keeps any collection
            // returned by getAllDirectories tied to the current contents.
            if (directoryMap == null) {
                directoryMap = new ConcurrentHashMap<String,zVMDirectory>();
            } else {
                directoryMap.clear();
            }
            
            List<HashMap<String, Object>> tmpList = getDirectorySQL().loadAllDirectory();
            // A null result from the loader leaves the cache empty.
            if (tmpList != null) {
                Iterator<HashMap<String, Object>> dirI = tmpList.iterator();
                while (dirI.hasNext()) {
                    zVMDirectory dir = new zVMDirectory(dirI.next());
                    // If two rows share an ID, the later row replaces the earlier one.
                    directoryMap.put(dir.getID(), dir);
                }
            }
        } 
        
        public zVMDirectory addDirectory(Integer dirID) {
            return addDirectory(dirID, null);
        }
        
        public zVMDirectory addDirectory(Integer dirID, Connection transactionConn)
        {
            zVMDirectory tmpDir = null;
            
            // Returns null and leaves the cache unchanged when the loader finds no row.
            HashMap<String, Object> newDirMap = getDirectorySQL().loadDirectory(dirID, transactionConn);
            if (newDirMap != null)
            {
                tmpDir = new zVMDirectory(newDirMap);
                // Common system properties are loaded before the put, so the object is complete
                // once other threads can find it in the map.
                tmpDir.loadCommonSystemProperties();
                // Replaces any cached entry with the same ID.
                directoryMap.put(tmpDir.getID(), tmpDir);
            }
            
            return (tmpDir);
        }
        
        /**
         * The key must be in the same string form as getID; removing an absent key does nothing.
         */
        public void removeDirectory(String dirID) {
            directoryMap.remove(dirID);
        }
        
        public zVMDirectory getDirectoryByUID(String dirUID) {
            
            // A null or empty UID returns null without scanning.
            if (dirUID == null || dirUID.length() == 0)
                return (null);
            
            // Linear scan that returns the first match; map iteration order is not fixed, so which
            // entry wins when two share a UID is not fixed either.
            Iterator<zVMDirectory> dirI = directoryMap.values().iterator();
            while(dirI.hasNext()) {
                zVMDirectory tmpDir = dirI.next();
                if (dirUID.equals(tmpDir.getUID())) 
                    return (tmpDir);
            }
            
            return (null);
        }
        
        public zVMDirectory getDirectoryByID(Integer id) {
            
            if (id == null)
                return (null);
            return (directoryMap.get(id.toString()));
        }
        
        @Override
        public void updateObject(WAVEObjectChangeDescriptor change)
        {
            // An update is applied only to a directory already in the cache; otherwise it is
            // dropped and no handler hears of it.
            if ("U".equals(change.getChangeType())) 
            {
                zVMDirectory directory = getDirectoryByID( 
                        WAVEconv.str2int(change.getObjectID()));
                   
                if (directory != null) 
                {
                    //1. get full profile from DB
                    //2. update properties with difference only
                    directory.updateObject(change, getDirectorySQL().loadDirectory(directory.getDirectoryID()));
                    // Set after the refresh, so handlers receive the updated directory object.
                    change.setChangedObject(directory);
                    //Notify all listeners
                    Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
                    while (it.hasNext())
                    {
                        it.next().notifyObjectChanged(change);
                    }
                }
            }
            else if ("A".equals(change.getChangeType()))
            {
                zVMDirectory directory = getDirectoryByID(
                        WAVEconv.str2int(change.getObjectID()));
                // Loads and announces only when the directory is not yet cached, so a repeated add
                // does not notify handlers twice.
                if (directory == null)
                {
                    directory = addDirectory(WAVEconv.str2int(change.getObjectID()));
                    change.setChangedObject(directory);
                    Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
                    while (it.hasNext())
                    {
                        WAVEObjectChangeHandler tmpHandler = it.next();
                        tmpHandler.notifyObjectAdded(change);
                    }
                }
            }
            else if ("D".equals(change.getChangeType()))
            {
                zVMDirectory directory = getDirectoryByID(
                        WAVEconv.str2int(change.getObjectID()));
                if (directory != null)
                {
                    // The changed object is set before removal, so handlers still receive the
                    // directory after it has left the cache.
                    change.setChangedObject(directory);
                    removeDirectory(change.getObjectID());
                    
                    Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
                    while (it.hasNext())
                    {
                        it.next().notifyObjectDeleted(change);
                    }
                }
            }
            else
            {
                // Any other change type is only logged at level 9.
                WAVEDebug.debugMsg(getClass().getName(), 
                    "support for changes of type " + change.getChangeType()
                    + " is not implemented for directory manager", 9);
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
        public String getObjectType()    {
            return (null);        }
        
        @Override
        public String getObjectID()
        {
            return (null);
        }
        
        @Override
        public String getName()
        {
            return ("Directory Manager");
        }
        
        @Override
        public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change)
        {
        }

        public Collection<zVMDirectory> getAllDirectories()
        {
            
            // Returns the map's live view, which reflects later adds, removes and reloads; the map
            // must already exist, so loadAllDirectories has to run first.
            return (this.directoryMap.values());
        }
    }
