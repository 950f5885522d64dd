package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class defines a request for cloning a minidisk from one guest to another
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestCloneMDISK extends BTSQueueableRequest {

	// constants 
	public static final String PARM_SYSTEM_NAME 		="SystemName";
	/**
	 * Parameter map keys and XML ParameterName values. Changing the text breaks decoding of
	 * requests that are already stored.
	 */
	public static final String PARM_ORIG_USER_NAME		="OrigUserName";
	public static final String PARM_DEST_USER_NAME		="DestUserName";
	public static final String PARM_VDEV		 		="VDEV";
	public static final String PARM_DISK_SIZE			="DiskSizeCyls";
	public static final String PARM_WAVE_WORKUNIT_ID	="WAVEWorkUnitID";
	public static final String PARM_TOTAL_NUMBER_OF_DISKS="TotalNumberOfDisks";
	public static final String LAST_WORKUNIT_YES		= "Yes";
	public static final String LAST_WORKUNIT_NO			= "No";
		
	/**
	 * This is the proper constructor for BTSQueueableRequestCloneMDISK class
	 * @param 	sysName				 - system name
	 * @param 	origGuestName		 - guest name owning the original MDISK
	 * @param 	destinationGuestName - guest name to which MDISK will be deployed
	 * @param 	VDEV				 - virtual device
	 * @param 	diskSize			 - disk size
	 * @param 	WAVEWorkunitID		 - WAVE workunit ID
	 * @param 	totalNumberOfDisksToClone - total number of disks to clone
	 * @param	workunit the Workunit that created this request
	 */	
	public BTSQueueableRequestCloneMDISK(	String sysName,
										String origGuestName,
										String destinationGuestName,
										String VDEV,
										String diskSize,
										String WAVEWorkunitID,
										String totalNumberOfDisksToClone,
										BTSWorkunit workunit) {
		// The request type is this class's fully qualified name, matching what the map constructor
		// receives.
		super(BTSQueueableRequestCloneMDISK.class.getName(),workunit);
		
		putParameter(PARM_SYSTEM_NAME		,	sysName);
		putParameter(PARM_ORIG_USER_NAME	,	origGuestName);
		putParameter(PARM_DEST_USER_NAME	,	destinationGuestName);
		putParameter(PARM_VDEV		 		,	VDEV);
		putParameter(PARM_DISK_SIZE			,	diskSize);
		putParameter(PARM_WAVE_WORKUNIT_ID	,	WAVEWorkunitID);
		putParameter(PARM_TOTAL_NUMBER_OF_DISKS, totalNumberOfDisksToClone);
	}

	/**
	 * Creates the request from a parameter map
	 * @param 	tmpMap				request parameters
	 * @param 	callingWorkunit		Workunit that requested this request to be created
	 * @param 	requestName			request class name
	 */
	public BTSQueueableRequestCloneMDISK(HashMap<String,Object> tmpMap,BTSWorkunit callingWorkunit,String requestName)	{
		super(tmpMap,callingWorkunit,requestName);
	}
		
	/**
	 * get class simple name - internal for display usage
	 * @return class simple name
	 */
	public String getSimpleName()
	{
		// Produces the doubled spaces as written, e.g. "Clone MDISK from G1 (S1)  to G2 (S1)  vdev
		// 0200 Size: 10 Cyls".
		return "Clone " + "MDISK" + " " + "from" +" " + getParameterValue(PARM_ORIG_USER_NAME)  + " " + "(" + getParameterValue(PARM_SYSTEM_NAME) + ")" + " " + 
		" to"  + " " + getParameterValue(PARM_DEST_USER_NAME)  + " " + "(" + getParameterValue(PARM_SYSTEM_NAME) + ")" + " " + 
		" vdev "+getParameterValue(PARM_VDEV) + " Size: " + getParameterValue(PARM_DISK_SIZE) + " " + "Cyls";
		
	}
	/**
	 * get class generic name - internal for display usage
	 * @return class generic name
	 */
	public String getGenericName()
	{
		return "Clone Minidisk" ;
	}
	
	/**
	 * encodeRequest - serialize the object
	 * @param 	xml 
	 * @return 	updated xml
	 */
	@SuppressWarnings("static-access")
	@Override
	public WAVExml encodeRequest(WAVExml xml)
	{
		super.encodeRequest(xml);
		
		String tmpParmName,tmpParmClassName;
		Object tmpParmValue;
		// Writes every parameter in map order. Precondition: every value is a non-null String,
		// because getClass() and the String cast are applied to each.
		Iterator<String> parmsI = getRequestParameters().keySet().iterator();	 	
		while (parmsI.hasNext())	{
			tmpParmName = parmsI.next();
			tmpParmValue = getParameterValue(tmpParmName);
			tmpParmClassName = tmpParmValue.getClass().getName();
			xml.addChild("RequestParameters");
			
			xml.addAttr("ParameterName",tmpParmName);
			xml.addAttr("ParameterClass",tmpParmClassName);
			xml.addAttr("ParameterValue",(String) tmpParmValue);
			// Returns to the request node so each parameter element is a sibling.
			xml.setParent();
		}	
		return xml;
	}
	
	/**
	 * decodeRequest - deserialize the object
	 * @return 	currXML 
	 */
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML != null)	{
			// Each RequestParameters child is put back under its ParameterName, taken from the
			// ParameterValue attribute only.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}		
		}
		return currXML;
	}

	/**
	 * setObjectIDtoTypeMap - sets association/relation of ObjectID (as Key) to its ObjectType, as an element in ObjectID2ObjectTypeMap
	 * Object types: 1 = system, 8 = guest name
	 */
	public void setObjectIDtoTypeMap() {
		String sysName 		 = (String)getParameterValue(PARM_SYSTEM_NAME);
		String origGuestName = (String)getParameterValue(PARM_ORIG_USER_NAME);
		String targetGuestName	 = (String)getParameterValue(PARM_DEST_USER_NAME);
		// The system ID is the bare name. Both guests take type 8 as "system.guest", e.g. "S1.G1"
		// and "S1.G2".
		objectIDtoTypeMap.put(sysName, 							WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		objectIDtoTypeMap.put(sysName + "." + origGuestName,	WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		objectIDtoTypeMap.put(sysName + "." + targetGuestName,	WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}
		
	
	/**
	 * maskDataFields - lists the parameter fields whose values are to be masked
	 * @return List of ParameterField Names, that are defined for masking
	 */
	public List<String> maskDataFields() {		
		// Null means no parameter is masked.
		return null;		
	}

}
