/*
 * Represents one z/VM directory as a property map with getters, plus two caches it holds for the
 * systems in it. The first cache stores common properties by object type and then by object ID. It
 * is filled from zVMsystemManager, either in bulk by loadCommonSystemProperties or one object at a
 * time by loadCommonSystemPropertiesForObject, and is read by getCommonPropertiesForObject. It is
 * pruned in two steps: callers flag entries with setCommonPropertiesUsedObject, then
 * clearNotUsedCommonProperties removes the entries that carry no flag. The second cache is two
 * tables that map a cylinder or block count to device type text; the setters replace them and
 * getDevType reads them under the same locks. The guest checks ask the manager for this
 * directory's systems or stored statuses and report whether every copy of a guest is Inactive or
 * Clone Error.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * zVM directory entity object
 * Serves as a root object for the directory object
 * 
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014,2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class zVMDirectory extends AbstractZVMObject
{
	//Supported fields
    public static final String SCHEDULE_PARM_DIRECTORY_NAME = "DirectoryName";
    public static final String SCHEDULE_PARM_DIRECTORY_ID   = "DirectoryID";

    /**
     * Keys into the property map filled by populateProperties; the getters read them, and the
     * two-argument updateObject checks exactly these nine.
     */
    public static final String DB_FIELD_DIRECTORY_ID        = "ID";
    public static final String DB_FIELD_DIRECTORY_NAME      = "Name";
    public static final String DB_FIELD_DIRECTORY_DESC      = "Desc";
    public static final String DB_FIELD_DIRECTORY_UID       = "UID";
    public static final String DB_FIELD_DIRECTORY_CREATE_USER = "Creator";
    public static final String DB_FIELD_DIRECTORY_CREATE_TIMESTAMP = "CreateTime";
    public static final String DB_FIELD_DIRECTORY_UPDATE_USER = "Updater";
    public static final String DB_FIELD_DIRECTORY_UPDATE_TIMESTAMP = "UpdateTime";
    public static final String DB_FIELD_DIRECTORY_SSI_NAME  = "SSIName";
    
    /**
     * Key that setCommonPropertiesUsedObject puts into an object's common property map.
     * clearNotUsedCommonProperties removes every entry whose map lacks this key or holds anything
     * other than Boolean.TRUE under it.
     */
    protected static final String	USED_COMMON_DATA_FLAG	= "ObjectUsedBySystem";
    
    //Hold the dev type of CKD and EDEV by cylinders/blocks size
    private HashMap<Integer, String> devTypeCKD  = new HashMap<Integer, String>();
    /**
     * Both tables map a size (cylinders for CKD, blocks for EDEV) to device type text, and each
     * table serves as its own lock. They start empty, so getDevType returns null until a setter
     * loads data.
     */
    private HashMap<Integer, String> devTypeEDEV = new HashMap<Integer, String>();
    
    // Holding all common properties per object type per object ID
    protected HashMap<String, HashMap<String, HashMap<String, Object>>> commonProperties = new HashMap<String, HashMap<String, HashMap<String, Object>>>();
    
    /**
     * Creates an empty bucket for each of the five object types up front, so the common-property
     * methods find a map for these types even before loadCommonSystemProperties runs. For any
     * other type, getCommonPropertiesForObject and setCommonPropertiesUsedObject return quietly.
     */
    public zVMDirectory(HashMap<String, Object> directoryProperties)
    {
        populateProperties(directoryProperties);
        
        //Prepare common maps for system objects
        commonProperties.put("zVMUser", new HashMap<String, HashMap<String, Object>>());
        commonProperties.put("zVMProfile", new HashMap<String, HashMap<String, Object>>());
        commonProperties.put("zVMPrototype", new HashMap<String, HashMap<String, Object>>());
        commonProperties.put("zVMDASDGroup", new HashMap<String, HashMap<String, Object>>());
        commonProperties.put("zVMDASDRegion", new HashMap<String, HashMap<String, Object>>());
    }

    @Override
    public void fireIANUpdatedEvent()
    {

    }

    @Override
    public void updateObject(WAVEObjectChangeDescriptor wavechangeDescriptor)
    {

    }

    /**
     * Applies only the nine DB_FIELD_DIRECTORY_* keys, each through updateProperty. For each key
     * reported as changed, the descriptor receives the field name and the specific-property flag.
     * Other keys in the map are ignored, and a null map changes nothing.
     */
    public void updateObject(WAVEObjectChangeDescriptor wavechangeDescriptor,
    HashMap<String, Object> propertiesToUpdate)
    {
        if (propertiesToUpdate != null)
        {
            if (updateProperty(propertiesToUpdate, DB_FIELD_DIRECTORY_ID))
            {
                wavechangeDescriptor.setPropertyUpdated(DB_FIELD_DIRECTORY_ID);
                wavechangeDescriptor.setSpecificPropertyChanged();
            }
            if (updateProperty(propertiesToUpdate, DB_FIELD_DIRECTORY_NAME))
            {
                wavechangeDescriptor.setPropertyUpdated(DB_FIELD_DIRECTORY_NAME);
                wavechangeDescriptor.setSpecificPropertyChanged();
            }
            if (updateProperty(propertiesToUpdate, DB_FIELD_DIRECTORY_DESC))
            {
                wavechangeDescriptor.setPropertyUpdated(DB_FIELD_DIRECTORY_DESC);
                wavechangeDescriptor.setSpecificPropertyChanged();
            }
            if (updateProperty(propertiesToUpdate, DB_FIELD_DIRECTORY_UID))
            {
                wavechangeDescriptor.setPropertyUpdated(DB_FIELD_DIRECTORY_UID);
                wavechangeDescriptor.setSpecificPropertyChanged();
            }
            if (updateProperty(propertiesToUpdate, DB_FIELD_DIRECTORY_CREATE_USER))
            {
                wavechangeDescriptor.setPropertyUpdated(DB_FIELD_DIRECTORY_CREATE_USER);
                wavechangeDescriptor.setSpecificPropertyChanged();
            }
            if (updateProperty(propertiesToUpdate, DB_FIELD_DIRECTORY_CREATE_TIMESTAMP))
            {
                wavechangeDescriptor.setPropertyUpdated(DB_FIELD_DIRECTORY_CREATE_TIMESTAMP);
                wavechangeDescriptor.setSpecificPropertyChanged();
            }
            if (updateProperty(propertiesToUpdate, DB_FIELD_DIRECTORY_UPDATE_USER))
            {
                wavechangeDescriptor.setPropertyUpdated(DB_FIELD_DIRECTORY_UPDATE_USER);
                wavechangeDescriptor.setSpecificPropertyChanged();
            }
            if (updateProperty(propertiesToUpdate, DB_FIELD_DIRECTORY_UPDATE_TIMESTAMP))
            {
                wavechangeDescriptor.setPropertyUpdated(DB_FIELD_DIRECTORY_UPDATE_TIMESTAMP);
                wavechangeDescriptor.setSpecificPropertyChanged();
            }
            if (updateProperty(propertiesToUpdate, DB_FIELD_DIRECTORY_SSI_NAME))
            {
                wavechangeDescriptor.setPropertyUpdated(DB_FIELD_DIRECTORY_SSI_NAME);
                wavechangeDescriptor.setSpecificPropertyChanged();
            }
        }
    }

    @Override
    public void registerChangeHandler(WAVEObjectChangeHandler objectChangeHandler)
    {

    }

    @Override
    public void unRegisterChangeHandler(WAVEObjectChangeHandler objectChangeHandler)
    {

    }

    @Override
    public String getObjectID()
    {
        return null;
    }

    @Override
    public boolean isInconsistant()
    {
        return false;
    }

    @Override
    public String getID()
    {
        // Turns whatever value is stored into text, so it works whether the ID is held as an
        // Integer or a String. If getProperty yields null, toString throws NullPointerException,
        // and the same holds for the other toString getters below.
        return getProperty(DB_FIELD_DIRECTORY_ID).toString();
    }

    @Override
    public String getName()
    {
        return getProperty(DB_FIELD_DIRECTORY_NAME).toString();
    }

    @Override
    public String getCreateUser()
    {
        return getProperty(DB_FIELD_DIRECTORY_CREATE_USER).toString();
    }

    @Override
    public String getCreateTimeStamp()
    {
        return getProperty(DB_FIELD_DIRECTORY_CREATE_TIMESTAMP).toString();
    }

    @Override
    public void setCreate()
    {

    }

    @Override
    public String getLastModifiedUser()
    {
        return getProperty(DB_FIELD_DIRECTORY_UPDATE_USER).toString();
    }

    @Override
    public String getLastModifiedTimeStamp()
    {
        return getProperty(DB_FIELD_DIRECTORY_UPDATE_TIMESTAMP).toString();
    }

    @Override
    public void setUpdate()
    {

    }

    @Override
    public Object clone()
    {
        // Builds the copy only from the property map, so it starts with fresh empty
        // common-property buckets and empty device type tables rather than this object's cached
        // data.
        return new zVMDirectory(getAllProperties());
    }

    @Override
    public LinkedHashMap<String, Object> getPropertiesForViewer()
    {
        // LinkedHashMap keeps insertion order, so a viewer shows Name, then Modified By, then
        // Create By. Each of the last two joins user and time; for example, user ADMIN and time T
        // give "ADMIN on T".
        LinkedHashMap<String, Object> propertiesToViewer = new LinkedHashMap<String, Object>();
        propertiesToViewer.put(DB_FIELD_DIRECTORY_NAME, getName());
        propertiesToViewer.put("Modified By", getLastModifiedUser() + " on " + getLastModifiedTimeStamp());
        propertiesToViewer.put("Create By", getCreateUser() + " on " + getCreateTimeStamp());

        return propertiesToViewer;
    }

    @Override
    public int getTypeForViewer()
    {
        return 0;
    }

    @Override
    public String getENQname()
    {
        // For directory ID 7 the name is DIRECTORY_UPDATE_ENQ_7. The name depends only on the ID,
        // so every copy of the same directory produces the same name.
        return "DIRECTORY_UPDATE_ENQ_" + getID();
    }

    @Override
    public String getLocker()
    {
        return "";
    }

    @Override
    public void setLocker(String unitID)
    {

    }

    /**
     * Reports success without keeping any locker, so a locker update on a directory never fails.
     */
    @Override
    public boolean updateLocker()
    {
        return true;
    }

    @Override
    public boolean hasIAN()
    {
        return false;
    }

    @Override
    public String getIAN()
    {
        return "";
    }

    @Override
    public void setIAN(String ianText)
    {

    }

    @Override
    public boolean updateIAN()
    {
        return false;
    }

    @Override
    public String getTypeForBTSRequets()
    {
        return "zVMDirectory";
    }

    public String getUID()
    {
        return (String) getProperty(DB_FIELD_DIRECTORY_UID);
    }

    @Override
    public Integer getDirectoryID()
    {
        // Unlike getID, this casts, so the ID must be stored as an Integer; every manager query
        // below passes this value.
        return (Integer) getProperty(DB_FIELD_DIRECTORY_ID);
    }

    public String getDescription()
    {
        return (String) getProperty(DB_FIELD_DIRECTORY_DESC);
    }

    public String getSSIName()
    {
        return (String) getProperty(DB_FIELD_DIRECTORY_SSI_NAME);
    }

    public void setSSIName(String currentSSIName)
    {
        //Updating the local value only
        setProperty(DB_FIELD_DIRECTORY_SSI_NAME, currentSSIName);
    }
    
    /**
     * Walks each system the manager lists for this directory and looks the guest up as system
     * name, dot, guest name; for example, system SYS1 and guest LNX01 give SYS1.LNX01. Systems
     * without that guest are skipped. The first copy whose status is neither Inactive nor Clone
     * Error returns false. If no system has the guest, or the list is empty, the result is true.
     */
    public boolean isGuestsInScopeInactive(String guestName) 
    {
    	List<zVMsystem> lst = zVMsystemManager.getInstance().getAllSystemsForDirectory(getDirectoryID());
    	Iterator<zVMsystem> it = lst.iterator();
    	while(it.hasNext())
    	{
    		zVMsystem sys = it.next();
    		String sysName = sys.getName();
    		String guestID = sysName+"."+guestName;
    		zVMuser usr = sys.getzVMUserByID(guestID);
    		if (usr == null)
    		{
    			continue;
    		}
    		String status = usr.isActive();
    		if ((!("Inactive".equals(status))) &&
    			(!("Clone Error".equals(status))))
    		{
    			return false;
    		}		
    	}
    	return true;
    }
    
    /**
     * Applies the same test as isGuestsInScopeInactive, but to the statuses the manager returns
     * for this directory and guest rather than to live system objects. A null list gives false,
     * while an empty list gives true because the loop finds nothing to reject.
     */
    public boolean isGuestsInactiveDB(String guestName) 
    {    	
    	List<String> statusLst = zVMsystemManager.getInstance().getGuestStatusInDirectory(getDirectoryID(), guestName);    	
    	if (statusLst == null)
    	{
    		return false;
    	}
    	
    	Iterator<String> statusIt = statusLst.iterator();
    	while(statusIt.hasNext())
    	{
    		String status = statusIt.next();
    		if ((!("Inactive".equals(status))) &&
        			(!("Clone Error".equals(status))))
        		{
        			return false;
        		}		
    	}
    	return true;
    }
    
    /**
     * Replaces each of the five buckets wholesale with the manager's result for this directory, so
     * entries and used flags set before this call are dropped.
     */
    public void loadCommonSystemProperties()
    {
    	//Update the relevant common values
    	commonProperties.put("zVMUser", zVMsystemManager.getInstance().getAllGuestCommonByDir(getDirectoryID()));
    	commonProperties.put("zVMProfile", zVMsystemManager.getInstance().getAllProfilesCommonByDir(getDirectoryID()));
    	commonProperties.put("zVMPrototype", zVMsystemManager.getInstance().getAllProtoypesCommonByDir(getDirectoryID()));
    	commonProperties.put("zVMDASDGroup", zVMsystemManager.getInstance().getAllDASDGroupsCommonByDir(getDirectoryID()));
    	commonProperties.put("zVMDASDRegion", zVMsystemManager.getInstance().getAllDASDRegionsCommonByDir(getDirectoryID()));
    }
    
    /**
     * Remove common property that does not belong to any object of this type
     */
    public void clearNotUsedCommonProperties()
    {
    	// Runs over every type bucket and removes each entry whose map lacks USED_COMMON_DATA_FLAG
    	// or holds anything other than Boolean.TRUE under it. Removal goes through the inner
    	// iterator, which lets the map shrink during the walk without a
    	// ConcurrentModificationException.
    	Iterator<HashMap<String, HashMap<String, Object>>> propsIt1 = commonProperties.values().iterator();
    	while (propsIt1.hasNext() == true)
    	{
    		Iterator<Map.Entry<String, HashMap<String, Object>>> propsIt2 = propsIt1.next().entrySet().iterator();
    		while (propsIt2.hasNext() == true)
    		{
    			Map.Entry<String, HashMap<String, Object>> entryMap = propsIt2.next();
    			HashMap<String, Object> propsMap = entryMap.getValue();
    			
    			//Check if the object was used by the system since the last query
    			if ((propsMap.get(USED_COMMON_DATA_FLAG) == null) || (propsMap.get(USED_COMMON_DATA_FLAG).equals(Boolean.TRUE) == false))
    			{
    				//Remove the object that no longer exists
    				propsIt2.remove();
    			}
    		}
    	}
    }
    
    /**
     * Retrieve the properties for an object from common map
     * @param objectType
     * @param objectID
     * @return
     */
    public HashMap<String, Object> getCommonPropertiesForObject(String objectType, String objectID)
    {
    	//Check params validity
		if ((objectType == null) || (objectID == null))
		{
			// A null type or ID gives null, the same result as an unknown type or an ID with no
			// entry, so callers cannot tell these cases apart.
			return null;
		}
		
		//Try and find the objects property
		HashMap<String, HashMap<String, Object>> allProps = commonProperties.get(objectType);
		if (allProps == null)
		{
			return null;
		}
		
		HashMap<String, Object> objProps = allProps.get(objectID);
		
		// Returns the stored map itself, so changes a caller makes to it show up in the cache.
		return objProps;
    }
    
    public boolean removeCommonPropertiesForObject(String objectType, String objectID)
    {
    	//Check params validity
		if ((objectType == null) || (objectID == null))
		{
			return false;
		}
		
		//Try and find the objects property
		HashMap<String, HashMap<String, Object>> allProps = commonProperties.get(objectType);
		if (allProps == null)
		{
			return false;
		}
		
		// Returns true as soon as the type bucket exists, whether or not there was an entry for
		// objectID to remove.
		allProps.remove(objectID);
		return true;
    }
    
    /**
     * Marks an existing entry as used so the next clearNotUsedCommonProperties keeps it. Unknown
     * types or IDs are ignored, and no entry is created.
     */
    public void setCommonPropertiesUsedObject(String objectType, String objectID)
    {
		//Try and find the objects property
		HashMap<String, HashMap<String, Object>> allProps = commonProperties.get(objectType);
		if (allProps == null)
		{
			return;
		}
		
		HashMap<String, Object> objProps = allProps.get(objectID);
		if (objProps == null)
		{
			return;
		}
		
		//Set that the object was used
		objProps.put(USED_COMMON_DATA_FLAG, Boolean.TRUE);
    }
    
    /**
     * Load common properties for the given object
     * @param objectType
     * @param directoryID
     * @param objectName
     */
    public void loadCommonSystemPropertiesForObject(String objectType, Integer directoryID, String objectName)
    {
    	// Passes null so the four-argument form always fetches the properties from the manager.
    	loadCommonSystemPropertiesForObject(objectType, directoryID, objectName, null);
    }
    
    /**
     * When objectCommonProps is given, it is stored as is; otherwise the manager is asked for it
     * by directory ID and name. The entry is keyed by the text of its type's ID property; for
     * example, a zVMUser whose VM_User_DB_ID is 42 is stored under "42", which is the objectID the
     * get, remove and mark methods expect.
     */
    public void loadCommonSystemPropertiesForObject(String objectType, Integer directoryID, String objectName, HashMap<String, Object> objectCommonProps)
    {
    	//Check params validity
    	if ((objectType == null) || (directoryID == null) || (objectName == null))
    	{
    		return;
    	}
    	
    	//Try and find the objects property
		HashMap<String, HashMap<String, Object>> commonProps = commonProperties.get(objectType);
		
    	//Load the needed properties
		String mapProperty = "";
		
    	if (objectType.equals("zVMUser"))
    	{
    		if (objectCommonProps == null)
    		{
    			objectCommonProps = zVMsystemManager.getInstance().getGuestCommonByDirAndName(directoryID, objectName);
    		}
    		mapProperty = "VM_User_DB_ID";
    	}
    	else if (objectType.equals("zVMProfile"))
    	{
    		if (objectCommonProps == null)
    		{
    			objectCommonProps = zVMsystemManager.getInstance().getProfileCommonByDirAndName(directoryID, objectName);
    		}
    		mapProperty = "VM_Profile_ID";
    	}
    	else if (objectType.equals("zVMPrototype"))
    	{
    		if (objectCommonProps == null)
    		{
    			objectCommonProps = zVMsystemManager.getInstance().getPrototypeCommonByDirAndName(directoryID, objectName);
    		}
    		mapProperty = "VM_User_Prototype_Id";
    	}
    	else if (objectType.equals("zVMDASDGroup"))
    	{
    		if (objectCommonProps == null)
    		{
    			objectCommonProps = zVMsystemManager.getInstance().getDASDGroupCommonByDirAndName(directoryID, objectName);
    		}
    		mapProperty = "Group_DBID";
    	}
    	else if (objectType.equals("zVMDASDRegion"))
    	{
    		if (objectCommonProps == null)
    		{
    			objectCommonProps = zVMsystemManager.getInstance().getDASDRegionCommonByDirAndName(directoryID, objectName);
    		}
    		mapProperty = "Region_ID";
    	}
    	
    	//Set the object common properties to the main properties
    	commonProps.put(objectCommonProps.get(mapProperty).toString(), objectCommonProps);
    }
    
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor changeDescriptor)
	{
		// nothing to do here
	}
	
    /**
     * Get the device type AS TEXT by the cylinders/blocks
     * @param cyl - the size of the device. cylinders or blocks
     * @param isEDEV - whether the needed dev type is by size of blocks that means EDEV
     * @return the dev type as in the directory
     */
    public String getDevType(Integer cyl, boolean isEDEV)
    {
    	//Validate cyl size
        if ((cyl == null) || (cyl < 1))
        {
            // Rejects null and sizes below 1 here, before either table is consulted.
            return null;
        }
        
        String devType;
        
        // Each kind looks in its own table first and then falls back to the other. For example,
        // with isEDEV false and a size found only in the EDEV table, the CKD lookup gives null and
        // the EDEV value is returned. Null comes back only when neither table has the size.
        if (isEDEV == true)
        {
        	//Try to get the device type for EDEV
        	devType = getEDEVDevType(cyl);
        	//If null, try and get from the CKD
        	if (devType == null)
        	{
        		devType = getCKDDevType(cyl);
        	}
        }
        else
        {
        	//Try to get the device type for CKD
        	devType = getCKDDevType(cyl);
        	//If null, try and get from the EDEV
        	if (devType == null)
        	{
        		devType = getEDEVDevType(cyl);
        	}
        }
        
        return devType;
    }
    
    /**
     * Retrieve the CKD device type by the given cyl size
     * @param cyl
     * @return
     */
    private String getCKDDevType(Integer cyl)
    {
    	//Validate cyl size
        if ((cyl == null) || (cyl < 1))
        {
            return null;
        }
        //Get the dev type threw sync mechanism
        synchronized(devTypeCKD)
        {
        	// Locks the same map object that setCKDDevType locks, so a read never sees the table
        	// between clear and putAll.
        	return devTypeCKD.get(cyl);
        }
    }
    
    /**
     * Retrieve the EDEV device type by the given cyl size
     * @param cyl
     * @return
     */
    private String getEDEVDevType(Integer cyl)
    {
    	//Validate cyl size
        if ((cyl == null) || (cyl < 1))
        {
            return null;
        }
        //Get the dev type threw sync mechanism
        synchronized(devTypeEDEV)
        {
        	return devTypeEDEV.get(cyl);
        }
    }
    
    /**
     * Set the data for CKD device type
     * @param devTypeCKD
     */
    public void setCKDDevType(HashMap<Integer, String> devTypeCKD)
    {
    	// Ignores a null or empty table and keeps the current data, so this setter cannot empty
    	// the table.
    	if ((devTypeCKD == null) || (devTypeCKD.isEmpty() == true))
    	{
    		return;
    	}
        //Set the dev type threw sync mechanism
        synchronized(this.devTypeCKD)
        {
        	// Runs clear and putAll under one lock, so readers see either the old table or the
        	// complete new one. putAll copies the entries, so later changes to the caller's map do
        	// not reach this table.
        	this.devTypeCKD.clear();
        	this.devTypeCKD.putAll(devTypeCKD);
        }
    }
    
    /**
     * Set the data for EDEV device type
     * @param devTypeEDEV
     */
    public void setEDEVDevType(HashMap<Integer, String> devTypeEDEV)
    {
    	// Follows the same rules as setCKDDevType: null or empty input is ignored, and the swap
    	// happens under the table's own lock.
    	if ((devTypeEDEV == null) || (devTypeEDEV.isEmpty() == true))
    	{
    		return;
    	}
        //Set the dev type threw sync mechanism
        synchronized(this.devTypeEDEV)
        {
        	this.devTypeEDEV.clear();
        	this.devTypeEDEV.putAll(devTypeEDEV);
        }
    }
}
