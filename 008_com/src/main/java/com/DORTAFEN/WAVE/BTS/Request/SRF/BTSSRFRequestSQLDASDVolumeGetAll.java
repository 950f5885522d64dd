package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Get all DASD Volumes for a z/VM System
 * 
 * 
 * 
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication"
+ " or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDASDVolumeGetAll extends BTSSRFRequest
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
  public BTSSRFRequestSQLDASDVolumeGetAll(BTSWorkunit pWorkunit)
  {
    // The full class name is passed as the request name; a rename or package move changes it.
    super(BTSSRFRequestSQLDASDVolumeGetAll.class.getName(), pWorkunit);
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
  public BTSSRFRequestSQLDASDVolumeGetAll(HashMap<String, Object> pHashMapParm_arg,
					  BTSWorkunit pWorkunit_arg,
					  String pClassNameRequest_arg)
  {
    // The caller's map and class name are passed through unchanged.
    super(pHashMapParm_arg, pWorkunit_arg, pClassNameRequest_arg);
  }

  /**
   * Constructor for specific request
   *
   * @param pSysName TVP (z/VM System) name
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDVolumeGetAll(String pSysName, BTSWorkunit pWorkunit)
  {
    super(BTSSRFRequestSQLDASDVolumeGetAll.class.getName(), pWorkunit);
    // The system name is stored under "TVPname". The DASD group requests for a system use the same
    // key.
    putParameter(PARM_TVP_NAME,pSysName);
  }

  /**
   * simple request name used in logging
   */
  @Override
  public String getSimpleName()
  {
    // Fixed label that does not name the system.
    return "get all DASD Volumes for z/VM System";
  }

  /**
   * The override is empty, so no ObjectID mapping is added.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {
    /**
     * nothing to add here, no ObjectID for this request
     * */
  }

}
