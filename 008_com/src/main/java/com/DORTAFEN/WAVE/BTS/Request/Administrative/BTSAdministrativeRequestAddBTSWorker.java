package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 *
 * Tell a SRF to add a new worker
 *
 */

@Copyright("Licensed Materials - Property of ExampleCo " +
        "5648-AE1 " +
        "(c) Copyright ExampleCo 2014. " +
        " All Rights Reserved. US Government Users Restricted Rights " +
        "- Use, duplication or disclosure restricted " +
        "by GSA ADP Schedule Contract with ExampleCo.")

public class BTSAdministrativeRequestAddBTSWorker extends BTSAdministrativeRequest {

	/**
	 * This request stores no parameters; its class name is its only content.
	 */
	public BTSAdministrativeRequestAddBTSWorker(BTSWorkunit Workunit) {
		super(BTSAdministrativeRequestAddBTSWorker.class.getName(), Workunit);
	}

	/**
	 * Create an add BTS worker request by decoding its XML
	 * @param XML
	 * @param Workunit
	 * @param className
	 */
	public BTSAdministrativeRequestAddBTSWorker(HashMap<String, Object> XML, BTSWorkunit Workunit, String className){
		// Nothing beyond the base fields is decoded, because none are encoded.
		super(XML, Workunit, className);
	}

	/**
	 * Get the print friendly name of the object type and information
	 */
	@Override
	public String getSimpleName() {
		return "Add BTS Worker";
	}

	/**
	 * Left empty because the request has no parameters to map.
	 */
	@Override
	public void setObjectIDtoTypeMap() {}
}
