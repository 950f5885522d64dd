/*
 * Defines fixed permission names for user, system, DASD group, GLAN and device pool objects as
 * public string constants and groups them into five private arrays. The single instance sorts all
 * five arrays in place when it is first built. Every getter therefore returns a sorted copy once
 * getInstance has run; before that the arrays hold declaration order. Each getter hands out a
 * clone, so a caller that edits its array does not change what later callers receive.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.Arrays;

@Copyright (value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEUserPermissionManager {

	// User-level permission names. Some of the same texts reappear in other groups, such as
	// "Lock/Unlock" and "Execute REXX" in the DASD group, so a name alone does not show which
	// group it came from.
	public final static String USER_PER_ACTIVATE = "Activate";
	public final static String USER_PER_DEACTIVATE = "Deactivate";
	public final static String USER_PER_RECYCLE = "Recycle";
	public final static String USER_PER_PAUSE = "Pause";
	public final static String USER_PER_RESUME = "Resume";
	public final static String USER_PER_LINUX_CONSOLE = "Linux Console";
	public final static String USER_PER_DISPLAY = "Display";
	public final static String USER_PER_STATUS = "Status";
	public final static String USER_PER_UPDATE = "Update";
	public final static String USER_PER_DELETE = "Delete";
	public final static String USER_PER_TRANSFER_TO_SDG = "Transfer to SDG";
	public final static String USER_PER_SSH = "SSH";
	public final static String USER_PER_CLC = "CLC";
	public final static String USER_PER_CLONE = "Clone";
	public final static String USER_PER_CREATE_LIKE = "Create Like";
	public final static String USER_PER_CONNECT = "Connect";
	public final static String USER_PER_DISCONNECT = "Disconnect";
	public final static String USER_PER_MANAGE_STORAGE = "Manage Storage";
	public final static String USER_PER_SEND_MESSAGE = "Send Message";
	public final static String USER_PER_EXECUTE_SCRIPT = "Execute Script";
	public final static String USER_PER_EXECUTE_REXX = "Execute REXX";
	public final static String USER_PER_REMOVE_INCONSISTANT = "Remove Inconsistant";
	public final static String USER_PER_ASSIGN_DISTRIBUTION = "Assign Distribution";
	public final static String USER_PER_ASSIGN_PROJECT = "Assign Project";
	public final static String USER_PER_CREATE_PROTOTYPE = "Create Prototype";
	public final static String USER_PER_BROWSE_CONSOLE = "Browse Console";
	public final static String USER_PER_LOCK_UNLOCK = "Lock/Unlock";
	// Built at class load from the product short name, so both its text and where it lands after
	// sorting follow that value.
	public final static String USER_PER_INIT_FOR_CSL_WAVE = new StringBuilder().append("Init for ").append(GlobalProductName.productShortName).toString();
	public final static String USER_PER_ADD = "Add";
	public final static String USER_PER_SET_ACCOUNT = "Set Account";

	// System-level permission names. "Purge spool" has a lower-case s, which affects its sort
	// position only against names sharing the "Purge " prefix.
	public final static String SYS_PER_PURGE_SPOOL = "Purge spool";
	public final static String SYS_PER_ADD_PAGE = "Add Page";
	public final static String SYS_PER_ADD_SPOOL = "Add Spool";
	public final static String SYS_PER_UPDATE_DETAILS = "Update Details";
	public final static String SYS_PER_UPDATE_IAN = "Update IAN";
	public final static String SYS_PER_DELETE_IAN = "Delete IAN";
	public final static String SYS_PER_REMOVE_SYSTEM = "Remove System";
	public final static String SYS_PER_SHUTDOWN_SYSTEM = "Shutdown System";
	public final static String SYS_PER_LOCK_ZVM_SYSTEM = "Lock z/VM System";
	public final static String SYS_PER_UNLOCK_ZVM_SYSTEM = "Unlock z/VM system";
	public final static String SYS_PER_DISPLAY_DETAILS = "Display Details";
	public final static String SYS_PER_DISPLAY_STATUS = "Display Status";

	public final static String DASD_GROUP_PER_ADD_TO_LINUX = "Add To Linux";
	public final static String DASD_GROUP_PER_LOCK_UNLOCK = "Lock/Unlock";
	public final static String DASD_GROUP_PER_EXECUTE_REXX = "Execute REXX";

	public final static String GLAN_PER_DISPLAY = "Display";
	public final static String GLAN_PER_EXECUTE_REXX = "Execute REXX";

	public final static String DEVICE_POOL_PER_DISPLAY_DETAILS = "Display Details";
	public final static String DEVICE_POOL_PER_UPDATE_DETAILS = "Update Details";
	
	// Created lazily and set only in getInstance.
	private static WAVEUserPermissionManager me;

	// Listed in declaration order here and reordered in place by the constructor. Because the
	// array is static, the sorted order is shared by every caller once the instance exists; it
	// holds all thirty user constants.
	private final static String[] userPermissions = { USER_PER_ACTIVATE, USER_PER_DEACTIVATE, USER_PER_RECYCLE,
			USER_PER_PAUSE, USER_PER_RESUME, USER_PER_LINUX_CONSOLE, USER_PER_DISPLAY, USER_PER_STATUS, USER_PER_UPDATE, USER_PER_DELETE,
			USER_PER_TRANSFER_TO_SDG, USER_PER_SSH, USER_PER_CLC, USER_PER_CLONE, USER_PER_CREATE_LIKE, USER_PER_CONNECT,
			USER_PER_DISCONNECT, USER_PER_MANAGE_STORAGE, USER_PER_SEND_MESSAGE, USER_PER_EXECUTE_SCRIPT, USER_PER_EXECUTE_REXX,
			USER_PER_REMOVE_INCONSISTANT, USER_PER_ASSIGN_DISTRIBUTION, USER_PER_ASSIGN_PROJECT, USER_PER_CREATE_PROTOTYPE,
			USER_PER_BROWSE_CONSOLE, USER_PER_LOCK_UNLOCK, USER_PER_INIT_FOR_CSL_WAVE, USER_PER_ADD,
			USER_PER_SET_ACCOUNT };

	private final static String[] GLANPermissions = { GLAN_PER_DISPLAY, GLAN_PER_EXECUTE_REXX };

	private final static String[] DASDGroupPermissions = { DASD_GROUP_PER_ADD_TO_LINUX, DASD_GROUP_PER_LOCK_UNLOCK,
			DASD_GROUP_PER_EXECUTE_REXX };

	// Holds the twelve system constants.
	private final static String[] SystemPermissions = { SYS_PER_PURGE_SPOOL, SYS_PER_ADD_PAGE, SYS_PER_ADD_SPOOL,
			SYS_PER_UPDATE_DETAILS, SYS_PER_UPDATE_IAN, SYS_PER_DELETE_IAN, SYS_PER_REMOVE_SYSTEM,
			SYS_PER_SHUTDOWN_SYSTEM, SYS_PER_LOCK_ZVM_SYSTEM, SYS_PER_UNLOCK_ZVM_SYSTEM, SYS_PER_DISPLAY_DETAILS,
			SYS_PER_DISPLAY_STATUS };

	private final static String[] DevicePoolPermissions = { DEVICE_POOL_PER_DISPLAY_DETAILS,
			DEVICE_POOL_PER_UPDATE_DETAILS };

	// The instance is created on the first call, which is also the moment the five arrays get
	// sorted.
	public static WAVEUserPermissionManager getInstance() {
		if (me == null)
			me = new WAVEUserPermissionManager();
		return me;
	}

	private WAVEUserPermissionManager() {
		// Sorting uses String natural order, which compares characters by code, so capitals come
		// before lower case. For example, "CLC" sorts before "Clone" because 'L' precedes 'l', and
		// "Unlock z/VM system" sorts before "Update Details" because 'n' precedes 'p'.
		Arrays.sort(userPermissions);
		Arrays.sort(GLANPermissions);
		Arrays.sort(DASDGroupPermissions);
		Arrays.sort(SystemPermissions);
		Arrays.sort(DevicePoolPermissions);
	}

	// Returns a copy, so callers may reorder or overwrite it freely.
	public String[] getSystemPermissionEntries() {
		return SystemPermissions.clone();
	}

	// Returns a copy of userPermissions, the thirty user-level names.
	public String[] getProjectPermissionEntries() {
		return userPermissions.clone();
	}

	public String[] getGLANPermissionEntries() {
		return GLANPermissions.clone();
	}

	public String[] getDASDGroupPermissionEntries() {
		return DASDGroupPermissions.clone();
	}

	public String[] getDevicePoolPermissionEntries() {
		return DevicePoolPermissions.clone();
	}
}
