/*
 * Checks a service machine connection by sending one of a few fixed queries and relaying the
 * answer line by line to registered notifiers. The constructor copies values from the parameter
 * map. testConnection opens the connection on SMPort and SMPort plus one, picks the query from the
 * SMCommand parameter, and returns the answer split into lines.
 */
package com.DORTAFEN.WAVE.TestApp.CommTesters;

import com.DORTAFEN.WAVE.TestApp.ServiceMachines.ConnectionTozVMServiceMachine;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class tests the service machine (SM) connection
 * to z/VM.
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class CommTesterSM extends AbstractCommTester {
	String COMMAND = "GUEST_SEND_MESSAGE";

	String VMIPAddress;
	String APIUserName;
	String APIUserPass;
	Integer SMPort;
	String SMCommand;
	String SMParm;

	boolean isUsingTLSEnc;

	public CommTesterSM(HashMap<String, Object> parmMap) {
		super();

		VMIPAddress 	= (String)parmMap.get(AbstractCommTester.PARM_VM_IP_ADDRESS);
		APIUserName = (String)parmMap.get(AbstractCommTester.PARM_API_USER_NAME);
		APIUserPass = (String)parmMap.get(AbstractCommTester.PARM_API_USER_PASS);
		SMPort 		 = (Integer)parmMap.get(AbstractCommTester.PARM_SM_PORT);
		SMParm = (String)parmMap.get(AbstractCommTester.PARM_SM_COMMAND);

		isUsingTLSEnc =(Boolean)parmMap.get(AbstractCommTester.PARM_API_IS_USE_TLS);
	}

	@Override
	public List<String> testConnection() {
		ConnectionTozVMServiceMachine conn = new ConnectionTozVMServiceMachine(APIUserName,
				APIUserPass, VMIPAddress, SMPort, (SMPort.intValue()+1), isUsingTLSEnc);

		fireStatusChanged("Connecting to API server...");
		
		String answer = "";
		
		List<String> retBuf ;

		
		// A command not listed here leaves answer as the empty string, not null, so the success
		// branch still runs.
		if (SMParm.equals("DASD_REGION_QUERY_DIRM"))
			answer = conn.DASDRegionGetForName("*");
		else if (SMParm.equals("GUEST_QUERY_ID"))
			answer = conn.queryUserID();
		else if (SMParm.equals("NETWORK_NETSTAT"))
			answer = conn.getNETSTATdetails("TestAPI");
		
		if (answer==null)
		{
			fireStatusChanged("API Could not retrieve the information from VM");
			// On failure callers get an empty list rather than null, so they can iterate the
			// result without a null check.
			return new ArrayList<String>();
		}
		else
		{
			fireStatusChanged("Service Machine returned the following data:");
			// The returned list is fixed-size and backed by the split array, so callers cannot add
			// or remove lines.
			retBuf= Arrays.asList(answer.split("\n"));
			
			Iterator<String> retI = retBuf.iterator();
			
			while (retI.hasNext())
			{

				String currLine = retI.next();
				fireStatusChanged(currLine);
			}
		}
		
		return retBuf;
	}
}
