/*
 * Builds a request, tied to a parent BTSWorkunit, that carries at most one string parameter, a
 * profile name, under the key "profID"; BTSSRFRequest does the storing and the rest of the request
 * handling.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSSRFRequestSQLWaveUserProfileGetDescByName extends BTSSRFRequest
{
	/**
	 * The key text is the same as the one the permission request uses for its numeric profile ID.
	 */
	public static final String PARM_WAVE_USER_PROFILE_NAME = "profID"; // String
	
	public BTSSRFRequestSQLWaveUserProfileGetDescByName ( BTSWorkunit parentWorkunit )
	{
		super( BTSSRFRequestSQLWaveUserProfileGetDescByName.class.getName(), parentWorkunit );
	}
	public BTSSRFRequestSQLWaveUserProfileGetDescByName( HashMap< String, Object > parms, BTSWorkunit parentWorkunit, String parentID )
	{
		super( parms, parentWorkunit, parentID );
	}

	public BTSSRFRequestSQLWaveUserProfileGetDescByName ( String profName, BTSWorkunit parentWorkunit )
	{
		super( BTSSRFRequestSQLWaveUserProfileGetDescByName.class.getName(), parentWorkunit );
		// The name is passed to putParameter as given, with no check for null or empty.
		putParameter( PARM_WAVE_USER_PROFILE_NAME, profName );
	}


	public String getSimpleName() { return "get descriptor for waveuser profile by Name"; }

	/**
	 * Empty: no object IDs are mapped to types for this request.
	 */
	public void setObjectIDtoTypeMap() { }
}
