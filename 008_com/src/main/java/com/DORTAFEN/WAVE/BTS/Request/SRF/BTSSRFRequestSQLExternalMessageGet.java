/*
 * Builds the request that fetches one external message, identified by four parameters: rc, rs, a
 * call ID and a class name. The full constructor turns the two integers into strings and stores
 * all four values through putParameter under the keys declared here. The other constructors either
 * pass only the workunit or forward an existing parameter map and required class name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

//--- get external message 
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLExternalMessageGet extends BTSSRFRequest{

	public static final String PARM_MESSAGE_RC="rc";
	public static final String PARM_MESSAGE_RS="rs";
	public static final String PARM_MESSAGE_CALL_ID="callID";
	public static final String PARM_MESSAGE_CLASS_NAME="className";

	public BTSSRFRequestSQLExternalMessageGet(BTSWorkunit workunit) {
		super(BTSSRFRequestSQLExternalMessageGet.class.getName(), 
			 workunit);
	}
	
	public BTSSRFRequestSQLExternalMessageGet(HashMap<String,Object> RequestParameters, 
			BTSWorkunit workunit, 
			String RequiredClassName) {
		super(RequestParameters,
			  workunit, 
			  RequiredClassName);
	}
	
	public BTSSRFRequestSQLExternalMessageGet(Integer rc,Integer rs,String callID,String className, 
			BTSWorkunit workunit) {
		super(BTSSRFRequestSQLExternalMessageGet.class.getName(), 
			 workunit);
			// rc and rs must not be null since toString is called on them; an rc of 8 is stored as
			// "8". callID and className are passed on as given, without conversion.
			putParameter(PARM_MESSAGE_RC,rc.toString());
			putParameter(PARM_MESSAGE_RS,rs.toString());
			putParameter(PARM_MESSAGE_CALL_ID,callID);
			putParameter(PARM_MESSAGE_CLASS_NAME,className);
	}
	
	@Override
	public void setObjectIDtoTypeMap(){

	}

	@Override
	public String getSimpleName() {
		return "get external message ";
	}
	
}
