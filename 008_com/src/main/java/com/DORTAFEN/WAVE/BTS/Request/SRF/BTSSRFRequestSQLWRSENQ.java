package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * SRF ENQ
 * 
 * Input parameters:
 * - wrsResource: string
 * - wrsData: string
 * - wrsUserName: string
 * - wrsUserType: string
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLWRSENQ extends BTSSRFRequest
{
    /**
     * Resource, user name and user type share their key strings with the DEQ requests. wrsData is
     * used only by this request.
     */
    final public static String PARM_WRS_RESOURCE = "wrsResource";
    final public static String PARM_WRS_DATA = "wrsData";
    final public static String PARM_WRS_USER_NAME = "wrsUserName";
    final public static String PARM_WRS_USER_TYPE = "wrsUserType";
    
    /**
     * Constructor
     * @param workunit BTSWorkunit
     */
    public BTSSRFRequestSQLWRSENQ(BTSWorkunit workunit)
    {
        super(BTSSRFRequestSQLWRSENQ.class.getName(), workunit);
    }
    
    /**
     * Constructor from a parameter map
     * @param map HashMap<String, Object>, request parameters
     * @param workunit BTSWorkunit
     * @param name String, class name
     */
    public BTSSRFRequestSQLWRSENQ(HashMap<String, Object> map, BTSWorkunit workunit, String name)
    {
        super(map, workunit, name);
    }
    
	
	/**
	 * Class Contructor
	 * 
	 * @param resource - String
     * @param data - String
	 * @param userName - String
	 * @param userType - String
	 * @param workunit - BTSWorkunit
	 */
    public BTSSRFRequestSQLWRSENQ(String resource, String data, String userName, String userType, BTSWorkunit workunit)
	{
        // Passes this class's fully qualified name as the request name, then stores all four
        // values.
        super(BTSSRFRequestSQLWRSENQ.class.getName(), workunit);
		this.putParameter(BTSSRFRequestSQLWRSENQ.PARM_WRS_RESOURCE, resource);
        this.putParameter(BTSSRFRequestSQLWRSENQ.PARM_WRS_DATA, data);
		this.putParameter(BTSSRFRequestSQLWRSENQ.PARM_WRS_USER_NAME, userName);
		// Each value is passed to putParameter as given. None is checked for null or empty here.
		this.putParameter(BTSSRFRequestSQLWRSENQ.PARM_WRS_USER_TYPE, userType);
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
		return "WRS ENQ";
	}
}
