package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Handling request to get a closed change out request (COR) by ID.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLCORGetClosed extends BTSSRFRequest { 

	/**
	 * Key for the COR ID. It is the same "CORid" string that BTSSRFRequestSQLCORGetActive uses.
	 */
	public static final String PARM_COR_ID = "CORid";
	/** Keys for the client's maximum and free memory, which the BTS reads to size the reply. */
	public static final String PARM_CLIENT_MAX_MEM = "clientMaxMem";
	public static final String PARM_CLIENT_FREE_MEM = "clientFreeMem";

 
	public BTSSRFRequestSQLCORGetClosed(BTSWorkunit con) {
		super(BTSSRFRequestSQLCORGetClosed.class.getName(), con);
	}
 
	public BTSSRFRequestSQLCORGetClosed(HashMap<String, Object> parameters, BTSWorkunit con, String declaringClassName) {
		super(parameters, con, declaringClassName);
	}
	
	/**
	 * corID is stored as the given string. Null or empty values are not checked here.
	 */
	public BTSSRFRequestSQLCORGetClosed(String corID, BTSWorkunit con) {
		super(BTSSRFRequestSQLCORGetClosed.class.getName(), con);
		putParameter(PARM_COR_ID, corID); 
	}
 
	/**
	 * corID as above, with the client's maximum and free memory in bytes.
	 */
	public BTSSRFRequestSQLCORGetClosed(String corID, long clientMaxMem, long clientFreeMem, BTSWorkunit con) {
		this(corID, con);
		putParameter(PARM_CLIENT_MAX_MEM, Long.valueOf(clientMaxMem));
		putParameter(PARM_CLIENT_FREE_MEM, Long.valueOf(clientFreeMem));
	}

	@Override
	public String getSimpleName() {
		return "get COR by ID";
	}

	@Override
	public void setObjectIDtoTypeMap() {

	}
  
 

}
