package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Get all (existing) DASD Groups for one CommonDirectory
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication"
+ " or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDASDgroupGetAllCommonDirectory extends BTSSRFRequest
{
  /**
   * CommonDirectory ID
   */
  public static final String PARM_DIRECTORY_ID = "directoryID";

  /**
   * Constructor for empty request
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDgroupGetAllCommonDirectory(BTSWorkunit pWorkunit)
  {
    // The full class name is passed as the request name and changes with any rename or package
    // move.
    super(BTSSRFRequestSQLDASDgroupGetAllCommonDirectory.class.getName(),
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
  public BTSSRFRequestSQLDASDgroupGetAllCommonDirectory(HashMap<String, Object> pHashMapParm_arg,
							BTSWorkunit pWorkunit_arg,
							String pClassNameRequest_arg)
  {
    // Parameters and class name are taken from the caller unchanged.
    super(pHashMapParm_arg, pWorkunit_arg, pClassNameRequest_arg);
  }

  /**
   * Constructor for specific request
   *
   * @param directoryID CommonDirectory
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDgroupGetAllCommonDirectory(Integer directoryID,
							BTSWorkunit pWorkunit)
  {
    super(BTSSRFRequestSQLDASDgroupGetAllCommonDirectory.class.getName(),
          pWorkunit);
    // The Integer is stored as a decimal string, e.g. 7 becomes "7". A null directoryID throws
    // NullPointerException here, before anything is stored.
    putParameter(PARM_DIRECTORY_ID,directoryID.toString());
  }

  /**
   * simple request name used in logging
   */
  @Override
  public String getSimpleName()
  {
    // Fixed label that does not include the directory ID.
    return "get all DASD Group for directory";
  }

  /**
   * With this empty override, the request adds nothing to the ObjectID map.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {
    /**
     * nothing to add here, no ObjectID for this request
     * */
  }

}
