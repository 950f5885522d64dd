/*
 * Builds an administrative request with no parameters of its own. One constructor uses only the
 * class name and workunit, and the other takes an existing parameter map. No objects are
 * registered for locking.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSAdministrativeRequestGetStatistics extends BTSAdministrativeRequest {

    @SuppressWarnings("unchecked")
    public BTSAdministrativeRequestGetStatistics(BTSWorkunit bwu) {
	// Only the class's fully qualified name and the workunit go to the base; no parameters are
	// added.
	super(BTSAdministrativeRequestGetStatistics.class.getName(), bwu);
    }

    @SuppressWarnings("unchecked")
    public BTSAdministrativeRequestGetStatistics(HashMap<String,Object> parameters, BTSWorkunit bwu,
	    String requestorName) {
	super(parameters, bwu, requestorName);
    }

    @Override
    public String getSimpleName() {
	return "Get BTS Statistics";
    }

    /**
     * Empty: nothing is added to the object ID to type map.
     */
    @Override
    public void setObjectIDtoTypeMap() {
	// no objects to lock

    }

}
