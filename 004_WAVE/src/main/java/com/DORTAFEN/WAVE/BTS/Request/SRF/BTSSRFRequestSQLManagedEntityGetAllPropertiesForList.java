/*
 * Stores a list of managed entity names under one key. WAVEstr joins the names using a comma
 * separator, not the newline that the other list requests here use. The joined text goes into the
 * parameter store inherited from BTSSRFRequest, and the base class handles encoding and decoding.
 * Three constructors are provided: one makes an empty request, one rebuilds a request from a
 * property map under a class name the caller gives, and one fills the request from a list of
 * names.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

/**
 * BTSSRFRequest class used to get all properties for a list of managed entities.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLManagedEntityGetAllPropertiesForList extends BTSSRFRequest {
    ////////////////
    //Action Parms//
    ////////////////
    public static final String PARM_MANAGED_ENTITY_NAME = "managedEntityName";
    /**
     * The separator is public, so code that splits the managedEntityName value can use the same
     * comma that joined it.
     */
    public static final String ENTITY_SEPERATOR = ",";

    ///////////////////////
    //Class Initializtion//
    ///////////////////////
    public BTSSRFRequestSQLManagedEntityGetAllPropertiesForList(BTSWorkunit currWU){
        // getName() gives the fully qualified class name, which becomes the request name.
        super(BTSSRFRequestSQLManagedEntityGetAllPropertiesForList.class.getName(), currWU);
    }//BTSSRFRequestSQLManagedEntityGetAllPropertiesForList


    public BTSSRFRequestSQLManagedEntityGetAllPropertiesForList(HashMap<String, Object> currProps, BTSWorkunit currWU, String className){
        // The property map goes to the base class as given, and the caller decides the class name.
        super(currProps, currWU, className);
    }//BTSSRFRequestSQLManagedEntityGetAllPropertiesForList(currProps, currWU, className)

    public BTSSRFRequestSQLManagedEntityGetAllPropertiesForList(List<String> entityNames, BTSWorkunit currWU){
        super(BTSSRFRequestSQLManagedEntityGetAllPropertiesForList.class.getName(), currWU);

        // The names are joined with ENTITY_SEPERATOR, so a name that itself contains a comma would
        // look like two names once the value is split.
        putParameter(PARM_MANAGED_ENTITY_NAME, WAVEstr.listStringToStringNoChainStart(entityNames, ENTITY_SEPERATOR) );


    }//BTSSRFRequestSQLManagedEntityGetAllPropertiesForList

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
        // A fixed label; the entity names are not added to it.
        return "get all properties for a list of managed entities";
    }

}//class BTSSRFRequestSQLManagedEntityGetAllPropertiesForList
