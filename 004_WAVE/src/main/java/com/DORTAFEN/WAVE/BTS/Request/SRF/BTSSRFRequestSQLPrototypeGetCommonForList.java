package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

/**
 * An SRF request for getting the common DASD prototypes for a list of names
 */
@Copyright ( "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo." )
public class BTSSRFRequestSQLPrototypeGetCommonForList extends BTSSRFRequest
{
	// This key text is "directoryID". The common profile request uses "DirID" for its directory.
	public static final String PARM_DIRECTORY_ID						= "directoryID";
	// The prototype list is stored under the plain key "names".
	public static final String PARM_PROTOTYPE_NAMES					= "names";

	public BTSSRFRequestSQLPrototypeGetCommonForList(BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLPrototypeGetCommonForList.class.getName(), workunit);
	}

	/**
	 * Constructor.
	 * @param parms - A Hash Map of parameters specific to the request
	 * @param workunit - The work unit this request belongs to
	 * @param className - The name of the request class
	 */
	public BTSSRFRequestSQLPrototypeGetCommonForList(HashMap<String, Object> parms, BTSWorkunit workunit, String className)
	{
		super(parms, workunit, className);
	}

	/**
	 * Get common DASD prototypes by list of names
	 * @param dirID 			- Directory ID 
	 * @param protoNames			- Prototype names to get
	 * @param workunit			- Workunit to wrap this request
	 */
	public BTSSRFRequestSQLPrototypeGetCommonForList(Integer dirID, List <String>  protoNames, BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLPrototypeGetCommonForList.class.getName(), workunit);
		// dirID is an Integer here, so a null value throws NullPointerException on toString(). For
		// example, 7 becomes "7".
		putParameter(PARM_DIRECTORY_ID, dirID.toString());
		// All names are stored under one key as a single string built by WAVEstr with "\n" as the
		// separator. Keep this separator in step with the code that splits it.
		putParameter(PARM_PROTOTYPE_NAMES, WAVEstr.listStringToStringNoChainStart(protoNames,  "\n"));
	}

	@Override
	public String getSimpleName()
	{
		return "get all DASD prototype common for list";
	}

	@Override
	public void setObjectIDtoTypeMap()
	{
	}
}
