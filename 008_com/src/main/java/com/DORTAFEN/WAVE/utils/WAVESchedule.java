/*
 * Defines four compile-time string constants naming daemon update types; Java inlines such
 * constants into the classes that use them, so changing a value means recompiling those classes
 * too.
 */
package com.DORTAFEN.WAVE.utils;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVESchedule {
	
	public static final String DAEMON_UPDATE_USERS = "VM_Users";
	public static final String DAEMON_UPDATE_PROTOTYPES = "VM_Prototypes";
	public static final String DAEMON_UPDATE_GLANS = "VM_VLANs";
	public static final String DAEMON_UPDATE_DASD = "VM_DASD";

}
