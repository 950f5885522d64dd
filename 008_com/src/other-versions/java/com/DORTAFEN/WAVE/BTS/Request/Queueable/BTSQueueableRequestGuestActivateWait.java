/*
 * Builds a queueable request to wait for a z/VM guest to become active, holding the system name,
 * guest name, wait time and two YES/NO flags as String parameters. The constructor turns the two
 * booleans into "YES" or "NO". encodeRequest writes the five parameters as RequestParameters
 * children in a fixed order, and decodeRequest puts each child back into the parameters, so the
 * flags come back as the same strings. setObjectIDtoTypeMap keys the guest as the system and guest
 * names joined by a dot.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved." +
				   " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
				   "Contract with IBM Corp.")
public class BTSQueueableRequestGuestActivateWait extends BTSQueueableRequest {

	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	/**
	 * Kept exactly as the caller passed it; nothing here parses or checks the number of seconds.
	 */
	public static final String PARM_WAIT_SECONDS = "waitSeconds";
	public static final String PARM_THROW_EXCEPTION_ON_TIMEOUT = "ThrowExceptionOnTImeout";
	public static final String PARM_USE_CONNECTABLE_SYNC_OBJECT = "UseConnectableSyncObject";
	
	/**
	 * Create Active Request
	 * @param sysName
	 * @param guestName
	 * @param waitSeconds
	 * @param throwExceptionOnTimeout
	 * @param useConnectableSyncObject
	 * @param workunit
	 */
	public BTSQueueableRequestGuestActivateWait(String sysName, String guestName, String waitSeconds, 
			boolean throwExceptionOnTimeout, boolean useConnectableSyncObject, BTSWorkunit workunit) {
		super(BTSQueueableRequestGuestActivateWait.class.getName(), workunit);
		
		// setup the parameters
		
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_GUEST_NAME,guestName);
		putParameter(PARM_WAIT_SECONDS,waitSeconds);
		// Flags are stored as "YES" or "NO" rather than Boolean so every parameter is a String,
		// which the String casts in encodeRequest rely on; false gives "NO".
		String throwException = "NO";
		if (throwExceptionOnTimeout) { throwException = "YES";}
		putParameter(PARM_THROW_EXCEPTION_ON_TIMEOUT,throwException);
		String useConnectableSync = "NO";
		if (useConnectableSyncObject) { useConnectableSync = "YES";}
		putParameter(PARM_USE_CONNECTABLE_SYNC_OBJECT,useConnectableSync);
	}

	public BTSQueueableRequestGuestActivateWait(HashMap<String, Object> map,
			BTSWorkunit workunit, String className) {
		super(map, workunit, className);
		
	}
	
	public String getSimpleName() {
		// For guest LINUX1 on system VM1 this gives "Wait for z/VM Guest activation (LINUX1
		// (VM1))".
		return "Wait for z/VM Guest activation (" +  getParameterValue(PARM_GUEST_NAME) 
				+ " (" + getParameterValue(PARM_TVP_NAME) + ")" + ")" ; 
	}

	/**
	 *  Give a generic line for this request 
	 * 
	 * @return
	 */
	public String getGenericName() {
		return "Wait for z/VM Guest activation"; 
	}

	/**
	 * Set the Object to Type Map for this type of object 
	 * the guest object is locked
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		String sysName = (String)getParameterValue(PARM_TVP_NAME);
		String guestName = (String)getParameterValue(PARM_GUEST_NAME);
		// The key joins the two names with a dot, so system VM1 and guest LINUX1 give
		// "VM1.LINUX1", registered with type code 8.
		objectIDtoTypeMap.put(sysName + "." + guestName,(short) 8);
	}

	
	/**
	 * Encode the request.
	 * 
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		
		// save the parameters
		currXML.addChild("RequestParameters");
		// Each parameter is written as its own child with name, class and value, with setParent
		// called before the next addChild. These five blocks must stay in step with the parameters
		// the constructor puts.
		currXML.addAttr("ParameterName",PARM_TVP_NAME);
		currXML.addAttr("ParameterClass",String.class.getName());
		currXML.addAttr("ParameterValue",(String)getParameterValue(PARM_TVP_NAME));
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",PARM_GUEST_NAME);
		currXML.addAttr("ParameterClass",String.class.getName());
		currXML.addAttr("ParameterValue",(String)getParameterValue(PARM_GUEST_NAME));
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",PARM_WAIT_SECONDS);
		currXML.addAttr("ParameterClass",String.class.getName());
		currXML.addAttr("ParameterValue",(String)getParameterValue(PARM_WAIT_SECONDS));
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",PARM_THROW_EXCEPTION_ON_TIMEOUT);
		currXML.addAttr("ParameterClass",String.class.getName());
		currXML.addAttr("ParameterValue",(String)getParameterValue(PARM_THROW_EXCEPTION_ON_TIMEOUT));
		currXML.setParent();

		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",PARM_USE_CONNECTABLE_SYNC_OBJECT);
		currXML.addAttr("ParameterClass",String.class.getName());
		currXML.addAttr("ParameterValue",(String)getParameterValue(PARM_USE_CONNECTABLE_SYNC_OBJECT));
		currXML.setParent();

		
		return currXML;
	}

	/**
	 *  Decode the request from the XML 
	 * 
	 * @return
	 */
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		
		// pull out specific Data
		if (currXML != null){
			
			// pull out specifics
			currXML.setChildrenList("RequestParameters");
			// Any RequestParameters child is accepted by its name, so the decoded parameter set is
			// whatever was encoded, not only the five keys declared above.
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
}
