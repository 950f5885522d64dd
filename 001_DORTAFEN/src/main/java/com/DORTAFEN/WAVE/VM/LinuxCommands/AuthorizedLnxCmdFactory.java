/*
 * Hands out a command map for a Linux distribution id, building one map per supported distribution
 * on the first lookup. getLnxCmdMap creates the single factory instance, whose constructor fills
 * the static map fields, then picks a field by id.
 */
package com.DORTAFEN.WAVE.VM.LinuxCommands;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
		value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")
public class AuthorizedLnxCmdFactory {
	
	/**
	 * Volatile so the double-checked creation in getLnxCmdMap publishes the fully built instance
	 * and its maps to other threads.
	 */
	private static volatile AuthorizedLnxCmdFactory me = null;
	private static AuthorizedLnxCmdMap cmdMapGeneric;
	private static AuthorizedLnxCmdMap cmdMapRH7;
	private static AuthorizedLnxCmdMap cmdMapRH6;
	private static AuthorizedLnxCmdMap cmdMapRH5;
	private static AuthorizedLnxCmdMap cmdMapSLES10;
	private static AuthorizedLnxCmdMap cmdMapSLES11;
	private static AuthorizedLnxCmdMap cmdMapSLES12;
	private static AuthorizedLnxCmdMap cmdMapUbuntu16;
	
	/**
	 * Fills static fields, so every map stays null until the first getLnxCmdMap call.
	 */
	private AuthorizedLnxCmdFactory() {
		AuthorizedLnxCmdFactory.cmdMapGeneric = new AuthorizedLnxCmdMapGeneric();
		AuthorizedLnxCmdFactory.cmdMapRH7 = new AuthorizedLnxCmdMapRHEL7();
		AuthorizedLnxCmdFactory.cmdMapRH6 = new AuthorizedLnxCmdMapRHEL6();
		AuthorizedLnxCmdFactory.cmdMapRH5 = new AuthorizedLnxCmdMapRHEL5();
		AuthorizedLnxCmdFactory.cmdMapSLES10 = new AuthorizedLnxCmdMapSLES10();
		AuthorizedLnxCmdFactory.cmdMapSLES11 = new AuthorizedLnxCmdMapSLES11();
		AuthorizedLnxCmdFactory.cmdMapSLES12 = new AuthorizedLnxCmdMapSLES12();
		AuthorizedLnxCmdFactory.cmdMapUbuntu16 = new AuthorizedLnxCmdMapUbuntu16();
	}
	
	public static AuthorizedLnxCmdMap getLnxCmdMap(final int distoId) {
		if (AuthorizedLnxCmdFactory.me == null) {
			synchronized (AuthorizedLnxCmdFactory.class) {
				// Checked again under the lock so two threads that both passed the first check
				// build only one instance.
				if (AuthorizedLnxCmdFactory.me == null) {
					AuthorizedLnxCmdFactory.me = new AuthorizedLnxCmdFactory();
				}
			}

		}
		
		// For example, 8 returns the RHEL6 map, while unlisted ids such as 4 or negatives fall to
		// the generic map.
		switch (distoId) {
		case 3: //RHEL5
			return AuthorizedLnxCmdFactory.cmdMapRH5;
		case 6: //SLES10
			return AuthorizedLnxCmdFactory.cmdMapSLES10;
		case 7: //SLES11
			return AuthorizedLnxCmdFactory.cmdMapSLES11;
		case 8: // RHEL6
			return AuthorizedLnxCmdFactory.cmdMapRH6;
		case 9: //SLES12
			return AuthorizedLnxCmdFactory.cmdMapSLES12;
		case 10: //RHEL7
			return AuthorizedLnxCmdFactory.cmdMapRH7;
		case 11: //Ubuntu 16
			return AuthorizedLnxCmdFactory.cmdMapUbuntu16;
		default:
			return AuthorizedLnxCmdFactory.cmdMapGeneric;
		}
	}

}
