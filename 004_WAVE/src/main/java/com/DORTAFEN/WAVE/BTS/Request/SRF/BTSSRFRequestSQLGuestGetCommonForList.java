/*
 * Builds a request that carries a directory ID and a list of guest names. Both are turned into
 * strings before they go into the parameter store inherited from BTSSRFRequest. WAVEstr joins the
 * names using a newline separator, so the whole list travels as one value. Three constructors are
 * provided: one makes an empty request, one rebuilds a request from a property map under a class
 * name the caller gives, and one fills the request from typed arguments. Encoding and decoding
 * stay in the base class.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLGuestGetCommonForList extends BTSSRFRequest {
    ////////////////
    //Action Parms//
    ////////////////
    public static final String PARM_DIRECTORY_ID   = "dirID";
    public static final String PARM_GUEST_NAMES = "guestNames";

    ///////////////////////
    //Class Initializtion//
    ///////////////////////
    public BTSSRFRequestSQLGuestGetCommonForList(BTSWorkunit currWU){
        // getName() gives the fully qualified class name, which becomes the request name.
        super(BTSSRFRequestSQLGuestGetCommonForList.class.getName(), currWU);
    }//BTSSRFRequestSQLGuestGetCommonForList


    public BTSSRFRequestSQLGuestGetCommonForList(HashMap<String, Object> currProps, BTSWorkunit currWU, String className){
        super(currProps, currWU, className);
    }//BTSSRFRequestSQLGuestGetCommonForList(currProps, currWU, className)

    public BTSSRFRequestSQLGuestGetCommonForList(Integer dirID, List<String> guestNames, BTSWorkunit currWU){
        super(BTSSRFRequestSQLGuestGetCommonForList.class.getName(), currWU);
        // dirID is converted with toString, so a null ID throws NullPointerException before
        // anything is stored; an ID of 7 is stored as "7".
        putParameter(PARM_DIRECTORY_ID, dirID.toString());
        // The guest names are joined using a newline separator, so a name that contains a newline
        // would look like two names when the value is split.
        putParameter(PARM_GUEST_NAMES, WAVEstr.listStringToStringNoChainStart(guestNames, "\n"));
    }//BTSSRFRequestSQLGuestGetCommonForList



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
        return "get guests common for list";
    }

}//class BTSSRFRequestSQLGuestGetCommonForList
