/*
 * Represents one DASD region belonging to a zVMsystem, storing its values in property maps keyed
 * by the constants below. The constructor writes the system's directory ID into the incoming map
 * before populating properties, so later common-property lookups can find the owning directory.
 * Size and free-space getters read Integer properties and return -1 when a value is absent. Volume
 * and group membership are parsed from dotted "prefix.value" strings, and the "*MULTI*" group
 * value switches group handling to a list of prefixed names. The updateObject overloads compare
 * fresh database maps with stored values and record each differing key in a change descriptor,
 * split into specific and common-direct changes.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class DASDRegion extends AbstractZVMObject {
    /**
     * Keys under which region values are held in the property maps; updateObject reads the same
     * keys from the database maps it is given.
     */
    public static final String DB_FIELD_DASD_REGION_ID = "Region_Full_NAme";
    public static final String DB_FIELD_DASD_REGION_DB_ID = "Region_ID";
    public static final String DB_FIELD_DASD_REGION_SYSTEM = "Region_System";
    public static final String DB_FIELD_DASD_REGION_NAME = "Region_Name";
    public static final String DB_FIELD_DASD_REGION_VOLID = "Region_Vol_ID";
    public static final String DB_FIELD_DASD_REGION_GROUP = "Region_Group";
    public static final String DB_FIELD_DASD_REGION_START_CYL = "Region_Start_Cyl";
    public static final String DB_FIELD_DASD_REGION_SIZE = "Region_Size";
    public static final String DB_FIELD_DASD_REGION_FREE_CYL = "Region_Free_Cyl";
    public static final String DB_FIELD_DASD_REGION_MAX_FREE = "Region_Max_Free";
    public static final String DB_FIELD_DASD_REGION_INCONSIST = "Region_Inconsist";
    public static final String DB_FIELD_DASD_REGION_CREATE_USER = "Region_Created_User";
    public static final String DB_FIELD_DASD_REGION_CREATE_TIMESTAMP = "Region_Created_TimeStamp";
    public static final String DB_FIELD_DASD_REGION_UPDATE_USER = "Region_Update_User";
    public static final String DB_FIELD_DASD_REGION_UPDATE_TIMESTAMP = "Region_Update_TimeStamp";
    public static final String DB_FIELD_DASD_REGION_DIRECTORY_ID = "Region_Directory_ID";
    public static final String DASD_REGION_NAME = "REGION_NAME";
    /**
     * Key of the common property holding the region's group names, each carrying a prefix before
     * its first dot; it is read only when the region group is MULTI_GROUP_REGION.
     */
    public static final String DASD_REGION_GROUP_NAMES = "REGION_GROUP_NAMES";
    public static final String DASD_REGION_VOLID = "REGION_VOLID";
    public static final String DASD_REGION_DEV_TYPE = "REGION_DEV_TYPE";
    public static final String DASD_REGION_START_CYL = "REGION_START_CYL";
    public static final String DASD_REGION_SIZE = "REGION_SIZE";
    
    /**
     * When the region group equals this value, group lookup and membership come from the
     * REGION_GROUP_NAMES list instead of the single group name.
     */
    public static final String MULTI_GROUP_REGION = "*MULTI*";
    
    
    /**
     * Changes the caller's map by adding the directory ID key, so the map carries that key after
     * construction; the system is set only after the properties are in place.
     */
    public DASDRegion(HashMap<String, Object> map, zVMsystem sys) {
        map.put(DASDRegion.DB_FIELD_DASD_REGION_DIRECTORY_ID,
                sys.getDirectoryID());
        this.populateProperties(map);
        this.setSystem(sys);
    }
    
    /**
     * Returns the stored free amount unconverted; the two getters below treat it as cylinders when
     * the volume type is 1 and as FBA blocks otherwise. Returns -1 when the property is missing.
     */
    public int getRegionFreeSizeInUnits() {
        Integer regionFree = (Integer)this
                .getCommonProperty(DB_FIELD_DASD_REGION_FREE_CYL);
        if (regionFree == null) {
            return -1;
        }else{
        	return regionFree.intValue();
        }
     }
    
    /**
     * Example: with volType 1 and 100 stored, the result is 100; with any other volType the stored
     * value is taken as FBA blocks and converted to cylinders.
     */
    public int getRegionFreeSizeInCyls(int volType) {
    	int free = getRegionFreeSizeInUnits();
    	
    	// volume type 1 keeps the free size in cylinders already
    	if (volType == 1)
    		return free;
    	else
    		return WAVEconv.convFBA2Cyl(free);
    }
    
    /**
     * Inverse of the cylinder getter: for volType 1 the stored cylinders are converted to FBA
     * blocks, and for other types the stored blocks are returned as they are.
     */
    public int getRegionFreeSizeInBlks(int volType) {
    	int free = getRegionFreeSizeInUnits();
    	
    	if (volType == 1)
    		return WAVEconv.convCyl2FBA(free);
    	else
    		return free;
    }
    /**
     * Stores the value as an Integer under the free key, which the free-size getters cast back; no
     * unit conversion happens, so the caller must pass the unit that matches the volume type.
     */
    public void setFreeCyls(int freeCyls){
    	this.setCommonProperty(DB_FIELD_DASD_REGION_FREE_CYL, freeCyls);
    }
    /**
     * Largest free extent in the same stored units as the free size, or -1 when the property is
     * absent.
     */
    public int getRegionMaxFreeExtentInUnits() {
        Integer maxRegion = (Integer)this
                .getCommonProperty(DB_FIELD_DASD_REGION_MAX_FREE);
        if (maxRegion == null) {
            return -1;
        }else{
        	return maxRegion.intValue();
        }
    }
    
    @Override
    public String getID() {
        // Reads the full region name from this object's own properties, not from the directory's
        // common ones.
        return (String)this.getProperty(DB_FIELD_DASD_REGION_ID);
    }

    @Override
    public String getName() {
        return (String)this.getCommonProperty(DB_FIELD_DASD_REGION_NAME);
    }
    
    /**
     * Falls back to a new empty list when nothing is stored, so callers can iterate without a null
     * check; items added to that fallback list are not stored.
     */
    public List<String> getRegionMultiGroups(){
    	List<String> regionMultiGroups = (List<String>)this.getCommonProperty(DASD_REGION_GROUP_NAMES);
    	
    	if (regionMultiGroups == null) {
    		regionMultiGroups = new ArrayList<String>();
    	}
    	return regionMultiGroups;
    }

    /**
     * A missing group becomes an empty string, so comparisons with MULTI_GROUP_REGION and with
     * group names fail instead of throwing.
     */
    public String getRegionGroup(){
        String regionGroup = (String)this.getCommonProperty(DB_FIELD_DASD_REGION_GROUP);
        if (regionGroup == null) {
            return "";
        }else{
        	return regionGroup;
        }
    }
    
    /**
     * Entries have the form "system.rdev"; the callers below check the result for null before
     * iterating.
     */
    public List<String> getRegionVolid() {
        return (List<String>)this
                .getCommonProperty(DB_FIELD_DASD_REGION_VOLID);
     }

    /* retrieve the volume associated with the region by system
     * returns the volume volrdev
     */
    public String getVolumeRdevBySystem(String sysName){
     List<String> volumeIDlist = getRegionVolid();
     String tmpVolID;
     if (volumeIDlist != null)
     {
         for (Iterator<String> iVolid = volumeIDlist.iterator(); iVolid
                 .hasNext();)
        {
            tmpVolID = iVolid.next();
            // The prefix includes the dot, so system "AB" does not match an entry for "ABC"; the
            // text after the first dot is returned, e.g. "SYS1.0200" gives "0200".
            if (tmpVolID.startsWith(sysName+"."))
            {
               return tmpVolID.substring(tmpVolID.indexOf(".")+1);
            }
        }
     }
     // Reached when there is no volume list or no entry matches the system name.
     return null;
    }
    
    /**
     * Null system yields null; otherwise the result of looking up the rdev found for that system's
     * name.
     */
    public DASDVolume getDASDVolumeBySystem(zVMsystem sys) {
    	DASDVolume retDASD = null;
    	
    	if (sys != null) {
    		String tmpVolRdev = this.getVolumeRdevBySystem(sys.getName());
    		retDASD = sys.getDASDVolumeByRdev(tmpVolRdev);
    	}
    	
    	return retDASD;	
    }
    
    /**
     * Compares with the rdev this region has on its own system; dummy regions and null or empty
     * input never match.
     */
    public boolean isAssosciatedWithVolumeRdev(String volumeRdev) {
    	if (isDummyRegion())
    	   return false;
    	
    	if (volumeRdev == null || volumeRdev.length() == 0) {
    		return false;
    	}
    	String regionVolumeRded = this.getVolumeRdevBySystem(this
                .getSystem().getName());
    	
    	return volumeRdev.equals(regionVolumeRded);
    }
    
    /**
     * Start position in stored units, or -1 when absent.
     */
    public int getRegionStartUnit() {
        Integer regionStart = (Integer)this.getCommonProperty(DB_FIELD_DASD_REGION_START_CYL);
        if (regionStart == null) {
            return -1;
        }else{
        	return regionStart.intValue();
        }
    }

    /**
     * Region size in stored units, or -1 when absent.
     */
    public int getRegionSizeInUnits() {
        Integer regionSize = (Integer)this.getCommonProperty(DB_FIELD_DASD_REGION_SIZE);
        if (regionSize == null) {
            return -1;
        }else{
        	return regionSize.intValue();
        }
    }
    
    @Override
    public boolean isInconsistant() {
        return (boolean)this.getCommonProperty(DB_FIELD_DASD_REGION_INCONSIST);
    }

    @Override
    public String getCreateUser() {
        return (String)this.getCommonProperty(DB_FIELD_DASD_REGION_CREATE_USER);
    }

    @Override
    public String getCreateTimeStamp() {
        return (String)this.getCommonProperty(DB_FIELD_DASD_REGION_CREATE_TIMESTAMP);
    }

    @Override
    public void setCreate() {
        
    }

    @Override
    public String getLastModifiedUser() {
        return (String)this.getCommonProperty(DB_FIELD_DASD_REGION_UPDATE_USER);
    }

    @Override
    public String getLastModifiedTimeStamp() {
        return (String)this.getCommonProperty(DB_FIELD_DASD_REGION_UPDATE_TIMESTAMP);
    }

    @Override
    public void setUpdate() {
        
    }

    @Override
    public Object clone() {
        // Builds a new region from this region's property map and the same system; the constructor
        // writes the directory ID into whatever map getAllProperties returns.
        return new DASDRegion(this.getAllProperties(),this.getSystem());
    }

    @Override
    public LinkedHashMap<String, Object> getPropertiesForViewer() {
        return null;
    }

    @Override
    public int getTypeForViewer() {
        return 0;
    }

    @Override
    public String getTypeForBTSRequets() {
        // Type name passed to the directory when updateCommonProperty fetches this region's common
        // properties.
        return "zVMDASDRegion";
    }
    public List<DASDGroup> getAllDasdGroupsForRegion(){
    	//retrieve DASDGroup region group name
    	// if not "*MULTI*" then return getSystem().getDASDGroupByName(regionGroup)
    	// if "*MULTI*" then return every group named in the region's group list
    	List<DASDGroup> outGroup = new ArrayList<DASDGroup>();
    	String grpName = getRegionGroup();
    	if (!MULTI_GROUP_REGION.equals(grpName)) {
    		DASDGroup currGRP = getSystem().getDASDGroupByName(grpName);
    		// Group names not found on the system are skipped, so the result can be empty.
    		if (currGRP != null) {
    			outGroup.add(currGRP);
    		}
    	}else{
    		List<String> multiGroupRegions = getRegionMultiGroups();
    		
    		for (Iterator<String> multiRegGroupI = multiGroupRegions.iterator(); multiRegGroupI
                    .hasNext();) {
    			String multiGroupName = multiRegGroupI.next();
    			// The prefix up to the first dot is dropped, e.g. "SYS1.GRPA" resolves to "GRPA";
    			// an entry without a dot keeps its whole text because indexOf gives -1 and
    			// substring starts at 0.
    			multiGroupName = multiGroupName.substring(multiGroupName.indexOf('.')+1);
    			DASDGroup currGRP = getSystem().getDASDGroupByName(multiGroupName);
    			if (currGRP != null) {
        			outGroup.add(currGRP);
        		}
    		}
    	}

    	return outGroup;
    }
    /**
     * Dummy regions and null or empty names never belong; a single-group region needs an exact
     * name match, while a *MULTI* region matches any list entry once its prefix is removed, as in
     * getAllDasdGroupsForRegion.
     */
    public boolean belongsToGroup(String dasdGroupName){

    	if (isDummyRegion()){
    		return false;
    	}
    	
    	if (dasdGroupName == null || dasdGroupName.length()<=0) {
    		return false;	
    	}else{
    		String grpName = getRegionGroup();
    		if (!MULTI_GROUP_REGION.equals(grpName)) {
    			return dasdGroupName.equals(grpName);
    		}else{
    			List<String> multiGroupRegions = getRegionMultiGroups();
        		
        		for (Iterator<String> multiRegGroupI = multiGroupRegions.iterator(); multiRegGroupI
                        .hasNext();) {
        			String multiGroupName = multiRegGroupI.next();
        			multiGroupName = multiGroupName.substring(multiGroupName.indexOf('.')+1);
        			if (dasdGroupName.equals(multiGroupName)) {
            			return true;
            		}
        		}
    		}
    	}

    	return false;
    }
    
    /**
     * Matches by the group's name only.
     */
    public boolean belongsToGroup(DASDGroup dasdGroup){
    	return belongsToGroup(dasdGroup.getName());
    }

    /**
     * Returns true as soon as one resolved group reports locked; names that do not resolve to a
     * group are not checked, and an empty group list gives false.
     */
    public boolean isDASDgroupLocked() { //if any of the DASDgroups locked

    	List<DASDGroup> outGroup = getAllDasdGroupsForRegion();
    	
    	if (outGroup == null) return false;
    	
	   	for (Iterator<DASDGroup> iGroup = outGroup.iterator(); iGroup
	            .hasNext();) {
	   		DASDGroup currGroup = iGroup.next();
	   		if (currGroup.isLocked())
				return true;
	   	}
	   	
	   	return false;
   }

	@Override
	public String getLocker() {
		return "";
	}

	@Override
	public void setLocker(String locker) {
		
	}

	@Override
	public boolean updateLocker() {
		return true;
	}

	@Override
	public boolean hasIAN() {
		return false;
	}

	@Override
	public String getIAN() {
		return "";
	}

	@Override
	public void setIAN(String ian) {
		
	}

	@Override
	public boolean updateIAN() {
		return true;
	}

	@Override
	public String getENQname() {
		return "";
	}

	@Override
	public void fireIANUpdatedEvent() {
		
	}
	
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		
	}
	
	/**
	 * Passes the same map as both the common and the specific source; a null map leaves both the
	 * object and the descriptor unchanged.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap <String,Object> objectProperties) {
	       if (objectProperties == null)
	    	   return;
	       
	       updateObject(change,objectProperties,objectProperties);
	    }
	
	public void updateObject(WAVEObjectChangeDescriptor change,
			HashMap<String, Object> commonRegionPropsFromDB,
			HashMap<String, Object> specificRegionPropsFromDB) {
		// The database ID, directory ID and full name go through updateProperty and count as
		// specific changes, and every other key counts as a common-direct change. Each key is
		// checked on its own, so the descriptor lists every differing key. updateCommonProperty
		// finds the shared map from the directory and database IDs held in this object's
		// properties, which is why those two keys are handled first.
		if (this.updateProperty(specificRegionPropsFromDB, DB_FIELD_DASD_REGION_DB_ID))
        {
            change.setPropertyUpdated((DB_FIELD_DASD_REGION_DB_ID));
            change.setSpecificPropertyChanged();
        }
        if (this.updateProperty(commonRegionPropsFromDB, DB_FIELD_DASD_REGION_DIRECTORY_ID))
        {
            change.setPropertyUpdated(DB_FIELD_DASD_REGION_DIRECTORY_ID);
            change.setSpecificPropertyChanged();
        }
        if (this.updateProperty(specificRegionPropsFromDB, DB_FIELD_DASD_REGION_ID))
        {
            change.setPropertyUpdated(DB_FIELD_DASD_REGION_ID);
            change.setSpecificPropertyChanged();
        }
        if (this.updateCommonProperty(commonRegionPropsFromDB, DB_FIELD_DASD_REGION_NAME))
        {
            change.setPropertyUpdated(DB_FIELD_DASD_REGION_NAME);
            change.setCommonDirectPropertyChanged();
        }
        if (this.updateCommonProperty(commonRegionPropsFromDB, DB_FIELD_DASD_REGION_VOLID))
        {
            change.setPropertyUpdated(DB_FIELD_DASD_REGION_VOLID);
            change.setCommonDirectPropertyChanged();
        }
        if (this.updateCommonProperty(commonRegionPropsFromDB, DB_FIELD_DASD_REGION_GROUP))
        {
            change.setPropertyUpdated(DB_FIELD_DASD_REGION_GROUP);
            change.setCommonDirectPropertyChanged();
        }        
        if (this.updateCommonProperty(commonRegionPropsFromDB, DASD_REGION_GROUP_NAMES))
        {
            change.setPropertyUpdated(DASD_REGION_GROUP_NAMES);
            change.setCommonDirectPropertyChanged();
        }
        if (this.updateCommonProperty(commonRegionPropsFromDB, DB_FIELD_DASD_REGION_START_CYL))
        {
            change.setPropertyUpdated(DB_FIELD_DASD_REGION_START_CYL);
            change.setCommonDirectPropertyChanged();
        }
        if (this.updateCommonProperty(commonRegionPropsFromDB, DB_FIELD_DASD_REGION_SIZE))
        {
            change.setPropertyUpdated(DB_FIELD_DASD_REGION_SIZE);
            change.setCommonDirectPropertyChanged();
        }
        if (this.updateCommonProperty(commonRegionPropsFromDB, DB_FIELD_DASD_REGION_FREE_CYL))
        {
            change.setPropertyUpdated(DB_FIELD_DASD_REGION_FREE_CYL);
            change.setCommonDirectPropertyChanged();
        }
        if (this.updateCommonProperty(commonRegionPropsFromDB, DB_FIELD_DASD_REGION_MAX_FREE))
        {
            change.setPropertyUpdated(DB_FIELD_DASD_REGION_MAX_FREE);
            change.setCommonDirectPropertyChanged();
        }
        if (this.updateCommonProperty(commonRegionPropsFromDB, DB_FIELD_DASD_REGION_INCONSIST))
        {
            change.setPropertyUpdated(DB_FIELD_DASD_REGION_INCONSIST);
            change.setCommonDirectPropertyChanged();
        }
        if (this.updateCommonProperty(commonRegionPropsFromDB, DB_FIELD_DASD_REGION_CREATE_USER))
        {
            change.setPropertyUpdated(DB_FIELD_DASD_REGION_CREATE_USER);
            change.setCommonDirectPropertyChanged();
        }
        if (this.updateCommonProperty(commonRegionPropsFromDB, DB_FIELD_DASD_REGION_CREATE_TIMESTAMP))
        {
            change.setPropertyUpdated(DB_FIELD_DASD_REGION_CREATE_TIMESTAMP);
            change.setCommonDirectPropertyChanged();
        }
        if (this.updateCommonProperty(commonRegionPropsFromDB, DB_FIELD_DASD_REGION_UPDATE_USER))
        {
            change.setPropertyUpdated(DB_FIELD_DASD_REGION_UPDATE_USER);
            change.setCommonDirectPropertyChanged();
        }
        if (this.updateCommonProperty(commonRegionPropsFromDB, DB_FIELD_DASD_REGION_UPDATE_TIMESTAMP))
        {
            change.setPropertyUpdated(DB_FIELD_DASD_REGION_UPDATE_TIMESTAMP);
            change.setCommonDirectPropertyChanged();
        }
		
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		
	}

	@Override
	public String getObjectID() {
		return null;
	}

	@Override
	public Integer getDirectoryID() {
		// Read from the object's own properties, where the constructor and setDirectoryID place
		// it.
		return (Integer)this.getProperty(DB_FIELD_DASD_REGION_DIRECTORY_ID);
	}

	@Override
	protected boolean updateCommonProperty(HashMap<String, Object> propMap,
			String propID) {
	       // Without a directory for this region's directory ID there is nowhere to compare, so
	       // false is reported.
	       zVMDirectory directory = zVMDirectoryManager.getInstance().getDirectoryByID(this.getDirectoryID());
	        if (directory == null)
	            return false;
	        // The region's common property map, looked up by type name and database ID; a changed
	        // value is written straight into this map.
	        HashMap<String,Object> commonProps= directory. getCommonPropertiesForObject(this.getTypeForBTSRequets(), this.properties.get(DB_FIELD_DASD_REGION_DB_ID).toString());
	        Object newVal = propMap.get(propID);
	        Object oldVal = commonProps.get(propID);
	        // Change rule: both null means no change, and equal non-null values mean no change;
	        // otherwise the new value, possibly null, is stored and true is returned. Example: old
	        // 50 and new 40 stores 40; old null and new 40 also stores 40.
	        if(oldVal == null && newVal == null)
	            return false;
	        else if (oldVal != null){
	            if (!oldVal.equals(newVal)){
	                commonProps.put(propID,newVal);
	                return true;
	            }else{
	                return false;
	            }
	        } else {
	            commonProps.put(propID,newVal);
	            return true;
	        }	
    }

	@Override
	protected String getCommonDBIDFieldName() {
		return DB_FIELD_DASD_REGION_DB_ID;
	}

	@Override
	protected String getCommonDIRIDFieldName() {
		return DB_FIELD_DASD_REGION_DIRECTORY_ID;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		
	}
	/**
	 * Read through the common properties, unlike getDirectoryID, which reads the object's own
	 * properties.
	 */
	public Integer getDBID(){
		return (Integer)this.getCommonProperty(DB_FIELD_DASD_REGION_DB_ID);
	}
	
	public void setDirectoryID(Integer dirID){
        this.setProperty(DB_FIELD_DASD_REGION_DIRECTORY_ID,dirID);
	}
	
	/**
	 * A region is the dummy one when its name equals the dummy region name reported by its system.
	 */
	public boolean isDummyRegion() {
		return this.getName().equals(this.getSystem().getDASDummyRegionName());
	}

	/**
	 * Same prefix match as getVolumeRdevBySystem, stopping at the first matching entry. Returns
	 * null for a missing or empty list and only looks up a volume once a non-empty rdev has been
	 * found.
	 */
	public DASDVolume getDASDVolumeInSystem(zVMsystem tmpSys) {
        List<String> volList = this.getRegionVolid();
        if (volList == null || volList.isEmpty())return null; 
        String dasdRdev = "";
        for (Iterator<String> iter = volList.iterator(); iter
                .hasNext();) {
        	String volume = iter.next();
        	if (volume.startsWith(tmpSys.getName()+ ".")) { 
        		dasdRdev = volume.substring(volume.indexOf(".")+1);
        		break;
        	}
        }
        DASDVolume vol = null;
        if (dasdRdev != null  && dasdRdev.length() > 0 ) {
        	vol = tmpSys.getDASDVolumeByRdev(dasdRdev);
        }
        return vol;
    }

}
