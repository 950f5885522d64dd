/*
 * Picks the version-specific ConnectionTozVMAPI implementation for a system by converting a
 * version string to a SYSTEM_VERSIONS constant and switching on it. One overload takes every
 * connection setting explicitly; the other takes the whole system and reads its VM_System_Version
 * property. Both return null rather than throwing when the string names no constant, or names one
 * with no case below.
 */
package com.DORTAFEN.WAVE.VM.API;

import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.VM.objects.SYSTEM_VERSIONS;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = {"Licensed Materials - Property of ExampleVendor 5648-AE1 (c) Copyright ExampleVendor 2014,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleVendor." })
public class ConnectionTozVMAPIFactory {

	public static ConnectionTozVMAPI getAPIConnectionToSystem(String APIServerVersion,
			String sysName, String APIServerIPAddress, String APIUserName,
			SecureStringDB APIUserPassword, int APIServerPort,
			String serviceMachineIP, int serviceMachinePort,
			String directoryManager, boolean isUsingTLSEnc) {
		SYSTEM_VERSIONS currVer = null;
		try {
			// valueOf needs the exact constant name, such as VM63, and any other text throws
			// IllegalArgumentException, which the catch turns into null. A null string throws
			// NullPointerException instead, which the catch does not cover.
			currVer = SYSTEM_VERSIONS.valueOf(APIServerVersion);
			switch (currVer) {
			case VM54:
				return new ConnectionTozVMAPIVM54(sysName, APIServerIPAddress,
						APIUserName, APIUserPassword, APIServerPort,
						serviceMachineIP, serviceMachinePort, directoryManager,
						isUsingTLSEnc);
			case VM61:
				return new ConnectionTozVMAPIVM61(sysName, APIServerIPAddress,
						APIUserName, APIUserPassword, APIServerPort,
						serviceMachineIP, serviceMachinePort, directoryManager,
						isUsingTLSEnc);
			case VM62:
				return new ConnectionTozVMAPIVM62(sysName, APIServerIPAddress,
						APIUserName, APIUserPassword, APIServerPort,
						serviceMachineIP, serviceMachinePort, directoryManager,
						isUsingTLSEnc);
			case VM63:
				return new ConnectionTozVMAPIVM63(sysName, APIServerIPAddress,
						APIUserName, APIUserPassword, APIServerPort,
						serviceMachineIP, serviceMachinePort, directoryManager,
						isUsingTLSEnc);
			case VM64:
				return new ConnectionTozVMAPIVM64(sysName, APIServerIPAddress,
						APIUserName, APIUserPassword, APIServerPort,
						serviceMachineIP, serviceMachinePort, directoryManager,
						isUsingTLSEnc);
			// Reached by any SYSTEM_VERSIONS constant that has no case here.
			default:
				return null;

			}
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}

	public static ConnectionTozVMAPI getAPIConnectionToSystem(zVMsystem sys) {
		SYSTEM_VERSIONS currVer = null;
		try {
			// The property is cast to String, so it must be stored as one; the version then
			// matches by the same rules as the other overload.
			currVer = SYSTEM_VERSIONS
					.valueOf((String) sys.getProperty("VM_System_Version"));
			switch (currVer) {
			case VM54:
				return new ConnectionTozVMAPIVM54(sys);
			case VM61:
				return new ConnectionTozVMAPIVM61(sys);
			case VM62:
				return new ConnectionTozVMAPIVM62(sys);
			case VM63:
				return new ConnectionTozVMAPIVM63(sys);
			case VM64:
				return new ConnectionTozVMAPIVM64(sys);
			default:
				return null;

			}
		} catch (IllegalArgumentException ex) {
			return null;
		}

	}
}
