package com.DORTAFEN.WAVE.Sync;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Basic abstraction for a processed single change descriptor.
 * @see WAVEObjectChangeDescriptor
 * @see WAVEProcessedChangeDescriptor
 */
@Copyright(value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVEProcessedChangeDescriptor {
	/**
	 * Key for object type in the change descriptor attribute map
	 */
	public static final String OBJECT_TYPE = "TYPE";
	/**
	 * Key for object ID in the change descriptor attribute map
	 */
	public static final String OBJECT_ID = "ID";
	/**
	 * Key for object manager in the change descriptor attribute map
	 */
	public static final String OBJECT_MANAGER = "MANAGER";
	/**
	 * Key for processed object name in the change descriptor attribute map
	 */
	public static final String OBJECT_PROCESSED_NAME = "PROCESSED_NAME";
	/**
	 * Key for change type in the change descriptor attribute map
	 */
	public static final String CHANGE_TYPE = "CHANGE_TYPE";
	/**
	 * Map of attributes that belong to this single change
	 */
	protected HashMap<String, String> change = new HashMap<String, String>();
	
	/**
	 * Creates a new {@link WAVEProcessedChangeDescriptor} with the required attributes
	 * @param objectType Type of affected object
	 * @param objectManager Type of affected object manager
	 * @param objectID ID of affected object
	 * @param processedObjectName A processed print friendly name / ID
	 */
	public WAVEProcessedChangeDescriptor(String objectType, String objectManager, String objectID, String processedObjectName, String changeType){
		// All five keys are always present after construction, though any of their values may be
		// null.
		change.put(OBJECT_TYPE, objectType);
		change.put(OBJECT_MANAGER, objectManager);
		change.put(OBJECT_ID, objectID);
		change.put(OBJECT_PROCESSED_NAME, processedObjectName);
		change.put(CHANGE_TYPE, changeType);
	}
	/**
	 * Creates a new {@link WAVEProcessedChangeDescriptor} by copying data from a {@link WAVEObjectChangeDescriptor}
	 * @param cd
	 */
	public WAVEProcessedChangeDescriptor(WAVEObjectChangeDescriptor cd) {
		change.put(OBJECT_TYPE, cd.getObjectType());
		change.put(OBJECT_MANAGER, cd.getObjectManager());
		change.put(OBJECT_ID, cd.getObjectID());
		// The processed name starts from the descriptor's PROCESSED_NAME property and may gain a
		// system suffix for some z/VM object types.
		String finalID = analyzeObjectNameFromID(cd.getObjectManager(), cd.getChangeType(), cd.getObjectProperty(OBJECT_PROCESSED_NAME), cd.getObjectID(), cd.getObjectType());
		change.put(OBJECT_PROCESSED_NAME, finalID);
		change.put(CHANGE_TYPE, cd.getObjectProperty(CHANGE_TYPE) );
	}
	/**
	 * Retrieves an attribute by key
	 * @param propName
	 * @return
	 */
	public String getObjectProperty(String propName){
		// A null key returns null without touching the map.
		if (propName != null){
			return change.get(propName);
		}
		return null;
	}
	/**
	 * Retrieves the name of the manager that raised this change
	 * @return
	 */
	public String getObjectManager(){
		return change.get(OBJECT_MANAGER);
	}
	/**
	 * Retrieves the type of object changed with this single changes
	 * @return
	 */
	public String getObjectType(){
		return change.get(OBJECT_TYPE);
	}
	/**
	 * Retrieves the ID of the object changed with this single change
	 * @return
	 */
	public String getObjectID(){
		return change.get(OBJECT_ID);
	}
	/**
	 * Retrieves the change type ( 'A', 'U', 'D'... )
	 * @return
	 */
	public String getChangeType(){
		return change.get(CHANGE_TYPE);
	}
	/**
	 * 
	 * @param cd The {@link WAVEObjectChangeDescriptor} to convert
	 * @return A {@link List} of {@link WAVEProcessedChangeDescriptor} that contains all the single objects that were changed in this batch.
	 */
	public static List<WAVEProcessedChangeDescriptor> convertBatchCDToListOfProcessedCD(WAVEObjectChangeDescriptor cd){
		List<WAVEProcessedChangeDescriptor> lst = new ArrayList<>();
		String changeType;
		// Batch change types BA, BU and BD become the single change types A, U and D, and any
		// other type passes through unchanged. getChangeType() must not be null, or this throws
		// NullPointerException.
		if (cd.getChangeType().equals("BA")){
			changeType = "A";
		}
		else if (cd.getChangeType().equals("BU")){
			changeType = "U";
		}
		else if (cd.getChangeType().equals("BD")){
			changeType = "D";
		}
		else{
			changeType = cd.getChangeType();
		}
		String objectManager = cd.getObjectManager();
		String objectType = cd.getObjectType();
		String objectSys = cd.getObjectSystem();
		// Changed objects take precedence. The plain name list is used only for FCPTargetWWPN, and
		// only when there are no changed objects. Every other case returns an empty list.
		if (cd.getChangedObjects() != null){
			for(WAVEUpdatableObject object : cd.getChangedObjects()){
				// The ID is qualified by system when one is known: system "SYSA" and name "VS1"
				// give the ID "SYSA.VS1". The bare name is kept as the processed name.
				WAVEProcessedChangeDescriptor processedCD = new WAVEProcessedChangeDescriptor(objectType, objectManager,
						/*String objectID*/ objectSys == null? object.getName() : objectSys + "." + object.getName(), /*This object's name*/ object.getName(),changeType);
				lst.add(processedCD);
			}
		}
		else if ("FCPTargetWWPN".equals(cd.getObjectType())){
			// getObjectNames() must not be null on this path.
			for (String name : cd.getObjectNames()){
				WAVEProcessedChangeDescriptor processedCD = new WAVEProcessedChangeDescriptor(objectType, objectManager,objectSys == null?name : objectSys + "." + name, /*This object's name*/ name,changeType);
				lst.add(processedCD);
			}
		}
		return lst;
	}
	
	/**
	 * Tries to build a name for the changed object. For z/VM objects, this collects linkages to other objects if required.
	 * @param manager
	 * @param changeType
	 * @param objectName
	 * @param objectID
	 * @param objectType
	 * @return
	 */
	private String analyzeObjectNameFromID(String manager, String changeType, String objectName, String objectID, String objectType){
		
		// Only the "SYS" manager adds a system suffix, and zVMSystem objects never get one.
		String finalID = objectName;
		if ("SYS".equals(manager)){
			String sysName = "";
			if (!objectType.equals("zVMSystem")){
				if (objectType.equals("zVMVSwitch") || objectType.equals("zVMLAN") ){
					// For deletes the system is taken from the ID prefix before the first dot. An
					// ID without a dot makes substring throw; the exception is caught and the
					// suffix stays empty, so the result looks like "VS1 ()".
					if ("D".equals(changeType)){
						try{
							int endOfSysNameInd = objectID.indexOf(".");
							sysName = objectID.substring(0, endOfSysNameInd);
						}
						catch (Exception e){
							WAVEDebug.debugMsg(e);
						}
					}
					else{
						// For other change types the system comes from the network manager. A
						// network that cannot be found is shown as "<restricted>".
						zVMVirtualNetwork net = zVMsystemManager.getInstance().getNetworkForTypeAndID(objectType, objectID);
						if (net != null){
							sysName = net.getSystem().getName();
						}
						else{
							sysName = "<restricted>";
						}
					}
				}
				else if (objectType.equals("zVMVirtualNetworkConnection")){
					if ("D".equals(changeType)){
						try{
							int endOfSysNameInd = objectID.indexOf(".");
							sysName = objectID.substring(0, endOfSysNameInd);
						}
						catch (Exception e){
							WAVEDebug.debugMsg(e);
						}
					}
					else{
						String sysNameRet = WAVEVirtualNetworkSegmentManager.getInstance().getSystemToConnection(objectID);
						if (sysNameRet != null){
							sysName = sysNameRet;
						}
						else{
							// A connection with no known system gets an empty suffix.
							sysName = "";
						}
					}
				}
				else{
					// Here an ID without a dot is not caught: substring(0, -1) throws
					// StringIndexOutOfBoundsException to the caller.
					sysName = objectID.substring(0, objectID.indexOf("."));
				}
				// Name "VS1" and system "SYSA" give "VS1 (SYSA)". A null name yields "null
				// (SYSA)", which the check below does not replace.
				finalID += " (" + sysName + ")";
			}
		}
		// A null or empty name falls back to a text that carries the full object ID.
		if (finalID == null || finalID.length() == 0){
			finalID = "Object name is not set. full object ID is " + objectID;
		}
		return finalID;
	}
}
