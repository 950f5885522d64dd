package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class defines the input parameters required for an new script to be
 * executed on a VM guest.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014, 2016."
        + "  All Rights Reserved. US Government Users Restricted Rights - "
        + "Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with Example Corp.")
public class BTSQueueableRequestExecuteScript extends BTSQueueableRequest {

    // parameter names -----------------------------------------------------
    
    /**
     * Script tools mandatory parameter.
     * If the script tools are attached to the image where the script is storted via method other than platformProivder,
     * This is a userID used by scrtipTools to perform management operations inside the guest.
     */
    public static final String PARM_AUTH_USER_NAME = "authUser";
    /**
     *
     * Script tools optional parameter.
     * If the script tools are attached to the image where the script is storted via method other than platformProivder,
     * it can be set to contain the password for the user defined in '<code>BTSQueueableRequestExecuteScript.PARM_AUTH_USER_NAME</code>'
     * which will replace any parameter passed in to the script creation using the authPass parameter.
     */
    public static final String PARM_AUTH_USER_PASS = "authPass";
    
    /**
     * Script tools mandatory parameter.
     * If the script tools are attached to the image where the script is storted via method other than platformProivder,
     * This is a private key used by scrtipTools to perform management operations inside the guest.
     */    
    public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
    /**
     * Script tools optional parameter.
     * If the script tools are attached to the image where the script is storted via method other than platformProivder,
     * it can be set to contain the password for the private key defined in '<code>BTSQueueableRequestExecuteScript.PARM_AUTH_USER_PRVKEY</code>'
     * which will replace any parameter passed in to the script creation using the authPrvKeyPass parameter.
     */
    public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
    
    /**
     * Script tools optional parameter.
     * If the script tools are attached to the image where the script is storted via method other than platformProivder,
     * it can be set to contain the password for the root userID
     * which will replace any parameter passed in to the script creation using the authRootPass parameter.
     */
    public static final String PARM_AUTH_ROOT_PASS = "authRootPass";
    
    // mandatory parameters:   
    /**
     * the system name parameter for this queuable request.
     */
    public static final String PARM_TVP_NAME = "tvpName";
    /**
     * the name of the guest where the script is run.
     */
    public static final String PARM_GUEST_NAME = "guestName";
    
    /**
     * the name of the NFS used to access script - method
     * 'platform provided'.
     */
    public static final String PARM_NFS_SERVER_ID = "nfsServerID";
    /**
     * the IP address of the WAVESRV node providing access to the script.
     */
    public static final String PARM_WAVESRV_IP = "WAVESRVIP";
    
    /**
     * the name of the script as seen by WAVE
     */
    public static final String PARM_SCRIPT_NAME = "scriptName";
    /**
     * script parms debug level
     */
    public static final String PARM_SCRIPT_DEBUG_LEVEL = "scriptDebugLevel";
    /**
     * the name of the parameter passed to the script.
     */
    public static final String PARM_SCRIPT_PARMS = "scriptParms";
    
    /**
     * The userID used in the execution phase of the script.
     */
    public static final String PARM_EXEC_PHASE_USERNAME = "execPhaseUserName";
    /**
     * The password used in the execution phase of the script.
     */
    public static final String PARM_EXEC_PHASE_PASSWORD = "execPhasePassword";
    /**
     * The key used in the execution phase of the script.
     */
    public static final String PARM_EXEC_PHASE_KEY = "execPhaseKey";
    /**
     * The passphrase of the key used in the execution phase of the script.
     */
    public static final String PARM_EXEC_PHASE_KEY_PASSPHRASE = "execPhaseKeyPassphrase";
        
    /**
     * Constructor of a script Execution request.
     * 
     * @param sysName
     *            the name of the system to execute the script in.
     * @param guestName
     *            the name of the guest (object id) that the script is executed
     *            upon.
     * @param nfsServerID
     *            the ID of the NFS server providing the script.
     * @param wavesrvIPAddress
     *            the IP address of the WAVESRV node providing access to the script.
     * @param scriptName
     *            the name of the script to use to perform the change. 
     * @param scriptDebugLevel
     *            script run level. 
     * @param scriptParms
     *            parameters to pass to the script as a single string.
     * @param authUser
     *            If the script tools are attached to the image where the script is storted via method other than platformProivder.
     *            This is a userID used by scrtipTools to perform management operations inside the guest.
     *            If not set authentication mechanism is not used.
     * @param authPass
     *            If the script tools are attached to the image where the script is storted via method other than platformProivder.
     *            It can be set to contain the password for the user defined in '<code>BTSQueueableRequestExecuteScript.PARM_AUTH_USER_NAME</code>'
     *            which will replace any parameter passed in to the script creation using the authPass parameter.
     * @param authPrvKey
     *            If the script tools are attached to the image where the script is storted via method other than platformProivder.
     *            This is a private key used by scrtipTools to perform management operations inside the guest.
     *            If not set authentication mechanism is not used.
     * @param authPrvKeyPass
     *            If the script tools are attached to the image where the script is storted via method other than platformProivder.
     *            It can be set to contain the password for the private key defined in '<code>BTSQueueableRequestExecuteScript.PARM_AUTH_USER_PRVKEY</code>'
     *            which will replace any parameter passed in to the script creation using the authPrvKeyPass parameter.
     * @param authRootPass
     *            If the script tools are attached to the image where the script is storted via method other than platformProivder.
     *            It can be set to contain the password for the root userID used by scrtipTools to perform root privilege
     *            management operations inside the guest,
     *            which will replace any parameter passed in to the script creation using the authRootPass parameter.
     * @param workunit
     *            the workunit this request is associated with.
     */
    public BTSQueueableRequestExecuteScript(String sysName, String guestName,
            String nfsServerID, String wavesrvIPAddress, String scriptName,
            String scriptDebugLevel, String scriptParms, String scriptExecPhaseUsername,
            String scriptExecPhasePassword, String scriptExecPhaseKey, String scriptExecPhaseKeyPassphrase,
            String authUser, String authPass, String authPrvKey, String authPrvKeyPass,
            String authRootPass, BTSWorkunit workunit) {

        // call the super constructor
        super(BTSQueueableRequestExecuteScript.class.getName(), workunit);
        // store the input parameters
        putParameter(PARM_TVP_NAME, sysName);
        // The system and guest names are joined as "system.guest" to form the object key in
        // setObjectIDtoTypeMap.
        putParameter(PARM_GUEST_NAME, guestName);
        putParameter(PARM_NFS_SERVER_ID, nfsServerID);
        
        // The WAVESRV IP is stored as a String like every other parameter here, because
        // encodeRequest casts all values to String.
        putParameter(PARM_WAVESRV_IP, wavesrvIPAddress);
        putParameter(PARM_SCRIPT_NAME, scriptName);
        putParameter(PARM_SCRIPT_DEBUG_LEVEL, scriptDebugLevel);
        putParameter(PARM_SCRIPT_PARMS, scriptParms);
        // These four execution-phase values are stored as given. The password, key and passphrase
        // are listed in maskDataFields; the username is not.
        putParameter(PARM_EXEC_PHASE_USERNAME, scriptExecPhaseUsername);
        putParameter(PARM_EXEC_PHASE_PASSWORD, scriptExecPhasePassword);
        putParameter(PARM_EXEC_PHASE_KEY, scriptExecPhaseKey);
        putParameter(PARM_EXEC_PHASE_KEY_PASSPHRASE, scriptExecPhaseKeyPassphrase);
        
        // The auth user and private key are documented as mandatory only for script tools attached
        // by another method. They are stored without checks, and null means the mechanism is not
        // used.
        putParameter(PARM_AUTH_USER_NAME, authUser);        
        putParameter(PARM_AUTH_USER_PASS, authPass);
        putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey);        
        putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);
        // The root password is also in maskDataFields.
        putParameter(PARM_AUTH_ROOT_PASS, authRootPass);

    }

    /**
     * Constructor of a script Execution request from hashmap.
     * 
     * @param attrStrMap
     *            the strings in hashmap to use to construct.
     * @param workunit
     *            the workunit this request is associated with.
     * @param requestResultClass
     *            the name of the class to receive the results of the request.
     * 
     */
    public BTSQueueableRequestExecuteScript(HashMap<String, Object> attrStrMap,
            BTSWorkunit workunit, String requestResultClass) {
        // call the super constructor
        super(attrStrMap, workunit, requestResultClass);
    }

    /**
     * Returns a list of strings defining type of COR Entry that is output from
     * this request.
     * 
     * @return a list of strings defining type of COR Entry that is returned.
     */
    @Override
    public List<String> getCOREntryTypes() {
        // This adds "Script" to the superclass entry types, so the list returned by super must
        // accept add().
        List<String> CORtypes = super.getCOREntryTypes();
        CORtypes.add("Script");
        return CORtypes;
    }

    /**
     * Returns a simple name for the request.
     * 
     * @return a simple name for the request.
     */
    @Override
    public String getSimpleName() {
        // For example, script "s1" on guest "LNX1" in "ZVM1" gives "Execute Script s1 on guest
        // LNX1 (ZVM1)". A null value appears as "null".
        return "Execute Script " + getParameterValue(PARM_SCRIPT_NAME)
                + " on guest " + getParameterValue(PARM_GUEST_NAME) + " ("
                + getParameterValue(PARM_TVP_NAME) + ")";
    }

    /**
     * Returns a generic name for a request of this type.
     * 
     * @return a generic name for a request of this type.
     */
    @Override
    public String getGenericName() {
        // This is a fixed label that does not depend on the parameters.
        return "Execute Script on z/VM Guest";
    }

    /**
     * Sets the connection between the object ID used in a WAVE management
     * request to the object type - used by WAVE to register the relationship
     * between this Request and the object to be managed.
     */
    @Override
    public void setObjectIDtoTypeMap() {
        // Both casts need String values. A null guest name still yields a key, such as
        // "ZVM1.null".
        String sysName = (String) getParameterValue(PARM_TVP_NAME);
        String guestName = (String) getParameterValue(PARM_GUEST_NAME);
        // all script are against guests - add the object type as needed
        objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
    }

    /**
     * Encodes this request into the Request Parameters XML of the input XML.
     * 
     * @param currXML
     *            the XML into which to encode this object and its data.
     * @return the XML with added information about this request object.
     */
    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        // call the super class
        super.encodeRequest(currXML);

        // add the parameters of this object
        Iterator<Map.Entry<String, Object>> entryI = getRequestParameters()
                .entrySet().iterator();
        // This loop writes every parameter, including the credentials listed in maskDataFields,
        // with their values as stored. No masking is done here.
        while (entryI.hasNext()) {
            Map.Entry<String, Object> tmpEntry = entryI.next();
            String parmName = tmpEntry.getKey();
            // A non-String value throws ClassCastException at this cast. A null value passes
            // through as null.
            String parmValue = (String) tmpEntry.getValue();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", parmName);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", parmValue);
            // This moves back to the parent so that each parameter becomes a sibling child.
            currXML.setParent();
        }

        // return the XML
        return currXML;
    }

    /**
     * Retrieves the data from all parameters in this request.
     */
    @Override
    public WAVExml decodeRequest() {
        // decode request XML from super class
        WAVExml currXML = super.decodeRequest();
        // A null result from the superclass skips decoding and is returned unchanged.
        if (currXML != null) {
            // decode parameters from XML
            // set name as the root of parameters
            currXML.setChildrenList("RequestParameters");
            // iterate over all nodes underneath that parent representing the
            // parameter values
            while (currXML.setNextChildinList() != null) {
                // get the attribute value and store the parameter value
                putParameter(currXML.getAttr("ParameterName"),
                        currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    /**
     * Returns the list of data fields in this request that are to be masked.
     * 
     * @return List of data fields in this request that are to be masked.
     */
    @Override
    public List<String> maskDataFields() {
        // A new list is built on each call, so a caller that changes it does not affect later
        // calls.
        List<String> maskList = new ArrayList<>();
        // These are the secret execution-phase fields. The username and the script parameters are
        // not masked.
        maskList.add(PARM_EXEC_PHASE_PASSWORD);
        maskList.add(PARM_EXEC_PHASE_KEY);
        maskList.add(PARM_EXEC_PHASE_KEY_PASSPHRASE);
        // These are the auth password, private key, key passphrase and root password. The auth
        // user name is not masked.
        maskList.add(PARM_AUTH_USER_PASS);
        maskList.add(PARM_AUTH_USER_PRVKEY);
        maskList.add(PARM_AUTH_PRVKEY_PASS);
        maskList.add(PARM_AUTH_ROOT_PASS);
        // Any new secret parameter must be added to this list to be masked.
        return maskList;
    }

}
