package com.DORTAFEN.WAVE.VM.API.Socket;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Map keys for socket API parameters and responses. The string values are the keys themselves, so
 * their mixed case (TargetPass, writepass) must be kept exactly.
 */
public class VMSocketAPIIO {
	//Input
	public static final String PARM_USER_PASS = "userPass";
	public static final String PARM_TARGET_PASS = "TargetPass";
	public static final String PARM_READ_PASS = "readPass";
	public static final String PARM_WRITE_PASS = "writepass";
	public static final String PARM_MULTI_PASS = "multiPass";
	public static final String PARM_INIT_PASS = "initPass";
	public static final String PARM_OPTIONAL_PASS = "optionalPass";
	public static final String PARM_NEW_PASS = "newPass";
	public static final String PARM_PARMDISK_PASSWORD = "parmdiskPassword";
	public static final String PARM_ALT_PARMDISK_PASSWORD = "alt_parmdisk_password";
	public static final String PARM_IMAGE_REC_LIST = "imageRecList";
	
	//Output
	public static final String RESP_USER_DETAILS = "User Details";
	
	//password keys
	/**
	 * declares a set of all of the keys that might have password data
	 * in them, serves as a repository for all password data cached from
	 * a system, if any key here has data and a user is not authorized
	 * then the data must be culled before it can be returned up to
	 * the REST layer 
	 */
	protected static final Set<String> passwordKeys;
	static {
		// The image record list and the User Details response key are included because the set
		// covers any key whose value may hold password data, not only the password fields.
		Set<String> tempSet = new HashSet<String>();
		tempSet.add(VMSocketAPIIO.PARM_USER_PASS);
		tempSet.add(VMSocketAPIIO.PARM_TARGET_PASS);
		tempSet.add(VMSocketAPIIO.PARM_READ_PASS);
		tempSet.add(VMSocketAPIIO.PARM_WRITE_PASS);
		tempSet.add(VMSocketAPIIO.PARM_MULTI_PASS);
		tempSet.add(VMSocketAPIIO.PARM_INIT_PASS);
		tempSet.add(VMSocketAPIIO.PARM_OPTIONAL_PASS);
		tempSet.add(VMSocketAPIIO.PARM_NEW_PASS);
		tempSet.add(VMSocketAPIIO.PARM_PARMDISK_PASSWORD);
		tempSet.add(VMSocketAPIIO.PARM_ALT_PARMDISK_PASSWORD);
		tempSet.add(VMSocketAPIIO.PARM_IMAGE_REC_LIST);
		tempSet.add(VMSocketAPIIO.RESP_USER_DETAILS);
		
		// The set is read-only, so keys can only be added in this static block.
		passwordKeys = Collections.unmodifiableSet(tempSet);
	}	
}
