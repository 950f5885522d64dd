package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Get DASD group of CommonDirectory ID and Name
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication"
+ " or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDASDgroupGetCommonByDirAndName extends
    BTSSRFRequest
{
  /**
   * CommonDirectory ID
   */
  public static final String PARM_DIRECTORY_ID = "dirId";

  /**
   * DASD Group name
   */
  public static final String PARM_DASDGROUP_NAME = "groupName";

  /**
   * Constructor for empty request
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDgroupGetCommonByDirAndName(BTSWorkunit pWorkunit)
  {
    // The full class name is passed as the request name, so it changes if the class is moved or
    // renamed.
    super(BTSSRFRequestSQLDASDgroupGetCommonByDirAndName.class.getName(),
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
  public BTSSRFRequestSQLDASDgroupGetCommonByDirAndName(HashMap<String, Object> pHashMapParm_arg,
							BTSWorkunit pWorkunit_arg,
							String pClassNameRequest_arg)
  {
    // The parameter map and class name are passed through untouched.
    super(pHashMapParm_arg, pWorkunit_arg, pClassNameRequest_arg);
  }

  /**
   * Constructor for specific request
   *
   * @param pDirId CommonDirectory ID
   *
   * @param pGroupName DASD Group name
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDgroupGetCommonByDirAndName(Integer pDirId,
							String pGroupName,
							BTSWorkunit pWorkunit)
  {
    super(BTSSRFRequestSQLDASDgroupGetCommonByDirAndName.class.getName(),
          pWorkunit);
    // The directory ID is stored under "dirId", while the region request of the same shape uses
    // "directoryID"; use the constant, not a literal. A null pDirId throws NullPointerException
    // before either parameter is stored.
    putParameter(PARM_DIRECTORY_ID,pDirId.toString());
    // The group name is stored as given.
    putParameter(PARM_DASDGROUP_NAME,pGroupName);
  }

  /**
   * simple request name used in logging
   */
  @Override
  public String getSimpleName()
  {
    // Fixed label that does not show the directory ID or group name.
    return "get DASD Group for directory and Name";
  }

  /**
   * This override is empty, so no ObjectID entries are added.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {
    /**
     * nothing to add here, no ObjectID for this request
     * */
  }

}
