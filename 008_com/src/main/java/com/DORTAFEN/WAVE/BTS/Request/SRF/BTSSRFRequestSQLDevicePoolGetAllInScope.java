package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Utility request to get all DevicePools which are relevant for the workunit
 * 
 * 
 * 
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication"
+ " or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDevicePoolGetAllInScope extends BTSSRFRequest
{
  /**
   * Constructor with no parms.
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDevicePoolGetAllInScope(BTSWorkunit pWorkunit)
  {
    // This class's fully qualified name is the request name; a rename or package move changes it.
    super(BTSSRFRequestSQLDevicePoolGetAllInScope.class.getName(), pWorkunit);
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
  public BTSSRFRequestSQLDevicePoolGetAllInScope(
						 HashMap<String, Object> pHashMapParm_arg,
						 BTSWorkunit pWorkunit_arg,
						 String pClassNameRequest_arg)
  {
    // There is no constructor for specific parameters, so any parameters arrive only through this
    // map.
    super(pHashMapParm_arg, pWorkunit_arg, pClassNameRequest_arg);
  }

  /**
   * simple request name used in logging
   */
  @Override
  public String getSimpleName()
  {
    // Fixed label that does not name the workunit.
    return "get All Device Pools in scope";
  }

  /**
   * The empty body registers no ObjectID mapping.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {
    /**
     * nothing to add here, no ObjectID for this request
     * */
  }

}
