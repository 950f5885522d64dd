/*
 * Reloads the data of one named z/VM system through zVMsystemManager, and fails the request when
 * the name does not resolve to a known system.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.")
public class BTSAdministrativeRequestReloadSystemDataProcessor extends BTSAdministrativeRequestProcessor  {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String sysName;

		sysName = (String) getRequest().getParameterValue("sysName");
		// The lookup runs first so that reloadZVMSystem only ever receives a resolved system
		// object rather than a bare name.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys != null) {
			zVMsystemManager.getInstance().reloadZVMSystem(currSys);
		}
		else {
			// An unknown or absent sysName fails the request, with the name repeated in the
			// exception's detail fields.
			throw (new BTSExceptionRequestProcessor("Failed to check obtain z/VM System " + sysName + "." , sysName, "zVMSystem", sysName));
		}
	}
}
