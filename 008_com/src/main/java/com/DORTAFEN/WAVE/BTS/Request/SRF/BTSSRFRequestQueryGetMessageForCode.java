/*
 * Models a request that looks up a message by its code, holding that code under the key msgcode.
 * Encoding and decoding are not overridden, so the inherited base-class versions handle XML for
 * it. The constructors only choose the class code and, in one case, store the code value.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
	public class BTSSRFRequestQueryGetMessageForCode extends BTSSRFRequest {

		public static final String PARM_GMC_MSGCODE = "msgcode";

		public  BTSSRFRequestQueryGetMessageForCode(BTSWorkunit workunit) {

			// Passes its own fully qualified name as the class code, as the message-code
			// constructor below also does.
			super(com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetMessageForCode.class.getName(), workunit);

		}

		public BTSSRFRequestQueryGetMessageForCode(HashMap<String,Object> hashParam, BTSWorkunit workunit, String classCode) {
			super(hashParam, workunit, classCode);
		}

		public BTSSRFRequestQueryGetMessageForCode (String paramLogMessageCode, BTSWorkunit workunit) {
			super(com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetMessageForCode.class.getName(), workunit);

			// Stored under msgcode exactly as given; this is the only parameter this class
			// defines.
			putParameter(PARM_GMC_MSGCODE, paramLogMessageCode);
		}

		//	--------------- Miscellaneous methods ------------------------------
		@Override
		public void setObjectIDtoTypeMap() {

		}

		@Override
		public String getSimpleName() {
			return "Query Get Message For Code";
		}

	}
