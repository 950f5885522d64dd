package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * get DASD volume properties
 * 
 * 
 * 
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication"
+ " or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDASDVolumeGet extends BTSSRFRequest
{
  /**
   * DASD volume ID
   */
  public static final String PARM_DASDVOLUME_ID = "volumeID";

  /**
   * Constructor for empty request
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDVolumeGet(BTSWorkunit pWorkunit)
  {
    // The request name is this class's fully qualified name, so it changes if the class is moved
    // or renamed.
    super(BTSSRFRequestSQLDASDVolumeGet.class.getName(), pWorkunit);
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
  public BTSSRFRequestSQLDASDVolumeGet(HashMap<String, Object> pHashMapParm_arg,
				       BTSWorkunit pWorkunit_arg,
				       String pClassNameRequest_arg)
  {
    // The parameter map and class name come from the caller as they are.
    super(pHashMapParm_arg, pWorkunit_arg, pClassNameRequest_arg);
  }

  /**
   * Constructor for specific request
   *
   * @param pVolID DASD volume ID
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDVolumeGet(String pVolID, BTSWorkunit pWorkunit)
  {
    super(BTSSRFRequestSQLDASDVolumeGet.class.getName(), pWorkunit);
    // The volume ID is already a String and is stored without conversion, unlike the Integer
    // directory IDs in the other requests.
    putParameter(PARM_DASDVOLUME_ID,pVolID);
  }

  /**
   * simple request name used in logging
   */
  @Override
  public String getSimpleName()
  {
    // Fixed label; the volume ID is not part of it.
    return "get DASD Volume properties";
  }

  /**
   * The empty override adds no ObjectID entries for this request.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {
    /**
     * nothing to add here, no ObjectID for this request
     * */
  }
}
