/*
 * Builds a request that carries a list of FCP connection IDs as one string under the ConnIDS key.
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
public class BTSSRFRequestSQLFCPconnectionGetForList extends BTSSRFRequest {
    ////////////////
    //Action Parms//
    ////////////////
    public static final String PARM_CONN_ID = "ConnIDS";

    ///////////////////////
    //Class Initializtion//
    ///////////////////////
    public BTSSRFRequestSQLFCPconnectionGetForList(BTSWorkunit currWU){
        // The fully qualified class name from getName() becomes the request name.
        super(BTSSRFRequestSQLFCPconnectionGetForList.class.getName(), currWU);
    }//BTSSRFRequestSQLFCPconnectionGetForList


    /**
     * The name passed by the caller replaces this class's name, and the property map goes to the
     * base class as given.
     */
    public BTSSRFRequestSQLFCPconnectionGetForList(HashMap<String, Object> currProps, BTSWorkunit currWU, String className){
        super(currProps, currWU, className);
    }//BTSSRFRequestSQLFCPconnectionGetForList(currProps, currWU, className)

    public BTSSRFRequestSQLFCPconnectionGetForList(List<String> connIds, BTSWorkunit currWU){
        super(BTSSRFRequestSQLFCPconnectionGetForList.class.getName(), currWU);
        // The IDs are joined using a newline separator, so an ID that contains a newline would
        // look like two IDs wherever the value is split.
        putParameter(PARM_CONN_ID, WAVEstr.listStringToStringNoChainStart(connIds, "\n"));
    }//BTSSRFRequestSQLFCPconnectionGetForList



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
        // A fixed label; it does not include the IDs.
        return "get all FCP connections for list of ids";
    }

}//class BTSSRFRequestSQLFCPconnectionGetForList
