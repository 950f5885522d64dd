package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFfcpSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.FCPVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.logging.WAVEDebugTimer;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Manager class to handle all FCP volumes and user links 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class FCPconnectionManager extends AbstractWAVEManager implements WAVEUpdatableObject
{
    //-----------------------
    // class variables
    //-----------------------
    /** Default SC value associated with a WWPN */
    public final static int DEFAULT_SC = 0;
    /** The static instance of this class */
    private static volatile FCPconnectionManager me = null; 
    /** Reference the SRFfcpSQL DAO */
    private static SRFfcpSQL FCPsql = null;
    
    
    //-----------------------    
    // instance variables
    //-----------------------    
    /** WWPN to SC table */
    private HashMap <String, Integer> wwpnSCconnections = new HashMap<String, Integer>();  
    /** Map from owner ID to the FCP connections of that owner */
    private ConcurrentHashMap<String, List<zVMFCPConnection>> fcpConnectionMap = new ConcurrentHashMap<String, List<zVMFCPConnection>>();
    /** List of all the FCP volumes for the system */
    private CopyOnWriteArrayList<FCPVolume> fcpVolumeList = new CopyOnWriteArrayList<FCPVolume>();
    /** list of object change handlers */
    private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();

    /***********************************************************************
     * Get the static instance of this class.
     * 
     * @return static instance of this Singleton class
     **********************************************************************/ 
    public static FCPconnectionManager getInstance() 
    {
        //
        // use the Double-Checked Locking solution to safely instantiate the singleton
        //
        if (me == null) 
        {
            // Because me is volatile, other threads see the instance only after it is fully
            // constructed.
            synchronized(FCPconnectionManager.class) 
            {
                // This is checked again inside the lock, because another thread may have created
                // the instance while this one waited.
                if (me == null) 
                {
                    me = new FCPconnectionManager();
                }
            }
        }
        
        return me;
    }

    
    /***********************************************************************
     * Constructor. Set the state of the manager
     **********************************************************************/ 
    private FCPconnectionManager()
    {
        super("FCP Connection Manager");
    }
    
    
    /***********************************************************************
     * Store the SRFfcpSQL to use
     * @param handler SRFfcpSQL to use
     **********************************************************************/ 
    public void setFCPsql(SRFfcpSQL handler)
    {
        // FCPsql is static. Every caller of getInstance() shares the handler set here, and a later
        // call replaces it.
        FCPsql = handler;
    }


    /***********************************************************************
     * Return the SRFfcpSQL in use or null if none is to be used
     **********************************************************************/ 
    public SRFfcpSQL getFCPsql()
    {
        // Can return null until setFCPsql is called. loadAll, refreshWWPNsForSC, getSCforWWPN and
        // updateObject all dereference it.
        return FCPsql;
    }

    
    /***********************************************************************
     * load all FCP connections for virtual machines in memory.
     **********************************************************************/ 
    public void loadAll()
    {
        // First load the list of all the WWPN to SC values
        HashMap<String, Integer> retData = getFCPsql().loadAllFCPSCforWWPN();
        
        // loadAll needs setFCPsql to have been called first. getFCPsql() is dereferenced with no
        // null check.
        if(retData != null)
        {
            // This merges into the existing cache without clearing it first. WWPNs cached before
            // this call, and not returned by the database, keep their old SC.
            wwpnSCconnections.putAll(retData);
        }
        
        // create a blocking queue
        BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();

        // Create and submit a task for each system
        ArrayList<Future<HashMap<String, List<zVMFCPConnection>>>> futureList = new ArrayList<Future<HashMap<String, List<zVMFCPConnection>>>>();
        // This collects the results of all systems, keyed by FCP unique ID, so volumes can be
        // loaded with one database call.
        HashMap<String, List<zVMFCPConnection>> uniqueIDToListOfConnectionsMap = new HashMap<String, List<zVMFCPConnection>>();
        
        // Iterator over all of the systems to load connections and volumes for
        Collection<zVMsystem> systemsList = zVMsystemManager.getInstance().getSystemsList();
        
        // create the ExecutorService with the fixed number of threads
        int poolSize = WAVEvariables.getInstance().getGUILoadThreadsNumber();
        // The pool has the same core and maximum size and an unbounded LinkedBlockingQueue.
        // Systems beyond poolSize wait in the queue and are never rejected. The keep-alive time
        // only affects threads above the core size, so here it has no effect. poolSize must be at
        // least 1, or ThreadPoolExecutor throws IllegalArgumentException.
        ExecutorService executor = 
                new ThreadPoolExecutor(poolSize, 
                                       poolSize, 
                                       WAVEvariables.getInstance().getThreadKeepAliveTimeDuringGUILoad(),
                                       TimeUnit.SECONDS, 
                                       tasks);
        
        // iterate over each system and submit a task to load the data for each system
        Iterator<zVMsystem> sysI = systemsList.iterator();
        
        while (sysI.hasNext())
        {
            zVMsystem tmpSys = sysI.next();
            // One task per system. The futures are kept in submission order so their results can
            // be gathered after shutdown.
            futureList.add(executor.submit(new LoadAllFCPConnectionsForSystem(tmpSys)));
        }
        
        // check if all the tasks finished
        executor.shutdown();

        try 
        {
            // shutdown() lets queued tasks finish but accepts no new ones. This loop polls every 5
            // seconds and logs each time it is still waiting. It does not return until every
            // system's task is done or the thread is interrupted.
            while (executor.awaitTermination(5L, TimeUnit.SECONDS) == false)
            {
                WAVEDebug.debugMsg(getClass().getName(), "Waiting for FCP tasks to finish loading...", WAVEDebug.DEBUG_LVL_WARNING);
            }
        } 
        catch (InterruptedException e) 
        {
            // After an interrupt, loading still moves on to gathering results. The Future.get()
            // calls below then block until each task completes, because the interrupt flag was
            // cleared when the exception was caught.
            WAVEDebug.debugMsg(getClass().getName(), "Interrupt while while waiting for FCP tasks to finish loading...", WAVEDebug.DEBUG_LVL_ERROR);
        }
        
        // all the tasks are done. Gather up data that was created
        WAVEDebug.debugMsg(getClass().getName(), "FCP tasks finished loading...", WAVEDebug.DEBUG_LVL_INFORMATION);
        
        // iterate over all of the finished tasks and gather the data
        for (Future<HashMap<String, List<zVMFCPConnection>>> currResult : futureList) 
        {           
            if (currResult != null)
            {
                // get the unique ID to connections map from each Callable
                HashMap<String, List<zVMFCPConnection>> fcpMap = null;
            
                try 
                {
                    fcpMap = currResult.get();
                } 
                catch (InterruptedException e) 
                {
                    WAVEDebug.debugMsg(getClass().getName(), "Interrupted while retrieving task result...", WAVEDebug.DEBUG_LVL_ERROR);
                    WAVEDebug.debugMsg(e);
                }
                catch (ExecutionException e) 
                {
                    // A task that threw is logged and its system's unique-ID map is skipped, so
                    // none of that system's connections get a volume reference here. Connections
                    // the task put into fcpConnectionMap before failing stay there.
                    WAVEDebug.debugMsg(getClass().getName(), "Execution Error while retrieving task result...", WAVEDebug.DEBUG_LVL_ERROR);
                    WAVEDebug.debugMsg(e);
                }
    
                if (fcpMap != null)
                {                            
                    // merge the task's data into the combined map
                    for (String uniqueID : fcpMap.keySet())
                    {
                        List<zVMFCPConnection> combinedList = uniqueIDToListOfConnectionsMap.get(uniqueID);
                        
                        if (combinedList == null)
                        {
                            uniqueIDToListOfConnectionsMap.put(uniqueID, fcpMap.get(uniqueID));
                        }
                        else
                        {
                            combinedList.addAll(fcpMap.get(uniqueID));
                        }
                    }
                }
            }
            else
            {
                WAVEDebug.debugMsg(getClass().getName(), "FCP tasks returned an unexpected value...", WAVEDebug.DEBUG_LVL_ERROR);
            }
        }

        // now go load up the unique volumes that were found
        ArrayList<String> uniqueIDRefList = new ArrayList<String>(uniqueIDToListOfConnectionsMap.keySet());
        
        // Nothing here empties fcpConnectionMap or fcpVolumeList first. Each call appends the
        // connections and volumes it loads to what is already cached.
        if (uniqueIDRefList.size() > 0)
        {
            // there is a list of either 1 or more FCP UniqueIDs; load them up from the database
            List<HashMap<String, Object>> fcpVolList = getFCPsql().loadFCPVolumesForUniqueIDs(uniqueIDRefList); 
            
            // A null result from the database is skipped, which leaves the connections without a
            // volume reference.
            if (fcpVolList != null)
            {
                // Iterator over all of the FCP volumes and hook them up
                Iterator<HashMap<String, Object>> volI = fcpVolList.iterator();
                
                while (volI.hasNext())
                {
                    // create a FCPVolume from each element and cache the results
                    HashMap<String, Object> tmpVolMap = volI.next();
                    // The volume's name is the FCP unique ID. Connections are matched to it
                    // through getFCPUniqueDiskID(), the key of the gathered map.
                    FCPVolume newVolume = new FCPVolume(tmpVolMap, null);
                    fcpVolumeList.add(newVolume);
                    
                    // iterate over the list of zVMFCPConnections and update them
                    String uniqueID = newVolume.getName();
                    List<zVMFCPConnection> connList = uniqueIDToListOfConnectionsMap.get(uniqueID);
                    
                    // A volume whose unique ID no connection names is still cached in
                    // fcpVolumeList.
                    if (connList != null)
                    {
                        Iterator<zVMFCPConnection> connI = connList.iterator();
    
                        // iterate over all the connections that have this volume and update them
                        while (connI.hasNext())
                        {
                            zVMFCPConnection tmpConn = connI.next();
                            tmpConn.setFCPVolumeRef(newVolume);
                        }
                    }
                }
            }
        }
    }
    
    
    /***********************************************************************
     * Hook up the owner reference of every loaded connection that is owned
     * by a z/VM user.
     **********************************************************************/ 
    public void updateOwnerRefsForConnections()
    {
        Iterator<List<zVMFCPConnection>> connListListI = fcpConnectionMap.values().iterator();
        
        while (connListListI.hasNext())
        {
            List<zVMFCPConnection> connList = connListListI.next();
            Iterator<zVMFCPConnection> connI = connList.iterator();
            
            while (connI.hasNext())
            {
                zVMFCPConnection tmpConn = connI.next();
                
                // Only connections whose owner type is exactly "zVMUser" get an owner reference.
                // Run this after loadAll has filled fcpConnectionMap and after the systems' users
                // are loaded.
                if (tmpConn.getOwnerType().equals("zVMUser"))
                {
                    // the owner ID starts with the system name followed by a '.'
                    String sysName = tmpConn.getOwnerID().substring(0, tmpConn.getOwnerID().indexOf('.'));
                    zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
                    zVMuser tmpGuest = tmpSys.getzVMUserByID(tmpConn.getOwnerID());
                    tmpConn.setOwnerRef(tmpGuest);
                }
            }
        }
    }
    
    
    /***********************************************************************
     * clearAll will clear the cached WWPN to SC mapping from memory.  
     **********************************************************************/ 
    public void clearAll()
    {
        // Only the WWPN to SC cache is cleared. Cached connections and volumes stay.
        wwpnSCconnections.clear();
    }
    
    
    /***********************************************************************
     * Return an array of the virtual machine connections.
     * 
     * @param owner the particular instance of virtual machine that has the connection array.
     * 
     * @return a ArrayList of size zero or more of the virtual machine connections for the passed in instance.
     **********************************************************************/ 
    public List<zVMFCPConnection> getAllFCPConnectionsForOwner(AbstractZVMObject owner)
    {
        // When the owner has connections, this returns the cached list itself, so changes made by
        // the caller change the cache. When it has none, it returns a new empty list that is not
        // stored.
        List<zVMFCPConnection> connList = fcpConnectionMap.get(owner.getID());
        
        if (connList == null)
        {
            // make sure an empty connection list can be returned
            connList = new ArrayList<zVMFCPConnection>();
        }
        
        return connList;
    }
    
    
    /***********************************************************************
     * Return an array of the virtual machine connections for a named target.
     * 
     * @param owner the particular instance of virtual machine that has the connection array.
     * 
     * @param EDEVid could be a FCP UniqueID or a WWPN
     * 
     * @return a ArrayList of size zero or more of the virtual machine connections for the passed in instance.
     **********************************************************************/ 
    public List<zVMFCPConnection> getAllFCPConnectionsByEDEVid(AbstractZVMObject owner, String EDEVid)
    {               
        // Create the return value even if there is nothing to return
        List<zVMFCPConnection> EDEVconnList = new ArrayList<zVMFCPConnection>();
        
        // sanity check
        if (EDEVid == null || EDEVid.length() == 0)
        {
            // A null or empty EDEVid matches nothing and returns an empty list.
            return EDEVconnList;
        }
        
        // Get the list of all connections for this owner
        List<zVMFCPConnection> connList = this.getAllFCPConnectionsForOwner(owner);
        
        if (connList != null)
        {
            // search for all target connections for the given EDEVid
            for (zVMFCPConnection conn : connList)
            {
                // Calling equals on EDEVid means a connection with a null EDEV id never matches
                // and does not throw.
                if (EDEVid.equals(conn.getDbFieldFcpEdevId()))
                {
                    EDEVconnList.add(conn);
                }
            }
        }
        
        // return the list that was created
        return EDEVconnList;
    }
    
    
    /***********************************************************************
     * Get a reference to a fcpconnection instance by its ID. 
     * 
     * @param id the database id to search for
     * 
     * @return the instance of Connection that matches the ID passed in or null if not found
     **********************************************************************/ 
    public zVMFCPConnection getFCPConnectionByID(String id)
    {
        // search through all the users and the user's connections to find a match
        boolean connFound = false;
        Iterator<List<zVMFCPConnection>> connListListI = fcpConnectionMap.values().iterator();
        
        while (connListListI.hasNext() && (connFound == false))
        {
            List<zVMFCPConnection> connList = connListListI.next();
            Iterator<zVMFCPConnection> connI = connList.iterator();
            
            while (connI.hasNext())
            {
                zVMFCPConnection tmpConn = connI.next();
                
                // A null id never matches and the method returns null.
                if (tmpConn.getID().equals(id))
                {
                    // found a match, don't need to look any further
                    return tmpConn;
                }
            }
        }
        
        return null;
    }

    
    /***********************************************************************
     * Get a reference to a volume instance by its ID. 
     * 
     * @param id the database id to search for
     * 
     * @return the instance of FCPVolume that matches the ID passed in or null if not found
     **********************************************************************/ 
    public FCPVolume getFCPVolumeByID(String id)
    {
        // there is no need to search through the systems; simply view the volume list
        Iterator<FCPVolume> volI = fcpVolumeList.iterator();
        
        // search through all the volumes to find a match
        while (volI.hasNext())
        {
            FCPVolume tmpVol = volI.next();
            
            // Volume IDs are compared as strings, so numeric IDs must be passed in their string
            // form.
            if (tmpVol.getID().equals(id))
            {
                return tmpVol;
            }
        }
        
        return null;
    }

    
    public HashMap <String, Integer> getFCPWWPNToSCMap()
    {
        // This returns the live cache, not a copy. Changes made by callers change what
        // getSCforWWPN returns.
        return wwpnSCconnections;
    }
    
    
    /***********************************************************************
     * Refresh the wwpnSCconnections HashMap so the passed in storage controller
     * has its entries up to date.
     * 
     * @param storageControllerEnt the SC to update the WWPN to SC mapping for
     **********************************************************************/ 
    public void refreshWWPNsForSC(WAVEManagedEntity storageControllerEnt)
    {
        List<String> retData = getFCPsql().loadFCPWWPNforSC(storageControllerEnt.getEntityID());
        
        if (retData != null)
        {
            Iterator<String> wwpnI = retData.iterator();

            while (wwpnI.hasNext())
            {
                String tmpWWPN = wwpnI.next();
                Integer currSCID = wwpnSCconnections.get(tmpWWPN);
                // The entity ID must parse as an int, or NumberFormatException is thrown. For
                // example, entity "5" with WWPNs [W1, W2], where W1 was cached as 3, leaves W1→5
                // and W2→5.
                int newSCID = Integer.parseInt(storageControllerEnt.getEntityID());
                
                // This only adds or overwrites entries. WWPNs cached for this SC that the database
                // no longer returns keep their old mapping.
                if(currSCID == null || currSCID.intValue() != newSCID)
                {
                    wwpnSCconnections.put(tmpWWPN, newSCID);
                }
            }
        }
    }
    
    
    /***********************************************************************
     * Return the SC associated with the passed in WWPN. Always return a 
     * storage controller.  If the value is already in memory use it; if not,
     * make a trip to the database.  If no SC can be associated with the 
     * passed in WWPN use DEFAULT_SC.
     * 
     * @param wwpn the HEX character string to find the associated SC value for
     * 
     * @return the SC found for the target; if none is found use DEFAULT_SC
     **********************************************************************/ 
    public Integer getSCforWWPN(String wwpn)
    {
        Integer sc = wwpnSCconnections.get(wwpn);
        
        // A WWPN cached with a null value counts as a miss here and leads to a database lookup.
        if (sc != null)
        {
            return sc;
        }
        
        // didn't find anything in memory; go to the db to get the SC
        sc = getFCPsql().loadFCPSCforWWPN(wwpn);
        
        if (sc != null)
        {
        	// add the result to the cache
            setSCforWWPN(wwpn, sc);
            return sc;
        }
        else
        {
            // when all else fails return the default
            return DEFAULT_SC;
        }
    }
    
    
    /***********************************************************************
     * Set the SC associated with the passed in WWPN.
     * 
     * @param wwpn the HEX character string to store the associated SC value for
     * 
     * @param sc the storage controller association to store.  It is ok to 
     * have duplicate data.
     **********************************************************************/ 
    public void setSCforWWPN(String wwpn, Integer sc)
    {
        // This overwrites any SC already stored for the WWPN. A null sc is stored as well, and
        // getSCforWWPN treats it as not cached.
        wwpnSCconnections.put(wwpn, sc);
    }
    
    
    /***********************************************************************
     * removeSCforWWPN removes whatever value was stored for the given WWPN
     * 
     * @param wwpn the HEX character string to remove the associated SC value for
     **********************************************************************/ 
    public void removeSCforWWPN(String wwpn)
    {
        wwpnSCconnections.remove(wwpn);
    }

    
    /*********************************************************************************************
     * {@inheritDoc}
     ********************************************************************************************/ 
    @Override
    public void updateObject(WAVEObjectChangeDescriptor change)
    {        
        String objType = change.getObjectType();
        
        // Change types are "U" modify, "A" add, "D" delete, "BA" batch add and "BU" batch update.
        // Any other type is only logged, and no listener is called.
        if ("U".equals(change.getChangeType()))   // modify object
        {
            if ("zVMFCPConnection".equals(objType))   
            {
                // search through all the users and the user's connections to find a match
                boolean connFound = false;
                Iterator<List<zVMFCPConnection>> connListListI = fcpConnectionMap.values().iterator();
                
                while (connListListI.hasNext() && (connFound == false))
                {
                    List<zVMFCPConnection> connList = connListListI.next();
                    Iterator<zVMFCPConnection> connI = connList.iterator();
                    
                    while (connI.hasNext())
                    {
                        zVMFCPConnection tmpConn = connI.next();
                        
                        if (tmpConn.getID().equals(change.getObjectID()))
                        {
                            // Each match reloads the connection's properties from the database,
                            // rather than using properties carried in the change.
                            tmpConn.updateObject(change, getFCPsql().loadFCPConnectionProperties(tmpConn.getID()));
                            change.setChangedObject(tmpConn);
                            connFound = true;
                            break;
                        }
                    }
                }
            }
            else if ("zVMFCPVolume".equals(objType))   
            {
                Iterator<FCPVolume> volI = fcpVolumeList.iterator();
                
                // search through all the volumes to find a match
                while (volI.hasNext())
                {
                    FCPVolume tmpVolume = volI.next();
                    
                    if (tmpVolume.getID().equals(change.getObjectID()))
                    {
                        tmpVolume.updateObject(change, getFCPsql().loadFCPVolumeProperties(tmpVolume.getID()));
                        change.setChangedObject(tmpVolume);
                        break;
                    }
                }
            }
            
            // notify all the registered listeners of the change
            Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
            
            while(it.hasNext())
            {
                it.next().notifyObjectChanged(change);
            }
        }
        else if ("A".equals(change.getChangeType()))   // add object
        {
            if ("FCPTargetWWPN".equals(objType))
            {
                String tmpTargetWWPN = change.getObjectID();
                
                // the target's SC is not known yet; use the default SC
                setSCforWWPN(tmpTargetWWPN, WAVENumbersDC.ZERO);
            }
            else if ("zVMFCPConnection".equals(objType))
            {
                zVMFCPConnection tmpConn = getFCPConnectionByID(change.getObjectID());
                
                // A connection already in the cache is not reloaded. Listeners are still notified
                // with the change.
                if (tmpConn == null)
                {
                    HashMap<String, Object> tmpConnMap = getFCPsql().loadFCPConnectionProperties(change.getObjectID());
                
                    if (tmpConnMap != null)
                    {
                        String ownerID = (String) tmpConnMap.get("FCP_Connection_Owner_ID");
                        // Same precondition as in updateOwnerRefsForConnections. The owner ID must
                        // hold a '.', and the prefix must name a known system; otherwise this
                        // throws.
                        String sysName = ownerID.substring(0, ownerID.indexOf('.'));
                        zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
                        zVMFCPConnection newConn = new zVMFCPConnection(tmpConnMap, tmpSys);
                        
                        // Iterator over all of the FCP volumes and hook them up
                        Iterator<FCPVolume> volI = fcpVolumeList.iterator();
                        
                        // search through all the volumes to find a match
                        while (volI.hasNext())
                        {
                            FCPVolume tmpVol = volI.next();
                            
                            // A connection refers to at most one volume, so the search stops at
                            // the first volume whose name equals the connection's unique disk ID.
                            if (tmpVol.getName().equals(newConn.getFCPUniqueDiskID()))
                            {
                                newConn.setFCPVolumeRef(tmpVol);
                                break;
                            }
                        }
                        
                        zVMuser guest = tmpSys.getzVMUserByID(ownerID);
                        
                        // If the owner is not a known user of the system, the connection is still
                        // cached, just without an owner reference.
                        if(guest != null)
                        {
                            newConn.setOwnerRef(guest);
                        }
                        
                        List<zVMFCPConnection> ownerConnList = fcpConnectionMap.get(ownerID);
                        
                        if (ownerConnList == null)
                        {
                            // make sure an empty connections list can be updated
                            ownerConnList = new ArrayList<zVMFCPConnection>();
                        }
                        
                        ownerConnList.add(newConn);
                        // The put is needed for an owner seen for the first time. For an existing
                        // owner it stores the same list again.
                        fcpConnectionMap.put(ownerID, ownerConnList);
                        change.setChangedObject(newConn);
                    }
                }               
            }
            else if ("zVMFCPVolume".equals(objType))
            {
                FCPVolume tmpVol = getFCPVolumeByID(change.getObjectID());
                
                if (tmpVol == null)
                {
                    HashMap<String, Object> tmpVolMap = getFCPsql().loadFCPVolumeProperties(change.getObjectID());
                
                    if (tmpVolMap != null)
                    {
                        // create a FCPVolume from the element and cache the results
                        FCPVolume vol = new FCPVolume(tmpVolMap, null);
                        fcpVolumeList.add(vol);

                        // iterate over the list of zVMFCPConnections and make sure to update them to point to the new volume
                        String newVolUniqueID = vol.getName();
                        
                        // search through all the users and the user's connections to find a match
                        Iterator<List<zVMFCPConnection>> connListI = fcpConnectionMap.values().iterator();
                        
                        while (connListI.hasNext())
                        {
                            List<zVMFCPConnection> tmpConnList = connListI.next();
                            Iterator<zVMFCPConnection> connI = tmpConnList.iterator();
                            
                            while (connI.hasNext())
                            {
                                zVMFCPConnection tmpConn = connI.next();
                                
                                // Every cached connection naming this unique ID is pointed at the
                                // new volume, whichever owner it belongs to.
                                if (tmpConn.getFCPUniqueDiskID().equals(newVolUniqueID))
                                {
                                    tmpConn.setFCPVolumeRef(vol);
                                }
                            }
                        }
                        
                        change.setChangedObject(vol);
                    }
                }
            }
            
            // notify all the registered listeners of the change
            Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
            
            while(it.hasNext())
            {
                WAVEObjectChangeHandler tmpHandler = it.next();
                tmpHandler.notifyObjectAdded(change);
            }
        }
        else if ("D".equals(change.getChangeType()))   // delete object
        {
            if ("zVMFCPConnection".equals(objType)) 
            {
                // search through all the users and the user's connections to find a match         
                boolean connFound = false;
                Iterator<List<zVMFCPConnection>> connListListI = fcpConnectionMap.values().iterator();
                
                while (connListListI.hasNext() && (connFound == false))
                {
                    List<zVMFCPConnection> connList = connListListI.next();
                    Iterator<zVMFCPConnection> connI = connList.iterator();
                    
                    while (connI.hasNext())
                    {
                        zVMFCPConnection tmpConn = connI.next();
                        
                        if (tmpConn.getID().equals(change.getObjectID()))
                        {
                            // Removing through the iterator drops the connection from its owner's
                            // list. The owner's key stays in fcpConnectionMap, even when the list
                            // is now empty.
                            connI.remove();
                            change.setChangedObject(tmpConn);
                            connFound = true;
                            break;
                        }
                    }
                }
            } 
            else if ("zVMFCPVolume".equals(objType))
            {
                Iterator<FCPVolume> volI = fcpVolumeList.iterator();
                
                // search through all the volumes to find the one to remove
                while (volI.hasNext())
                {
                    FCPVolume tmpVolume = volI.next();
                    
                    if (tmpVolume.getID().equals(change.getObjectID()))
                    {
                        // fcpVolumeList is a CopyOnWriteArrayList. Its iterator works on a
                        // snapshot, so removing from the list here does not throw
                        // ConcurrentModificationException. Connections that point at the removed
                        // volume keep their reference.
                        this.fcpVolumeList.remove(tmpVolume);
                        change.setChangedObject(tmpVolume);
                        break;
                    }
                }
            }
            
            // notify all the registered listeners of the change
            Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
            
            while(it.hasNext())
            {
                WAVEObjectChangeHandler tmpHandler = it.next();
                tmpHandler.notifyObjectDeleted(change);
            }
        }
        else if ("BA".equals(change.getChangeType()))   // batch add objects
        {
            if ("zVMFCPConnection".equals(objType))
            {
                List<HashMap<String, Object>> fcpConnProps = change.convertNewObjectProperties();
                
                if (fcpConnProps == null)
                {
                    // the new properties were not passed in with the request; load up the fcp connection properties for the IDs that were set
                    List<String> ids = change.getObjectNames();        
                    List<HashMap<String, Object>> ret = getFCPsql().loadALLFCPConnectionForList(ids);
             
                    // When the properties cannot be loaded, the batch is treated as empty.
                    // Listeners are still notified below.
                    if(ret == null)
                    {
                        WAVEDebug.debugMsg(getClass().getName(), "Error loading fcp connection properties", WAVEDebug.DEBUG_LVL_ERROR);
                        fcpConnProps = new ArrayList<HashMap<String,Object>>();
                    }
                    else
                    {
                        fcpConnProps = ret;
                    }
                }

                for (HashMap<String, Object> fcpConnProp : fcpConnProps) 
                {
                    // FCP_Connection_ID must be an Integer, or the cast throws ClassCastException.
                    // It is compared through its string form, so 42 is looked up as "42".
                    Integer addedConnID = (Integer) fcpConnProp.get("FCP_Connection_ID");
                    zVMFCPConnection tmpConn = getFCPConnectionByID(""+addedConnID);

                    if (tmpConn == null)
                    {
                        String ownerID = (String) fcpConnProp.get("FCP_Connection_Owner_ID");
                        // As with a single add, the owner ID must hold a '.' and name a known
                        // system before it.
                        String sysName = ownerID.substring(0, ownerID.indexOf('.'));
                        zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
                        zVMFCPConnection newConn = new zVMFCPConnection(fcpConnProp, tmpSys);
                        
                        // Iterator over all of the FCP volumes and hook them up
                        Iterator<FCPVolume> volI = fcpVolumeList.iterator();
                        
                        // search through all the volumes to find a match
                        while (volI.hasNext())
                        {
                            FCPVolume tmpVol = volI.next();
                            
                            if (tmpVol.getName().equals(newConn.getFCPUniqueDiskID()))
                            {
                                newConn.setFCPVolumeRef(tmpVol);
                                break;
                            }
                        }
                        
                        // hook up the user reference
                        zVMuser guest = tmpSys.getzVMUserByID(ownerID);
                        
                        if(guest != null)
                        {
                            newConn.setOwnerRef(guest);
                        }

                        List<zVMFCPConnection> ownerConnList = fcpConnectionMap.get(ownerID);
                        
                        if (ownerConnList == null)
                        {
                            // make sure an empty connections list can be updated
                            ownerConnList = new ArrayList<zVMFCPConnection>();
                        }
                        
                        ownerConnList.add(newConn);
                        fcpConnectionMap.put(ownerID, ownerConnList);
                        // Batch changes collect every new object with addChangedObject. Single
                        // changes use setChangedObject.
                        change.addChangedObject(newConn);
                    }
                }
            }
            else if ("zVMFCPVolume".equals(objType))
            {
                // load up FCP Volumes and hook up their ownership links
                List<String> ids = change.getObjectNames();
                List<HashMap<String, Object>> fcpVolProps = change.convertNewObjectProperties();
                
                if (fcpVolProps == null)
                {
                    // the new properties were not passed in with the request; load up the fcp volume properties for the IDs that were set
                    List<HashMap<String, Object>> ret = getFCPsql().loadFCPVolumePropertiesForList(ids);
             
                    if(ret == null)
                    {
                        WAVEDebug.debugMsg(getClass().getName(), "Error loading fcp volumes properties", WAVEDebug.DEBUG_LVL_ERROR);
                        fcpVolProps = new ArrayList<HashMap<String,Object>>();
                    }
                    else
                    {
                        fcpVolProps = ret;
                    }
                }
                
                for (HashMap<String, Object> fcpVolProp : fcpVolProps) 
                {           
                    // FCP_Disk_ID must be an Integer. For example, 17 is matched against volume ID
                    // "17".
                    Integer modFCPID = (Integer) fcpVolProp.get("FCP_Disk_ID");
                    FCPVolume tmpVol = getFCPVolumeByID(""+modFCPID);
                    
                    if (tmpVol == null)
                    {
                        // create a FCPVolume from the element and cache the results
                        FCPVolume vol = new FCPVolume(fcpVolProp, null);
                        fcpVolumeList.add(vol);

                        // iterate over the list of zVMFCPConnections and make sure to update them to point to the new volume
                        String newVolUniqueID = vol.getName();
                        
                        // search through all the users and the user's connections to find a match
                        Iterator<List<zVMFCPConnection>> connListI = fcpConnectionMap.values().iterator();
                        
                        while (connListI.hasNext())
                        {
                            List<zVMFCPConnection> tmpConnList = connListI.next();
                            Iterator<zVMFCPConnection> connI = tmpConnList.iterator();
                            
                            while (connI.hasNext())
                            {
                                zVMFCPConnection tmpConn = connI.next();
                                
                                if (tmpConn.getFCPUniqueDiskID().equals(newVolUniqueID))
                                {
                                    tmpConn.setFCPVolumeRef(vol);
                                }
                            }
                        }
                        
                        change.addChangedObject(vol);
                    }
                }
            }
            else if ("FCPTargetWWPN".equals(objType))
            {
                // don't load up anything, just set the associated SCs
                List<String> ids = change.getObjectNames();
                
                for (String tmpTargetWWPN : ids)
                {
                    // the target's SC is not known yet; use the default SC
                    setSCforWWPN(tmpTargetWWPN, WAVENumbersDC.ZERO);
                }
            }

            // notify all the registered listeners of the change
            Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
            
            while(it.hasNext())
            {
                WAVEObjectChangeHandler tmpHandler = it.next();
                tmpHandler.notifyObjectAdded(change);
            }
        }
        else if ("BU".equals(change.getChangeType()))   // batch update objects
        {
            if ("zVMFCPConnection".equals(objType))
            {
                List<String> ids = change.getObjectNames();
                List<HashMap<String, Object>> fcpConnProps = change.convertUpdateObjectProperties();
                
                if (fcpConnProps == null)
                {
                    // the new properties were not passed in with the request; load up the fcp connection properties for the IDs that were set
                    List<HashMap<String, Object>> ret = getFCPsql().loadALLFCPConnectionForList(ids);
                    
                    if(ret == null)
                    {
                        WAVEDebug.debugMsg(getClass().getName(), "Error loading fcp connection properties", WAVEDebug.DEBUG_LVL_ERROR);
                        fcpConnProps = new ArrayList<HashMap<String,Object>>();
                    }
                    else
                    {
                        fcpConnProps = ret;
                    }
                }
                
                for (HashMap<String, Object> fcpConnProp : fcpConnProps) 
                {           
                    String modConnOwner = (String) fcpConnProp.get("FCP_Connection_Owner_ID");
                    Integer modConnID = (Integer) fcpConnProp.get("FCP_Connection_ID");

                    // update the found connection using the details that were listed
                    List<zVMFCPConnection> ownerConns = fcpConnectionMap.get(modConnOwner);
                    
                    if (ownerConns != null)
                    {
                        for (zVMFCPConnection tmpConn : ownerConns)
                        {
                            if (tmpConn.getID().equals(""+modConnID))
                            {
                                // This applies the given properties directly, with no extra
                                // database trip for each connection.
                                tmpConn.updateObject(change, fcpConnProp);
                                change.addChangedObject(tmpConn);
                                break;
                            }
                        }
                    }
                }
            }
            else if ("zVMFCPVolume".equals(objType))
            {
                List<String> ids = change.getObjectNames();
                List<HashMap<String, Object>> fcpVolProps = change.convertUpdateObjectProperties();
                
                if (fcpVolProps == null)
                {
                    // the new properties were not passed in with the request; load up the fcp volume properties for the IDs that were set
                    List<HashMap<String, Object>> ret = getFCPsql().loadFCPVolumePropertiesForList(ids);
             
                    if(ret == null)
                    {
                        WAVEDebug.debugMsg(getClass().getName(), "Error loading fcp volumes properties", WAVEDebug.DEBUG_LVL_ERROR);
                        fcpVolProps = new ArrayList<HashMap<String,Object>>();
                    }
                    else
                    {
                        fcpVolProps = ret;
                    }
                }
                
                for (HashMap<String, Object> fcpVolProp : fcpVolProps) 
                {           
                    Integer modFCPID = (Integer) fcpVolProp.get("FCP_Disk_ID");
                    
                    Iterator<FCPVolume> volI = fcpVolumeList.iterator();
                    
                    // search through all the volumes to find a match
                    while (volI.hasNext())
                    {
                        FCPVolume tmpVolume = volI.next();
                        
                        if (tmpVolume.getID().equals(""+modFCPID))
                        {
                            tmpVolume.updateObject(change, fcpVolProp);
                            change.addChangedObject(tmpVolume);
                            break;
                        }
                    }
                }
            }
            else
            {
                // notify that this function is not yet supported for this type of object
                WAVEDebug.debugMsg(getClass().getName(), "support for changes in " + objType + " object of type " + change.getChangeType() + " is not implemented for FCP connection manager", WAVEDebug.DEBUG_LVL_DEBUG);
            }
    
            // notify all the registered listeners of the change
            Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
            
            while(it.hasNext())
            {
                WAVEObjectChangeHandler tmpHandler = it.next();
                // Batch updates report through notifyObjectChanged, while batch adds use
                // notifyObjectAdded.
                tmpHandler.notifyObjectChanged(change);
            }
        }
        else
        {
            // notify that this function is not yet supported
            WAVEDebug.debugMsg(getClass().getName(), "support for changes of type " + change.getChangeType() + " is not implemented for accounts", WAVEDebug.DEBUG_LVL_DEBUG);
        }
    }

    
    /***********************************************************************
     * {@inheritDoc}
     **********************************************************************/ 
    @Override
    public void registerChangeHandler(WAVEObjectChangeHandler handler)
    {
        // Duplicates are kept, so a handler registered twice is notified twice for every change.
        this.changeHandlerList.add(handler);
    }

    
    /***********************************************************************
     * {@inheritDoc}
     **********************************************************************/ 
    @Override
    public void unRegisterChangeHandler(WAVEObjectChangeHandler handler)
    {
        // This removes only the first registration of the handler.
        this.changeHandlerList.remove(handler);
    }
    
   
    /***********************************************************************
     * Object Type; this manager has none.
     * 
     * @return always null
     * 
     * @see com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject#getObjectType()
     **********************************************************************/ 
    @Override
    public String getObjectType()
    {
        // This manager has no type of its own. Callers must accept null.
        return null;
    }


    /***********************************************************************
     * Object ID of the object; this manager has none.
     * 
     * @return always null
     * 
     * @see com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject#getObjectID()
     **********************************************************************/ 
    @Override
    public String getObjectID()
    {
        return null;
    }


    /***********************************************************************
     * {@inheritDoc}
     **********************************************************************/ 
    @Override
    public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change)
    {
        // there is nothing to do for this operation
        return;
    }
    
    
    /*************************************************************************
     * This task will load up all the FCP connections for a given system.
     *************************************************************************/ 
    private class LoadAllFCPConnectionsForSystem implements Callable<HashMap<String, List<zVMFCPConnection>>>
    {
        zVMsystem system = null;
        
        public LoadAllFCPConnectionsForSystem(zVMsystem system)
        {
            this.system = system;
        }

        /**
         * Returns the unique-ID map for one system. An empty map means the database returned no
         * connections for it.
         */
        @Override
        // return a map from the unique IDs to the connections found for them
        public HashMap<String, List<zVMFCPConnection>> call()
        {
            WAVEDebugTimer timer = new WAVEDebugTimer();
            timer.start("Loading FCP connections for " + system.getName());
            
            // Runs on a pool thread and writes straight into the shared fcpConnectionMap while
            // other systems' tasks do the same. The map it returns is private to this task: unique
            // disk ID to the connections that name it. loadAll uses that map to attach volumes.
            List<HashMap<String, Object>> retList = getFCPsql().loadALLFCPConnection(system.getName());
            HashMap<String, List<zVMFCPConnection>> uniqueIDToListOfConnectionsMap = new HashMap<String, List<zVMFCPConnection>>();
            
            if (retList != null)
            {
                Iterator<HashMap<String, Object>> connI = retList.iterator();
                
                while (connI.hasNext())
                {
                    HashMap<String, Object> tmpConnMap = connI.next();
                    String ownerID = (String) tmpConnMap.get("FCP_Connection_Owner_ID");
                    zVMFCPConnection tmpConn = new zVMFCPConnection(tmpConnMap, system);
                    List<zVMFCPConnection> ownerConnList = fcpConnectionMap.get(ownerID);
                    
                    if (ownerConnList == null)
                    {
                        // make sure an empty connections list can be updated
                        ownerConnList = new ArrayList<zVMFCPConnection>();
                    }
                    
                    ownerConnList.add(tmpConn);
                    // The list is stored back so an owner seen for the first time gets its new
                    // list into the shared map.
                    fcpConnectionMap.put(ownerID, ownerConnList);  
                    
                    // now also store the connections for the detail list
                    List<zVMFCPConnection> uniqueIDList = uniqueIDToListOfConnectionsMap.get(tmpConn.getFCPUniqueDiskID());
                    
                    if (uniqueIDList == null)
                    {
                        uniqueIDList = new ArrayList<zVMFCPConnection>();
                    }
                    
                    uniqueIDList.add(tmpConn);
                    // The key is the unique disk ID, which loadAll later matches against each
                    // volume's name.
                    uniqueIDToListOfConnectionsMap.put(tmpConn.getFCPUniqueDiskID(), uniqueIDList);
                }
            }
            
            // The timer covers both the database load and the building of the connection objects
            // for one system.
            timer.end(getClass().getName());
            return uniqueIDToListOfConnectionsMap;
        }  
    }
}
