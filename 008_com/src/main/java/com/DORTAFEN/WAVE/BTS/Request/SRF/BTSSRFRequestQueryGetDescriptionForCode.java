package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * This class implements a Request to get the message description string corresponding
 * to a message code.
 */


@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."
+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGetDescriptionForCode extends BTSSRFRequest {

	/**
	 * This is the only parameter key for this request, used as a map key and as a parameter name.
	 */
	public static final String PARM_GMC_MSGCODE = "msgcode";

	/**
	 * Constructor used by the client to create this request
	 * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
	 *
	 */
	public BTSSRFRequestQueryGetDescriptionForCode(BTSWorkunit workunit) {
		// Sets the type to the fully qualified class name, with msgcode left unset.
		super(BTSSRFRequestQueryGetDescriptionForCode.class.getName(), workunit);
	}

	/**
	 * Constructor used by the XML parsing framework to decode an XML WAVExml
	 * tree into Java BTSRequest Classes
	 *
	 * @param anOptionsMap
	 *            - Options used to indicate XML formatting information
	 * @param workunit
	 *            - BTSWorkunit to associate the Request with.
	 */
	public BTSSRFRequestQueryGetDescriptionForCode(HashMap<String, Object> anOptionsMap, BTSWorkunit workunit,
			String workunitClassName) {
		super(anOptionsMap, workunit, workunitClassName);
	}

	/**
	 * Constructor used by the client to create this request
	 * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
	 *
	 * @param msgcode        - message code to get the description for
	 */

	public BTSSRFRequestQueryGetDescriptionForCode(String msgcode, BTSWorkunit workunit) {
		// Encoding and decoding come from BTSSRFRequest unchanged; this class adds no override for
		// msgcode.
		super(BTSSRFRequestQueryGetDescriptionForCode.class.getName(), workunit);
		// The code is stored as a string, as given.
		putParameter(PARM_GMC_MSGCODE, msgcode);
	}

	/**
	 * This method is kept empty because the class registers no object ID types.
	 */
	@Override
	public void setObjectIDtoTypeMap() {
	}

	@Override
	public String getSimpleName() {
		return "Query Get Message For Code";
	}

}
