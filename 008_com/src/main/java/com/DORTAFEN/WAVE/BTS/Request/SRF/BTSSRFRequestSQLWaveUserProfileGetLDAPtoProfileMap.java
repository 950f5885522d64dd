/*
 * Defines a request type with no parameters of its own. The constructors pass either the class
 * name or a ready parameter map and parent ID to BTSSRFRequest, and the class adds only a label
 * and an empty type-map hook.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSSRFRequestSQLWaveUserProfileGetLDAPtoProfileMap extends BTSSRFRequest
{

	public BTSSRFRequestSQLWaveUserProfileGetLDAPtoProfileMap ( BTSWorkunit parentWorkunit )
	{
		// The fully qualified class name goes to the base class as the request's type name.
		super( BTSSRFRequestSQLWaveUserProfileGetLDAPtoProfileMap.class.getName(), parentWorkunit );
	}
	public BTSSRFRequestSQLWaveUserProfileGetLDAPtoProfileMap( HashMap< String, Object > parms, BTSWorkunit parentWorkunit, String parentID )
	{
		super( parms, parentWorkunit, parentID );
	}
	
	public String getSimpleName() { return "get LADP to profile map"; }

	public void setObjectIDtoTypeMap() { }
}
