/*
 * Defines a request type without parameters of its own, labelled as fetching systems in scope from
 * managed-entity names. It only passes the class name, or a given parameter map and parent ID, to
 * BTSSRFRequest and leaves the type-map hook empty.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSSRFRequestSystemForManagedEntitiesInScope extends BTSSRFRequest
{
	public BTSSRFRequestSystemForManagedEntitiesInScope ( BTSWorkunit parentWorkunit )
	{
		super( BTSSRFRequestSystemForManagedEntitiesInScope.class.getName(), parentWorkunit );
	}
	/**
	 * Takes the parameters as a ready map instead of setting each by key.
	 */
	public BTSSRFRequestSystemForManagedEntitiesInScope( HashMap< String, Object > parms, BTSWorkunit parentWorkunit, String parentID )
	{
		super( parms, parentWorkunit, parentID );
	}
	
	
	public String getSimpleName() { return "Get unmanaged systems in scope from Managed Entities names"; }

	public void setObjectIDtoTypeMap() { }
}
