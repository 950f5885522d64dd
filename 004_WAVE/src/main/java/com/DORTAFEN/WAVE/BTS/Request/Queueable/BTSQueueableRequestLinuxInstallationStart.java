/*
 * Describes a queued job that launches an interactive Linux installation on a guest, carrying a
 * repository ID, a hypervisor ID, the installation medium wait timeout and port, and the target
 * guest name as string parameters. getSimpleName looks up the repository descriptor through the
 * LinuxRepositoryManager singleton to build its text. setObjectIDtoTypeMap resolves the hypervisor
 * through the zVMsystemManager singleton. Parameters travel to and from XML as RequestParameters
 * children.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs")
public class BTSQueueableRequestLinuxInstallationStart extends BTSQueueableRequest {
	
	// parameters of the Request
	public static final String PARM_LINUX_REPO_ID="repoID";
	public static final String PARM_TVP_ID="tvpID";
	public static final String PARM_INST_MEDIUM_WAIT_TIMEOUT = "InstMedTimeout";
	public static final String PARM_INST_MEDIUM_WAIT_PORT = "InstMedWaitPort";
	public static final String PARM_TARGET_GUEST_NAME = "targetGuestName";
	
	/**
	 * Timeout and port arrive as strings and are stored as given, without parsing or range checks.
	 */
	public BTSQueueableRequestLinuxInstallationStart( String repoID, String tvpID, 
			String installationMediumWaitTimeout, String installationMediumWaitPort, 
			String targetGuestName, BTSWorkunit workunit) {
		super(BTSQueueableRequestLinuxInstallationStart.class.getName(), workunit);
		putParameter( PARM_LINUX_REPO_ID, repoID);
		putParameter( PARM_TVP_ID, tvpID);
		putParameter( PARM_INST_MEDIUM_WAIT_TIMEOUT, installationMediumWaitTimeout);
		putParameter( PARM_INST_MEDIUM_WAIT_PORT, installationMediumWaitPort);
		putParameter( PARM_TARGET_GUEST_NAME, targetGuestName);
	}
	
	// Constructor from Map
	public BTSQueueableRequestLinuxInstallationStart(HashMap<String, Object> map, BTSWorkunit workunit, String className ) {
		super(map, workunit, className);
	}
	
	public String getSimpleName() {
		String baseString = "Launch Interactive Linux Installation ";
		// Example: a repository named SLES15 on guest LNX01 gives "Launch Interactive Linux
		// Installation  (SLES15) on LNX01", with two spaces since the base text already ends in
		// one.
		LinuxRepositoryDescriptor tmpDesc =
			LinuxRepositoryManager.getInstance().getDescByID( 
					(String) this.getParameterValue( PARM_LINUX_REPO_ID) );
		if (tmpDesc !=null) {
			baseString = baseString+" ("+tmpDesc.getName() +") on "+
					this.getParameterValue( PARM_TARGET_GUEST_NAME);
		} else {
			// When no descriptor matches the stored ID, the repository and guest names are left
			// out and only "<Restricted>" is appended.
			baseString = baseString+ "<Restricted>";
		}
		return baseString;
	}
	
	public String getGenericName() {
		String baseString = "Launch Interactive Linux Installation";
		return baseString;
	}

	@SuppressWarnings("hiding")
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		// The cast assumes every stored value is a String, otherwise ClassCastException.
		Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
		while(entryI.hasNext()) {
			Map.Entry<String, Object> tmpEntry = entryI.next();
			String parmName = tmpEntry.getKey();
			String parmValue = (String) tmpEntry.getValue();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", parmValue);
			currXML.setParent();
		}
		return currXML;
	}

	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML !=null) {
			// Each RequestParameters child restores one parameter by name; ParameterClass is not
			// read, so values always come back as strings.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList()!=null) {
				this.putParameter(currXML.getAttr("ParameterName"), 
						currXML.getAttr("ParameterValue"));
			}
		}			
		return currXML;
	}

	public void setObjectIDtoTypeMap() {
		String sysID = (String) this.getParameterValue(PARM_TVP_ID);
		String userName = (String) this.getParameterValue(PARM_TARGET_GUEST_NAME);
		
		// The value stored under the tvpID key is passed to getSystemByName, so it must hold a
		// system name for the lookup to succeed.
		zVMsystem tmpHypervisor= 
				zVMsystemManager.getInstance().getSystemByName(sysID);
		
		// With no matching system nothing is registered; otherwise the key uses the name the
		// manager returns, so SYS1 and guest LNX01 give "SYS1.LNX01".
		if(tmpHypervisor !=null) {
			objectIDtoTypeMap.put( 
					tmpHypervisor.getName()+"."+userName, 
					WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);	
		}
	}

	/**
	 * Returns null rather than a list, so callers must handle null as meaning no masked fields.
	 */
	public List<String> maskDataFields() {
		return null;
	}
}
