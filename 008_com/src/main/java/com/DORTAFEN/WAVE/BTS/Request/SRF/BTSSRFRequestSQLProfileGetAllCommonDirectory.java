/*
 * Describes a request that gets all profiles for a directory given by a numeric ID. The Integer
 * constructor names the request after this class and stores the ID as text; the other constructors
 * add no parameter.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
        + "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or "
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLProfileGetAllCommonDirectory extends BTSSRFRequest
{
    /**
     * Same key text as PARM_DIRECTORY_ID in the directory-and-name profile request.
     */
    public static final String PARM_DIRECTORY_ID = "directoryID";

    /**
     * constructor for BTSSRFRequest
     * @param wu
     */
    public BTSSRFRequestSQLProfileGetAllCommonDirectory(BTSWorkunit wu) {
        super (BTSSRFRequestSQLProfileGetAllCommonDirectory.class.getName(), wu);
    }
   
    public BTSSRFRequestSQLProfileGetAllCommonDirectory(HashMap<String, Object> in_value,
                                    BTSWorkunit in_wu,
                                    String in_process) {
        super(in_value, in_wu, in_process);    

    }

    public BTSSRFRequestSQLProfileGetAllCommonDirectory(Integer dirId,
                                    BTSWorkunit in_wu) {
        super (BTSSRFRequestSQLProfileGetAllCommonDirectory.class.getName(), in_wu);
        
        // The ID is turned into its decimal text, so 42 is stored as "42"; a null dirId throws
        // NullPointerException here, after super has run.
        putParameter(PARM_DIRECTORY_ID, dirId.toString());
    }
    @Override
    public void setObjectIDtoTypeMap() {

    }
    @Override
    public String getSimpleName() {
        return "get all Profiles for directory";
    }
    

}
