/*
 * SSH connection status messages, angle-bracketed option tokens for the IP address, key file, key
 * passphrase, login user and password, and general return and reason codes. The return codes rank
 * from OK 0 through warning 4 to error 8.
 */
package com.DORTAFEN.WAVE.constant;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * WAVE (Workload Automation Virtualization Environment)
 * 
 * This class provides SSH constants 
 * 
 */
@Copyright (value="Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class WAVEConnectionSSHConstants {

	//CONNECTION RC
	public final static String CONN_OK = "Connected OK";
	public final static String CONN_FAILED = "Connection Failed";
	public final static String CONN_FAILED_AUTH = "Authentication failed - Incorrect login credentials";
	public final static String CONN_FAILED_MACHINE = "Invalid Machine";
	
	//CONSTANTS
	public final static String OPTION_IP_ADDRESS= "<IP_ADDRESS>";
	public final static String OPTION_KEY_FILE= "<KEY_FILE_LOCATION>";
	public final static String OPTION_KEY_PASS= "<KEY_FILE_PASSPHRASE>";
	public final static String OPTION_USER= "<LOGIN_USER>";
	public final static String OPTION_PASSWORD= "<LOGIN_PASSWORD>";
	
	public final static int GENERAL_RC_ERROR=8;
	public final static int GENERAL_RC_WARNING=4;
	public final static int GENERAL_RC_OK=0;
	
	// All three reason codes are 0, so only the RC values tell OK, warning and error apart.
	public final static int GENERAL_RS_OK=0;
	public final static int GENERAL_RS_WARNING=0;
	public final static int GENERAL_RS_ERROR=0;
}
