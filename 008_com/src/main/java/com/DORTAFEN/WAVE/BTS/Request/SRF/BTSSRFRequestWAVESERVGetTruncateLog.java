/*
 * Defines a request, labelled as getting a truncated log, with no parameters of its own.
 * encodeRequest writes only the base content. decodeRequest still copies any RequestParameters
 * name and value pairs it finds back into the parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSSRFRequestWAVESERVGetTruncateLog extends BTSSRFRequest
{
	
	public BTSSRFRequestWAVESERVGetTruncateLog ( BTSWorkunit parentWorkunit )
	{
		super( BTSSRFRequestWAVESERVGetTruncateLog.class.getName(), parentWorkunit );
	}
	public BTSSRFRequestWAVESERVGetTruncateLog( HashMap< String, Object > parms, BTSWorkunit parentWorkunit, String parentID )
	{
		super( parms, parentWorkunit, parentID );
	}
	
	@Override
	public WAVExml encodeRequest( WAVExml currXML )
	{
		
		// Nothing is added after the base content, so the output is exactly what BTSSRFRequest
		// writes.
		super.encodeRequest( currXML );
		
		return currXML;
	}
	
	@Override
	public WAVExml decodeRequest()
	{
		
		WAVExml currXML = super.decodeRequest();
		// Reading is skipped when the base class returns null, and that null is returned.
		if ( currXML != null )
		{
			currXML.setChildrenList( "RequestParameters" );
			while( currXML.setNextChildinList() != null )
			{
				// Each pair is stored with its value as a string.
				this.putParameter( currXML.getAttr( "ParameterName" ), currXML.getAttr( "ParameterValue" ) );
			}
		}
		return currXML;
	}
	
	public String getSimpleName() { return "Get truncted Log"; }

	public void setObjectIDtoTypeMap()
	{
	}

}
