/*
 * Carries six credential and origin strings for a session unlock. The long constructor stores them
 * by key. encodeRequest writes the base content and then each of the six in a fixed order.
 * decodeRequest reads the base content back and copies every RequestParameters name and value pair
 * into the parameters, so values return as strings.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSSRFRequestUnlockSession extends BTSSRFRequest
{
	public static final String PARM_USER_NAME = "user"; // Waveuser whose credentials were provided
	public static final String PARM_PASSWORD = "pass"; // Waveuser password
	public static final String PARM_DOMAIN = "domain"; // Domain where Waveuser is defined
	public static final String PARM_ORIGIN_IP = "originIP"; // IP address of who provided the credentials
	public static final String PARM_ORIGIN_HOSTNAME = "originHostname"; // hostname
	public static final String PARM_CLIENT_TYPE = "clientType"; // GUI or CLI

	public BTSSRFRequestUnlockSession ( BTSWorkunit parentWorkunit )
	{
		super( BTSSRFRequestUnlockSession.class.getName(), parentWorkunit );
	}
	public BTSSRFRequestUnlockSession( HashMap< String, Object > parms, BTSWorkunit parentWorkunit, String parentID )
	{
		super( parms, parentWorkunit, parentID );
	}
	
	/**
	 * Each argument is stored under its matching PARM_ key; no value is checked for null or empty.
	 */
	public BTSSRFRequestUnlockSession ( 
			String authUser, 
			String authPass, 
			String authDomain, 
			String authOriginIP,
			String authOriginHostname,
			String clientType,
			BTSWorkunit parentWorkunit )
	{
		super( BTSSRFRequestUnlockSession.class.getName(), parentWorkunit );
		putParameter( PARM_USER_NAME, authUser );
		putParameter( PARM_PASSWORD, authPass );
		putParameter( PARM_DOMAIN, authDomain );
		putParameter( PARM_ORIGIN_IP, authOriginIP );
		putParameter( PARM_ORIGIN_HOSTNAME, authOriginHostname );
		putParameter( PARM_CLIENT_TYPE, clientType );
	}
	
	
	/**
	 * The password is encoded together with the other five fields, after the base content.
	 */
	@Override
	public WAVExml encodeRequest( WAVExml currXML )
	{
		
		// The base content must be written before the six fields, which are then added to the same
		// XML object.
		super.encodeRequest( currXML );
		encode( currXML, PARM_USER_NAME );
		encode( currXML, PARM_PASSWORD );
		encode( currXML, PARM_DOMAIN );
		encode( currXML, PARM_ORIGIN_IP );
		encode( currXML, PARM_ORIGIN_HOSTNAME );
		encode( currXML, PARM_CLIENT_TYPE );
		
		return currXML;
	}
	
	@Override
	public WAVExml decodeRequest()
	{
		
		// A null result from the base class skips the loop and is returned unchanged.
		WAVExml currXML = super.decodeRequest();
		if ( currXML != null )
		{
			currXML.setChildrenList( "RequestParameters" );
			// Reads each RequestParameters child in turn and stops when setNextChildinList returns
			// null.
			while( currXML.setNextChildinList() != null )
			{
				// Values are stored as the attribute strings, whatever type they had when encoded.
				this.putParameter( currXML.getAttr( "ParameterName" ), currXML.getAttr( "ParameterValue" ) );
			}
		}
		return currXML;
	}
	
	public String getSimpleName() { return "Request unlock GUI session"; }

	/**
	 * Empty: this request maps no object IDs to types.
	 */
	public void setObjectIDtoTypeMap()
	{
	}
}
