/*
 * Builds a request that carries a system name and a list of guest names, both as strings in the
 * parameter store inherited from BTSSRFRequest. The system name is stored as given, and WAVEstr
 * joins the guest names using a newline separator into one value. Three constructors are provided:
 * one makes an empty request, one rebuilds a request from a property map under a class name the
 * caller gives, and one fills the request from typed arguments. Encoding and decoding stay in the
 * base class.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLGuestGetSpecificForList extends BTSSRFRequest {
    ////////////////
    //Action Parms//
    ////////////////
    public static final String PARM_SYS_NAME = "sysName";
    public static final String PARM_GUEST_NAMES = "guestNames";

    ///////////////////////
    //Class Initializtion//
    ///////////////////////
    public BTSSRFRequestSQLGuestGetSpecificForList(BTSWorkunit currWU){
        // The fully qualified class name from getName() becomes the request name.
        super(BTSSRFRequestSQLGuestGetSpecificForList.class.getName(), currWU);
    }//BTSSRFRequestSQLGuestGetSpecificForList


    public BTSSRFRequestSQLGuestGetSpecificForList(HashMap<String, Object> currProps, BTSWorkunit currWU, String className){
        super(currProps, currWU, className);
    }//BTSSRFRequestSQLGuestGetSpecificForList(currProps, currWU, className)

    public BTSSRFRequestSQLGuestGetSpecificForList(String sysName, List<String> guestNames, BTSWorkunit currWU){
        super(BTSSRFRequestSQLGuestGetSpecificForList.class.getName(), currWU);
        // The system name is not checked, so a null reaches putParameter unchanged.
        putParameter(PARM_SYS_NAME, sysName);
        // The guest names are joined using a newline separator, so a name that contains a newline
        // would look like two names once the value is split.
        putParameter(PARM_GUEST_NAMES, WAVEstr.listStringToStringNoChainStart(guestNames, "\n"));
    }//BTSSRFRequestSQLGuestGetSpecificForList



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
        return "get guest specific";
    }

}//class BTSSRFRequestSQLGuestGetSpecificForList
