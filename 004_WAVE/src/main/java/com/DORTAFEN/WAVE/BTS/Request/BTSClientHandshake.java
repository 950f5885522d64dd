/*
 * Carries a client's login handshake as a request of type Handshake, keeping every value in the
 * inherited parameter map under the HANDSHAKE_PARM_* keys. The first two constructors fill that
 * map from arguments, while the map and XML constructors leave filling to BTSRequest.
 * encodeRequest writes each parameter as a RequestParameters child of the XML, and decodeRequest
 * reads those children back into the map as strings. The typed getters therefore parse booleans
 * from text and fall back to UNKNOWN when an origin value is absent.
 */
package com.DORTAFEN.WAVE.BTS.Request;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, "
        + "duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems.")
public class BTSClientHandshake extends BTSRequest {

    public static final String HANDSHAKE_PARM_VERSION         = "version";
    public static final String HANDSHAKE_PARM_USERNAME        = "userName";
    public static final String HANDSHAKE_PARM_PASS            = "password";
    public static final String HANDSHAKE_PARM_TGT_KEY         = "isTgt";
    public static final String HANDSHAKE_PARM_DOMAIN          = "domainStr";
    public static final String HANDSHAKE_PARM_IS_FORCE_LOGIN  = "force";
    public static final String HANDSHAKE_PARM_CONN_TYPE       = "connectionType";
    public static final String HANDSHAKE_PARM_ORIGIN_IP       = "originIP";
    public static final String HANDSHAKE_PARM_ORIGIN_HOSTNAME = "originHostname";
    /**
     * These two keys are written into the XML and read back through the same constants, so they
     * round-trip exactly as spelled here.
     */
    public static final String HANDSHAKE_PARM_FIRST_USER_QUESTION = " newUserQ";
    public static final String HANDSHAKE_PARM_FIRST_USER_ANSWER   = " newUserA"; 

    /**
     * Both booleans are stored as the text "true" or "false", because decoding brings every value
     * back as a string.
     */
    public BTSClientHandshake(String inVersion, String inUserName, String inPasswd, boolean isTGT, String inConnType,
                              String inDomain, boolean isForce, BTSWorkunit inWorkunit, String inOriginIP,
                              String inOriginHostname) {
        super("Handshake", BTSClientHandshake.class.getName(), inWorkunit);

        putParameter(HANDSHAKE_PARM_VERSION, inVersion);
        putParameter(HANDSHAKE_PARM_USERNAME, inUserName);
        putParameter(HANDSHAKE_PARM_PASS, inPasswd);
        putParameter(HANDSHAKE_PARM_TGT_KEY, "" + isTGT);
        putParameter(HANDSHAKE_PARM_CONN_TYPE, inConnType);
        putParameter(HANDSHAKE_PARM_DOMAIN, inDomain);
        putParameter(HANDSHAKE_PARM_IS_FORCE_LOGIN, "" + isForce);
        // Concatenating with "" turns a null IP or hostname into the text "null", so after this
        // constructor these two parameters are never absent.
        putParameter(HANDSHAKE_PARM_ORIGIN_IP, "" + inOriginIP);
        putParameter(HANDSHAKE_PARM_ORIGIN_HOSTNAME, "" + inOriginHostname);
    }

    public BTSClientHandshake(String inVersion, String inUserName, String inPasswd, String inFirstUserQuestion, 
                              String inFirstUserAnswer, boolean isTGT, String inConnType, String inDomain, boolean isForce, 
                              BTSWorkunit inWorkunit, String inOriginIP, String inOriginHostname) {
        // The ten basic parameters are set first. The new-user pair is added only when both values
        // are non-null, and one without the other is dropped.
        this(inVersion, inUserName, inPasswd, isTGT, inConnType, inDomain, isForce, inWorkunit, inOriginIP, inOriginHostname);
        
        if (inFirstUserQuestion != null && inFirstUserAnswer != null) {
            putParameter(HANDSHAKE_PARM_FIRST_USER_QUESTION, inFirstUserQuestion);
            putParameter(HANDSHAKE_PARM_FIRST_USER_ANSWER, inFirstUserAnswer);
        }
    }

    /**
     * Rebuilds a request from an attribute map through the superclass. No handshake parameters are
     * set here.
     */
    public BTSClientHandshake(HashMap<String, Object> inAttributeMap, BTSWorkunit inWorkunit,
                              String inFriendlyRequestName) {
        super(inAttributeMap, inWorkunit, inFriendlyRequestName);
    }

    public BTSClientHandshake(WAVExml inXML, BTSWorkunit inWorkunit) {
        // The superclass works from the given XML. Whether handshake parameters appear in the map
        // depends on decodeRequest being run.
        super(inXML, inWorkunit);
    }

    @Override
    public String getSimpleName() {
        return "Handshake";
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);

        // Encode request data here
        currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", BTSClientHandshake.HANDSHAKE_PARM_VERSION);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", (String) getParameterValue(BTSClientHandshake.HANDSHAKE_PARM_VERSION));
        // Moves back up to the request node, so the next RequestParameters is added as a sibling
        // rather than nested inside this one.
        currXML.setParent();
        currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", BTSClientHandshake.HANDSHAKE_PARM_USERNAME);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", (String) getParameterValue(BTSClientHandshake.HANDSHAKE_PARM_USERNAME));
        currXML.setParent();
        currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", BTSClientHandshake.HANDSHAKE_PARM_PASS);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", (String) getParameterValue(BTSClientHandshake.HANDSHAKE_PARM_PASS));
        currXML.setParent();
        currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", BTSClientHandshake.HANDSHAKE_PARM_TGT_KEY);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", (String) getParameterValue(BTSClientHandshake.HANDSHAKE_PARM_TGT_KEY));
        currXML.setParent();
        currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", BTSClientHandshake.HANDSHAKE_PARM_CONN_TYPE);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", (String) getParameterValue(BTSClientHandshake.HANDSHAKE_PARM_CONN_TYPE));
        currXML.setParent();
        currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", BTSClientHandshake.HANDSHAKE_PARM_DOMAIN);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", (String) getParameterValue(BTSClientHandshake.HANDSHAKE_PARM_DOMAIN));
        currXML.setParent();
        currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", BTSClientHandshake.HANDSHAKE_PARM_IS_FORCE_LOGIN);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", (String) getParameterValue(BTSClientHandshake.HANDSHAKE_PARM_IS_FORCE_LOGIN));
        currXML.setParent();
        currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", BTSClientHandshake.HANDSHAKE_PARM_ORIGIN_IP);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", (String) getParameterValue(BTSClientHandshake.HANDSHAKE_PARM_ORIGIN_IP));
        currXML.setParent();
        currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", BTSClientHandshake.HANDSHAKE_PARM_ORIGIN_HOSTNAME);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", (String) getParameterValue(BTSClientHandshake.HANDSHAKE_PARM_ORIGIN_HOSTNAME));
        currXML.setParent();
        
        // The new-user question and answer are only sent when both are present
        if ((String) this.getParameterValue(BTSClientHandshake.HANDSHAKE_PARM_FIRST_USER_QUESTION) != null && (String) this.getParameterValue(BTSClientHandshake.HANDSHAKE_PARM_FIRST_USER_ANSWER) != null ) {
            // Both values must be present here, so a decoded request carries either both keys or
            // neither.
            currXML.addChild("RequestParameters");
                currXML.addAttr("ParameterName", BTSClientHandshake.HANDSHAKE_PARM_FIRST_USER_QUESTION);
                currXML.addAttr("ParameterClass", String.class.getName());
                currXML.addAttr("ParameterValue", (String) this.getParameterValue(BTSClientHandshake.HANDSHAKE_PARM_FIRST_USER_QUESTION));
            currXML.setParent();
            currXML.addChild("RequestParameters");
                currXML.addAttr("ParameterName", BTSClientHandshake.HANDSHAKE_PARM_FIRST_USER_ANSWER);
                currXML.addAttr("ParameterClass", String.class.getName());
                currXML.addAttr("ParameterValue", (String) this.getParameterValue(BTSClientHandshake.HANDSHAKE_PARM_FIRST_USER_ANSWER));
            currXML.setParent();   
        }

        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        // A null from the superclass means there was nothing to decode, and the map is left
        // untouched.
        WAVExml currXML = super.decodeRequest();

        if (currXML != null) {

            // Decode the specific parameters here...

            currXML.setChildrenList("RequestParameters");
            // Steps through every RequestParameters child and stores its name and value attributes
            // as strings. Keys not defined in this class are stored too.
            while (currXML.setNextChildinList() != null) {
                putParameter(currXML.getAttr("ParameterName"),
                             currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    // **************************************************************************************************************
    // Methods to get/set request parameters
    // **************************************************************************************************************
    public String getVersion() {
        return (String) getParameterValue(HANDSHAKE_PARM_VERSION);
    }

    public void setVersion(String inVersion) {
        putParameter(HANDSHAKE_PARM_VERSION, inVersion);
    }

    public String getUserName() {
        return (String) getParameterValue(HANDSHAKE_PARM_USERNAME);
    }

    public void setUserName(String inUserName) {
        putParameter(HANDSHAKE_PARM_USERNAME, inUserName);
    }

    public String getPassword() {
        return (String) getParameterValue(HANDSHAKE_PARM_PASS);
    }

    public void setPassword(String inPass) {
        putParameter(HANDSHAKE_PARM_PASS, inPass);
    }

    public boolean isTGTAuth() {
        // parseBoolean yields false for a missing value and for any text other than "true",
        // ignoring case, so only "true" turns this on.
        return Boolean.parseBoolean((String) getParameterValue(HANDSHAKE_PARM_TGT_KEY));
    }

    public void setTGTAuth(boolean inTGTauth) {
        putParameter(HANDSHAKE_PARM_TGT_KEY, "" + inTGTauth);
    }

    public void setConnectionType(String inConnType) {
        putParameter(HANDSHAKE_PARM_CONN_TYPE, inConnType);
    }

    public String getConnectionType() {
        return (String) getParameterValue(HANDSHAKE_PARM_CONN_TYPE);
    }

    /**
     * The handshake keeps no object IDs, so there is nothing to map here.
     */
    @Override
    public void setObjectIDtoTypeMap() {
        // Default - no-op
    }

    public String getDomain() {
        return (String) getParameterValue(HANDSHAKE_PARM_DOMAIN);
    }

    public boolean isForceLogin() {
        // Parsed the same way as the TGT flag: only the text "true" gives true.
        return Boolean.parseBoolean((String) getParameterValue(HANDSHAKE_PARM_IS_FORCE_LOGIN));
    }
    
    public String getNewUserQuestion() {
        // Null unless both the question and the answer were supplied or decoded.
        return (String) getParameterValue(HANDSHAKE_PARM_FIRST_USER_QUESTION);
    }
    
    public String getNewUserAnswer() {
        return (String) getParameterValue(HANDSHAKE_PARM_FIRST_USER_ANSWER);
    }
    

    public String getOriginIP() {
        // A request decoded from XML without this parameter reports "UNKNOWN". After the argument
        // constructors the value is at least the text "null".
        String result = (String) getParameterValue(HANDSHAKE_PARM_ORIGIN_IP);
        if (result != null) {
            return result;
        } else {
            return "UNKNOWN";
        }
    }

    public String getOriginHostname() {
        // The same fallback as the origin IP: "UNKNOWN" only when the key is absent from the map.
        String result = (String) getParameterValue(HANDSHAKE_PARM_ORIGIN_HOSTNAME);
        if (result != null) {
            return result;
        } else {
            return "UNKNOWN";
        }
    }

}
