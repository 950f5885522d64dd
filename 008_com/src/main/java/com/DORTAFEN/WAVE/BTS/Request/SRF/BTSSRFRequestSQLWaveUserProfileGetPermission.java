/*
 * Builds a request that carries one profile ID for a parent BTSWorkunit, converted to a string
 * under the key "profID"; encoding and the rest come from BTSSRFRequest.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSSRFRequestSQLWaveUserProfileGetPermission extends BTSSRFRequest
{
	public static final String PARM_WAVE_USER_PROFILE_ID = "profID";
	
	public BTSSRFRequestSQLWaveUserProfileGetPermission ( BTSWorkunit parentWorkunit )
	{
		super( BTSSRFRequestSQLWaveUserProfileGetPermission.class.getName(), parentWorkunit );
	}
	public BTSSRFRequestSQLWaveUserProfileGetPermission( HashMap< String, Object > parms, BTSWorkunit parentWorkunit, String parentID )
	{
		super( parms, parentWorkunit, parentID );
	}

	/**
	 * Only this constructor sets the ID; the workunit-only constructor stores no parameter.
	 */
	public BTSSRFRequestSQLWaveUserProfileGetPermission ( Integer profID, BTSWorkunit parentWorkunit )
	{
		super( BTSSRFRequestSQLWaveUserProfileGetPermission.class.getName(), parentWorkunit );
		// toString turns, for example, 42 into "42"; a null profID throws NullPointerException
		// here.
		putParameter( PARM_WAVE_USER_PROFILE_ID, profID.toString() );
	}


	public String getSimpleName() { return "get permissions for waveuser"; }

	/**
	 * Empty, so no object-ID-to-type entries are added.
	 */
	public void setObjectIDtoTypeMap() { }
}
