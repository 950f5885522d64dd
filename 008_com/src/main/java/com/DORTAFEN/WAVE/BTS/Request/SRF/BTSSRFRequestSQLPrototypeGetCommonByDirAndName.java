/*
 * Builds a request for the prototype with a given name in a given directory, identified by its
 * fully qualified class name. The typed constructor stores two parameters, the directory ID as a
 * String and the prototype name. The other constructors leave them to the caller or restore them
 * from decoded data.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

/*
 * This request will find the prototype with a specified name
 * in a specified directory.
 * */
public class  BTSSRFRequestSQLPrototypeGetCommonByDirAndName extends BTSSRFRequest
{
	public final static String PARM_DIRECTORY_ID	= "directoryID";
	public final static String PARM_PROTOTYPE_NAME	= "protoName";

	/*
	 * By default the request needs to be set when used
	 */
	public BTSSRFRequestSQLPrototypeGetCommonByDirAndName(BTSWorkunit currBTSWorkunit)
	{
		super( BTSSRFRequestSQLPrototypeGetCommonByDirAndName.class.getName(), currBTSWorkunit);
	}

	public BTSSRFRequestSQLPrototypeGetCommonByDirAndName(HashMap<String,Object> source, BTSWorkunit currBTSWorkunit, String strSender)
	{
		super( source, currBTSWorkunit, strSender);
	}

	public BTSSRFRequestSQLPrototypeGetCommonByDirAndName(Integer dirId, String protoName, BTSWorkunit currBTSWorkunit)
	{
		super(BTSSRFRequestSQLPrototypeGetCommonByDirAndName.class.getName(), currBTSWorkunit);
		// The ID is converted first, so directory 5 is stored as "5"; a null dirId throws
		// NullPointerException before either parameter is stored.
		this.putParameter(PARM_DIRECTORY_ID, dirId.toString() );
		this.putParameter(PARM_PROTOTYPE_NAME, protoName );
	}

	@Override
	public String getSimpleName()
	{
		return "get Prototype for directory and name";
	}

	@Override
	public void setObjectIDtoTypeMap()
		{	
		}

}
