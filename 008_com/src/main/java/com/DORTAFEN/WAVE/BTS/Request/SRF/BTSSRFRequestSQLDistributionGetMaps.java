/*
 * Builds the request that fetches all distribution maps, with no parameters of its own. Either the
 * workunit alone is given, and this class's own name goes to the base class, or a parameter map,
 * workunit and required class name are forwarded as they are. The map hook has an empty body.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

//--- get all distribution maps
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLDistributionGetMaps extends BTSSRFRequest{

	public BTSSRFRequestSQLDistributionGetMaps(BTSWorkunit workunit) {
		super(BTSSRFRequestSQLDistributionGetMaps.class.getName(), 
			 workunit);
	}
	
	public BTSSRFRequestSQLDistributionGetMaps(HashMap<String,Object> RequestParameters, 
			BTSWorkunit workunit, 
			String RequiredClassName) {
		super(RequestParameters,
			  workunit, 
			  RequiredClassName);
	}
	
	@Override
	public void setObjectIDtoTypeMap(){
	}

	@Override
	public String getSimpleName() {
		return "get all distribution maps";
	}
	
}
