package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * get all DASD Groups for a z/VM System
 * 
 * 
 * 
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication"
+ " or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDASDgroupGetAll extends BTSSRFRequest
{
  /**
   * TVP (z/VM System) name
   */
  public static final String PARM_TVP_NAME = "TVPname";

  /**
   * Constructor for empty request
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDgroupGetAll(BTSWorkunit pWorkunit)
  {
    // This class's fully qualified name is the request name, so moving or renaming the class
    // changes it.
    super(BTSSRFRequestSQLDASDgroupGetAll.class.getName(), pWorkunit);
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
  public BTSSRFRequestSQLDASDgroupGetAll(HashMap<String, Object> pHashMapParm_arg,
					 BTSWorkunit pWorkunit_arg,
					 String pClassNameRequest_arg)
  {
    // The map and class name come from the caller; nothing is added here.
    super(pHashMapParm_arg, pWorkunit_arg, pClassNameRequest_arg);
  }

  /**
   * Constructor for specific request
   *
   * @param pSysName TVP (z/VM System) name
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDgroupGetAll(String pSysName, BTSWorkunit pWorkunit)
  {
    super(BTSSRFRequestSQLDASDgroupGetAll.class.getName(), pWorkunit);
    // The system name is stored under "TVPname", the same key used by the in-scope group request.
    putParameter(PARM_TVP_NAME,pSysName);
  }

  /**
   * simple request name used in logging
   */
  @Override
  public String getSimpleName()
  {
    // The in-scope group request uses the same label, so log lines alone do not tell the two
    // apart.
    return "get all DASD Groups for z/VM System";
  }

  /**
   * The body is empty; this request registers no ObjectID mapping.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {
    /**
     * nothing to add here, no ObjectID for this request
     * */
  }

}
