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
 * This class defines a request for cloning a minidisk or a dedicated DASD
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestCloneDDR extends BTSQueueableRequest {

	// constants 
	public static final String PARM_SYSTEM_NAME 		 	="SystemName";
	/**
	 * Parameter map keys and XML ParameterName values. Changing the text breaks decoding of
	 * requests that are already stored.
	 */
	public static final String PARM_ORIG_USER_NAME			="OrigUserName";
	public static final String PARM_DEST_USER_NAME			="DestUserName";
	public static final String PARM_SOURCE_VDEV		 		="SVDEV";
	public static final String PARM_DEST_VDEV		 		="DVDEV";
	public static final String PARM_DISK_SIZE				="DiskSizeCyls";
	public static final String PARM_WAVE_WORKUNIT_ID		="WAVEWorkUnitID";	
	public static final String PARM_TOTAL_NUMBER_OF_DISKS	="TotalNumberOfDisks";	
	public static final String PARM_IS_DEDICATED            = "isDEDClone";
	public static final String LAST_WORKUNIT_YES			= "Yes";
	public static final String LAST_WORKUNIT_NO				= "No";
		
	/**
	 * This is the proper constructor for BTSQueueableRequestCloneDDR class
	 * @param 	sysName					 - system name
	 * @param 	prototypeName			 - Prototype VM
	 * @param 	destinationGuestName	 - New VM that will use the cloned disk
	 * @param 	sourceVdev				 - source device
	 * @param 	destinationVdev			 - destination device
	 * @param 	diskSize				 - disk size
	 * @param 	WAVEWorkunitID			 - WAVE workunit ID
	 * @param 	totalNumberOfDisksToClone - total number of disks to clone
	 * @param 	isDedicatedClone		 - "false" for a minidisk clone
	 * @param	workunit the Workunit that created this request
	 */	
	public BTSQueueableRequestCloneDDR(	String sysName,
										String prototypeName,
										String destinationGuestName,
										String sourceVdev,
										String destinationVdev,
										String diskSize,
										String WAVEWorkunitID,
										String totalNumberOfDisksToClone,
										String isDedicatedClone,
										BTSWorkunit workunit) {
		// The request type is this class's fully qualified name, matching what the map constructor
		// receives.
		super(BTSQueueableRequestCloneDDR.class.getName(),workunit);
		
		putParameter(PARM_SYSTEM_NAME		 ,	sysName);
		putParameter(PARM_ORIG_USER_NAME	 ,	prototypeName);
		putParameter(PARM_DEST_USER_NAME	 ,	destinationGuestName);
		putParameter(PARM_SOURCE_VDEV		 ,	sourceVdev);
		putParameter(PARM_DEST_VDEV		 	 ,	destinationVdev);
		putParameter(PARM_DISK_SIZE			 ,	diskSize);
		putParameter(PARM_WAVE_WORKUNIT_ID	 ,	WAVEWorkunitID);
		putParameter(PARM_TOTAL_NUMBER_OF_DISKS,totalNumberOfDisksToClone);
		// Only the exact string "false" later selects the minidisk display text.
		putParameter(PARM_IS_DEDICATED       , isDedicatedClone);
	}

	/**
	 * Creates the request from a parameter map
	 * @param 	tmpMap				request parameters
	 * @param 	callingWorkunit		Workunit that requested this request to be created
	 * @param 	requestName			request class name
	 */
	public BTSQueueableRequestCloneDDR(HashMap<String,Object> tmpMap,BTSWorkunit callingWorkunit,String requestName)	{
		super(tmpMap,callingWorkunit,requestName);
	}
		
	/**
	 * get class simple name - internal for display usage
	 * @return class simple name
	 */
	public String getSimpleName()
	{
		// The minidisk text appears only when the dedicated flag equals "false". Any other value,
		// null included, gives the dedicated DASD text, e.g. "Clone Dedicated DASD from RDEV 0100
		// to RDEV 0200".
		if("false".equals(getParameterValue(PARM_IS_DEDICATED)))
		{
			return "Clone " + "MDISK" + " " 
					+ "from" +" "
					+ getParameterValue(PARM_ORIG_USER_NAME)  + " " 
					+ "(" + getParameterValue(PARM_SYSTEM_NAME) + ")" + " " 
					+ getParameterValue(PARM_SOURCE_VDEV) + " " 
					+ "to"  + " " 
					+ getParameterValue(PARM_DEST_USER_NAME)  + " " 
					+ "(" + getParameterValue(PARM_SYSTEM_NAME) + ")" + " " 
					+ getParameterValue(PARM_DEST_VDEV)+ 
					"Size: "+getParameterValue(PARM_DISK_SIZE)
					+" " + "Cyls" ;
		}
		else
			return "Clone " + "Dedicated " + "DASD " + "from" + " RDEV " + getParameterValue(PARM_SOURCE_VDEV) + " to RDEV " + getParameterValue(PARM_DEST_VDEV);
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
		// Both guests take type 8 under the same system prefix, e.g. "S1.G1" and "S1.G2". If
		// source and target names are equal, the second put leaves a single entry.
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
