/*
 * Describes a queued request that adds disk space to a guest on a system, with the amount given as
 * a count plus a unit type, a storage group, a starting minidisk address, a formatting code and
 * two Boolean options. The first constructor stores all nine values as parameters, and the map
 * constructor rebuilds an instance from stored state. encodeRequest writes the strings through
 * encodeString and the two Booleans through encodeBoolean after the base class output.
 * decodeRequest reads every RequestParameters child back into parameters. The guest, keyed as
 * system.guest, is recorded as the object the request works on.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * This class is used for Adding Disk Space to a guest
 *
 */
@Copyright("Licensed Materials - Property of Example Holdings 5648-AE1 (c) Copyright Example Holdings 2014, 2016.  All Rights Reserved. US Government Users Restricted"
        + " Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Holdings.")
public class BTSQueueableRequestGuestAddDiskSpace extends BTSQueueableRequest {

    public static final String PARM_TVP_NAME = "tvpName";
    public static final String PARM_GUEST_NAME = "guestName";
    /**
     * Parameter keys; decodeRequest restores values under the ParameterName found in the XML, so
     * each key must match what encodeRequest wrote.
     */
    public static final String PARM_UNIT_TYPE = "unitType";
    public static final String PARM_UNIT_AMOUNT = "unitAmount";
    public static final String PARM_STORAGE_GROUP = "storageGroup";
    public static final String PARM_STARTING_MD_ADDRESS = "startingMDAddress";
    public static final String PARM_FORMATTING = "formatting";
    public static final String PARM_USE_SM_MDISK_PW = "useSMmdiskPW";
    public static final String PARM_SPECIFIC_ALLOCATION = "specificAllocation";


    // values for UNIT_TYPE
    public static final String UNIT_TYPE_BLK_CKD = "BLK (CKD)";
    /**
     * The constructor stores unitType as given; nothing in this class checks it against these
     * values.
     */
    public static final String UNIT_TYPE_BLK_FBA = "BLK (FBA)";
    public static final String UNIT_TYPE_MB_NO_TYPE = "MB";
    public static final String UNIT_TYPE_GB_NO_TYPE = "GB";
    public static final String UNIT_TYPE_MB_CKD = "MB (CKD)";
    public static final String UNIT_TYPE_MB_FBA = "MB (FBA)";
    public static final String UNIT_TYPE_GB_CKD = "GB (CKD)";
    public static final String UNIT_TYPE_GB_FBA = "GB (FBA)";
    public static final String UNIT_TYPE_CYLS = "CYLS";
    public static final String UNIT_TYPE_FBA_BLOCKS = "FBA Blocks";
    public static final String UNIT_TYPE_ANY_CYL = "ANY_CYL";
    public static final String UNIT_TYPE_ANY_BLK = "ANY_BLK";
    
    
    // values for FORMATTING
    public static final String FORMATTING_UNSPECIFIED = "0"; 
    /**
     * Formatting is stored as one of these digit strings, for example FORMATTING_CMS4096 is "5";
     * the constructor stores whatever string it receives without checking it.
     */
    public static final String FORMATTING_NONE = "1";
    public static final String FORMATTING_CMS0512 = "2";
    public static final String FORMATTING_CMS1024 = "3";
    public static final String FORMATTING_CMS2048 = "4";
    public static final String FORMATTING_CMS4096 = "5";
    public static final String FORMATTING_CMS = "6";
    
    public BTSQueueableRequestGuestAddDiskSpace(String targetSystem, String targetGuestName, String unitType, 
    		String unitCount, String storageGroupName, String formatting, Boolean useSMmdiskPasswords,
    		String startingMDAddress, Boolean specificAllocation, BTSWorkunit workunit) {
        super(BTSQueueableRequestGuestAddDiskSpace.class.getName(), workunit);
        // Every value is stored as passed, including nulls; the two Boolean parameters stay
        // Boolean objects, which is why encodeRequest writes them with encodeBoolean instead of
        // encodeString.
        putParameter(PARM_TVP_NAME, targetSystem);
        putParameter(PARM_GUEST_NAME, targetGuestName);
        putParameter(PARM_UNIT_TYPE, unitType);
        putParameter(PARM_UNIT_AMOUNT, unitCount);
        putParameter(PARM_STORAGE_GROUP, storageGroupName);
        putParameter(PARM_STARTING_MD_ADDRESS, startingMDAddress);
        putParameter(PARM_FORMATTING, formatting);
        putParameter(PARM_USE_SM_MDISK_PW, useSMmdiskPasswords);
        putParameter(PARM_SPECIFIC_ALLOCATION, specificAllocation);
    }

    public BTSQueueableRequestGuestAddDiskSpace(HashMap<String, Object> map, BTSWorkunit pnt, String BTSID) {
        super(map, pnt, BTSID);

    }

    public String getSimpleName() {
        // Amount 10 of type "GB (CKD)" for guest LINUX01 on SYS1 gives "Add 10 GB (CKD)  to Guest
        // LINUX01(SYS1)". The casts need the amount, unit type, guest and system parameters to
        // hold Strings.
        return "Add " + (String) getParameterValue(PARM_UNIT_AMOUNT) + " " + (String) getParameterValue(PARM_UNIT_TYPE) + " " + " to Guest " + (String) getParameterValue(PARM_GUEST_NAME)
                + "(" + (String) getParameterValue(PARM_TVP_NAME) + ")";
    }

    public String getGenericName() {
        return "Add Storage to z/VM Guest";
    }

    public void setObjectIDtoTypeMap() {
        final String sysName = (String) getParameterValue(PARM_TVP_NAME);
        final String guestName = (String) getParameterValue(PARM_GUEST_NAME);
        // The key joins system and guest with a dot, for example "SYS1.LINUX01", and maps it to
        // the VM guest object type.
        objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);

    }

    public WAVExml encodeRequest(WAVExml currXML) {
        WAVExml returnXML;
        // The base class content is encoded first, then the seven string parameters, then the two
        // Booleans.
        super.encodeRequest(currXML);

        encodeString(currXML, PARM_TVP_NAME);
        encodeString(currXML, PARM_GUEST_NAME);
        encodeString(currXML, PARM_UNIT_TYPE);
        encodeString(currXML, PARM_UNIT_AMOUNT);
        encodeString(currXML, PARM_STORAGE_GROUP);
        encodeString(currXML, PARM_STARTING_MD_ADDRESS);
        encodeString(currXML, PARM_FORMATTING);
        encodeBoolean(currXML, PARM_USE_SM_MDISK_PW);
        encodeBoolean(currXML, PARM_SPECIFIC_ALLOCATION);

        returnXML = currXML;

        return returnXML;
    }

    public WAVExml decodeRequest() {
        WAVExml currXML;
        // Get Super first
        currXML = super.decodeRequest();

        // A null result from the base decode skips the loop and is returned as is. Otherwise every
        // RequestParameters child is walked until setNextChildinList returns null, and its
        // ParameterName and ParameterValue attributes are put back as a parameter.
        if (currXML != null) {
            currXML.setChildrenList("RequestParameters");
            do {
                if (currXML.setNextChildinList() != null) {
                    putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
                } else {
                    break;
                }

            } while (true);
        }

        return currXML;
    }

	@Override
	public List<String> maskDataFields() {
		// Names no parameter for masking; the result is null rather than an empty list.
		return null;
	}


}
