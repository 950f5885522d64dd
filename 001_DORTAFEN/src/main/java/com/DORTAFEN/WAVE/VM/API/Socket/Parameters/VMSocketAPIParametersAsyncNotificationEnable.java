/*
 * Serializes a request whose body, after the common header, holds a target identifier, three
 * one-byte codes, a 4-byte port, an IP address, a one-byte encoding code and subscriber data.
 * Numeric fields arrive as strings in the parameter map and are parsed with Integer.parseInt; the
 * string constants below are code values callers can place in the map.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class VMSocketAPIParametersAsyncNotificationEnable extends VMSocketAPIParameters {

	/**
	 * Parm_Names
	 */
	public static final String PARM_TARGET_IDENTIFIER = "target_identifier";
	public static final String PARM_ENTITY_TYPE = "entity_type";
	public static final String PARM_SUBSCRIPTION_TYPE = "subscription_type";
	public static final String PARM_COMMUNICATION_TYPE = "communication_type";
	public static final String PARM_PORT_NUMBER = "port_number";
	public static final String PARM_IP_ADDRESS = "ip_address";
	public static final String PARM_ENCODING = "encoding";
	public static final String PARM_SUBSCRIBER_DATA = "subscriber_data";
	
	/**
	 * String code values for the one-byte fields; writeParametersToSocket parses them, so "2" goes
	 * out as the byte 2.
	 */
	public static final String DIRECTORY = "1"; 
	public static final String INCLUDE = "1"; 
	public static final String EXCLUDE = "2"; 
	public static final String TCP = "1"; 
	public static final String UDP = "2"; 
	public static final String Unspecified = "0";
	public static final String ASCII = "1";
	public static final String EBCDIC = "2";
	
	public VMSocketAPIParametersAsyncNotificationEnable(HashMap<String, Object> parms) {
		super(parms);
	}
	
	@Override
	public void writeParametersToSocket(DataOutputStream out) {
		// Example: a 3-character target, a 9-character IP address and 4 characters of subscriber
		// data add 4+3+1+1+1+4+4+9+1+4+4 = 36 to the base length. A missing string parm throws
		// here, before the try, and reaches the caller.
		int inputParmLen = getBaseTVPParmsLength() +
				4 + ((String) getParmsByName(PARM_TARGET_IDENTIFIER)).length() + /*  target_identifier length*/
				1 + /* entity_type */ 
				1 + /* subscription_type */ 
				1 + /* communication_type */
				4 + /* port_number */ 
				4 + ((String) getParmsByName(PARM_IP_ADDRESS)).length() + /*  ip_address length*/
				1 + /* encoding */ 
				4 + ((String) getParmsByName(PARM_SUBSCRIBER_DATA)).length(); /*  subscriber_data length*/
					
		try{
			writeBaseTVPParmsToSocket(inputParmLen, out);
			out.writeInt(((String) getParmsByName(PARM_TARGET_IDENTIFIER)).length());	
			out.write(((String) getParmsByName(PARM_TARGET_IDENTIFIER)).getBytes());
			// Each code is parsed from its string and sent as one byte; writeByte keeps only the
			// low 8 bits, so 257 would go out as 1.
			out.writeByte(Integer.parseInt((String)getParmsByName(PARM_ENTITY_TYPE)));
			out.writeByte(Integer.parseInt((String)getParmsByName(PARM_SUBSCRIPTION_TYPE)));
			out.writeByte(Integer.parseInt((String)getParmsByName(PARM_COMMUNICATION_TYPE)));
			// The port is sent as a full 4-byte int.
			out.writeInt(Integer.parseInt((String)getParmsByName(PARM_PORT_NUMBER)));
			out.writeInt(((String) getParmsByName(PARM_IP_ADDRESS)).length());
			out.write(((String) getParmsByName(PARM_IP_ADDRESS)).getBytes());
			out.writeByte(Integer.parseInt((String)getParmsByName(PARM_ENCODING)));
			out.writeInt(((String) getParmsByName(PARM_SUBSCRIBER_DATA)).length());
			out.write(((String) getParmsByName(PARM_SUBSCRIBER_DATA)).getBytes());
			out.flush();							
		}
		catch(Exception e){
			// Failures inside the try, such as a non-numeric code, are logged and the method
			// returns normally.
			WAVEDebug.debugMsg(e);
		}
	}

}
