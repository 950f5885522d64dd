/*
 * Builds a request naming one script file, labelled as loading a script. The file-name constructor
 * stores the name. encodeRequest writes the base content and then the name, and decodeRequest
 * copies every RequestParameters name and value pair back into the parameters. The class also
 * declares return-code constants that none of its own methods use.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSSRFRequestWAVESERVLoadScriptFromServer extends BTSSRFRequest
{
	public static final String PARM_FILE_NAME = "fileName"; // Script file name
	
	/**
	 * Negative codes mark failures, with 0 (RC_OK) for success.
	 */
	public static final int RC_ERROR_SAVING = -1;
	public static final int RC_SCRIPT_DOES_NOT_EXIST_IN_FILESYSTEM = -2;

	public static final int RC_ERROR_DELETING = -1;

	public static final int RC_OK = 0;
	
	
	public BTSSRFRequestWAVESERVLoadScriptFromServer ( BTSWorkunit parentWorkunit )
	{
		super( BTSSRFRequestWAVESERVLoadScriptFromServer.class.getName(), parentWorkunit );
	}
	public BTSSRFRequestWAVESERVLoadScriptFromServer( HashMap< String, Object > parms, BTSWorkunit parentWorkunit, String parentID )
	{
		super( parms, parentWorkunit, parentID );
	}
	
	public BTSSRFRequestWAVESERVLoadScriptFromServer ( 
			String fileName, 
			BTSWorkunit parentWorkunit )
	{

		super( BTSSRFRequestWAVESERVLoadScriptFromServer.class.getName(), parentWorkunit );
	
		// The name is passed on as given, with no check for null or empty.
		putParameter( PARM_FILE_NAME, fileName );
	}
	
	
	@Override
	public WAVExml encodeRequest( WAVExml currXML )
	{
		
		super.encodeRequest( currXML );
		// The file name follows the base content.
		encode( currXML, PARM_FILE_NAME );
		
		return currXML;
	}
	
	@Override
	public WAVExml decodeRequest()
	{
		
		WAVExml currXML = super.decodeRequest();
		// A null base result skips reading and is returned.
		if ( currXML != null )
		{
			currXML.setChildrenList( "RequestParameters" );
			while( currXML.setNextChildinList() != null )
			{
				this.putParameter( currXML.getAttr( "ParameterName" ), currXML.getAttr( "ParameterValue" ) );
			}
		}
		return currXML;
	}
	
	public String getSimpleName() { return "Load script"; }

	public void setObjectIDtoTypeMap()
	{
	}
}
