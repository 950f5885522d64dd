package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * check if a device pool exists
 * 
 * 
 * 
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication"
+ " or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDevicePoolCheckIfExist extends BTSSRFRequest
{
  /**
   * name of device pool
   */
  public static final String PARM_DEVPOOL_NAME = "devPoolName";

  /**
   * Constructor for empty request
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDevicePoolCheckIfExist(BTSWorkunit pWorkunit)
  {
    // The fully qualified class name is passed as the request name, so moving or renaming the
    // class changes it.
    super(BTSSRFRequestSQLDevicePoolCheckIfExist.class.getName(), pWorkunit);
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
  public BTSSRFRequestSQLDevicePoolCheckIfExist(HashMap<String, Object> pHashMapParm_arg,
						BTSWorkunit pWorkunit_arg,
						String pClassNameRequest_arg)
  {
    // Parameters and class name are passed through from the caller.
    super(pHashMapParm_arg, pWorkunit_arg, pClassNameRequest_arg);
  }

  /**
   * Constructor for specific request
   *
   * @param pDevPoolName name of device pool
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDevicePoolCheckIfExist(String pDevPoolName,
						BTSWorkunit pWorkunit)
  {
    super(BTSSRFRequestSQLDevicePoolCheckIfExist.class.getName(), pWorkunit);
    // The pool is looked up by name under "devPoolName", not by ID like the other device pool
    // requests.
    putParameter(PARM_DEVPOOL_NAME,pDevPoolName);
  }

  /**
   * simple request name used in logging
   */
  @Override
  public String getSimpleName()
  {
    // Fixed label that does not name the pool.
    return "Check if Device Pool Exists";
  }

  /**
   * The body is empty, so no ObjectID entries are registered.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {
    /**
     * nothing to add here, no ObjectID for this request
     * */
  }

}
