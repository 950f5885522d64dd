package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Get DASD Region properties for a specific
 *   CommonDirectory ID and Region Name
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication"
+ " or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDASDRegionGetCommonByDirAndName extends BTSSRFRequest
{
  /**
   * CommonDirectory ID
   */
  public static final String PARM_DIRECTORY_ID = "directoryID";

  /**
   * DASD Region Name
   */
  public static final String PARM_DASDREGION_NAME = "regionName";

  /**
   * Constructor for empty request
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDRegionGetCommonByDirAndName(BTSWorkunit pWorkunit)
  {
    // The fully qualified class name is passed as the request name, so moving or renaming this
    // class changes that value.
    super(BTSSRFRequestSQLDASDRegionGetCommonByDirAndName.class.getName(),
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
  public BTSSRFRequestSQLDASDRegionGetCommonByDirAndName(
							 HashMap<String, Object> pHashMapParm_arg,
							 BTSWorkunit pWorkunit_arg,
							 String pClassNameRequest_arg)
  {
    // Both the parameter map and the request class name come from the caller; this constructor
    // adds and checks nothing.
    super(pHashMapParm_arg, pWorkunit_arg, pClassNameRequest_arg);
  }

  /**
   * Constructor for specific request
   *
   * @param pDirId CommonDirectory ID
   *
   * @param pRegionName DASD Region Name
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDRegionGetCommonByDirAndName(Integer pDirId,
							 String pRegionName,
							 BTSWorkunit pWorkunit)
  {
    super(BTSSRFRequestSQLDASDRegionGetCommonByDirAndName.class.getName(),
          pWorkunit);
    // The Integer is stored as its decimal string, e.g. 42 becomes "42". A null pDirId throws
    // NullPointerException before either parameter is stored.
    putParameter(PARM_DIRECTORY_ID,pDirId.toString());
    // The region name is stored exactly as given, after the directory ID.
    putParameter(PARM_DASDREGION_NAME,pRegionName);
  }

  /**
   * simple request name used in logging
   */
  @Override
  public String getSimpleName()
  {
    // Fixed label that leaves out the directory ID and region name, so log lines do not show which
    // region was asked for.
    return "get DASD Region for directory and name";
  }

  /**
   * This override has an empty body, so the request adds nothing to the ObjectID map.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {
    /**
     * nothing to add here, no ObjectID for this request
     * */
  }
}
