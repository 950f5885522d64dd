package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * SRF DEQ OWNER
 * 
 * Input parameters:
 * - wrsUserName: string
 * - wrsUserType: string
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLWRSDEQOwner extends BTSSRFRequest
{
	/**
	 * This request carries the two user keys only and has no wrsResource entry, unlike
	 * BTSSRFRequestSQLWRSDEQ.
	 */
	final public static String PARM_WRS_USER_NAME = "wrsUserName";
	final public static String PARM_WRS_USER_TYPE = "wrsUserType";
	
	
	/**
	 * Constructor
	 * @param workunit BTSWorkunit
	 */
	public BTSSRFRequestSQLWRSDEQOwner(BTSWorkunit workunit)
	{
		// Passes this class's fully qualified name as the request name. No user keys are stored.
		super(BTSSRFRequestSQLWRSDEQOwner.class.getName(), workunit);
	}
	
	/**
	 * Constructor from a parameter map
	 * @param map HashMap<String, Object>, request parameters
	 * @param workunit BTSWorkunit
	 * @param name String, class name
	 */
	public BTSSRFRequestSQLWRSDEQOwner(HashMap<String, Object> map, BTSWorkunit workunit, String name)
	{
		super(map, workunit, name);
	}
	
	
	/**
	 * Class Contructor
	 * 
	 * @param userName - String
	 * @param objectType - String
	 * @param workunit - BTSWorkunit
	 */
	public BTSSRFRequestSQLWRSDEQOwner(String userName, String objectType, BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLWRSDEQOwner.class.getName(), workunit);
		this.putParameter(BTSSRFRequestSQLWRSDEQOwner.PARM_WRS_USER_NAME, userName);
		// The objectType argument fills the wrsUserType key, the same key the ENQ request fills
		// from userType.
		this.putParameter(BTSSRFRequestSQLWRSDEQOwner.PARM_WRS_USER_TYPE, objectType);
	}

	/** Implementation does nothing */
	public void setObjectIDtoTypeMap()
	{
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest#getSimpleName()
	 */
	public String getSimpleName()
	{
		return "WRS DEQ Owner";
	}
}
