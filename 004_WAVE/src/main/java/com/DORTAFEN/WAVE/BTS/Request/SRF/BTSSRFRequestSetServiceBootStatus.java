/*
 * Builds a request to set the boot status of a named service on a system and guest. It carries
 * login values (user, password, private key, key passphrase and root password) alongside the
 * service name and the target status. The full constructor stores nine string parameters.
 * encodeRequest writes them to WAVExml after the base class content, and decodeRequest restores
 * every RequestParameters child from the XML into the parameter map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright ("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class BTSSRFRequestSetServiceBootStatus extends BTSSRFRequest 
{
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_AUTH_USER_NAME = "authUser";
	public static final String PARM_AUTH_USER_PASS = "authPass";
	public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS = "authRootPass";
	public static final String PARM_SYS_NAME = "sysName";
	public static final String PARM_SERVICE_NAME = "serviceName";
	public static final String PARM_SERVICE_STATUS = "serviceStatus";
	// SERVICE_STATUS_ON and SERVICE_STATUS_OFF are the values provided for serviceStatus. The
	// constructor stores whatever string it is given without checking it against them.
	public static final String SERVICE_STATUS_ON = "on";
	public static final String SERVICE_STATUS_OFF = "off";

	public BTSSRFRequestSetServiceBootStatus (BTSWorkunit arg_parentWorkunit)
	{
		super (BTSSRFRequestSetServiceBootStatus.class.getName(), arg_parentWorkunit);
	}
	
	
	public BTSSRFRequestSetServiceBootStatus (HashMap<String, Object> arg_requestParms, BTSWorkunit arg_parentWorkunit, String arg_requestUID)
	{
		super (arg_requestParms, arg_parentWorkunit, arg_requestUID);
	}
	
	
	// Each argument is stored under its matching PARM_ key exactly as passed, including the
	// password and key values.
	public BTSSRFRequestSetServiceBootStatus (String arg_sysName, String arg_guestName, String arg_authUser, String arg_authPass, String arg_authPrvKey, String arg_authPrvKeyPass, String arg_authRootPass, String arg_serviceName, String arg_serviceStatus, BTSWorkunit arg_parentWorkunit)
	{
		super (BTSSRFRequestSetServiceBootStatus.class.getName(), arg_parentWorkunit);
		putParameter (PARM_SYS_NAME, arg_sysName);
		putParameter (PARM_GUEST_NAME, arg_guestName);
		putParameter (PARM_AUTH_USER_NAME, arg_authUser);
		putParameter (PARM_AUTH_USER_PASS, arg_authPass);
		putParameter (PARM_AUTH_USER_PRVKEY, arg_authPrvKey);
		putParameter (PARM_AUTH_PRVKEY_PASS, arg_authPrvKeyPass);
		putParameter (PARM_AUTH_ROOT_PASS, arg_authRootPass);
		putParameter (PARM_SERVICE_NAME, arg_serviceName);
		putParameter (PARM_SERVICE_STATUS, arg_serviceStatus);
	}

	
	@Override
	public WAVExml encodeRequest (WAVExml arg_xml)
	{
		super.encodeRequest (arg_xml);
		
		// Each encode call writes one named key. A parameter the constructor stores but this list
		// leaves out is not written to the XML, so any new key needs an entry here too.
		encode (arg_xml, PARM_SYS_NAME);
		encode (arg_xml, PARM_GUEST_NAME);
		encode (arg_xml, PARM_AUTH_USER_NAME);
		encode (arg_xml, PARM_AUTH_USER_PASS);
		encode (arg_xml, PARM_AUTH_USER_PRVKEY);
		encode (arg_xml, PARM_AUTH_PRVKEY_PASS);
		encode (arg_xml, PARM_AUTH_ROOT_PASS);
		encode (arg_xml, PARM_SERVICE_NAME);
		encode (arg_xml, PARM_SERVICE_STATUS);
		
		return arg_xml;
	}

	
	@Override
	public WAVExml decodeRequest ()
	{
		WAVExml xml = super.decodeRequest();
		if (xml != null)
		{
			xml.setChildrenList ("RequestParameters");
		    // Names are not checked against the PARM_ keys, so any ParameterName found in the XML
		    // is stored, and a repeated name keeps its last value.
		    while (xml.setNextChildinList () != null)
		    {
			    String parmName = xml.getAttr ("ParameterName");
			    String parmValue = xml.getAttr ("ParameterValue");
			    putParameter (parmName, parmValue);
		    }
		}
		return xml;
	}
	
	
	@Override
	public String getSimpleName() 
	{
		return "Query Linux Service Name";
	}


	@Override
	public void setObjectIDtoTypeMap() {
		
	}
	
	
}
