/*
 * Caches the FCP connections, FCP volumes and the WWPN to storage-controller number map read
 * through an SRFfcpSQL handler. It then keeps these in step with change descriptors passed to
 * updateObject. setFCPsql must run before loadAll, and loadAll reads the systems already held by
 * zVMsystemManager. loadAll groups connections by owner ID and links each connection to the volume
 * whose name equals its unique disk ID. updateOwnerRefsForConnections is a separate pass that sets
 * each user-owned connection's back-reference to its owner. Each update, add or delete is applied
 * to the caches and then passed to every registered WAVEObjectChangeHandler.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFfcpSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.FCPVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright(value="Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
		+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with Examplesoft Inc.")
public class FCPconnectionManager extends AbstractWAVEManager implements WAVEUpdatableObject {
	/**
	 * Returned by getSCforWWPN when neither the cache nor the DB has a value; it is not stored in
	 * the cache.
	 */
	public static final int DEFAULT_SC = 0;
	
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile FCPconnectionManager me;
	/**
	 * Static, so the handler is shared by every caller of getInstance.
	 */
	private static SRFfcpSQL FCPsql = null;
	
	// the SC number for the wwpn connection - this is wwpn to wwpnSCconnection value
	private HashMap<String, Integer> wwpnSCconnections = new HashMap<String, Integer>();
	
	/**
	 * Key is the connection owner ID; each value list holds all connections of that owner across
	 * the loaded systems.
	 */
	private ConcurrentHashMap<String, List<zVMFCPConnection>> fcpConnectionMap = new ConcurrentHashMap<String, List<zVMFCPConnection>>();
	
	/**
	 * Iterators over this list work on a snapshot, so the delete branch of updateObject can call
	 * remove on the list while iterating it.
	 */
	private CopyOnWriteArrayList<FCPVolume> fcpVolumeList = new CopyOnWriteArrayList<FCPVolume>();
	
	//called to notify other objects of changes to the data
	private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();
	
	public static FCPconnectionManager getInstance() {
		if (me == null) {
			synchronized (FCPconnectionManager.class) {
				if (me == null) {
					me = new FCPconnectionManager();
				}
			}
		}
		return(me);
	}
	
	private FCPconnectionManager() {
		super("FCP Connection Manager");
	}
	
	public void setFCPsql(SRFfcpSQL handler ) { FCPsql = handler; }
	public SRFfcpSQL getFCPsql() { return( FCPsql ); }
	
	public void loadAll() {
		//First load the WWPN to SC relationship
		HashMap<String, Integer>retData = this.getFCPsql().loadAllFCPSCforWWPN();
		if ( retData != null ) {
			this.wwpnSCconnections.putAll(retData);
		}
		
		HashMap<String, List<zVMFCPConnection>> uniqueIDToListOfConnectionsMap = 
			new HashMap<String, List<zVMFCPConnection>>();
		List<String>uniqueIDRefList = new ArrayList<String>();
		
		//then load all the connections
		Iterator<zVMsystem> sysI = zVMsystemManager.getInstance().getSystemsList().iterator();
		while ( sysI.hasNext() ) {
			zVMsystem tmpSys = sysI.next();
			List<HashMap<String, Object>> retList = this.getFCPsql().loadALLFCPConnection(tmpSys.getName());
			if ( retList != null )  {
				Iterator<HashMap<String, Object>> connI = retList.iterator();
				while ( connI.hasNext() ) {
					HashMap<String, Object> tmpConnMap = connI.next();
					// The owner ID becomes the key into fcpConnectionMap; a new list is created
					// for an owner's first connection and stored by the put below.
					String ownerID = (String)tmpConnMap.get("FCP_Connection_Owner_ID");
					zVMFCPConnection tmpConn = new zVMFCPConnection(tmpConnMap, tmpSys);
					
					//associate with the links for each owner
					List<zVMFCPConnection> ownerConnList = this.fcpConnectionMap.get(ownerID);
					if ( ownerConnList == null ) {
						ownerConnList = new ArrayList<zVMFCPConnection>();
					}
					ownerConnList.add(tmpConn);
					this.fcpConnectionMap.put(ownerID, ownerConnList);
					
					//also add to broader list for FCP volumes load use
					uniqueIDRefList.add(tmpConn.getFCPUniqueDiskID());
					//also create local list of unique ids cross-referenced to list of connections to assign later
					List<zVMFCPConnection> uniqueIDList = uniqueIDToListOfConnectionsMap.get(tmpConn.getFCPUniqueDiskID());
					if(uniqueIDList == null ) {
						uniqueIDList = new ArrayList<zVMFCPConnection>();
					}
					uniqueIDList.add(tmpConn);
					uniqueIDToListOfConnectionsMap.put(tmpConn.getFCPUniqueDiskID(), uniqueIDList);
				}
			}
		}

		// Skips the volume query entirely when no system returned any connection.
		if ( uniqueIDRefList.size() > 0 ) {
			List<HashMap<String, Object>> fcpVolList = this.getFCPsql().loadFCPVolumesForUniqueIDs(uniqueIDRefList);
			if ( fcpVolList != null ) {
				Iterator<HashMap<String, Object>> volI = fcpVolList.iterator();
				while ( volI.hasNext() ) {
					HashMap<String, Object> tmpVolMap = volI.next();
					
					FCPVolume newVolume = new FCPVolume(tmpVolMap, null);
					this.fcpVolumeList.add(newVolume);

					// A volume's name is matched against connection unique disk IDs, and every
					// connection carrying that ID gets the same volume reference.
					String uniqueID = newVolume.getName();
					List<zVMFCPConnection> connList = uniqueIDToListOfConnectionsMap.get(uniqueID);
					if ( connList != null ) {
						Iterator<zVMFCPConnection> connI = connList.iterator();
						while(connI.hasNext()){
							zVMFCPConnection tmpConn = connI.next();
							tmpConn.setFCPVolumeRef(newVolume);
						}
					}
				}
			}
		}

	}

	// Set the back-reference in all connections to their owner
	public void updateOwnerRefsForConnections() {
		// Only connections whose owner type is "zVMUser" get a reference. The system name is the
		// owner ID text before the first '.', e.g. "SYS1.USER1" gives "SYS1". An owner ID without
		// a '.' makes substring throw, and an unknown system name makes the next call fail on
		// null.
		Iterator<List<zVMFCPConnection>> connListListI = this.fcpConnectionMap.values().iterator();
		while ( connListListI.hasNext() ) {
			List<zVMFCPConnection> connList = connListListI.next();
			Iterator<zVMFCPConnection> connI = connList.iterator();
			while ( connI.hasNext() ) {
				zVMFCPConnection tmpConn = connI.next();
				if ( tmpConn.getOwnerType().equals("zVMUser") ) {
					String sysName = tmpConn.getOwnerID().substring(0, tmpConn.getOwnerID().indexOf('.'));
					zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
					zVMuser tmpGuest = tmpSys.getzVMUserByID(tmpConn.getOwnerID());
					tmpConn.setOwnerRef(tmpGuest);
				}
			}
		}
	}
	
	/**
	 * Registered change handlers are kept; only the cached data is emptied.
	 */
	public void clearAll() {
		this.wwpnSCconnections.clear();
		this.fcpConnectionMap.clear();
		this.fcpVolumeList.clear();
	}
	
	/**
	 * For an owner with no connections, a new empty list is returned that is not stored, so adding
	 * to it does not change the manager.
	 */
	public List<zVMFCPConnection> getAllFCPConnectionsForOwner( AbstractZVMObject owner ) {
		List<zVMFCPConnection> connList = this.fcpConnectionMap.get(owner.getID());
		if ( connList == null ) {
			connList = new ArrayList<zVMFCPConnection>();
		}
		return(connList);
	}
	
	/**
	 * Scans every owner's list and returns the first connection with an equal ID, or null.
	 */
	public zVMFCPConnection getFCPConnectionByID ( String id ) {
		boolean connFound = false;
		Iterator<List<zVMFCPConnection>> connListListI = this.fcpConnectionMap.values().iterator();
		while ( connListListI.hasNext() && !connFound ) {
			List<zVMFCPConnection> connList = connListListI.next();
			Iterator<zVMFCPConnection> connI = connList.iterator();
			while ( connI.hasNext() ) {
				zVMFCPConnection tmpConn = connI.next();
				if ( tmpConn.getID().equals(id) ) {
					return( tmpConn );
				}
			}
		}
		
		return( null );
	}
	
	/**
	 * Matches on getID, not on the volume name used to link connections.
	 */
	public FCPVolume getFCPVolumeByID ( String id ) {
		Iterator<FCPVolume> volI = this.fcpVolumeList.iterator();
		while ( volI.hasNext() ) {
			FCPVolume tmpVol = volI.next();
			if ( tmpVol.getID().equals(id) ) {
				return(tmpVol);
			}
		}
		
		return( null );
	}
	
	// returns the storage controller number for each WWPN
	public HashMap<String,Integer> getFCPWWPNToSCMap() {
		// Returns the live cache map itself, so callers' changes alter the cache directly.
		return( this.wwpnSCconnections );
	}
	
	/**
	 * The storage controller's entity ID must parse as an int. Every WWPN the DB lists for it is
	 * remapped to that number. WWPNs no longer listed keep their old mapping.
	 */
	public void refreshWWPNsForSC ( WAVEManagedEntity storageControllerEnt ) {
		List<String> retData = this.getFCPsql().loadFCPWWPNforSC(storageControllerEnt.getEntityID());
		if ( retData != null ) {
			Iterator<String> wwpnI = retData.iterator();
			while ( wwpnI.hasNext() ) {
				String tmpWWPN = wwpnI.next();
				Integer currSCID = this.wwpnSCconnections.get(tmpWWPN);
				int newSCID  = Integer.parseInt(storageControllerEnt.getEntityID());
				
				// currSCID is unboxed for the comparison, so this compares numeric values rather
				// than object identity.
				if ( currSCID == null || currSCID != newSCID ) {
					this.wwpnSCconnections.put(tmpWWPN, newSCID);
				}
			}
		}
	}
	
	public Integer getSCforWWPN ( String wwpn ) {
		// First, check the cache
		Integer sc = this.wwpnSCconnections.get(wwpn);
		if ( sc != null ) {
			return(sc);
		}
		
		// Second, if not found, query the DB
		sc = this.getFCPsql().loadFCPSCforWWPN(wwpn);
		if ( sc != null ) {
			this.setSCforWWPN(wwpn, sc);
			return(sc);
		} else {
			return(DEFAULT_SC);
		}
	}
	
	public void setSCforWWPN ( String wwpn, Integer sc ) {
		this.wwpnSCconnections.put(wwpn, sc);
	}
	
	public void removeSCforWWPN ( String wwpn ) {
		this.wwpnSCconnections.remove(wwpn);
	}
	
	@Override
	public String getObjectType() {
		return(null);
	}
	@Override
	public String getObjectID() {
		return(null);
	}
	
	/**
	 * Handles change types "U", "A" and "D"; any other type is ignored with no notification. In
	 * each handled branch, listeners are notified even when no matching object was found, in which
	 * case setChangedObject has not been called.
	 */
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		String objType = change.getObjectType();
		Iterator<WAVEObjectChangeHandler> it;
		
		if( "U".equals(change.getChangeType()) ){
			if ( "zVMFCPConnection".equals(objType) ) {
				//find the object & pass along the change
				boolean connFound = false;
				Iterator<List<zVMFCPConnection>> connListListI = this.fcpConnectionMap.values().iterator();
				while ( connListListI.hasNext() && !connFound ) {
					List<zVMFCPConnection> connList = connListListI.next();
					Iterator<zVMFCPConnection> connI = connList.iterator();
					while ( connI.hasNext() ) {
						zVMFCPConnection tmpConn = connI.next();
						if ( tmpConn.getID().equals(change.getObjectID()) ) {
							//update change
							tmpConn.updateObject(change, this.getFCPsql().loadFCPConnectionProperties(tmpConn.getID()));
							change.setChangedObject(tmpConn);
							//set a flag to exit the loop since we updated one
							connFound = true;
							break;
						}
					}
				}
			}
			else if ( "zVMFCPVolume".equals(objType) ) {
				Iterator<FCPVolume> volI = this.fcpVolumeList.iterator();
				while ( volI.hasNext() ) {
					FCPVolume tmpVolume = volI.next();
					if ( tmpVolume.getID().equals(change.getObjectID() ) ) {
						tmpVolume.updateObject(change, this.getFCPsql().loadFCPVolumeProperties(tmpVolume.getID()));
						change.setChangedObject(tmpVolume);
						break;
					}
				}
			}
			
			//notify listeners
			it = changeHandlerList.iterator();
		    while(it.hasNext()){
		    	it.next().notifyObjectChanged(change);
		    }
			
		}
		else if ("A".equals(change.getChangeType()) ) {
			if ( "FCPTargetWWPN".equals(objType) ) {
				String tmpTargetWWPN = change.getObjectID();
				// A newly added target WWPN is cached with WAVENumbersDC.ZERO, which getSCforWWPN
				// then returns from the cache until refreshWWPNsForSC or setSCforWWPN replaces it.
				this.setSCforWWPN(tmpTargetWWPN, WAVENumbersDC.ZERO);
			}
			else if ( "zVMFCPConnection".equals(objType) ) {
				//don't create a duplicate connection.  There isn't an abstract below the 
				//level of connection which ultimately handles the recording of notifications such as this
				zVMFCPConnection tmpConn = this.getFCPConnectionByID(change.getObjectID());
				if ( tmpConn == null ) {
					//create the connection
					HashMap<String, Object> tmpConnMap = this.getFCPsql().loadFCPConnectionProperties(change.getObjectID());
					if ( tmpConnMap != null ) {
						String ownerID = (String)tmpConnMap.get("FCP_Connection_Owner_ID");
						// Same '.'-delimited owner ID rule as in updateOwnerRefsForConnections.
						String sysName = ownerID.substring(0, ownerID.indexOf('.'));
						zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
						zVMFCPConnection newConn = new zVMFCPConnection(tmpConnMap, tmpSys);
						
						//now find the matching volume
						Iterator<FCPVolume> volI = this.fcpVolumeList.iterator();
						while ( volI.hasNext() ) {
							FCPVolume tmpVol = volI.next();
							// Links only the first volume whose name equals the connection's
							// unique disk ID.
							if ( tmpVol.getName().equals(newConn.getFCPUniqueDiskID()) ) {
								newConn.setFCPVolumeRef(tmpVol);
								break;
							}
						}
						
						// set the owner ref.  If a system, there is no such object as system to backreference
						zVMuser guest = tmpSys.getzVMUserByID(ownerID);
						if ( guest != null ) {
							newConn.setOwnerRef(guest);
						}

						// now add the connection
						List<zVMFCPConnection> ownerConnList = this.fcpConnectionMap.get(ownerID);
						if ( ownerConnList == null ) {
							ownerConnList = new ArrayList<zVMFCPConnection>();
						}
						ownerConnList.add(newConn);
						this.fcpConnectionMap.put(ownerID, ownerConnList);
						
						change.setChangedObject(newConn);
					}
				}
			}
			else if ( "zVMFCPVolume".equals(objType) ) {
				FCPVolume tmpVol = this.getFCPVolumeByID(change.getObjectID());
				if ( tmpVol == null ) {
					//create the Volume 
					HashMap<String, Object> tmpVolMap = this.getFCPsql().loadFCPVolumeProperties(change.getObjectID());
					if ( tmpVolMap != null ) {
						// After the new volume is stored, every cached connection with a matching
						// unique disk ID is pointed at it, across all owners.
						FCPVolume vol = new FCPVolume(tmpVolMap, null);
						this.fcpVolumeList.add(vol);
						
						// now find the matching connection(s)
						String newVolUniqueID = vol.getName();
						
						Iterator<List<zVMFCPConnection>> connListI = this.fcpConnectionMap.values().iterator();
						while ( connListI.hasNext() ) {
							List<zVMFCPConnection> tmpConnList = connListI.next();
							Iterator<zVMFCPConnection> connI = tmpConnList.iterator();
							while ( connI.hasNext() ) {
								zVMFCPConnection tmpConn = connI.next();
								if ( tmpConn.getFCPUniqueDiskID().equals(newVolUniqueID)) {
									//don't break since there might be multiple owners
									tmpConn.setFCPVolumeRef(vol);
								}
							}
						}
						change.setChangedObject(vol);
					}
				}
			}

			//now notify other objects added
			it = changeHandlerList.iterator();
			while(it.hasNext()){
				WAVEObjectChangeHandler tmpHandler = it.next();
				tmpHandler.notifyObjectAdded(change);
			}
		}
		else if ("D".equals(change.getChangeType()) ) {
			if ( "zVMFCPConnection".equals(objType) ) {
				//find the connection and remove it
				boolean connFound = false;
				Iterator<List<zVMFCPConnection>> connListListI = this.fcpConnectionMap.values().iterator();
				while ( connListListI.hasNext() && !connFound ) {
					List<zVMFCPConnection> connList = connListListI.next();
					Iterator<zVMFCPConnection> connI = connList.iterator();
					while ( connI.hasNext() ) {
						zVMFCPConnection tmpConn = connI.next();
						if ( tmpConn.getID().equals(change.getObjectID()) ) {
							// Removes through the ArrayList iterator; the owner's key stays in the
							// map even if its list becomes empty.
							connI.remove();
							change.setChangedObject(tmpConn);
							//set a flag to exit the loop since we removed one
							connFound = true;
							break;
						}
					}
				}
			}
			else if ( "zVMFCPVolume".equals(objType) ) {
				Iterator<FCPVolume> volI = this.fcpVolumeList.iterator();
				while ( volI.hasNext() ) {
					FCPVolume tmpVolume = volI.next();
					if ( tmpVolume.getID().equals(change.getObjectID()) ) {
						this.fcpVolumeList.remove(tmpVolume);
						change.setChangedObject(tmpVolume);
						break;
					}
				}
			}
			
			//now notify other objects deleted
			it = changeHandlerList.iterator();
			while(it.hasNext()){
				it.next().notifyObjectDeleted(change);
			}
		}
		
	}
	
	/**
	 * Intentionally empty: no indirect properties are refreshed for this manager.
	 */
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change ) {
	}
	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		// The same handler can be registered twice and is then notified twice;
		// unRegisterChangeHandler removes only the first occurrence.
		this.changeHandlerList.add(handler);
	}
	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		this.changeHandlerList.remove(handler);
	}
	
}
