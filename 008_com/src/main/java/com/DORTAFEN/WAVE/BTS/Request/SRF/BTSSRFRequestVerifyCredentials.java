/*
 * Carries a system name, user name and password as a credential-verification request.
 * encodeRequest writes the base content and then one RequestParameters child per stored parameter,
 * holding its name, class name and value. decodeRequest reverses this by copying each child's name
 * and value back into the parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSSRFRequestVerifyCredentials extends BTSSRFRequest{
	public static final String PARM_SYSTEM_NAME = "sysName";
	public static final String PARM_USER_NAME = "username";
	public static final String PARM_PASSWORD = "password";
	


	/**
	 * All three values are stored as given, without checks.
	 */
	public BTSSRFRequestVerifyCredentials(  String sysName, String userName, String password, BTSWorkunit parentWorkunit  )
	{
		super( BTSSRFRequestVerifyCredentials.class.getName(), parentWorkunit );

		putParameter( PARM_SYSTEM_NAME, sysName );
		putParameter( PARM_USER_NAME, userName );
		putParameter( PARM_PASSWORD, password );
	
	}

	public BTSSRFRequestVerifyCredentials( HashMap< String, Object > parms, BTSWorkunit parentWorkunit, String parentID )
	{
		super( parms, parentWorkunit, parentID );
	}


	public String getSimpleName() { return "Verify Credetials"; }

	public void setObjectIDtoTypeMap() { }
	
	@Override
	public WAVExml encodeRequest( WAVExml currXML )
	{
		super.encodeRequest( currXML );
		
		// Every stored parameter is written, not just the three PARM_ keys, so any extra parameter
		// put on the request is sent too.
		for( Iterator< String > parmsI = getRequestParameters().keySet().iterator(); parmsI.hasNext(); )
		{
			String tmpParmName = parmsI.next();
			Object tmpParmValue = getParameterValue( tmpParmName );
			// A null value throws NullPointerException here, since getClass needs an object.
			String tmpParmClassName = tmpParmValue.getClass().getName();
			currXML.addChild( "RequestParameters" );
			currXML.addAttr( "ParameterName", tmpParmName );
			currXML.addAttr( "ParameterClass", tmpParmClassName );
			// The cast needs a String; any other value type throws ClassCastException.
			currXML.addAttr( "ParameterValue", (String)tmpParmValue );
			// Returns to the parent element so the next RequestParameters child is added at the
			// same level, not inside this one.
			currXML.setParent();
		}
		return currXML;
	}
	
	@Override
	public WAVExml decodeRequest()
	{
		WAVExml currXML = super.decodeRequest();
		if ( currXML != null )
		{
			currXML.setChildrenList( "RequestParameters" );
			// Reads children until setNextChildinList returns null; a null base result skips this
			// entirely.
			while( currXML.setNextChildinList() != null )
			{
				this.putParameter( currXML.getAttr( "ParameterName" ), currXML.getAttr( "ParameterValue" ) );
			}
		}
		return currXML;
	}



}
