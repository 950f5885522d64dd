/*
 * Builds a request that carries one DASD volume ID under the volumeID key. The ID is stored as a
 * string in the parameter store inherited from BTSSRFRequest. Three constructors are provided: one
 * makes an empty request bound to a work unit, one rebuilds a request from an existing property
 * map under a class name the caller gives, and one stores the volume ID directly. Encoding and
 * decoding are left to the base class.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLFCPgetConnectionsToDASDVolume extends BTSSRFRequest {

    ////////////////
    //Action Parms//
    ////////////////
    public static final String PARM_DASDVOLUME_ID = "volumeID";

    ///////////////////////
    //Class Initializtion//
    ///////////////////////
    public BTSSRFRequestSQLFCPgetConnectionsToDASDVolume(BTSWorkunit currWU){
        // getName() gives the fully qualified class name, which becomes the request name.
        super(BTSSRFRequestSQLFCPgetConnectionsToDASDVolume.class.getName(), currWU);
    }//BTSSRFRequestSQLFCPgetConnectionsToDASDVolume


    public BTSSRFRequestSQLFCPgetConnectionsToDASDVolume(HashMap<String, Object> currProps, BTSWorkunit currWU, String className){
        super(currProps, currWU, className);
    }//BTSSRFRequestSQLFCPgetConnectionsToDASDVolume(currProps, currWU, className)


    public BTSSRFRequestSQLFCPgetConnectionsToDASDVolume(String volID, BTSWorkunit currWU){
        super(BTSSRFRequestSQLFCPgetConnectionsToDASDVolume.class.getName(), currWU);
        // The volume ID is stored as given, so a null reaches putParameter unchanged.
        putParameter(PARM_DASDVOLUME_ID, volID);
    }//BTSSRFRequestSQLFCPgetConnectionsToDASDVolume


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
        // A fixed label; the volume ID is not added to it.
        return "get DASD Volume PATHs";
    }

}//class BTSSRFRequestSQLFCPgetConnectionsToDASDVolume
