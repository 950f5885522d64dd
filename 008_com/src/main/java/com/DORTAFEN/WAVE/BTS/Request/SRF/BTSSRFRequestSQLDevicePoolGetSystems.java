package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * get the systems for a Device Pool
 * 
 * 
 * 
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication"
+ " or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDevicePoolGetSystems extends BTSSRFRequest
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
  public BTSSRFRequestSQLDevicePoolGetSystems(BTSWorkunit pWorkunit)
  {
    // The request name is this class's fully qualified name and follows any rename or package
    // move.
    super(BTSSRFRequestSQLDevicePoolGetSystems.class.getName(), pWorkunit);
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
  public BTSSRFRequestSQLDevicePoolGetSystems(HashMap<String, Object> pHashMapParm_arg,
					      BTSWorkunit pWorkunit_arg,
					      String pClassNameRequest_arg)
  {
    // The map and class name are taken from the caller as they are.
    super(pHashMapParm_arg, pWorkunit_arg, pClassNameRequest_arg);
  }

  /**
   * Constructor for specific request
   *
   * @param pPoolID ID of Device Pool
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDevicePoolGetSystems(String pPoolID,
					      BTSWorkunit pWorkunit)
  {
    super(BTSSRFRequestSQLDevicePoolGetSystems.class.getName(), pWorkunit);
    // The pool ID is stored as given under "devicePoolID", the same key the get-properties request
    // uses.
    putParameter(PARM_DEVICE_POOL_ID,pPoolID);
  }

  /**
   * simple request name used in logging
   */
  @Override
  public String getSimpleName()
  {
    // Fixed label that does not show the pool ID.
    return "get system names for Device Pool";
  }

  /**
   * The body is empty, so this request registers no ObjectID mapping.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {
    /**
     * nothing to add here, no ObjectID for this request
     * */
  }

}
