package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

/**
 * This request will find all device statements for the given device pools.
 */
public class  BTSSRFRequestSQLRealDeviceGetAllForDevicePool extends BTSSRFRequest
{
	/**
	 * Contains a unique value to identify the device pool.
	 */
	public final static String PARM_DEVICE_POOL_ID = "devicePoolID";

	/**
	 *  By default the request needs to be set when used.
	 */
	public BTSSRFRequestSQLRealDeviceGetAllForDevicePool(BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLRealDeviceGetAllForDevicePool.class.getName(), currBTSWorkunit);
	}

	/**
	 * Builds the request from a decoded map of data elements.
	 * @param source the current objects map of data elements and values.
	 * @param currBTSWorkunit the current workunit
	 * @param strSender the XMLtag identifier from the sender.
	 */
	public BTSSRFRequestSQLRealDeviceGetAllForDevicePool(HashMap<String,Object> source, BTSWorkunit currBTSWorkunit, String strSender)
	{
		super( source, currBTSWorkunit, strSender);
	}

	/**
	 * Construct gets all device statements in a device pool.
	 * @param devicePoolIDs  pool ids to be searched.
	 * @param currBTSWorkunit the current work unit for the request.
	 */
	public BTSSRFRequestSQLRealDeviceGetAllForDevicePool(List<String> devicePoolIDs, BTSWorkunit currBTSWorkunit) {
		super(BTSSRFRequestSQLRealDeviceGetAllForDevicePool.class.getName(), currBTSWorkunit);
		// The whole List is put as one parameter value; encodeRequest below writes it out with
		// encodeList.
		this.putParameter(PARM_DEVICE_POOL_ID, devicePoolIDs ) ;
	}

	/**
	 * Returns the object simple name.
	 */
	@Override
	public String getSimpleName()
	{
		return "get all Real Devices for device pool";
	}

	/**
	 * Defined in super class but not needed here.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
	}

	/**
	 * Overridden so that the pool ID list is encoded explicitly, in addition to the superclass
	 * output.
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// The superclass encodes the common request first, and the list is then added to the same
		// XML object, which is returned instead of a new one.
		super.encodeRequest(currXML);
		this.encodeList(currXML, PARM_DEVICE_POOL_ID);
		return currXML;
	}
}
