package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * get DASD Groups in scope of TVP
 * 
 * 
 * 
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication"
+ " or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDASDgroupGetAllSpecificInScope extends
    BTSSRFRequest
{
  /**
   * TVP name
   */
  public static final String PARM_TVP_NAME = "TVPname";

  /**
   * Constructor for empty request
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDgroupGetAllSpecificInScope(BTSWorkunit pWorkunit)
  {
    // The request name is this class's fully qualified name and follows any rename or package
    // move.
    super(BTSSRFRequestSQLDASDgroupGetAllSpecificInScope.class.getName(),
          pWorkunit);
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
  public BTSSRFRequestSQLDASDgroupGetAllSpecificInScope(
							HashMap<String, Object> pHashMapParm_arg,
							BTSWorkunit pWorkunit_arg,
							String pClassNameRequest_arg)
  {
    // The caller's map and class name are used as given.
    super(pHashMapParm_arg, pWorkunit_arg, pClassNameRequest_arg);
  }

  /**
   * Constructor for specific request
   *
   * @param pSysName TVP name
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDgroupGetAllSpecificInScope(String pSysName,
							BTSWorkunit pWorkunit)
  {
    super(BTSSRFRequestSQLDASDgroupGetAllSpecificInScope.class.getName(),
          pWorkunit);
    // The system name is stored under "TVPname", the same key used by the plain group request for
    // a system.
    putParameter(PARM_TVP_NAME,pSysName);
  }

  /**
   * simple request name used in logging
   */
  @Override
  public String getSimpleName()
  {
    // This label matches the one in the plain group request for a system, so log lines alone do
    // not distinguish the two.
    return "get all DASD Groups for z/VM System";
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
