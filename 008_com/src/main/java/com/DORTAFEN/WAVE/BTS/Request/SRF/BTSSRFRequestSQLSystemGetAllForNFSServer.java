/*
 * Builds a request that carries a server name under the key "NFSname" and gives a display label.
 * The constructors either store nothing, take a ready parameter map with a prefix, or store the
 * supplied server name after the base object is built.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
        "(c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLSystemGetAllForNFSServer extends BTSSRFRequest
{
	/**
	 * The server name is written under this key by the third constructor.
	 */
	public static final String PARM_NFS_SERVER_NAME= "NFSname";
	
	public BTSSRFRequestSQLSystemGetAllForNFSServer(BTSWorkunit workunit)
	{
		// The request is named by the class name only, and no server name is set.
		super(BTSSRFRequestSQLSystemGetAllForNFSServer.class.getName(),workunit);
	}

	public BTSSRFRequestSQLSystemGetAllForNFSServer(HashMap<String, Object> params,
			BTSWorkunit workunitParent, String compPrefix)
	{
		// The map, parent and prefix pass straight to the base class.
		super(params,workunitParent,compPrefix);
	}
	
	public BTSSRFRequestSQLSystemGetAllForNFSServer(String nfsServerName, BTSWorkunit workunitParent)
	{
		super(BTSSRFRequestSQLSystemGetAllForNFSServer.class.getName(),workunitParent);
		// This must come after super, because the store belongs to the base object; the value is
		// not validated.
		putParameter(PARM_NFS_SERVER_NAME, nfsServerName);
	}
	
	@Override
	public String getSimpleName()
	{
		return "get all system using NFS server";
	}

	/**
	 * The body is empty, so calling it does nothing.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
		//no SRF calls on returned objects for this call (all systems for NFS server)
	}

}//end of class
