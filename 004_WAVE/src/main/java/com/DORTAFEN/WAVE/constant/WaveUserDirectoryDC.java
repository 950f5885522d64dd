/*
 * Message texts for NICDEF conflicts in a user directory entry, plus the default statement lines
 * for a new guest's directory entry. The message builders return text and never throw; when an
 * input is missing they return a retrieval error message in place of the conflict text.
 */
package com.DORTAFEN.WAVE.constant;

/**
 * This class provides WAVE User functionality Data Constants (DC)
 * 
 */
public class WaveUserDirectoryDC {
	//ERROR Messages
	
	private static final String ERROR_NICDEF_CONFLICT						="The directory entry has a virtual address that conflicts with the default NIC %s connected to vSwitch %s \n";
	private static final String ERROR_MUTUAL_NICDEF_CONFLICT				="The directory entry has duplicate NICDEFs intended to connect to different vSwitches \n";
	private static final String ERROR_DEFAULT_NIC					        ="Error occured while retrieving default NIC address";
	private static final String ERROR_VSWITCH_NAME  						="Error occured while retrieving vSwitch name";
	
	public static String getErrorNicdefConflict(String default_nic, String vswitch_name)
	{
		// The null checks run in order, so with both arguments null the default NIC message is
		// returned; with "0600" and "VSW1" both %s slots of the conflict template are filled.
		if (default_nic == null)
			return ERROR_DEFAULT_NIC;
		if (vswitch_name == null)
			return ERROR_VSWITCH_NAME;
		
		return String.format(ERROR_NICDEF_CONFLICT, default_nic, vswitch_name);
	}
	
	public static String getErrorMutualNicdefConflict()
	{
		return String.format(ERROR_MUTUAL_NICDEF_CONFLICT);
	}
	

	/**
	 * The array reference is final but its elements are not, so a change made through it is seen
	 * by every user of these lines.
	 */
	public static final String[] WAVE_USER_DIRECTORY_NEW_GUEST={
		"IPL CMS",
		"CONSOLE 0009 3215",
		"SPOOL 000C 3505 A",	
		"SPOOL 000D 3525 A",
		"SPOOL 000E 1403 A",
		"LINK MAINT 0190 0190 RR",
		"LINK MAINT 019D 019D RR",
		"LINK MAINT 019E 019E RR"
	};
}
