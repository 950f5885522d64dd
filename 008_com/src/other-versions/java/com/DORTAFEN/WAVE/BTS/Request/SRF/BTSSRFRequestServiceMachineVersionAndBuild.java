/*
 * Builds a request holding a system name and a user name, labelled as a Linux service-name query.
 * encodeRequest adds the two after the base content, system name first. decodeRequest copies every
 * RequestParameters name and value pair back in, so a request rebuilt this way gets the same keys.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSSRFRequestServiceMachineVersionAndBuild extends BTSSRFRequest
{
	public static final String PARM_WAVE_USER_NAME = "waveUserName";
	public static final String PARM_SYS_NAME = "sysName";

	
	public BTSSRFRequestServiceMachineVersionAndBuild ( BTSWorkunit parentWorkunit )
	{
		super( BTSSRFRequestServiceMachineVersionAndBuild.class.getName(), parentWorkunit );
	}
	public BTSSRFRequestServiceMachineVersionAndBuild( HashMap< String, Object > parms, BTSWorkunit parentWorkunit, String parentID )
	{
		super( parms, parentWorkunit, parentID );
	}
	
	/**
	 * guestName is stored under PARM_WAVE_USER_NAME, key "waveUserName"; no value is checked.
	 */
	public BTSSRFRequestServiceMachineVersionAndBuild ( String sysName, String guestName, BTSWorkunit parentWorkunit )
	{

		super( BTSSRFRequestServiceMachineVersionAndBuild.class.getName(), parentWorkunit );
	
		putParameter( PARM_SYS_NAME, sysName );
		putParameter( PARM_WAVE_USER_NAME, guestName );
	}
	
	
	@Override
	public WAVExml encodeRequest( WAVExml currXML )
	{
		
		// Base content comes first, and the two fields follow in the order shown.
		super.encodeRequest( currXML );
		encode( currXML, PARM_SYS_NAME );
		encode( currXML, PARM_WAVE_USER_NAME );
		
		return currXML;
	}
	
	@Override
	public WAVExml decodeRequest()
	{
		
		WAVExml currXML = super.decodeRequest();
		// A null base result skips the loop and is returned as is.
		if ( currXML != null )
		{
			currXML.setChildrenList( "RequestParameters" );
			while( currXML.setNextChildinList() != null )
			{
				// Values come back as attribute strings.
				this.putParameter( currXML.getAttr( "ParameterName" ), currXML.getAttr( "ParameterValue" ) );
			}
		}
		return currXML;
	}
	
	public String getSimpleName() { return "Query Linux Service Name"; }

	public void setObjectIDtoTypeMap()
	{
	}
}
