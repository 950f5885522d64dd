/*
 * Describes a user-status query that holds two values, a user name under zVMuser and a system name
 * under systemName. It defines no XML encoding or decoding of its own, so both come from the
 * inherited request class. This class only fixes the class code and the parameter keys.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGetUserStatusVM extends BTSSRFRequest {

	/**
	 * Keys for the two stored values; the system key is the string systemName, the same string the
	 * guest queries in this package use.
	 */
	public static final String PARM_GUS_ZVMUSER = "zVMuser";
	public static final String PARM_GUS_CURRSYSTEM = "systemName";

	public  BTSSRFRequestQueryGetUserStatusVM(BTSWorkunit workunit) {

		super(com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetUserStatusVM.class.getName(), workunit);

	}

	public BTSSRFRequestQueryGetUserStatusVM(HashMap<String,Object> hashParam, BTSWorkunit workunit, String classCode) {
		super(hashParam, workunit, classCode);
	}

	/**
	 * Stores both values as given; for example ("USER1", "SYS1") yields zVMuser=USER1 and
	 * systemName=SYS1.
	 */
	public BTSSRFRequestQueryGetUserStatusVM (String paramZVMuser,String paramSystemName, BTSWorkunit workunit) {
		super(com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetUserStatusVM.class.getName(), workunit);

		putParameter(PARM_GUS_ZVMUSER, paramZVMuser);
		putParameter(PARM_GUS_CURRSYSTEM, paramSystemName);

	}

	//	--------------- Miscellaneous methods ------------------------------
	@Override
	public void setObjectIDtoTypeMap() {

	}

	@Override
	public String getSimpleName() {
		return "Query Get User Status VM";
	}

}
