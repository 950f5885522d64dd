package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * get DASD group for an ID of a DASD group
 * 
 * 
 * 
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication"
+ " or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDASDgroupGetSpecific extends BTSSRFRequest
{
  /**
   * DASD group ID
   */
  public static final String PARM_DASDGROUP_ID = "groupID";

  /**
   * Constructor for empty request
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDgroupGetSpecific(BTSWorkunit pWorkunit)
  {
    // The request name is the full class name and changes with a rename or package move.
    super(BTSSRFRequestSQLDASDgroupGetSpecific.class.getName(), pWorkunit);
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
  public BTSSRFRequestSQLDASDgroupGetSpecific(HashMap<String, Object> pHashMapParm_arg,
					      BTSWorkunit pWorkunit_arg,
					      String pClassNameRequest_arg)
  {
    // The caller's map and class name are used unchanged.
    super(pHashMapParm_arg, pWorkunit_arg, pClassNameRequest_arg);
  }

  /**
   * Constructor for specific request
   *
   * @param pGrpID ID of DASD group
   *
   * @param pWorkunit a required BTSWorkunit object
   */
  public BTSSRFRequestSQLDASDgroupGetSpecific(String pGrpID,
					      BTSWorkunit pWorkunit)
  {
    super(BTSSRFRequestSQLDASDgroupGetSpecific.class.getName(), pWorkunit);
    // The group ID is stored as the given String under "groupID", without conversion.
    putParameter(PARM_DASDGROUP_ID,pGrpID);
  }

  /**
   * simple request name used in logging
   */
  @Override
  public String getSimpleName()
  {
    // Fixed label with a trailing space and no group ID.
    return "get DASD Group ";
  }

  /**
   * The empty override adds no ObjectID mapping.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {
    /**
     * nothing to add here, no ObjectID for this request
     * */
  }

}
