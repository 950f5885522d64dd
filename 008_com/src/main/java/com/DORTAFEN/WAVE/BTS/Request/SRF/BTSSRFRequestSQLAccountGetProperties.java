/*
 * Builds the request to get all properties of one Account, keyed by accountID. The Integer
 * constructor stores the ID object itself rather than its string form. A stored ID is therefore an
 * Integer, unlike the String that the AGC get request keeps for its ID. The other two constructors
 * add no parameter.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Handling request to get all properties of a single Account entry within the
 * BTS request handling process.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLAccountGetProperties extends BTSSRFRequest {  
 
	public static final String PARM_ACCOUNT_ID = "accountID";
	
	public BTSSRFRequestSQLAccountGetProperties(BTSWorkunit con) {
		super(BTSSRFRequestSQLAccountGetProperties.class.getName(), con);
	}
 

	public BTSSRFRequestSQLAccountGetProperties(HashMap<String, Object> parameters,
			BTSWorkunit con, String declaringClassName) {
		super(parameters, con, declaringClassName);
		
	}

	public BTSSRFRequestSQLAccountGetProperties(Integer accountID,BTSWorkunit con) {
		super(BTSSRFRequestSQLAccountGetProperties.class.getName(), con);
		// The call goes through super, so any putParameter override in a subclass is bypassed. A
		// null accountID is passed on without a check.
		super.putParameter(PARM_ACCOUNT_ID,  accountID);
	}
  
    

	@Override
	public String getSimpleName() {
		return "get all properties for Account";
	}

	@Override
	public void setObjectIDtoTypeMap() {

	}
  


}
