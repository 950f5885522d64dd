/*
 * Carries nine string parameters for setting a service's boot status on a managed entity: host,
 * guest, login credentials, private key and its password, root password, service name and new
 * status. The long constructor stores each under its PARM_ key. encodeRequest writes the base
 * content and then all nine in one fixed order. decodeRequest reads the base content back and
 * copies every RequestParameters name and value pair into the parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSSRFRequestSetServiceBootStatus extends BTSSRFRequest
{
	public static final String PARM_GUEST_NAME = "guestName"; // Managed Entity Name
	public static final String PARM_AUTH_USER_NAME = "authUser"; // Authorizing User Name
	public static final String PARM_AUTH_USER_PASS = "authPass"; // Authorizing User Password
	public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey"; // Authorizing User Private Key
	public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass"; // Authorizing User Private Key Password
	public static final String PARM_AUTH_ROOT_PASS = "authRootPass"; // Root password, for when SU/SUDO is needed
	public static final String PARM_SYS_NAME = "sysName"; // VM Host Name
	public static final String PARM_SERVICE_NAME = "serviceName"; // Service Name
	public static final String PARM_SERVICE_STATUS = "serviceStatus"; // New Service Status

	
	public BTSSRFRequestSetServiceBootStatus ( BTSWorkunit parentWorkunit )
	{
		super( BTSSRFRequestSetServiceBootStatus.class.getName(), parentWorkunit );
	}
	public BTSSRFRequestSetServiceBootStatus( HashMap< String, Object > parms, BTSWorkunit parentWorkunit, String parentID )
	{
		super( parms, parentWorkunit, parentID );
	}
	
	/**
	 * The arguments go in as sysName and guestName, then the credentials, then service name and
	 * status. The field constants are declared in a different order, so match arguments by name,
	 * not position.
	 */
	public BTSSRFRequestSetServiceBootStatus ( 
			String sysName, 
			String guestName, 
			String authUser,
			String authPass,
			String authPrvKey,
			String authPrvKeyPass,
			String authRootPass,
			String serviceName, 
			String serviceStatus, 
			BTSWorkunit parentWorkunit )
	{

		super( BTSSRFRequestSetServiceBootStatus.class.getName(), parentWorkunit );
	
		// No argument is checked, so null or empty credentials are passed to putParameter as
		// given.
		putParameter( PARM_SYS_NAME, sysName );
		putParameter( PARM_GUEST_NAME, guestName );
		putParameter( PARM_AUTH_USER_NAME, authUser );
		putParameter( PARM_AUTH_USER_PASS, authPass );
		putParameter( PARM_AUTH_USER_PRVKEY, authPrvKey );
		putParameter( PARM_AUTH_PRVKEY_PASS, authPrvKeyPass );
		putParameter( PARM_AUTH_ROOT_PASS, authRootPass );
		putParameter( PARM_SERVICE_NAME, serviceName );
		putParameter( PARM_SERVICE_STATUS, serviceStatus );
	}
	
	
	@Override
	public WAVExml encodeRequest( WAVExml currXML )
	{
		
		// Base content comes first; the nine fields then follow in the constructor's argument
		// order.
		super.encodeRequest( currXML );
		encode( currXML, PARM_SYS_NAME );
		encode( currXML, PARM_GUEST_NAME );
		encode( currXML, PARM_AUTH_USER_NAME );
		encode( currXML, PARM_AUTH_USER_PASS );
		encode( currXML, PARM_AUTH_USER_PRVKEY );
		encode( currXML, PARM_AUTH_PRVKEY_PASS );
		encode( currXML, PARM_AUTH_ROOT_PASS );
		encode( currXML, PARM_SERVICE_NAME );
		encode( currXML, PARM_SERVICE_STATUS );
		
		return currXML;
	}
	
	@Override
	public WAVExml decodeRequest()
	{
		
		WAVExml currXML = super.decodeRequest();
		// A null base result is returned without reading any parameters.
		if ( currXML != null )
		{
			currXML.setChildrenList( "RequestParameters" );
			// Reads each RequestParameters child until setNextChildinList returns null.
			while( currXML.setNextChildinList() != null )
			{
				// All values come back as attribute strings under their encoded names.
				this.putParameter( currXML.getAttr( "ParameterName" ), currXML.getAttr( "ParameterValue" ) );
			}
		}
		return currXML;
	}
	
	public String getSimpleName() { return "Query Linux Service Name"; }

	/**
	 * Empty: no object-ID-to-type entries are added.
	 */
	public void setObjectIDtoTypeMap()
	{
	}
}
