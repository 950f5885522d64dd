/*
 * Describes a queued request to define a new region on a DASD volume. It carries the system name,
 * volume ID, new region name, device type, requested size, a performDBUpdate string and an enqList
 * list in the inherited parameter map. The first constructor stores all seven values.
 * encodeRequest writes the six strings with encodeString and the list with encodeList after the
 * base fields, and decodeRequest copies each RequestParameters child back as a name-value pair.
 * The volume ID is the only object registered.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDVolumeDefineRegion extends BTSQueueableRequest {
	public static final String PARM_TVP_NAME = "systemName";
	//--------------------------------------------------------------------------
	public static final String PARM_DASD_VOLUME_ID     = "DASDVolumeID";
	public static final String PARM_NEW_REGION_NAME    = "newDASDRegionName";
	public static final String PARM_DASD_VOLUME_DEVTYPE= "DASDVolumeDevType";
	public static final String PARM_DASD_REGION_REQUESTED_SIZE= "DASDRegionRequestedSize";	
	public static final String PARM_PERFORM_DB_UPDATE  = "performDBUpdate";
	/**
	 * Every value is a String except PARM_ENQ_LIST, which holds the List passed to the constructor
	 * and is the one parameter encoded with encodeList.
	 */
	public static final String PARM_ENQ_LIST           = "enqList";
	
	
	public BTSQueueableRequestDASDVolumeDefineRegion (
			String systemName, 
			String dasdVolumeID, 			
			String newDASDRegionName,
			String dasdVolumeDevType,
			String dasdRegionRequetedSize,
			String performDBUpdate,
			List<String> enqList,
			BTSWorkunit workunit) {
		super(BTSQueueableRequestDASDVolumeDefineRegion.class.getName(), workunit);

		putParameter(PARM_TVP_NAME,          systemName);
		putParameter(PARM_DASD_VOLUME_ID,    dasdVolumeID);
		putParameter(PARM_NEW_REGION_NAME,   newDASDRegionName);
		
		putParameter(PARM_DASD_VOLUME_DEVTYPE, dasdVolumeDevType);
		// The requested size and the performDBUpdate value are kept as strings; nothing here
		// parses or checks them, so a size that is not a number is stored unchanged.
		putParameter(PARM_DASD_REGION_REQUESTED_SIZE, dasdRegionRequetedSize);
		putParameter(PARM_PERFORM_DB_UPDATE,  performDBUpdate);
		
		putParameter(PARM_ENQ_LIST,           enqList);
	}


	public BTSQueueableRequestDASDVolumeDefineRegion(
			HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	/* Get SimpleName string used to display the request */
	@Override
	public String getSimpleName() {
		// The text uses the volume ID, not a name, and leaves out the new region name. With ID
		// 0A1B and system SYS4, it begins Define Region on DASD Volume 0A1B and ends in SYS4.
		return "Define Region on DASD Volume " + getParameterValue(PARM_DASD_VOLUME_ID) +
 		       " in z/VM System " + getParameterValue(PARM_TVP_NAME);
		
	} //end-public String getSimpleName()

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	/* Get queueable request generic name*/
	@Override
	public String getGenericName() {
		return "Define DASD Region on DASD Volume";
	}

	
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Object type 14 is a DASD volume */
	@Override
	public void setObjectIDtoTypeMap() {
		// Registers the volume ID only; its stored value must be a String or null for the cast to
		// pass.
		objectIDtoTypeMap.put((String)getParameterValue(PARM_DASD_VOLUME_ID), (short)14);
	}
	
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Encode Request class specific parameters*/
	@Override
	/* Child need to overwrite class to store custom parameters */
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		//-------------------------------
		encodeString(currXML, PARM_TVP_NAME);
		
		encodeString(currXML, PARM_DASD_VOLUME_ID);
		encodeString(currXML, PARM_NEW_REGION_NAME);
		encodeString(currXML, PARM_DASD_VOLUME_DEVTYPE);
		encodeString(currXML, PARM_DASD_REGION_REQUESTED_SIZE);
		encodeString(currXML, PARM_PERFORM_DB_UPDATE);
		// encodeList handles the list parameter; the other six are written as strings in
		// declaration order.
		encodeList(currXML,   PARM_ENQ_LIST);

		return currXML;
	}

	
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Decode Queueable Request class specific parameters */
	@Override 
	public WAVExml decodeRequest() {
		// The base class decodes first and supplies the XML; when it returns null, the parameter
		// loop is skipped.
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {	
			//---------------------------------------------
			/* Populate Parameters*/
			for ( currXML.setChildrenList("RequestParameters"); 
				  currXML.setNextChildinList() != null;
				)
			{

				// Each child adds the pair named by its ParameterName and ParameterValue
				// attributes. The loop ends when setNextChildinList returns null, so an empty
				// RequestParameters list adds nothing.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
			//---------------------------------------------
		}
		return currXML;
	}	

}
//----------------------------------------------------------------------------------
