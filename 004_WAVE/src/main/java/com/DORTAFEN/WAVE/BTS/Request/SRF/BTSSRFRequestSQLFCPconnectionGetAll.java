/*
 * Builds a request that carries a single TVP name, stored as a string in the parameter store
 * inherited from BTSSRFRequest. Three constructors are provided: one makes an empty request bound
 * to a work unit, one rebuilds a request from an existing property map under a class name the
 * caller gives, and one stores the name directly. Encoding and decoding are left to the base
 * class.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLFCPconnectionGetAll extends BTSSRFRequest{
    ////////////////
    //Action Parms//
    ////////////////
    public static final String PARM_TVP_NAME = "TVPname";

    ///////////////////////
    //Class Initializtion//
    ///////////////////////
    public BTSSRFRequestSQLFCPconnectionGetAll(BTSWorkunit currWU){
        // getName() gives the fully qualified class name, which becomes the request name.
        super(BTSSRFRequestSQLFCPconnectionGetAll.class.getName(), currWU);
    }//BTSSRFRequestSQLFCPconnectionGetAll

    public BTSSRFRequestSQLFCPconnectionGetAll(HashMap<String, Object> currProps, BTSWorkunit currWU, String className){
        super(currProps, currWU, className);
    }//BTSSRFRequestSQLFCPconnectionGetAll(currProps, currWU, className)

    public BTSSRFRequestSQLFCPconnectionGetAll(String TVPname, BTSWorkunit currWU){
        super(BTSSRFRequestSQLFCPconnectionGetAll.class.getName(), currWU);
        // The name is stored as given, so a null reaches putParameter unchanged.
        putParameter(PARM_TVP_NAME, TVPname);
    }//BTSSRFRequestSQLFCPconnectionGetAll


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
        // A fixed label; the TVP name is not added to it.
        return "get all FCP connections for z/VM System";
    }

}//class BTSSRFRequestSQLFCPconnectionGetAll
