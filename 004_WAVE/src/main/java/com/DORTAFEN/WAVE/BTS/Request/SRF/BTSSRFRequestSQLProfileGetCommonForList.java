package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

/**
 * Request for the common profiles that match a list of names within one directory.
 */
@Copyright ( "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo." )
public class BTSSRFRequestSQLProfileGetCommonForList extends BTSSRFRequest
{
	// This key text is "DirID". The common prototype request uses "directoryID" for its directory.
	public static final String PARM_DIRECTORY_ID						= "DirID";
	public static final String PARM_PROFILE_NAMES					= "profileNames";

	public BTSSRFRequestSQLProfileGetCommonForList(BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLProfileGetCommonForList.class.getName(), workunit);
	}

	/**
	 * Constructor.
	 * @param parms - A Hash Map of parameters specific to the request
	 * @param workunit - The work unit this request belongs to
	 * @param className - The name of the request class
	 */
	public BTSSRFRequestSQLProfileGetCommonForList(HashMap<String, Object> parms, BTSWorkunit workunit, String className)
	{
		super(parms, workunit, className);
	}

	/**
	 * Get common profiles for a list of names
	 * @param dirID 			- Directory ID 
	 * @param profileNames			- Profile names to get
	 * @param workunit			- Workunit to wrap this request
	 */
	public BTSSRFRequestSQLProfileGetCommonForList(int dirID, List <String>  profileNames, BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLProfileGetCommonForList.class.getName(), workunit);
		// The int is stored as decimal text, for example 12 becomes "12" and -3 becomes "-3". An
		// int cannot be null here.
		putParameter(PARM_DIRECTORY_ID, "" + dirID);
		// All names are stored under one key as a single string built by WAVEstr with "\n" as the
		// separator. Keep this separator in step with the code that splits it.
		putParameter(PARM_PROFILE_NAMES, WAVEstr.listStringToStringNoChainStart(profileNames,  "\n"));
	}

	@Override
	public String getSimpleName()
	{
		return "Get common profiles for List";
	}

	@Override
	public void setObjectIDtoTypeMap()
	{
	}
}
