/*
 * Builds a request, named after this class, that carries a TVP name and a group name as two string
 * parameters. Both values go into the parameter store inherited from BTSSRFRequest, and that class
 * also does the encoding and decoding. Three constructors are provided: one makes an empty request
 * bound to a work unit, one rebuilds a request from an existing property map, and one fills both
 * parameters in a single step.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLDASDgroupGetAllSpecific extends BTSSRFRequest {
    ////////////////
    //Action Parms//
    ////////////////
    public static final String PARM_TVP_NAME = "TVPname";
    public static final String PARM_GROUP_NAME = "groupName";

    ///////////////////////
    //Class Initializtion//
    ///////////////////////
    public BTSSRFRequestSQLDASDgroupGetAllSpecific(BTSWorkunit currWU){
        // The fully qualified class name becomes the request's name, so moving or renaming this
        // class changes the name it is sent under.
        super(BTSSRFRequestSQLDASDgroupGetAllSpecific.class.getName(), currWU);
    }//BTSSRFRequestSQLDASDgroupGetAllSpecific


    /**
     * The name here is whatever the caller passes, not necessarily this class's name; the property
     * map is handed to the base class as given.
     */
    public BTSSRFRequestSQLDASDgroupGetAllSpecific(HashMap<String, Object> currProps, BTSWorkunit currWU, String className){
        super(currProps, currWU, className);
    }//BTSSRFRequestSQLDASDgroupGetAllSpecific(currProps, currWU, className)

    public BTSSRFRequestSQLDASDgroupGetAllSpecific(String TVPname, String groupName, BTSWorkunit currWU){
        super(BTSSRFRequestSQLDASDgroupGetAllSpecific.class.getName(), currWU);
        // Both values are stored as passed in, so a null name reaches putParameter unchanged.
        putParameter(PARM_TVP_NAME, TVPname);
        putParameter(PARM_GROUP_NAME, groupName);
    }//BTSSRFRequestSQLDASDgroupGetAllSpecific(TVPname, groupName, currWU)


    //////////////////
    //Helper Methods//
    //////////////////
    public void setObjectIDtoTypeMap(){
        /////////////////////
        //Parameter Section//
        /////////////////////
    }

    //////////////////////////
    //Request Encode/Decode//
    //////////////////////////
    public String getSimpleName(){
        // A fixed label for this request; it does not include either parameter value.
        return "get DASD Groups properties";
    }

}//class BTSSRFRequestSQLDASDgroupGetAllSpecific
