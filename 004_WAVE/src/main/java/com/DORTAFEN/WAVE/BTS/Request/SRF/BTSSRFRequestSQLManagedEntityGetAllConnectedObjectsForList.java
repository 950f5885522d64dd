/*
 * Builds a request that carries a list of managed entity IDs as one string under the
 * managedEntityIDs key. WAVEstr joins the list using a newline separator, and the result goes into
 * the parameter store inherited from BTSSRFRequest. Three constructors are provided: one makes an
 * empty request, one rebuilds a request from a property map under a class name the caller gives,
 * and one fills the request from the ID list. Encoding and decoding stay in the base class.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForList extends BTSSRFRequest {

    ////////////////
    //Action Parms//
    ////////////////
    public static final String PARM_MANAGED_ENTITY_IDS = "managedEntityIDs";

    ///////////////////////
    //Class Initialization//
    ///////////////////////
    public BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForList(BTSWorkunit currWU){
        // The fully qualified class name from getName() becomes the request name.
        super(BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForList.class.getName(), currWU);
    }//BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForList


    public BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForList(HashMap<String, Object> currProps, BTSWorkunit currWU, String className){
        // The class name comes from the caller rather than this class, and the map goes to the
        // base class as given.
        super(currProps, currWU, className);
    }//BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForList(currProps, currWU, className)

    public BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForList(List<String> entityIDs, BTSWorkunit currWU){
        super(BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForList.class.getName(), currWU);

        // The IDs are joined using a newline separator, so an ID that contains a newline would
        // look like two IDs wherever the value is split.
        putParameter(PARM_MANAGED_ENTITY_IDS, WAVEstr.listStringToStringNoChainStart(entityIDs, "\n"));


    }//BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForList
    //////////////////
    //Helper Methods//
    //////////////////
    public void setObjectIDtoTypeMap(){
    }

    //////////////////////////
    //Request Encode/Decode//
    //////////////////////////
    public String getSimpleName(){
        // A fixed label; it does not include the IDs.
        return "get List of all Object connected to list of managed entities";
    }

}//class BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForList
