package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * get the stored properties for a Device Pool
 * 
 * 
 * 
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication"
+ " or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDevicePoolGetProperties extends BTSSRFRequest
{
  /**
   * ID of device pool
   */
  public static final String PARM_DEVICE_POOL_ID = "devicePoolID";

  /**
   * Constructor for empty request
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDevicePoolGetProperties(BTSWorkunit pWorkunit)
  {
    // The full class name is passed as the request name, so it changes if the class is moved or
    // renamed.
    super(BTSSRFRequestSQLDevicePoolGetProperties.class.getName(), pWorkunit);
  }

  /**
   * Constructor for request with HashMap
   *
   * @param pHashMapParm_arg a HashMap of request parameters
   *
   * @param pWorkunit_arg a required BTSWorkunit object
   *
   * @param pClassNameRequest_arg a className needed for implement
   */
  public BTSSRFRequestSQLDevicePoolGetProperties(HashMap<String, Object> pHashMapParm_arg,
						 BTSWorkunit pWorkunit_arg,
						 String pClassNameRequest_arg)
  {
    // The caller's map and class name are passed through unchanged.
    super(pHashMapParm_arg, pWorkunit_arg, pClassNameRequest_arg);
  }

  /**
   * Constructor for specific request
   *
   * @param pPoolID ID of Device Pool
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDevicePoolGetProperties(String pPoolID,
						 BTSWorkunit pWorkunit)
  {
    super(BTSSRFRequestSQLDevicePoolGetProperties.class.getName(), pWorkunit);
    // The pool ID is stored as the given String under "devicePoolID", the same key the get-systems
    // request uses.
    putParameter(PARM_DEVICE_POOL_ID,pPoolID);
  }

  /**
   * simple request name used in logging
   */
  @Override
  public String getSimpleName()
  {
    // Fixed label; the pool ID is not included.
    return "get all properties for Device Pool";
  }

  /**
   * With this empty override, no ObjectID entries are added.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {
    /**
     * nothing to add here, no ObjectID for this request
     * */
  }

}
