/*
 * Carries a system name, user name and password as a guest credential check. After the base
 * content, encodeRequest adds one RequestParameters child for each stored parameter, with its
 * name, class name and value. decodeRequest copies each child's name and value back into the
 * parameters, so a round trip keeps every String parameter.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor." )
public class BTSSRFRequestVerifyGuestCredentials extends BTSSRFRequest{
	public static final String PARM_SYSTEM_NAME = "sysName";
	public static final String PARM_USER_NAME = "username";
	public static final String PARM_PASSWORD = "password";
	


	/**
	 * The three values go in unchecked, under "sysName", "username" and "password".
	 */
	public BTSSRFRequestVerifyGuestCredentials(  String sysName, String userName, String password, BTSWorkunit parentWorkunit  )
	{
		super( BTSSRFRequestVerifyGuestCredentials.class.getName(), parentWorkunit );

		putParameter( PARM_SYSTEM_NAME, sysName );
		putParameter( PARM_USER_NAME, userName );
		putParameter( PARM_PASSWORD, password );
	
	}

	public BTSSRFRequestVerifyGuestCredentials( HashMap< String, Object > parms, BTSWorkunit parentWorkunit, String parentID )
	{
		super( parms, parentWorkunit, parentID );
	}


	public String getSimpleName() { return "Verify Guest Credetials"; }

	public void setObjectIDtoTypeMap() { }
	
	@Override
	public WAVExml encodeRequest( WAVExml currXML )
	{
		super.encodeRequest( currXML );
		
		// The loop covers all stored parameters, including any added beyond the three keys.
		for( Iterator< String > parmsI = getRequestParameters().keySet().iterator(); parmsI.hasNext(); )
		{
			String tmpParmName = parmsI.next();
			Object tmpParmValue = getParameterValue( tmpParmName );
			// getClass on a null value throws NullPointerException, so every value must be
			// non-null.
			String tmpParmClassName = tmpParmValue.getClass().getName();
			currXML.addChild( "RequestParameters" );
			currXML.addAttr( "ParameterName", tmpParmName );
			currXML.addAttr( "ParameterClass", tmpParmClassName );
			// Values must be Strings; anything else fails this cast with ClassCastException.
			currXML.addAttr( "ParameterValue", (String)tmpParmValue );
			// Steps back to the parent element so each parameter becomes a sibling child.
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
			// Loops until setNextChildinList returns null; the loop is skipped when the base
			// result is null.
			while( currXML.setNextChildinList() != null )
			{
				this.putParameter( currXML.getAttr( "ParameterName" ), currXML.getAttr( "ParameterValue" ) );
			}
		}
		return currXML;
	}



}
