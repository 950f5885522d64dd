/*
 * Holds the parameters for a request that waits for a Linux installation medium to become
 * available: repository, guest IP, wait timeout and port, target guest, hypervisor ID, initial
 * password and virtual network details. The first constructor stores each argument as a string
 * parameter under its PARM_ key. encodeRequest writes every stored parameter into the XML as a
 * RequestParameters child after the common fields. decodeRequest reads those children back into
 * the parameter map, so both methods must keep the same attribute names. maskDataFields marks the
 * initial password for masking.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSQueueableRequestLinuxInstallationWaitInstMedium extends BTSQueueableRequest {
	
 	//request parameters names and objects
	public static final String PARM_LINUX_REPO_ID = "repoID";
	public static final String PARM_TVP_ID = "tvpID";
	public static final String PARM_GUEST_IP = "guestIP";
	public static final String PARM_INST_MEDIUM_WAIT_TIMEOUT = "InstMedTimeout";
	public static final String PARM_INST_MEDIUM_WAIT_PORT = "InstMedWaitPort";
	public static final String PARM_TARGET_GUEST_NAME = "targetGuestName";
	public static final String PARM_INITIAL_PASSWORD = "initialPassword";
	public static final String PARM_VNS_ID = "vnsID";
	public static final String PARM_VN_ID = "vnID";
	public static final String PARM_VN_TYPE = "vnType";
	public static final String PARM_NIC_ADDRESS = "nicAddress";
	
	
	/**
	 * Constructor when a new Request must be created.
	 * @param repoID
	 * @param guestIP
	 * @param installationMediumWaitTimeout
	 * @param installationMediumWaitPort
	 * @param targetGuestName
	 * @param hypervisorID
	 * @param initialPassword
	 * @param workunit
	 */
	public BTSQueueableRequestLinuxInstallationWaitInstMedium(String repoID,
													   String guestIP,
													   String installationMediumWaitTimeout,
													   String installationMediumWaitPort,
													   String targetGuestName,
													   String hypervisorID,
													   String initialPassword,
													   String vnsID,
													   String vnID,
													   String vnType,
													   String nicAddress,
													   BTSWorkunit workunit){
		// Passes this class's fully qualified name and the workunit to the base constructor before
		// any parameter is stored.
		super(BTSQueueableRequestLinuxInstallationWaitInstMedium.class.getName(),workunit);
						
		putParameter(PARM_LINUX_REPO_ID, repoID);
		putParameter(PARM_GUEST_IP, guestIP);
		putParameter(PARM_INST_MEDIUM_WAIT_TIMEOUT,installationMediumWaitTimeout);
		putParameter(PARM_INST_MEDIUM_WAIT_PORT,installationMediumWaitPort);
		putParameter(PARM_TARGET_GUEST_NAME,targetGuestName);
		putParameter(PARM_TVP_ID,hypervisorID);
		putParameter(PARM_INITIAL_PASSWORD,initialPassword);
		//additional VNS parameters (VNS mode inst)
		putParameter(PARM_VNS_ID,vnsID);
		putParameter(PARM_VN_ID,vnID);
		putParameter(PARM_VN_TYPE,vnType);
		putParameter(PARM_NIC_ADDRESS,nicAddress);
		
	}
	
	/**
	 * Creates a BTSQueueableRequestLinuxInstallationWaitInstMedium object from a map containing the attributes.
	 * @param args: a map containing the BTSQueueableRequestLinuxInstallationWaitInstMedium attributes.
	 * @param workunit: the BTS Workunit
	 */
	public BTSQueueableRequestLinuxInstallationWaitInstMedium(HashMap<String,Object> args,BTSWorkunit workunit, String simpleName){
		// Stores no parameters itself, unlike the first constructor.
		super(args,workunit,simpleName);	
	}
		
	@Override
	public void setObjectIDtoTypeMap() {
		//nothing to be set
		
	}
	
	@Override
	public String getSimpleName() {
		// Same text as getGenericName, so the simple name carries no guest or repository detail.
		String baseString = "Wait for Installation Medium availability";
		
		return baseString;
	}
	
	@Override
	public String getGenericName() {
		return "Wait for Installation Medium availability";
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		
		//encode common parameters
		super.encodeRequest(currXML);
		
		//encode request parameters
		Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
		// Walks every stored parameter rather than a fixed list, so any parameter put under
		// another key is encoded as well.
		while (entryI.hasNext()) {
			Map.Entry<String, Object> tmpEntry = entryI.next();
			String parmName = tmpEntry.getKey();
			// Every value must be a String, or this cast throws ClassCastException.
			String parmValue = (String) tmpEntry.getValue();

			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName",parmName);
			currXML.addAttr("ParameterClass",String.class.getName());
			currXML.addAttr("ParameterValue", parmValue);
			// Steps back up from the new child so the next parameter is added beside it rather
			// than nested inside it.
			currXML.setParent();
		}
				
		return currXML;
	
	}
	
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		
		// A null from the base decode is returned unchanged and no parameters are read.
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null){
				// Names come from the XML, so each stored child restores its own key, including
				// any key that is not a PARM_ constant here.
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}
			
		return currXML;
	}

	@Override
	public List<String> maskDataFields() {
		
		// Mask password fields
		List<String> maskList = new ArrayList<String>();
		// Only the initial password is masked; all other parameters are left as they are.
		maskList.add(PARM_INITIAL_PASSWORD);
		return maskList;
 
	}
	
}
