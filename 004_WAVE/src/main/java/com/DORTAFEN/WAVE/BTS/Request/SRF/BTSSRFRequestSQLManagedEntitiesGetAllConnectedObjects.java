/*
 * Builds a request that carries no parameters of its own. Only the request name, which comes from
 * this class, and the work unit are passed to BTSSRFRequest. Two constructors are provided: one
 * makes the request for a work unit, and one rebuilds it from a property map under a class name
 * the caller gives. Encoding and decoding come from the base class.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLManagedEntitiesGetAllConnectedObjects extends BTSSRFRequest {

    ///////////////////////
    //Class Initializtion//
    ///////////////////////
    public BTSSRFRequestSQLManagedEntitiesGetAllConnectedObjects(BTSWorkunit currWU){
        // getName() gives the fully qualified class name, which becomes the request name.
        super(BTSSRFRequestSQLManagedEntitiesGetAllConnectedObjects.class.getName(), currWU);
    }//BTSSRFRequestSQLManagedEntitiesGetAllConnectedObjects


    public BTSSRFRequestSQLManagedEntitiesGetAllConnectedObjects(HashMap<String, Object> currProps, BTSWorkunit currWU, String className){
        // The property map goes to the base class as given, and the class name comes from the
        // caller.
        super(currProps, currWU, className);
    }//BTSSRFRequestSQLManagedEntitiesGetAllConnectedObjects(currProps, currWU, className)

    //////////////////
    //Helper Methods//
    //////////////////
    public void setObjectIDtoTypeMap(){
    }

    //////////////////////////
    //Request Encode/Decode//
    //////////////////////////
    public String getSimpleName(){
        // A fixed label; this request has no parameter values to show.
        return "get all Object connected to managed entities";
    }

}//class BTSSRFRequestSQLManagedEntitiesGetAllConnectedObjects
