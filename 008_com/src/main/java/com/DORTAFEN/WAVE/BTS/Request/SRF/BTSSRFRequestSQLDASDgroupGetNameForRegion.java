package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * get DASD group for a DASD region
 * 
 * 
 * 
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication"
+ " or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDASDgroupGetNameForRegion extends BTSSRFRequest
{
  /**
   * region ID
   */
  public static final String PARM_REGION_ID = "regionID";

  /**
   * Constructor for empty request
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDgroupGetNameForRegion(BTSWorkunit pWorkunit)
  {
    // This class's fully qualified name becomes the request name, so a rename or package move
    // changes it.
    super(BTSSRFRequestSQLDASDgroupGetNameForRegion.class.getName(),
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
  public BTSSRFRequestSQLDASDgroupGetNameForRegion(HashMap<String, Object> pHashMapParm_arg,
					  BTSWorkunit pWorkunit_arg,
					  String pClassNameRequest_arg)
  {
    // The map and class name come from the caller unchanged.
    super(pHashMapParm_arg, pWorkunit_arg, pClassNameRequest_arg);
  }

  /**
   * Constructor for specific request
   *
   * @param pRegionID DASD region ID
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDgroupGetNameForRegion(String pRegionID,
					  BTSWorkunit pWorkunit)
  {
    super(BTSSRFRequestSQLDASDgroupGetNameForRegion.class.getName(), pWorkunit);
    // The region ID is stored as given under "regionID", the same key the region get-specific
    // request uses.
    putParameter(PARM_REGION_ID,pRegionID);
  }

  /**
   * simple request name used in logging
   */
  @Override
  public String getSimpleName()
  {
    // Fixed label; the region ID is not included.
    return "get DASD Group for DASD Region";
  }

  /**
   * The body is empty, so this request adds nothing to the ObjectID map.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {
    /**
     * nothing to add here, no ObjectID for this request
     * */
  }

}
