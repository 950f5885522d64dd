/*
 * Checks the short, long and CSC service machines of a named z/VM system and reports, in one map,
 * whether each exists, is active and has an acceptable version, along with minidisk passwords.
 * Passwords are first read from the SQL store. Unless all three are non-empty, they are also read
 * from the short machine's 0191 MDISK directory statement. checkServiceMachineConfig runs for
 * short, long and CSC in that order, writing each status under its own key and, on error, the
 * failed query under an error key. The map is returned with code 0, 0 whatever the per-machine
 * results.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryServiceMachineConfig;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

/**
 * Processor that queries whether the service machines are configured correctly.
 */
@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")
public class BTSSRFRequestQueryServiceMachineConfigProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		// This request's system parameter key is "sysName", not "systemName".
		String sysName = (String) this.getRequest().getParameterValue("sysName");

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);

		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor("Could not get system " + sysName);
		}

		ConnectionTozVMAPI apiConn = null;
		// Get API connection
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}

		UnifiedExternalReturnObject<HashMap<String, Object>> retObj = new UnifiedExternalReturnObject<HashMap<String, Object>>();
		HashMap<String, Object> retMap = new HashMap<String, Object>();

		String shortSMName = currSys.getShortServiceMachineName();
		String longSMName = currSys.getLongServiceMachineName();
		String cscSMName = currSys.getCSCServiceMachineName();

		boolean gotPasswordsFromDB = false;

		//Check if we have passwords in the DB
		UnifiedExternalReturnObject<HashMap<String, String>> mdiskPassFromDB = ConnectionToSQLSystem.getInstance().getMinidiskPasswordsForSystem(sysName);
		// Values from the store are copied into retMap even when null or empty; directory parsing
		// may overwrite them later.
		if (mdiskPassFromDB.isEndedOK()) {
			HashMap<String, String> passMap = mdiskPassFromDB.getReturnData();

			String readPass = passMap.get("VM_System_Minidisk_Read_Pass");
			String writePass = passMap.get("VM_System_Minidisk_Write_Pass");
			String multiPass = passMap.get("VM_System_Minidisk_Multi_Pass");

			retMap.put("SMreadPass", readPass);
			retMap.put("SMwritePass", writePass);
			retMap.put("SMmultiPass", multiPass);

			// All three must be non-empty. If, for example, read and write are set but multi is
			// empty, the short machine's directory is parsed instead.
			if (readPass != null && readPass.length() != 0 && writePass != null && writePass.length() != 0 && multiPass != null && multiPass.length() != 0) {
				gotPasswordsFromDB = true;
			}
		}


		//Check short SM and mdisk passwords

		checkServiceMachineConfig(apiConn, retMap, shortSMName, "Short", "shortErr", !gotPasswordsFromDB);


		//Check long SM
		checkServiceMachineConfig(apiConn, retMap, longSMName, "Long", "longErr", false);

		
		//Check CSC SM		
		checkServiceMachineConfig(apiConn, retMap, cscSMName, "CSC", "cscErr", false);
		
		// Per-machine problems travel inside retMap, so the overall return code stays 0, 0.
		retObj.setReturnCodeNoMessage(0, 0);
		retObj.setReturnData(retMap);

		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

	/**
	 * Looks up serviceMachineName's directory entry. RC 400 is recorded as RES_VALUE_NOT_FOUND;
	 * any other failure is recorded as RES_VALUE_ERROR, with the failed return object stored under
	 * keyForErrorInRetHashMap. When the entry exists, serviceMachineUSERIDQuery decides between
	 * active-version-OK, inactive and active-version-bad. That query takes no machine name, so its
	 * outcome does not depend on serviceMachineName. Password parsing happens only when
	 * parseMDISKpasswords is true and directory data is present.
	 */
	private void checkServiceMachineConfig(ConnectionTozVMAPI apiConn, HashMap<String, Object> retMap, String serviceMachineName, String keyInRetHashMap, String keyForErrorInRetHashMap, boolean parseMDISKpasswords) {
		UnifiedExternalReturnObject<List<String>> queryExistsRet = apiConn.guestDefinitionQuery(this.getAuditToken(), this.getRequestor(), serviceMachineName);

		if (queryExistsRet.isEndedOK() == false) {
			if (queryExistsRet.getRC() == 400) {
				retMap.put(keyInRetHashMap, BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_NOT_FOUND);
			} else {
				retMap.put(keyInRetHashMap, BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_ERROR);
				retMap.put(keyForErrorInRetHashMap, queryExistsRet);
			}
		} else {
			// Service machine exists

			// The USERID query tells whether the SM is inactive (RC -2) or has a bad version
			UnifiedExternalReturnObject<String> queryRet = apiConn.serviceMachineUSERIDQuery(getAuditToken(), getRequestor());

			if (queryRet.isEndedOK()) {
				// All is good
				retMap.put(keyInRetHashMap, BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_ACTIVE_VERSION_OK);
			} else if (queryRet.getRC() == -2) {
				retMap.put(keyInRetHashMap, BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_INACTIVE);
			} else {
				// Bad version
				retMap.put(keyInRetHashMap, BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_ACTIVE_VERSION_BAD);
			}


			//Passwords were not taken from the DB, so read them from the 0191 MDISK statement of the directory
			
			if (parseMDISKpasswords && queryExistsRet.getReturnData() != null) {

				List<String> lines = queryExistsRet.getReturnData();
				for (String line : lines) {
					// A line matches when, after repeated spaces are cleaned, it starts with
					// "MDISK" and its second word is "0191". Words 8, 9 and 10 are then stored as
					// read, write and multi passwords, and a later matching line overwrites an
					// earlier one.
					if (WAVEstr.clean(line).startsWith("MDISK") && WAVEstr.getWord(line, 2).equals("0191")) {
						retMap.put("SMreadPass", WAVEstr.getWord(line, 8));
						retMap.put("SMwritePass", WAVEstr.getWord(line, 9));
						retMap.put("SMmultiPass", WAVEstr.getWord(line, 10));
					}
				}

			}
		}
	}

}
