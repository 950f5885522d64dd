/*
 * Builds a request for all prototypes in one directory, identified by its fully qualified class
 * name. The directory ID is its only parameter; the typed constructor turns it into a String
 * before storing it, while the map constructor restores whatever the decoded data holds.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

/*
 * This request will get all prototypes for a specified directory.
 * */
public class  BTSSRFRequestSQLPrototypeGetAllCommonDirectory extends BTSSRFRequest
{
	public final static String PARM_DIRECTORY_ID	= "directoryID";

	/*
	 * By default the request needs to be set when used
	 */
	public BTSSRFRequestSQLPrototypeGetAllCommonDirectory(BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLPrototypeGetAllCommonDirectory.class.getName(), currBTSWorkunit);
	}

	public BTSSRFRequestSQLPrototypeGetAllCommonDirectory(HashMap<String,Object> source, BTSWorkunit currBTSWorkunit, String strSender)
	{
		super( source, currBTSWorkunit, strSender);
	}

	public BTSSRFRequestSQLPrototypeGetAllCommonDirectory(Integer directoryID, BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLPrototypeGetAllCommonDirectory.class.getName(), currBTSWorkunit);
		// toString runs before the value is stored, so a directoryID of 42 is kept as "42", and a
		// null directoryID throws NullPointerException here.
		this.putParameter(PARM_DIRECTORY_ID, directoryID.toString() );
	}

	@Override
	public String getSimpleName()
	{
		return "get all Prototypes for directory";
	}

	@Override
	public void setObjectIDtoTypeMap()
		{	
		}

}
