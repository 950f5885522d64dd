/*
 * Builds a parameterless administrative request, either from the class name and workunit or from a
 * supplied parameter map. No objects are registered for locking and no encoding override is added.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSAdministrativeRequestGetVersions extends BTSAdministrativeRequest{
	
	@SuppressWarnings("unchecked")
    public BTSAdministrativeRequestGetVersions(BTSWorkunit bwu) {
        // The request's identity comes from the class's fully qualified name; there are no further
        // parameters to store.
        super(BTSAdministrativeRequestGetVersions.class.getName(), bwu);
    }
    
    @SuppressWarnings("unchecked")
    public BTSAdministrativeRequestGetVersions(HashMap<String,Object> parameters, BTSWorkunit bwu, String requestorName) {
        super(parameters, bwu, requestorName);
    }
    
	@Override
	public String getSimpleName() {
		return "Get BTS Version";
	}

	/**
	 * Left empty, so no entries go into the object ID to type map.
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		// no required objectis to be locked
	}

}
