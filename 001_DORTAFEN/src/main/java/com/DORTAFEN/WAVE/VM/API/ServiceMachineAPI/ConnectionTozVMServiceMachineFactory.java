/*
 * Chooses a service machine connection class by matching the directory manager name, passing all
 * connection settings through unchanged; a null name or one matching no known manager yields null,
 * so callers must check the result.
 */
package com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI;

import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class ConnectionTozVMServiceMachineFactory {
	
	/* *******************************************************************
	 * returns a new connection (DirM, VMSecure or VMDIRECT) object for zVM sys
	 */
	public static ConnectionTozVMServiceMachine getConnectionToServiceMachine(ConnectionTozVMAPI APIConn,String DirectoryManager, 
			String serviceMacineIP, int serviceMachineShortPort, int serviceMachineLongPort, int serviceMachineCSCPort, 
			boolean isUsingTLS)
	{
		
		// Returning here keeps the trim call below from failing on a null name.
		if (DirectoryManager == null)
			return null;
		// Substring matching below runs on this trimmed, upper-cased copy, so surrounding spaces
		// are ignored and lower-case input is compared as upper case.
		String manager = DirectoryManager.trim().toUpperCase();
		
		// The checks run in this order and the first match wins, so a name containing several
		// manager names gets the DirMaint connection.
		if (manager.contains(zVMsystem.DIRECTORY_MANAGER_DIRMAINT))
			return new ConnectionTozVMServiceMachineDirMaint(APIConn,serviceMacineIP, serviceMachineShortPort, 
				serviceMachineLongPort, serviceMachineCSCPort, isUsingTLS);
		if (manager.contains(zVMsystem.DIRECTORY_MANAGER_VMSECURE))
			return new ConnectionTozVMServiceMachineVMSecure(APIConn,serviceMacineIP, serviceMachineShortPort, 
					serviceMachineLongPort, serviceMachineCSCPort, isUsingTLS);
		// VMDIRECT is served by the same VMSecure connection class.
		if (manager.contains(zVMsystem.DIRECTORY_MANAGER_VMDIRECT))
			return new ConnectionTozVMServiceMachineVMSecure(APIConn,serviceMacineIP, serviceMachineShortPort, 
					serviceMachineLongPort, serviceMachineCSCPort, isUsingTLS);
		
		//Default for other directory managers... no support
		return null;
	}
}
