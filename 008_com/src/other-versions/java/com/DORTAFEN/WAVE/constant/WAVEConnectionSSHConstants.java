package com.DORTAFEN.WAVE.constant;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVEConnectionSSHConstants {

	/** Value returned when connection OK to machine **/
	public static final String CONN_OK = "Connected OK";

	/** Value returned when connection failed machine **/
	public static final String CONN_FAILED = "Connection Failed";

	/** Value returned when connection failed to machine **/
	public static final String CONN_FAILED_AUTH = "Authentication failed - Incorrect login credentials";

	/** Value returned when connection failed to machine **/
	public static final String CONN_FAILED_MACHINE = "Invalid Machine";

	/**
	 * Each placeholder includes its angle brackets. A replacement only matches text that contains
	 * the token exactly as written.
	 */
	public static final String OPTION_IP_ADDRESS = "<IP_ADDRESS>";
	public static final String OPTION_KEY_FILE = "<KEY_FILE_LOCATION>";
	public static final String OPTION_USER = "<LOGIN_USER>";
	public static final String OPTION_PASSWORD = "<LOGIN_PASSWORD>";

	/**
	 * Return codes rise with severity (0 ok, 4 warning, 8 error), so rc >= GENERAL_RC_WARNING
	 * covers both warnings and errors.
	 */
	public static final int GENERAL_RC_ERROR = 8;
	public static final int GENERAL_RC_WARNING = 4;
	public static final int GENERAL_RC_OK = 0;

	public static final int GENERAL_RS_OK = 0;
	public static final int GENERAL_RS_WARNING = 0;
	public static final int GENERAL_RS_ERROR = 0;

}
