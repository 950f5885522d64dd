package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

/**
 * Request for all real devices on one system whose IDs are in the given list.
 */
@Copyright ( "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo." )
public class BTSSRFRequestSQLRealDeviceGetAllForList extends BTSSRFRequest
{
	// Despite the constant's name, the key is "deviceList". It holds the whole list of device IDs
	// as one string.
	public static final String PARM_DEVICE_ID						= "deviceList";
	public static final String PARM_SYS_NAME						= "sysName";

	public BTSSRFRequestSQLRealDeviceGetAllForList(BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLRealDeviceGetAllForList.class.getName(), workunit);
	}

	/**
	 * Constructor.
	 * @param parms - A Hash Map of parameters specific to the request
	 * @param workunit - The work unit this request belongs to
	 * @param className - The name of the request class
	 */
	public BTSSRFRequestSQLRealDeviceGetAllForList(HashMap<String, Object> parms, BTSWorkunit workunit, String className)
	{
		super(parms, workunit, className);
	}

	/**
	 * Get all real devices for a list of device IDs on a system
	 * @param sysName					- System Name
	 * @param deviceIDs					- Device IDs to retrieve
	 * @param workunit					- Workunit to wrap this request
	 */
	public BTSSRFRequestSQLRealDeviceGetAllForList(String sysName, List <String> deviceIDs, BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLRealDeviceGetAllForList.class.getName(), workunit);
		// All device IDs are stored under one key as a single string built by WAVEstr with "\n" as
		// the separator. Keep this separator in step with the code that splits it.
		putParameter(PARM_DEVICE_ID, WAVEstr.listStringToStringNoChainStart(deviceIDs, "\n"));
		putParameter(PARM_SYS_NAME, sysName);
	}

	@Override
	public String getSimpleName()
	{
		return "get all Real Devices for list of names and system";
	}

	// Left empty because this request maps no object IDs to types.
	@Override
	public void setObjectIDtoTypeMap()
	{
	}
}
