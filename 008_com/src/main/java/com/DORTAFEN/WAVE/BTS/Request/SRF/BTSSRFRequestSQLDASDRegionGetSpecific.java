package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * get DASD Region properties for a DASD Region ID
 * 
 * 
 * 
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication"
+ " or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDASDRegionGetSpecific extends BTSSRFRequest
{
  /**
   * DASD Region ID
   */
  public static final String PARM_DASDREGION_ID = "regionID";

  /**
   * Constructor for empty request
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDRegionGetSpecific(BTSWorkunit pWorkunit)
  {
    // This class's full name becomes the request name, so a rename or package move changes it.
    super(BTSSRFRequestSQLDASDRegionGetSpecific.class.getName(), pWorkunit);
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
  public BTSSRFRequestSQLDASDRegionGetSpecific(HashMap<String, Object> pHashMapParm_arg,
					       BTSWorkunit pWorkunit_arg,
					       String pClassNameRequest_arg)
  {
    // The map and class name are passed through unchanged; the constructor adds no parameter.
    super(pHashMapParm_arg, pWorkunit_arg, pClassNameRequest_arg);
  }

  /**
   * Constructor for specific request
   *
   * @param pRegionID DASD Region ID
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDRegionGetSpecific(String pRegionID, BTSWorkunit pWorkunit)
  {
    super(BTSSRFRequestSQLDASDRegionGetSpecific.class.getName(), pWorkunit);
    // The region ID is stored as the given String under "regionID". The group-for-region request
    // uses the same key.
    putParameter(PARM_DASDREGION_ID,pRegionID);
  }

  /**
   * simple request name used in logging
   */
  @Override
  public String getSimpleName()
  {
    // Fixed label that does not include the region ID.
    return "get all DASD REGION properties for z/VM System";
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
