package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * 
 * A BTSQueueableRequest for adding disk to a VM system
 *
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved." +
				   " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
				   "Contract with IBM Corp.")
public class BTSQueueableRequestGuestAddDiskSpace extends BTSQueueableRequest {

	//list of parameters defined in this request
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_UNIT_TYPE = "unitType";
	public static final String PARM_UNIT_AMOUNT = "unitAmount";
	public static final String PARM_STORAGE_GROUP = "storageGroup";
	public static final String PARM_STARTING_MD_ADDRESS = "startingMDAddress";
	public static final String PARM_FORMATTING = "formatting";
	public static final String PARM_USE_SM_MDISK_PW = "useSMmdiskPW";
	public static final String PARM_SPECIFIC_ALLOCATION = "specificAllocation";
	
	//various keywords used when specifying values for the above-mentioned parameters (e.g. UNIT_TYPE)
	public static final String UNIT_TYPE_BLK_CKD = "BLK (CKD)";
	public static final String UNIT_TYPE_BLK_FBA = "BLK (FBA)";
	public static final String UNIT_TYPE_MB_CKD = "MB (CKD)";
	public static final String UNIT_TYPE_MB_FBA = "MB (FBA)";
	public static final String UNIT_TYPE_GB_CKD = "GB (CKD)";
	public static final String UNIT_TYPE_GB_FBA = "GB (FBA)";
	public static final String UNIT_TYPE_CYLS = "CYLS";
	public static final String UNIT_TYPE_FBA_BLOCKS = "FBA Blocks";
	public static final String UNIT_TYPE_ANY_CYL = "ANY_CYL";
	public static final String UNIT_TYPE_ANY_BLK = "ANY_BLK";
	/**
	 * Formatting codes are the digit strings "0" to "6", not ints, because the parameter is
	 * encoded with encodeString.
	 */
	public static final String FORMATTING_UNSPECIFIED = "0";
	public static final String FORMATTING_NONE = "1";
	public static final String FORMATTING_CMS0512 = "2";
	public static final String FORMATTING_CMS1024 = "3";
	public static final String FORMATTING_CMS2048 = "4";
	public static final String FORMATTING_CMS4096 = "5";
	public static final String FORMATTING_CMS = "6";		//meaning, default for CMS-like format.

	/**
	 * Constructor
	 * 
	 * @param targetSystem
	 * @param targetGuestName
	 * @param unitType
	 * @param unitCount
	 * @param storageGroupName
	 * @param formatting
	 * @param useSMmdiskPasswords
	 * @param startingMDAddress
	 * @param specificAllocation
	 * @param workunit
	 */
	public BTSQueueableRequestGuestAddDiskSpace(String targetSystem, String targetGuestName, String unitType, 
			String unitCount, String storageGroupName, String formatting, Boolean useSMmdiskPasswords, 
			String startingMDAddress, Boolean specificAllocation,
			BTSWorkunit workunit) {
		super(BTSQueueableRequestGuestAddDiskSpace.class.getName(),workunit);

		// setup the parameters
		putParameter(PARM_TVP_NAME,targetSystem);
		putParameter(PARM_GUEST_NAME,targetGuestName);
		putParameter(PARM_UNIT_TYPE,unitType);
		putParameter(PARM_UNIT_AMOUNT,unitCount);
		putParameter(PARM_STORAGE_GROUP,storageGroupName);
		putParameter(PARM_STARTING_MD_ADDRESS, startingMDAddress);
		putParameter(PARM_FORMATTING,formatting);
		// These two parameters are Boolean objects, unlike the rest, so encodeRequest writes them
		// with encodeBoolean rather than encodeString.
		putParameter(PARM_USE_SM_MDISK_PW,useSMmdiskPasswords);
		putParameter(PARM_SPECIFIC_ALLOCATION,specificAllocation);
	}	

	/**
	 * Alternate Constructor
	 * 
	 * @param map
	 * @param workunit
	 * @param className
	 */
	public BTSQueueableRequestGuestAddDiskSpace(HashMap<String, Object> map,
			BTSWorkunit workunit, String className) {
		super(map,workunit, className);
	}
	
	public String getSimpleName() {
		// With amount "10", type "GB (CKD)", guest "LINUX01" and system "SYS1" this gives "Add 10
		// GB (CKD)  to Guest LINUX01(SYS1)", with two spaces before "to" and none before the
		// bracket.
		return "Add " + (String)getParameterValue(PARM_UNIT_AMOUNT) + " " + (String)getParameterValue(PARM_UNIT_TYPE) +
				" " + " to Guest " + (String)getParameterValue(PARM_GUEST_NAME) + "(" +
				(String)getParameterValue(PARM_TVP_NAME) + ")" ; 

	}

	/**
	 *  Give a generic name for this request 
	 * 
	 * @return
	 */
	public String getGenericName() {
		return "Add Storage to z/VM Guest"; 
	}
	
	/**
	 * Set the Object to Type Map for this type of object 
	 * the guest object is locked
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		String sysName = (String)getParameterValue(PARM_TVP_NAME);
		String guestName = (String)getParameterValue(PARM_GUEST_NAME);
		// The lock key joins system and guest name with a dot, matching the other guest requests.
		objectIDtoTypeMap.put(sysName + "." + guestName,(short) 8);
	}
	
	/**
	 * Encode the request.
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		
		// save the parameters
		encodeString(currXML, PARM_TVP_NAME);
		encodeString(currXML, PARM_GUEST_NAME);
		encodeString(currXML, PARM_UNIT_TYPE);
		encodeString(currXML, PARM_UNIT_AMOUNT);
		encodeString(currXML, PARM_STORAGE_GROUP);
		encodeString(currXML, PARM_STARTING_MD_ADDRESS);
		encodeString(currXML, PARM_FORMATTING);
		// The two Boolean parameters need encodeBoolean because they were stored as Boolean, not
		// String.
		encodeBoolean(currXML,PARM_USE_SM_MDISK_PW);
		encodeBoolean(currXML,PARM_SPECIFIC_ALLOCATION);
		
		return currXML;
	}
	
	/**
	 *  Decode the request from the XML 
	 * 
	 * @return
	 */
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		
		// pull out specific Data
		if (currXML != null){
			
			// pull out specifics
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				// Every RequestParameters child is put back under its stored ParameterName, so the
				// constants above must not change.
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

}
