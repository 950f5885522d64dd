/*
 * Builds a request that carries device pool IDs under the devicePoolID key of the parameter store
 * inherited from BTSSRFRequest. Encoding and decoding are left to the base class. One constructor
 * takes the IDs as a list, one rebuilds the request from an existing property map under a class
 * name the caller gives, and one makes an empty request bound to a work unit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLDevicePoolGetPropertiesForList extends BTSSRFRequest {
    ////////////////
    //Action Parms//
    ////////////////
    public static final String PARM_DEVICE_POOL_ID = "devicePoolID";

    ///////////////////////
    //Class Initializtion//
    ///////////////////////

    public BTSSRFRequestSQLDevicePoolGetPropertiesForList(BTSWorkunit currWU){
        // getName() yields the fully qualified class name, which becomes the request name.
        super(BTSSRFRequestSQLDevicePoolGetPropertiesForList.class.getName(), currWU);
    }//BTSSRFRequestSQLDevicePoolGetPropertiesForList


    public BTSSRFRequestSQLDevicePoolGetPropertiesForList(HashMap<String, Object> currProps, BTSWorkunit currWU, String className){
        super(currProps, currWU, className);
    }//BTSSRFRequestSQLDevicePoolGetPropertiesForList(currProps, currWU, className)

    public BTSSRFRequestSQLDevicePoolGetPropertiesForList(List<String> poolID, BTSWorkunit currWU){
        super(BTSSRFRequestSQLDevicePoolGetPropertiesForList.class.getName(), currWU);
        // The list itself is stored as the parameter value and is not joined into one string, so
        // code that reads this key gets a List<String> rather than text.
        putParameter(PARM_DEVICE_POOL_ID, poolID);
    }//BTSSRFRequestSQLDevicePoolGetPropertiesForList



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
        // A fixed label; it does not show how many pool IDs the request holds.
        return "get all properties for Device Pool";
    }

}//class BTSSRFRequestSQLDevicePoolGetPropertiesForList
