/*
 * Builds a request that carries a directory ID and a list of group names. Both are turned into
 * strings before they go into the parameter store inherited from BTSSRFRequest. WAVEstr joins the
 * list using a newline separator, so any number of names travels as a single value. Three
 * constructors are provided: one makes an empty request, one rebuilds a request from a property
 * map under a class name the caller gives, and one fills the request from typed arguments.
 * Encoding and decoding stay in the base class.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLDASDgroupGetCommonForList extends BTSSRFRequest {
    ////////////////
    //Action Parms//
    ////////////////
    public static final String PARM_DIRECTORY_ID   = "directoryID";
    public static final String PARM_GROUP_NAMES = "names";

    ///////////////////////
    //Class Initializtion//
    ///////////////////////
    public BTSSRFRequestSQLDASDgroupGetCommonForList(BTSWorkunit currWU){
        // Passing getName() gives the fully qualified class name as the request name, so moving
        // this class changes that name.
        super(BTSSRFRequestSQLDASDgroupGetCommonForList.class.getName(), currWU);
    }//BTSSRFRequestSQLDASDgroupGetCommonForList


    public BTSSRFRequestSQLDASDgroupGetCommonForList(HashMap<String, Object> currProps, BTSWorkunit currWU, String className){
        super(currProps, currWU, className);
    }//BTSSRFRequestSQLDASDgroupGetCommonForList(currProps, currWU, className)

    public BTSSRFRequestSQLDASDgroupGetCommonForList(Integer directoryID, List<String> groupNames, BTSWorkunit currWU){
        super(BTSSRFRequestSQLDASDgroupGetCommonForList.class.getName(), currWU);
        // directoryID is converted with toString, so a null ID throws NullPointerException before
        // any parameter is stored; an ID of 42 is stored as the text "42".
        putParameter(PARM_DIRECTORY_ID, directoryID.toString());
        // The names are joined using a newline separator, so a name that itself contains a newline
        // would look like two names wherever the value is split.
        putParameter(PARM_GROUP_NAMES, WAVEstr.listStringToStringNoChainStart(groupNames, "\n"));
    }//BTSSRFRequestSQLDASDgroupGetCommonForList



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
        return "get all DASD Group common for list";
    }

}//class BTSSRFRequestSQLDASDgroupGetCommonForList
