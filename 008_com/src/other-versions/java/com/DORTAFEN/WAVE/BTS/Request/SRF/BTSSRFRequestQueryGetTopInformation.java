/*
 * Carries a request for information about a guest on a named system, together with the credentials
 * used to reach it: a user name, password, private key, key passphrase and root password. The long
 * constructor stores all seven values as named parameters. encodeRequest writes the base part
 * followed by those seven keys in a fixed order. decodeRequest reads every RequestParameters child
 * of the decoded XML back into the parameter set. The credential values travel inside the encoded
 * XML along with the names.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGetTopInformation extends BTSSRFRequest {

	/**
	 * Parameter keys; the system key here is sysName, not the systemName string used by the guest
	 * queries.
	 */
	public static final String PARM_GUEST_NAME       = "guestName";
	public static final String PARM_AUTH_USER_NAME   = "authUser";
	public static final String PARM_AUTH_USER_PASS   = "authPass";
	public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS   = "authRootPass";
	public static final String PARM_SYS_NAME         = "sysName";


	public  BTSSRFRequestQueryGetTopInformation(BTSWorkunit workunit) {

		super(com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetTopInformation.class.getName(), workunit);

	}

	public BTSSRFRequestQueryGetTopInformation(HashMap<String,Object> hashParam, BTSWorkunit workunit, String classCode) {
		super(hashParam, workunit, classCode);
	}

	/**
	 * Argument order is system name, then guest name, then the five credential values in the same
	 * order as their keys are declared above.
	 */
	public BTSSRFRequestQueryGetTopInformation(String paramSysName, String paramGuestName, String paramAuthUserName,String paramAuthUserPass, String paramAuthPrvKey,String paramAuthPrvKeyPass, String paramAuthRootPass,  BTSWorkunit workunit) {
		super(com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetTopInformation.class.getName(), workunit);

		putParameter(PARM_SYS_NAME, paramSysName);
		putParameter(PARM_GUEST_NAME, paramGuestName);
		putParameter(PARM_AUTH_USER_NAME, paramAuthUserName);
		putParameter(PARM_AUTH_USER_PASS, paramAuthUserPass);
		putParameter(PARM_AUTH_USER_PRVKEY, paramAuthPrvKey);
		putParameter(PARM_AUTH_PRVKEY_PASS, paramAuthPrvKeyPass);
		putParameter(PARM_AUTH_ROOT_PASS, paramAuthRootPass);

	}

	//	--------------- XML ENCODING and DECODING ----------------------------------------------------------------------------------------------------

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {

		super.encodeRequest(currXML);

		// Encoding order matches the constructor: sysName, guestName, then the five credential
		// keys; parameters under any other key are not written.
		encode(currXML, PARM_SYS_NAME);
		encode(currXML, PARM_GUEST_NAME);
		encode(currXML, PARM_AUTH_USER_NAME);
		encode(currXML, PARM_AUTH_USER_PASS);
		encode(currXML, PARM_AUTH_USER_PRVKEY);
		encode(currXML, PARM_AUTH_PRVKEY_PASS);
		encode(currXML, PARM_AUTH_ROOT_PASS);

		return currXML;

	}

	@Override
	public WAVExml decodeRequest() {

		WAVExml currXML = super.decodeRequest();

		// With a null base result nothing is read and null is returned; otherwise each child's
		// name and value become a parameter, credentials included.
		if (currXML != null) {

			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {

				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));

			}

		}
		return currXML;
	}

	//	--------------- Miscellaneous methods ------------------------------
	@Override
	public void setObjectIDtoTypeMap() {

	}

	@Override
	public String getSimpleName() {
		return "Query z/VM System Configuration for DASD Group";
	}

}
