package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * SRF DEQ
 * 
 * Input parameters:
 * - wrsResource: string
 * - wrsUserName: string
 * - wrsUserType: string
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLWRSDEQ extends BTSSRFRequest
{
    /**
     * wrsUserName and wrsUserType match the keys in BTSSRFRequestSQLWRSENQ and
     * BTSSRFRequestSQLWRSDEQOwner. A change here must be made there too, or the requests stop
     * agreeing.
     */
    final public static String PARM_WRS_RESOURCE = "wrsResource";
    final public static String PARM_WRS_USER_NAME = "wrsUserName";
    final public static String PARM_WRS_USER_TYPE = "wrsUserType";
    
    /**
     * Constructor
     * @param workunit BTSWorkunit
     */
    public BTSSRFRequestSQLWRSDEQ(BTSWorkunit workunit)
    {
        super(BTSSRFRequestSQLWRSDEQ.class.getName(), workunit);
    }
    
    /**
     * Constructor from a parameter map
     * @param map HashMap<String, Object>, request parameters
     * @param workunit BTSWorkunit
     * @param name String, class name
     */
    public BTSSRFRequestSQLWRSDEQ(HashMap<String, Object> map, BTSWorkunit workunit, String name)
    {
        super(map, workunit, name);
    }
    
	
	/**
	 * Class Contructor
	 * 
	 * @param resource - String
	 * @param userName - String
	 * @param objectType - String
	 * @param workunit - BTSWorkunit
	 */
    public BTSSRFRequestSQLWRSDEQ(String resource, String userName, String objectType, BTSWorkunit workunit)
	{
        // Passes this class's fully qualified name as the request name.
        super(BTSSRFRequestSQLWRSDEQ.class.getName(), workunit);
		this.putParameter(BTSSRFRequestSQLWRSDEQ.PARM_WRS_RESOURCE, resource);
		this.putParameter(BTSSRFRequestSQLWRSDEQ.PARM_WRS_USER_NAME, userName);
		// The objectType argument fills the wrsUserType key. BTSSRFRequestSQLWRSENQ fills the same
		// key from its userType argument.
		this.putParameter(BTSSRFRequestSQLWRSDEQ.PARM_WRS_USER_TYPE, objectType);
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
		return "WRSDEQ";
	}
}
