/*
 * Builds a request that carries a list of FCP volume IDs as one string under the volIDs key.
 * WAVEstr joins the list using a newline separator, and the result goes into the parameter store
 * inherited from BTSSRFRequest. Three constructors are provided: one makes an empty request, one
 * rebuilds a request from a property map under a class name the caller gives, and one fills the
 * request from the ID list. Encoding and decoding stay in the base class.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLFCPVolumesGetForList extends BTSSRFRequest {
    ////////////////
    //Action Parms//
    ////////////////
    public static final String PARM_VOL_ID = "volIDs";

    ///////////////////////
    //Class Initializtion//
    ///////////////////////
    public BTSSRFRequestSQLFCPVolumesGetForList(BTSWorkunit currWU){
        // The fully qualified class name returned by getName() becomes the request name.
        super(BTSSRFRequestSQLFCPVolumesGetForList.class.getName(), currWU);
    }//BTSSRFRequestSQLFCPVolumesGetForList


    public BTSSRFRequestSQLFCPVolumesGetForList(HashMap<String, Object> currProps, BTSWorkunit currWU, String className){
        super(currProps, currWU, className);
    }//BTSSRFRequestSQLFCPVolumesGetForList(currProps, currWU, className)

    /**
     * The argument is named connIds, but its values are stored under the volIDs key.
     */
    public BTSSRFRequestSQLFCPVolumesGetForList(List<String> connIds, BTSWorkunit currWU){
        super(BTSSRFRequestSQLFCPVolumesGetForList.class.getName(), currWU);
        // The IDs are joined using a newline separator, so an ID that contains a newline would
        // look like two IDs once the value is split.
        putParameter(PARM_VOL_ID, WAVEstr.listStringToStringNoChainStart(connIds, "\n"));
    }//BTSSRFRequestSQLFCPVolumesGetForList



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
        return "get all FCP volumes for list of ids";
    }

}//class BTSSRFRequestSQLFCPVolumesGetForList
