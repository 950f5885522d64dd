package com.DORTAFEN.WAVE.BTS.utils;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class collects the changes made on one object type and the system (VI) each change belongs to. <br>
 * All the changes are collected in several hash-maps so the same type can be treated together (e.g. Add, Update, Delete) and the system name is kept for each change as well.<br>
 * The collected changes are later broadcast as messages. <br>
 *
 */


@Copyright(
	value = "Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets Ltd."
)
public class WAVEObjectChangedMap {
	/**
	 * Key used for IDs that have no system part (no period after the first character). It is never
	 * sent out as a system name.
	 */
	private static final String CHANGE_NO_SYSTEN = "NO#SYSTEM";
	/**
	 * Passing this as the validate map means "insert without checking another map".
	 */
	private static final HashMap<String, List<String>> NO_VALDIATE_MAP = null;

	private static final String TYPE_ADD = "Add";
	private static final String TYPE_UPDATE = "Update";
	private static final String TYPE_DELETE = "Delete";


	private String objectName = "";
	private boolean isObjectContainSystem;
	
	//All changes (changeObjectID) are kept in a map (HashMap) - for each "system" (String: VI name) we keep a list of changes
	private HashMap<String,List<String>> addMapSystemToID = new HashMap<String,List<String>>();
	private HashMap<String,List<String>> updateMapSystemToID = new HashMap<String,List<String>>();
	private HashMap<String,List<String>> deleteMapSystemToID = new HashMap<String,List<String>>();
	
	/**
	 * Constructor to one object which collects data of changes on its type. <br>
	 * 
	 * @param objName - internal name of the object
	 */
	public WAVEObjectChangedMap(String objName) {
		// IDs passed to this object are taken as they are, without a system prefix being added.
		this(objName, false);
	}
	
	/**
	 * Constructor to one object which collects data of changes on its type. <br>
	 * The isObjectIDcontainSystem flag indicates whether the object ID itself carries the system name.<br>
	 * Each change object is associated to a specific system (VI).<br>
	 * 
	 * @param objName - internal name of the object
	 * @param isObjectIDcontainSystem - whether the object ID (object-name) includes the system name as a prefix (system.objectID)
	 */
	public WAVEObjectChangedMap(String objName, boolean isObjectIDcontainSystem) {
		objectName = objName;
		isObjectContainSystem = isObjectIDcontainSystem;
	}

	/**
	 * returns the name of the object to which these changes are listed
	 * 
	 * @return string of the object name
	 */
	public String getObjectName() {
		return objectName;
	}

	/**
	 * Insert add changes to the system's changed objects list. <br>
	 * 
	 * @param sysName - the system(string) this change is relevant to.
	 * @param changeID - the object ids of the added objects
	 */
	public void insertAddChange(String sysName, List<String> changeID) {
		insertChangeToMap(addMapSystemToID, NO_VALDIATE_MAP, sysName, changeID);
	}
	
	/**
	 * Insert add change to the system's changed objects list. <br>
	 * 
	 * @param sysName - the system(string) this change is relevant to.
	 * @param changeID - the object id of the added object
	 */
	public void insertAddChange(String sysName, String changeID) {
		insertChangeToMap(addMapSystemToID, NO_VALDIATE_MAP, sysName, changeID);
	}
	

	/**
	 * Insert add changes to the system's changed objects list. <br>
	 * <br>
	 * This method assumes the provided "changeID" list contains the SystemName. <br>
	 * The SystemName must be separated from object name by period (.) <br>
	 * For other cases use {@link WAVEObjectChangedMap#insertAddChange(String, List)}
	 * 
	 * @param changeID - the object ids of the added objects. System name is part of the object name.
	 */
	public void insertAddChange(List<String> changeID) {
		insertChangeToMap(addMapSystemToID, NO_VALDIATE_MAP, changeID);
	}
	
	/**
	 * Insert add change (e.g. object added into the system. Like new VM/NW) to the system's changed objects list. <br>
	 * 
	 * @param changeID - the object id of the added object
	 * 
	 * use this method on object which is under a system (VI) that it points to - the system (VI) name must be the prefix of this changeID (system.changeID)
	 */
	public void insertAddChange(String changeID) {
		insertChangeToMap(addMapSystemToID, NO_VALDIATE_MAP, changeID);
	}
	
	/**
	 * Insert update change (e.g. object update. Like VM's state) to the system's changed objects list. <br>
	 * The insert will ignore the update if it exists in the "addlist". <br>
	 * 
	 * @param sysName - the system(string) this change is relevant to.
	 * @param changeID - the object id of the updated object
	 */
	public void insertUpdateChange(String sysName, String changeID) {
		// The add map is the validate map, so an update for an ID already recorded as added under
		// the same system is dropped. The order matters: an update inserted before the matching
		// add stays in the update map.
		insertChangeToMap(updateMapSystemToID, addMapSystemToID, sysName, changeID);
	}

	/**
	 * Insert update changes (e.g. object update. Like VM's state) to the system's changed objects list. <br>
	 * The insert will ignore the update if it exists in the "addlist". <br>
	 * 
	 * @param sysName - the system(string) this change is relevant to.
	 * @param changeID - the object ids of the updated objects
	 */
	public void insertUpdateChange(String sysName, List<String> changeID) {
		insertChangeToMap(updateMapSystemToID, addMapSystemToID, sysName, changeID);
	}
	
	/**
	 * Insert update changes (e.g. object update. Like VM's state) to the system's changed objects list. <br>
	 * The insert will ignore the update if it exists in the "addlist". <br>
	 * 
	 * @param changeID - the object ids of the updated objects
	 * 
	 * use this method on object which is under a system (VI) that it points to - the system (VI) name must be the prefix of this changeID (system.changeID)
	 */
	public void insertUpdateChange(List<String> changeID) {
		// Each ID is split at its first period into system and object, and the check against the
		// add map uses that system.
		insertChangeToMap(updateMapSystemToID, addMapSystemToID, changeID);
	}
	
	/**
	 * Insert update change (e.g. object update. Like VM's state) to the system's changed objects list. <br>
	 * The insert will ignore the update if it exists in the "addlist". <br>
	 * 
	 * @param changeID - the object id of the updated object
	 * 
	 * use this method on object which is under a system (VI) that it points to - the system (VI) name must be the prefix of this changeID (system.changeID)
	 */
	public void insertUpdateChange(String changeID) {
		insertChangeToMap(updateMapSystemToID, addMapSystemToID, changeID);
	}


	/**
	 * Insert remove change (e.g. object removed. Like host is removed from the system) to the system's changed objects list. <br>
	 * 
	 * @param sysName - the system(string) this change is relevant to.
	 * @param changeID - the object id of the removed object
	 */
	public void insertRemoveChange(String sysName, String changeID) {
		insertChangeToMap(deleteMapSystemToID, NO_VALDIATE_MAP, sysName, changeID);
	}

	/**
	 * Insert remove changes (e.g. object removed. Like host is removed from the system) to the system's changed objects list. <br>
	 * 
	 * @param sysName - the system(string) this change is relevant to.
	 * @param changeID - the object ids of the removed objects
	 */
	public void insertRemoveChange(String sysName, List<String> changeID) {
		insertChangeToMap(deleteMapSystemToID, NO_VALDIATE_MAP, sysName, changeID);
	}	
	
	/**
	 * Insert remove changes (e.g. object removed. Like host is removed from the system) to the system's changed objects list. <br>
	 * 
	 * @param changeID - the object ids of the removed objects
	 *
	 * use this method on object which is under a system (VI) that it points to - the system (VI) name must be the prefix of this changeID (system.changeID)
	 */
	public void insertRemoveChange(List<String> changeID) {
		insertChangeToMap(deleteMapSystemToID, NO_VALDIATE_MAP, changeID);
	}
	
	/**
	 * Insert remove change (e.g. object removed. Like host is removed from the system) to the system's changed objects list. <br>
	 * 
	 * @param changeID - the object id of the removed object
	 *
	 * use this method on object which is under a system (VI) that it points to - the system (VI) name must be the prefix of this changeID (system.changeID)
	 */
	public void insertRemoveChange(String changeID) {
		insertChangeToMap(deleteMapSystemToID, NO_VALDIATE_MAP, changeID);
	}
	
	/**
	 * insert a changed object to the change map for system
	 * 
	 * @param map - hash-map which describe HashMap<String (VI), List<String>(changed object id on change)>
	 * @param validateMap - map containing data to be used to validate the change. insert a new change only if the data of the change is not found in this data
	 * 						if the input is null no validation is done, data is inserted
	 * @param sysName - the system(string) this change is relevant to.
	 * @param changeID - the object id of the changed object
	 */
	private void insertChangeToMap(HashMap<String,List<String>> map, HashMap<String,List<String>> validateMap, String sysName, String changeID) {
		// A null ID is ignored, so null entries inside a list are skipped as well.
		if (changeID == null) {return;}
		// When IDs carry the system, a bare ID gets it prepended before the duplicate check, e.g.
		// "vi1" and "vm15" give "vi1.vm15". An ID that already has a period is kept as given.
		if(isObjectContainSystem && changeID.indexOf(".") < 0){
			changeID = sysName+"."+changeID;
		}
		// The lookup uses the same system key and the same possibly-prefixed ID as the stored
		// lists, so an ID only matches in the same form it was stored in.
		if (validateMap != null) {
			List<String> objectIDvalidateList = validateMap.get(sysName);
			if (objectIDvalidateList != null) {
				if (objectIDvalidateList.contains(changeID)) {
					return;
				}
			}
		}
		
		List<String> objectIDlist = map.get(sysName);
		if (objectIDlist == null) {
			objectIDlist = new ArrayList<String>();
			objectIDlist.add(changeID);
		} else {
			// The contains check keeps each ID once per system. It scans the whole list, so every
			// insert costs time in proportion to the list size.
			if (!objectIDlist.contains(changeID)) {
				objectIDlist.add(changeID);
			}
		}
		
		// This put is needed only for a newly created list; an existing list was already changed
		// in place.
		map.put(sysName, objectIDlist);
	}
	
	/**
	 * Insert list of changed objects (on same system) to the change map for system
	 * 
	 * @param map - hash-map which describe HashMap<String (sysName), List<String>(changed object id of this sysName)>
	 * @param validateMap - map containing data to be used to validate the change. insert a new change only if the data of the change is not found in this data
	 * 						if the input is null no validation is done, data is inserted
	 * @param sysName - the system(string) this change is relevant to.
	 * @param changeID - the change objects (ID) for the sysName system
	 */
	private void insertChangeToMap(HashMap<String,List<String>> map, HashMap<String,List<String>> validateMap, String sysName, List<String> changeID) {
		if (changeID == null) {return;}
		
		for (String tmpData : changeID) {
			insertChangeToMap(map, validateMap, sysName, tmpData);
		}
	}

	private void insertChangeToMap(HashMap<String,List<String>> map, HashMap<String,List<String>> validateMap, List<String> changeID) {
		if (changeID == null) {return;}
		
		for (String tmpData : changeID) {
			insertChangeToMap(map, validateMap, tmpData);
		}
	}

	/**
	 * Insert one changed object, whose ID carries the system name, to the change map for system
	 * 
	 * @param map - hash-map which describe HashMap<String (sysName), List<String>(changed object id of this sysName)>
	 * @param validateMap - map containing data to be used to validate the change. insert a new change only if the data of the change is not found in this data
	 * 						if the input is null no validation is done, data is inserted
	 * @param changeID - the change object (ID) should have the system-name and is split by "." to convert it to the needed map structure
	 */
	private void insertChangeToMap(HashMap<String,List<String>> map, HashMap<String,List<String>> validateMap, String changeID) {
		if (changeID == null) {return;}

		// Only the first period splits: "vi1.a.b" gives system "vi1" and object "a.b".
		String sysName = getObjectSystem(changeID);
		String dataObj = getObjectData(changeID);
		insertChangeToMap(map, validateMap, sysName, dataObj);
	}
	


	/**
	 * Split the objectFullID and get system name
	 * 
	 * @param changeID - string containing objectID & system (separated by '.' - e.g. vi1.vm15)
	 * @return System name or system category name in case noSystem
	 */
	private String getObjectSystem(String changeID) {
		// The test is "> 0", not ">= 0", so an ID that starts with a period has no system and goes
		// under NO#SYSTEM whole.
		if (changeID.indexOf(".") > 0) {
			return changeID.substring(0, changeID.indexOf("."));
		} else {
			return CHANGE_NO_SYSTEN;
		}
	}

	/**
	 * Split the objectFullID and get data part
	 * e.g "vi1.vm15" will return  vm15
	 * 
	 * @param changeID - string containing objectID & (maybe) system (separated by '.' - e.g. vi1.vm15)
	 * @return object name, or the full ID if the object ID contains the system
	 */
	private String getObjectData(String changeID) {
		// With system-carrying IDs the full "vi1.vm15" is stored. Otherwise only "vm15" is stored,
		// and the system is kept as the map key.
		if (!isObjectContainSystem && changeID.indexOf(".") > 0) {
			return changeID.substring(changeID.indexOf(".") +1);
		} else {
			return changeID;
		}
	}

	
	/**
	* Fire broadcast of all ADD changes collected (on this object) <br>
	* This will fire 1 message per system which contains all objects added into that specific system
	* 
	* @param client - the client the messages are sent for
	* @param className - the name of the class relevant to the list being broadcasted
	*/
	public void fireAddChangesBatch(BTSClient client, String className) {
		fireBatchChanges(TYPE_ADD, addMapSystemToID, client, className);
	}

	/**
	 * Fire broadcast of all ADD changes collected (on this object) <br>
	 * This will fire 1 message for each object added
	 * 
	 * @param client - the client the messages are sent for
	 * @param className - the name of the class relevant to the list being broadcasted
	 */
	public void fireAddChangesSingle(BTSClient client, String className) {
		fireSingleChanges(TYPE_ADD, addMapSystemToID, client, className);
	}
	
	/**
	* Fire broadcast of all UPDATE changes collected (on this object) <br>
	* This will fire 1 message per system which contains all objects updated in that specific system
	* 
	* @param client - the client the messages are sent for
	* @param className - the name of the class relevant to the list being broadcasted
	*/
	public void fireUpdateChangesBatch(BTSClient client, String className) {
		fireBatchChanges(TYPE_UPDATE, updateMapSystemToID, client, className);
	}
	
	/**
	 * Fire broadcast of all UPDATE changes collected (on this object) <br>
	 * This will fire 1 message for each object updated
	 * 
	 * @param client - the client the messages are sent for
	 * @param className - the name of the class relevant to the list being broadcasted
	 */
	public void fireUpdateChangesSingle(BTSClient client, String className) {
		fireSingleChanges(TYPE_UPDATE, updateMapSystemToID, client, className);
	}

	/**
	* Fire broadcast of all REMOVE changes collected (on this object) <br>
	* This will fire 1 message per system which contains all objects removed from that specific system
	* 
	* @param client - the client the messages are sent for
	* @param className - the name of the class relevant to the list being broadcasted
	*/
	public void fireRemoveChangesBatch(BTSClient client, String className) {
		fireBatchChanges(TYPE_DELETE, deleteMapSystemToID, client, className);
	}

	/**
	 * Fire broadcast of all REMOVE changes collected (on this object) <br>
	 * This will fire 1 message for each object removed
	 * 
	 * @param client - the client the messages are sent for
	 * @param className - the name of the class relevant to the list being broadcasted
	 */
	public void fireRemoveChangesSingle(BTSClient client, String className) {
		fireSingleChanges(TYPE_DELETE, deleteMapSystemToID, client, className);
	}
	
	/**
	 * Queue one message per system with the list of changed objects in that system
	 * message is built according to type given of request (add/remove/update)
	 *  
	 * @param type - the type of the change (add, remove, update)
	 * 				see TYPE_XXX in the class data
	 * @param mapSystemToID - hash-map which describe HashMap<String (VI), List<String>(changed object id on change)>
	 * @param client - the client the messages are sent for
	 * @param className - the name of the class relevant to the list being broadcasted
	 */
	public void fireBatchChanges(String type, HashMap<String,List<String>> mapSystemToID,
												BTSClient client, String className) {

		if (mapSystemToID == null || mapSystemToID.isEmpty()) {
			return;
		}
		String sysName;
		for (Map.Entry<String, List<String>> tmpData : mapSystemToID.entrySet()) {
			sysName = tmpData.getKey();
			List<String> changeIDlist = tmpData.getValue();
			// An entry whose list is null or empty ends the loop.
			if (changeIDlist == null || changeIDlist.isEmpty()) { break;}
			
			String outSysName = "";
			// The system goes out as a separate field only when it is not already part of each ID
			// and it is a real system. In every other case an empty string is sent.
			if (!isObjectContainSystem && !CHANGE_NO_SYSTEN.equals(sysName)) {
				outSysName = sysName;
			}
			BTSMessage  msg = null;

			// Any type other than the three TYPE_ constants builds no message, and nothing is
			// queued for it.
			if (TYPE_ADD.equals(type)) {
				msg = new BTSMessagezVMBatchObjectAdded(client, className, objectName, outSysName, changeIDlist);
			} else if (TYPE_UPDATE.equals(type)) {
				msg = new BTSMessagezVMBatchObjectChanged(client, className, objectName, outSysName, changeIDlist);
			} else if (TYPE_DELETE.equals(type)) {
				msg = new BTSMessagezVMBatchObjectRemoved(client, className, objectName, outSysName, changeIDlist);
			}
			
			if (msg != null) {
				// Every batch and single message is queued with notification level 2.
				msg.setNotificationLevel(2);
				BTSMasterService.getInstance().queueMessage(msg);
			}
		}
	}
	
	/**
	 * Queue one message for each changed object in the map
	 * message is built according to type given of request (add/remove/update)
	 *  
	 * @param type - the type of the change (add, remove, update)
	 * 				see TYPE_XXX in the class data
	 * @param mapSystemToID - hash-map which describe HashMap<String (VI), List<String>(changed object id on change)>
	 * @param client - the client the messages are sent for
	 * @param className - the name of the class relevant to the list being broadcasted
	 */
	public void fireSingleChanges(String type, HashMap<String,List<String>> mapSystemToID,  BTSClient client, String className) {

		if (mapSystemToID == null || mapSystemToID.isEmpty()) {
			return;
		}
		String sysName;
		// HashMap iteration order is unspecified, so the order of messages across systems is not
		// fixed.
		for (Map.Entry<String, List<String>> tmpData : mapSystemToID.entrySet()) {
			sysName = tmpData.getKey();
			List<String> changeIDlist = tmpData.getValue();
			if (changeIDlist == null || changeIDlist.isEmpty()) { break;}
			
			String outSysName = "";
			// The system key plus a period is joined to each stored ID, e.g. "vi1" and "vm15" give
			// "vi1.vm15". NO#SYSTEM entries, and IDs that already carry the system, go out as the stored ID alone.
			if (!isObjectContainSystem && !CHANGE_NO_SYSTEN.equals(sysName)) {
				outSysName = sysName +".";
			}
			
			for(String chnageID:changeIDlist){
				BTSMessage  msg = null;

				if (TYPE_ADD.equals(type)) {
					msg = new BTSMessagezVMObjectAdded(client, className, objectName, outSysName + chnageID, false);
				} else if (TYPE_UPDATE.equals(type)) {
					msg = new BTSMessagezVMObjectChanged(client, className, objectName, outSysName + chnageID, false);
				} else if (TYPE_DELETE.equals(type)) {
					msg = new BTSMessagezVMObjectRemoved(client, className, objectName, outSysName + chnageID, false);
				}
				
				if (msg != null) {
					msg.setNotificationLevel(2);
					BTSMasterService.getInstance().queueMessage(msg);
				}
			}
		}		
	}
	
}
