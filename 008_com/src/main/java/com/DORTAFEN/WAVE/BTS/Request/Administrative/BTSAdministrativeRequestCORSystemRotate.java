package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Rotate the system COR.
 * 
 */

@Copyright("Licensed Materials - Property of ExampleCo " +
		"5648-AE1 " +
		"(c) Copyright ExampleCo 2014. " +
		" All Rights Reserved. US Government Users Restricted Rights " +
		"- Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with ExampleCo.")

//System administrative request to rotate the system COR
// ---------------------------------------------
public class BTSAdministrativeRequestCORSystemRotate extends BTSAdministrativeRequest {

	/**
	 * Create a rotate system COR request
	 */
	public BTSAdministrativeRequestCORSystemRotate(BTSWorkunit Workunit) {
		// No parameters are stored; the class name alone identifies the request.
		super(BTSAdministrativeRequestCORSystemRotate.class.getName(), Workunit);
	}
	
	/**
	 * Create a rotate system COR request by decoding its XML
	 * @param XML
	 * @param Workunit
	 * @param className
	 */
	public BTSAdministrativeRequestCORSystemRotate(HashMap<String, Object> XML, BTSWorkunit Workunit, 
			String className){
		// There are no parameters beyond the base fields to decode.
		super(XML, Workunit, className);
	}
	
	/**
	 * Get the print friendly name of the object type and information
	 */
	@Override
	public String getSimpleName() {
		return "Rotate system COR";
	}

	/**
	 * Left empty because the request has no parameters to map.
	 */
	@Override
	public void setObjectIDtoTypeMap() {}

}
