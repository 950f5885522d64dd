/*
 * Models a DASD group that keeps no region list of its own: every size, free-space and type figure
 * is computed on demand by scanning the owning system's region list for regions whose group name
 * equals this group's name, then mapping each region to a volume on that system. The constructor
 * loads a property map, stamps it with the system's directory ID, builds the error map and applies
 * object permissions. updateObject later merges common and specific property maps and flags each
 * change on a change descriptor. getPropertiesForViewer combines the calculations by calling
 * getTotalSizeGB and getTotalFreeGB, both of which first classify the group with getGroupType.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds information about a DASD Group.
 * The regions assigned to this Group are looked up in the owning system.
 *
 *  @see zVMsystem
*/
@Copyright("Licensed Materials - (c) Copyright Example Corp. All Rights Reserved.")
public class DASDGroup extends AbstractZVMObject
{
    /**
     * Keys into the property maps; getters read some through getProperty (object specific) and
     * others through getCommonProperty (shared across owners), and updateObject uses the same
     * split when merging.
     */
    public static final String DB_FIELD_DASD_GROUP_ID = "Group_ID";	            //String
    public static final String DB_FIELD_DASD_GROUP_DB_ID = "Group_DBID";
    public static final String DB_FIELD_DASD_GROUP_NAME = "Group_Name";
    public static final String DB_FIELD_DASD_GROUP_DESCRIPTION = "Group_Description";
    public static final String DB_FIELD_DASD_GROUP_INCONSIST = "Group_Inconsist";
    public static final String DB_FIELD_DASD_GROUP_CREATE_USER = "Group_Created_User";
    public static final String DB_FIELD_DASD_GROUP_CREATE_TIMESTAMP = "Group_Created_TimeStamp";
    public static final String DB_FIELD_DASD_GROUP_UPDATE_USER = "Group_Update_User";
    public static final String DB_FIELD_DASD_GROUP_UPDATE_TIMESTAMP = "Group_Update_TimeStamp";
    public static final String DB_FIELD_DASD_GROUP_LOCKER = "Group_Locker";
    public static final String DB_FIELD_DASD_GROUP_IAN = "Group_Ian";
    public static final String DB_FIELD_DASD_GROUP_WARNING_FIELD = "Group_Warning_Field";
    public static final String DB_FIELD_DASD_GROUP_DIRECTORY_ID = "Group_Directory";
    public static final String DB_FIELD_DASD_GROUP_SYSTEM = "Group_System";
    public static final String DB_FIELD_DASD_GROUP_ELIGABILITY = "Group_Eligability";

    public static final String DASD_GROUP_NAME = "GROUP_NAME";
    public static final String DASD_REGION_NAMES = "GROUP_REGION_NAMES";

    /**
     * Error text that populateErrors records under key 0 when the inconsistency flag is true.
     */
    public static final String ERR_INCONSISTENT = "Inconsistent";

    /**
     * Construct a new DASDGroup and populate it according to the specified property map
     * @param properties the property map
     * @param sys the system that owns this group
     */
    public DASDGroup(HashMap<String,Object> properties, zVMsystem sys)
    {
// set the directory of this DASD Group assuming that it is the same as the directory of the system
        properties.put(DB_FIELD_DASD_GROUP_DIRECTORY_ID, sys.getDirectoryID());

        // Properties must be loaded before populateErrors runs, because isInconsistant reads the
        // inconsistency flag from them.
        populateProperties(properties);

// Set the system
        setSystem(sys);
        populateErrors();

        // The permissions value is one comma separated string; split does not trim, so "A, B"
        // yields the entries "A" and " B".
        String newPermissionStr = (String)properties.get("ObjectPermissions");
        if (newPermissionStr != null)
        {
            String[] newPermissionArray = newPermissionStr.split(",");
            List<String> newPermissionList = Arrays.asList(newPermissionArray);
            WAVEPermissionsManager.getInstance().setObjectPermission(this, newPermissionList);
        }
    }

    @Override
    public void populateErrors()
    {
        super.populateErrors();
        // Runs after the base class has filled the error map, so the inconsistency entry is added
        // on top of whatever the base class recorded.
        if(isInconsistant())
            errorMap.put(0, ERR_INCONSISTENT);
    }

    @Override public String getID()
    {
        return (String)getProperty(DB_FIELD_DASD_GROUP_ID);
    }
    @Override public String getName()
    {
        return (String)getCommonProperty(DB_FIELD_DASD_GROUP_NAME);
    }
    public String getDescription()
    {
        return (String)getCommonProperty(DB_FIELD_DASD_GROUP_DESCRIPTION);
    }

    /**
     * Gets the total size.
     *
     * @return the total size in units of the given volume type, or -1 for an unsupported type or when there is no system
     */
    public double getTotalSizeInUnits(int volumeType)
    {
        // MIXED is rejected here; getTotalSizeGB asks for the CKD and FBA totals separately and
        // adds them.
        if (volumeType != TYPE_CKD && volumeType != TYPE_FBA)
            return -1.0;

        if(getSystem() != null)
        {
            int totSize = 0;
            Iterator<DASDRegion> regionI = getSystem().getDASDRegionList().iterator();
            while(regionI.hasNext())
            {
                DASDRegion tmpRegion = regionI.next();
                // Only regions of this group count, and the system's dummy region and regions
                // flagged inconsistent are skipped.
                if( tmpRegion.getRegionGroup().equals(getName())
                        && !(tmpRegion.getName().equals(getSystem().getDASDummyRegionName()))
                        && !tmpRegion.isInconsistant())
                {
                    String volList = tmpRegion.getRegionVolid();
                    // The volume list holds entries such as "SYS1.0200;SYS2.0300"; on system SYS1
                    // the loop below takes the text after the first dot, giving rdev "0200". If
                    // the entry has no dot, indexOf returns -1 and the whole entry is kept.
                    String[] volumes = volList.split(";");
                    String dasdRdev = ""; //rdev of the region's volume on this system
                    for (int i = 0; i < volumes.length; i++)
                        if (volumes[i].startsWith(getSystem().getName()))
                        {
                            dasdRdev = volumes[i].substring(volumes[i].indexOf(".")+1);
                            break;
                        }

                    // When no entry starts with the system name, the empty rdev is passed to the
                    // lookup, and the region only counts if a volume comes back whose type matches
                    // the requested one.
                    DASDVolume vol = getSystem().getDASDVolumeByRdev(dasdRdev);
                    if (vol != null && vol.getVolumeType() == volumeType)
                        totSize += tmpRegion.getRegionSizeInUnits();
                }
            }
            return totSize;
        }
        else
            return -1.0;
    }

    /**
     * Type codes; getGroupType returns any of the four, getTotalSizeInUnits accepts only CKD and
     * FBA, and getTotalFreeCyls also accepts MIXED.
     */
    public static final int TYPE_UNKOWN = 0;
    public static final int TYPE_CKD = 1;
    public static final int TYPE_FBA = 2;
    public static final int TYPE_MIXED = 3;

    /**
     * Determine group's type(CKD/FBA/Mixed) based on volumes regions on that group
     *
     * @return TYPE_UNKOWN, TYPE_CKD, TYPE_FBA or TYPE_MIXED
     */
    public int getGroupType()
    {
        // The classification moves from UNKOWN to CKD or FBA on the first usable volume, and
        // returns MIXED as soon as a volume of the other kind appears. For example, a CKD region
        // followed by an FBA region gives CKD, then MIXED straight away.
        Integer type = TYPE_UNKOWN;
        if(getSystem() != null)
        {
            Iterator<DASDRegion> regionI = getSystem().getDASDRegionList().iterator();
            while(regionI.hasNext())
            {
                DASDRegion tmpRegion = regionI.next();
                if( tmpRegion.getRegionGroup().equals(getName())
                        && !(tmpRegion.getName().equals(getSystem().getDASDummyRegionName()))
                        && !tmpRegion.isInconsistant())
                {
                    // Unlike the size methods, the volume is looked up by the region's name rather
                    // than by rdev, and regions without a matching volume leave the type
                    // unchanged.
                    DASDVolume tmpVolume = getSystem().getDASDVolumeByName(tmpRegion.getName());
                    if (tmpVolume != null)
                    {
                        if (tmpVolume.getVolumeDevType().startsWith("9336"))
                        {
                            // The switch unboxes the Integer; when the type already equals this
                            // volume's kind, no case matches and the type stays as it is.
                            switch (type)
                            {
                                case TYPE_UNKOWN:
                                    type = TYPE_FBA;
                                    break;
                                case TYPE_CKD:
                                    return TYPE_MIXED;
                            }
                        }
                        else //any other device type counts as CKD
                        {
                            switch (type)
                            {
                                case TYPE_UNKOWN:
                                    type = TYPE_CKD;
                                    break;
                                case TYPE_FBA:
                                    return TYPE_MIXED;
                            }
                        }
                    }
                }
            }
        }
        return type;
    }

    /**
     * Get the size of a Group
     *
     * @return Size in GB of the group, or -1 if its type is unknown
     */
    public double getTotalSizeGB()
    {
        int groupType = getGroupType();

        switch (groupType)
        {
            case TYPE_CKD:
                // CKD units are multiplied by 727 and divided by 1024 twice, so 1000 units give
                // 727000 / 1048576, about 0.69 GB.
                return ( getTotalSizeInUnits(TYPE_CKD) * 727.0 / 1024 / 1024);
            case TYPE_FBA:
                // FBA units are multiplied by 512 and divided by 1024 three times, so 2097152
                // blocks give 1073741824 / 1073741824 = 1.0 GB.
                return ( getTotalSizeInUnits(TYPE_FBA) * 512.0 / 1024 / 1024 / 1024);
            case TYPE_MIXED:
                return ( (getTotalSizeInUnits(TYPE_CKD) * 727.0 / 1024 / 1024) +
                         (getTotalSizeInUnits(TYPE_FBA) * 512.0 / 1024 / 1024 / 1024) );
            default:
                // An empty group, or one whose regions have no matching volume, classifies as
                // UNKOWN and reports -1.
                return -1.0;
        }
    }

    /**
     * Gets the total free size (CKD Cylinders/FBA Blocks)
     *
     * @return the total free size (CKD Cylinders/FBA Blocks)
     */
    public int getTotalFreeCyls(int volumeType)
    {
        // MIXED is accepted here and makes every volume type count, with each region's free space
        // read in its own volume's unit.
        if (volumeType != TYPE_CKD && volumeType != TYPE_FBA && volumeType != TYPE_MIXED)
            return -1;

        if(getSystem() != null)
        {
            int totFree = 0;
            Iterator<DASDRegion> regionI = getSystem().getDASDRegionList().iterator();
            while(regionI.hasNext())
            {
                DASDRegion tmpRegion = regionI.next();
                // Unlike getTotalSizeInUnits, regions flagged inconsistent are included; only the
                // dummy region is skipped.
                if( tmpRegion.getRegionGroup().equals(getName())
                        && !(tmpRegion.getName().equals(getSystem().getDASDummyRegionName())))
                {
                    String volList = tmpRegion.getRegionVolid();
                    String[] volumes = volList.split(";");
                    String dasdRdev = ""; //rdev of the region's volume on this system
                    for (int i = 0; i < volumes.length; i++)
                        if (volumes[i].startsWith(getSystem().getName()))
                        {
                            dasdRdev = volumes[i].substring(volumes[i].indexOf(".")+1);
                            break;
                        }

                    DASDVolume vol = getSystem().getDASDVolumeByRdev(dasdRdev);
                    if (vol != null && (volumeType == TYPE_MIXED || vol.getVolumeType() == volumeType))
                    {
                        int free = tmpRegion.getRegionFreeSizeInCyls(vol.getVolumeType());
                        // Zero or negative free counts from a region are ignored, so they cannot
                        // lower the total.
                        if (free > 0)
                            totFree += free;
                    }
                }
            }
            return totFree;
        }
        else
            return -1;
    }

    /**
     * Get the size of the free space of a Group
     *
     * @return Size in GB of the group free space, or -1 if its type is unknown
     */
    public double getTotalFreeGB()
    {
        int groupType = getGroupType();

        switch (groupType)
        {
            case TYPE_CKD:
                return ( WAVEconv.convCYL2GB( getTotalFreeCyls(TYPE_CKD) ) );
            case TYPE_FBA:
                return ( WAVEconv.convCYL2GB( getTotalFreeCyls(TYPE_FBA) ) );
            case TYPE_MIXED:
                // For a mixed group the CKD and FBA free counts are summed into one number before
                // the single conversion call.
                return ( WAVEconv.convCYL2GB( getTotalFreeCyls(TYPE_MIXED) ) );
            default:
                return -1.0;
        }
    }

    public boolean hasFreeCyls(int requestedUnits, int unitType)
    {
        // A negative request is refused and a zero request is always satisfied, even when the
        // group has no regions or no system.
        if (requestedUnits < 0)
            return false;
        else if (requestedUnits == 0)
            return true;

        // The comparison is strict, so 100 free units do not satisfy a request for 100. An invalid
        // type or a missing system makes getTotalFreeCyls return -1, which fails every positive
        // request.
        return (getTotalFreeCyls(unitType) > requestedUnits);
    }

    /**
     * Requires a system, because getSystem() is dereferenced without a check. Dummy and
     * inconsistent regions are not filtered here.
     */
    public List<Integer> getMaxFreeExtentsInGroupInUnits(int volumeType)
    {
        List<Integer> freeMax = new ArrayList<Integer>();
        Iterator<DASDRegion> regionI = getSystem().getDASDRegionList().iterator();
        while(regionI.hasNext())
        {
            DASDRegion tmpRegion = regionI.next();
            if( tmpRegion.getRegionGroup().equals(getName()) )
            {
                String[] volids = tmpRegion.getRegionVolid().split(";");
                for(int i=0; i<volids.length; i++)
                {
                    if(volids[i].startsWith(getSystem().getName()))
                    {
                        DASDVolume associatedVolume=
                                getSystem().getDASDVolumeByRdev(volids[i].substring(volids[i].indexOf(".")+1));
                        if(associatedVolume!=null && associatedVolume.getVolumeType() == volumeType)
                            freeMax.add(tmpRegion.getRegionMaxFreeExtentInUnits());
                        // Only the first volume entry for this system is examined; the loop stops
                        // there whether or not the volume type matched.
                        break;
                    }
                }
            }
        }
        // Returns null, not an empty list, when no region contributed.
        if (freeMax.size() == 0)
            return null;
        else
            return freeMax;
    }

    /**
     * Requires a system. Returns null when the group's total free units fall short of the request;
     * otherwise it returns the extent sizes to use, largest first.
     */
    public List<Integer> findNeededExtends(int noOfRequestedUnits)
    {
        List<Integer> freeExtList = new ArrayList<Integer>();
        int freeCyls = 0;
        Iterator<DASDRegion> regionI = getSystem().getDASDRegionList().iterator();
        while(regionI.hasNext())
        {
            DASDRegion tmpRegion = regionI.next();
            if( tmpRegion.getRegionGroup().equals(getName()) )
            {
                // The total counts all free space, while the list keeps only each region's single
                // largest extent, so passing this check does not mean the listed extents cover the
                // request.
                freeCyls += tmpRegion.getRegionFreeSizeInUnits();
                int largestFreeExt = tmpRegion.getRegionMaxFreeExtentInUnits();
                freeExtList.add(largestFreeExt);
            }
        }

        if (freeCyls < noOfRequestedUnits)
        {
            return null;
        }

        // Sorting then reversing puts the largest extents first, so the fewest extents are used.
        Collections.sort(freeExtList);
        Collections.reverse(freeExtList);

        Iterator<Integer> freeExtI = freeExtList.iterator();
        List<Integer> usedExtentsList = new ArrayList<Integer>();
        int tmpCylsNeeded = noOfRequestedUnits;
        while (freeExtI.hasNext() && tmpCylsNeeded>0)
        {
            int tmpExtSize = freeExtI.next();
            // The last extent taken is cut to what is still needed. With extents 50, 30, 20 and a
            // request of 70 the result is 50 then 20, and the loop stops when either the need
            // reaches zero or the extents run out.
            if (tmpCylsNeeded <= tmpExtSize)
                tmpExtSize = tmpCylsNeeded;

            tmpCylsNeeded -= tmpExtSize;
            usedExtentsList.add(tmpExtSize);
        }

        // A request of zero or less skips the loop and yields an empty list.
        return usedExtentsList;
    }

    @Override
    public String getCreateUser()
    {
        return (String)getCommonProperty(DB_FIELD_DASD_GROUP_CREATE_USER);
    }

    @Override
    public String getCreateTimeStamp()
    {
        return (String) getCommonProperty(DB_FIELD_DASD_GROUP_CREATE_TIMESTAMP);
    }

    @Override
    public void setCreate()
    {
    }

    @Override
    public String getLastModifiedUser()
    {
        return (String)getCommonProperty(DB_FIELD_DASD_GROUP_UPDATE_USER);
    }

    @Override
    public String getLastModifiedTimeStamp()
    {
        return (String)getCommonProperty(DB_FIELD_DASD_GROUP_UPDATE_TIMESTAMP);
    }

    @Override
    public void setUpdate()
    {
    }

    @Override
    public boolean isInconsistant()
    {
        // Unboxing the stored flag throws NullPointerException if the property is missing, and the
        // constructor calls this through populateErrors.
        return (Boolean)getCommonProperty(DB_FIELD_DASD_GROUP_INCONSIST);
    }

    @Override
    public Object clone()
    {
        // The copy goes back through the constructor, so it re-stamps the directory ID, rebuilds
        // errors and re-applies permissions against the same system.
        return (new DASDGroup(getAllProperties(),getSystem()));
    }


    @Override
    public LinkedHashMap<String,Object> getPropertiesForViewer()
    {
        // A LinkedHashMap keeps insertion order, so the viewer rows appear in the order they are
        // added below.
        LinkedHashMap<String,Object> map = new LinkedHashMap<String,Object>();
        map.put("Group Name", getName());
        map.put("Description", getCommonProperty(DB_FIELD_DASD_GROUP_DESCRIPTION));
        int groupRegions = 0;
        Iterator<DASDRegion> regionI = getSystem().getDASDRegionList().iterator();
        while(regionI.hasNext())
        {
            DASDRegion tmpRegion = regionI.next();
            // The displayed count includes the dummy region and inconsistent regions, which the
            // size figures exclude.
            if( tmpRegion.getRegionGroup().equals(getName()) )
            {
                groupRegions++;
            }
        }

        DecimalFormat format = new DecimalFormat();
        format.setMinimumFractionDigits(2); //Keep two decimal points.
        format.setMaximumFractionDigits(2);
        double groupSize = getTotalSizeGB();
        double groupFree = getTotalFreeGB();
        // The GB methods return -1 for an unknown group type, and that case is shown as "0.00 GB".
        if (groupSize >= 0)
            map.put("Group Size", format.format(groupSize) + " GB");
        else
            map.put("Group Size", "0.00 GB");
        if (groupFree >= 0)
            map.put("Free Space", format.format(groupFree) + " GB");
        else
            map.put("Free Space", "0.00 GB");
        map.put("Regions Assigned", (Integer.valueOf(groupRegions)).toString());
        // String concatenation prints a missing user or timestamp as "null".
        map.put("Modified By", getLastModifiedUser() + " on " + getLastModifiedTimeStamp());
        map.put("Create By", getCreateUser() + " on " + getCreateTimeStamp());
        return map;
    }

    @Override
    public int getTypeForViewer()
    {
        return 7; //viewer type of a DASD group
    }

    @Override
    public String getTypeForBTSRequets()
    {
        return "zVMDASDGroup";
    }

    @Override
    public String getLocker()
    {
        return (String)getCommonProperty(DB_FIELD_DASD_GROUP_LOCKER);
    }

    @Override
    public void setLocker(String lockStatus)
    {
        // Both setLocker and setIAN trim their argument, so a null argument throws
        // NullPointerException.
        setCommonProperty(DB_FIELD_DASD_GROUP_LOCKER, lockStatus.trim());
    }

    @Override
    public boolean updateLocker()
    {
        return false;
    }

    @Override
    public boolean hasIAN()
    {
        // Only null and zero-length values count as absent; a value with only spaces counts as
        // present unless it was stored through setIAN, which trims it.
        if(getIAN()==null)
            return false;
        else if (getIAN().length()==0)
            return false;
        return true;
    }

    @Override
    public String getIAN()
    {
        return (String)getCommonProperty(DB_FIELD_DASD_GROUP_IAN);
    }

    @Override
    public void setIAN(String ian)
    {
        setCommonProperty(DB_FIELD_DASD_GROUP_IAN, ian.trim());
    }

    @Override
    public boolean updateIAN()
    {
        return true;
    }

    @Override
    public String getENQname()
    {
        // With directory ID 5 and group G1 this gives "DASD_GROUP_UPDATE_ENQ_5.G1". The check
        // reads the system's directory ID but appends the group's own, which the constructor
        // copied from the system.
        if(getSystem().getDirectoryID() != null)
            return "DASD_GROUP_UPDATE_ENQ_" + getDirectoryID() + "." + getName();
        else
            return "DASD_GROUP_UPDATE_ENQ_" + getSystem().getName() + "_" + getName();
    }

    @Override
    public void fireIANUpdatedEvent()
    {
    }

    @Override
    public void updateObject(WAVEObjectChangeDescriptor objectChange)
    {
        //Intentionally blank.
    }

    /**
     * Update this object's properties from the specified property lists.
     *
     * @param objChange the descriptor that records which properties changed
     * @param groupCommonPropertiesList the new properties for the object that are common accross all owners
     * @param groupSpecificPropertiesList the new properties for the object that are specific to this object
     */
    public void updateObject(WAVEObjectChangeDescriptor objChange,
                             HashMap<String,Object> groupCommonPropertiesList,
                             HashMap<String,Object> groupSpecificPropertiesList)
    {
        // A change to the specific ID is also copied into the common map; the common update's own
        // result is not checked.
        if (updateProperty(groupSpecificPropertiesList, DB_FIELD_DASD_GROUP_ID)) //STRING
        {
            updateCommonProperty(groupCommonPropertiesList, DB_FIELD_DASD_GROUP_ID);
            objChange.setCommonDirectPropertyChanged();
            objChange.setPropertyUpdated(DB_FIELD_DASD_GROUP_ID);
        }

        if (updateCommonProperty(groupCommonPropertiesList, DB_FIELD_DASD_GROUP_DESCRIPTION)) //STRING
        {
            objChange.setPropertyUpdated(DB_FIELD_DASD_GROUP_DESCRIPTION);
            objChange.setCommonDirectPropertyChanged();
        }

        if (updateCommonProperty(groupCommonPropertiesList, DB_FIELD_DASD_GROUP_INCONSIST)) //BOOLEAN
        {
            objChange.setPropertyUpdated(DB_FIELD_DASD_GROUP_INCONSIST);
            objChange.setCommonDirectPropertyChanged();

            // The group's own errors are rebuilt first, then those of every prototype that the
            // system links to this group by name.
            populateErrors();
            // The name is merged later in this method, so prototypes are looked up by the name
            // held before this call.
            Iterator<zVMPrototype> associatedProtoLst = getSystem().getPrototypeByDASDGroupName(getName()).iterator();
            // Refresh the errors of the prototypes that use this group
            while (associatedProtoLst.hasNext())
                associatedProtoLst.next().populateErrors();
        }

        if (updateCommonProperty(groupCommonPropertiesList, DB_FIELD_DASD_GROUP_CREATE_USER)) //STRING
        {
            objChange.setPropertyUpdated(DB_FIELD_DASD_GROUP_CREATE_USER);
            objChange.setCommonDirectPropertyChanged();
        }

        if (updateCommonProperty(groupCommonPropertiesList, DB_FIELD_DASD_GROUP_CREATE_TIMESTAMP)) //STRING
        {
            objChange.setPropertyUpdated(DB_FIELD_DASD_GROUP_CREATE_TIMESTAMP);
            objChange.setCommonDirectPropertyChanged();
        }

        if (updateCommonProperty(groupCommonPropertiesList, DB_FIELD_DASD_GROUP_UPDATE_USER)) //STRING
        {
            objChange.setPropertyUpdated(DB_FIELD_DASD_GROUP_UPDATE_USER);
            objChange.setCommonDirectPropertyChanged();
        }

        if (updateCommonProperty(groupCommonPropertiesList, DB_FIELD_DASD_GROUP_UPDATE_TIMESTAMP)) //STRING
        {
            objChange.setPropertyUpdated(DB_FIELD_DASD_GROUP_UPDATE_TIMESTAMP);
            objChange.setCommonDirectPropertyChanged();
        }

        if (updateCommonProperty(groupCommonPropertiesList, DB_FIELD_DASD_GROUP_LOCKER)) //STRING
        {
            objChange.setPropertyUpdated(DB_FIELD_DASD_GROUP_LOCKER);
            objChange.setCommonDirectPropertyChanged();
        }

        if (updateCommonProperty(groupCommonPropertiesList, DB_FIELD_DASD_GROUP_IAN)) //STRING
        {
            objChange.setPropertyUpdated(DB_FIELD_DASD_GROUP_IAN);
            objChange.setCommonDirectPropertyChanged();
        }

        if (updateCommonProperty(groupCommonPropertiesList, DB_FIELD_DASD_GROUP_WARNING_FIELD))
        {
            objChange.setPropertyUpdated(DB_FIELD_DASD_GROUP_WARNING_FIELD);
            objChange.setCommonDirectPropertyChanged();
        }

        // Name, system and eligibility come from the specific map and mark a specific rather than
        // a common change.
        if (updateProperty(groupSpecificPropertiesList, DB_FIELD_DASD_GROUP_NAME)) //STRING
        {
            objChange.setPropertyUpdated(DB_FIELD_DASD_GROUP_NAME);
            objChange.setSpecificPropertyChanged();
        }

        if (updateProperty(groupSpecificPropertiesList, DB_FIELD_DASD_GROUP_SYSTEM))
        {
            objChange.setPropertyUpdated(DB_FIELD_DASD_GROUP_SYSTEM);
            objChange.setSpecificPropertyChanged();
        }

        if (updateProperty(groupSpecificPropertiesList, DB_FIELD_DASD_GROUP_ELIGABILITY))
        {
            objChange.setPropertyUpdated(DB_FIELD_DASD_GROUP_ELIGABILITY);
            objChange.setSpecificPropertyChanged();
        }

        // Permissions are handled exactly as in the constructor, and only when the specific map
        // carries an ObjectPermissions entry.
        String newPermissionStr = (String)groupSpecificPropertiesList.get("ObjectPermissions");
        if (newPermissionStr != null)
        {
            String[] newPermissionArray = newPermissionStr.split(",");
            List<String> newPermissionList = Arrays.asList(newPermissionArray);
            WAVEPermissionsManager.getInstance().setObjectPermission(this, newPermissionList);
        }
    }

    @Override
    public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor objChange)
    {

    }

    @Override
    public void registerChangeHandler(WAVEObjectChangeHandler aHandler)
    {
    }

    @Override
    public void unRegisterChangeHandler(WAVEObjectChangeHandler aHandler)
    {
    }

    @Override
    public String getObjectID()
    {
        return null;
    }

    @Override
    public Integer getDirectoryID()
    {
        // Reads the directory ID that the constructor copied from the system into the property
        // map.
        return (Integer)getProperty(DB_FIELD_DASD_GROUP_DIRECTORY_ID);
    }

    @Override
    protected String getCommonDBIDFieldName()
    {
        // Supplies the base class with the key that holds this group's database ID in the common
        // properties.
        return DB_FIELD_DASD_GROUP_DB_ID;
    }

    /**
     * Null needed extents pass and a null or empty free list fails. Otherwise each needed extent
     * is carved repetitions times from the current largest free extent, and the free list is
     * changed in place.
     */
    private boolean checkEnoughFree (List<Integer> neededExt, List<Integer> freeExt, int repetitions)
    {
        if (neededExt == null)
            return true;

        if (freeExt == null || freeExt.size() == 0)
            return false;

        Iterator<Integer> neededIt = neededExt.iterator();
        while (neededIt.hasNext())
        {
            Integer currExt = neededIt.next();
            for (int i = 0; i < repetitions; i++)
            {
                //FreeExtents array should always be manipulated after it has been sorted in DESCENDing order:
                java.util.Collections.sort(freeExt);
                java.util.Collections.reverse(freeExt);

                Integer maxFree = freeExt.get(0);
                // The comparison is strict, so an extent exactly as large as the need fails. With
                // needed [10], free [25, 8] and two repetitions, 25 becomes 15 and then 5; a third
                // repetition finds 8, which is at most 10, and fails.
                if (maxFree <= currExt)
                    return false;
                else
                    freeExt.set(0, maxFree - currExt);
            }
        }

        return true;
    }
}
