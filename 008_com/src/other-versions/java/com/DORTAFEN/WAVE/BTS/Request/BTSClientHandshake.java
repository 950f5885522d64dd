/*
 * Builds and parses the client handshake request, which carries version, credentials, login flags,
 * connection details and the client's origin as string parameters. The full constructor stores ten
 * values, turning each boolean and origin value into a string by concatenation. A second
 * constructor adds a first-time question and answer, but only when both are non-null.
 * encodeRequest writes the ten parameters in a fixed order and appends the question and answer
 * only if both are present, and decodeRequest copies every RequestParameters child back by name.
 * The getters turn the two flags back into booleans and default the origin fields to "UNKNOWN".
 */
package com.DORTAFEN.WAVE.BTS.Request;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Corp.")
public class BTSClientHandshake extends BTSRequest
               {
                  /**
                   * The constructors, encodeRequest and the accessors use the same literals
                   * directly rather than these constants. Changing a constant alone therefore does
                   * not change the key that is stored or sent.
                   */
                  public static final String HANDSHAKE_PARM_VERSION = "version";
                  public static final String HANDSHAKE_PARM_USERNAME = "userName";
                  public static final String HANDSHAKE_PARM_PASS = "password";
                  public static final String HANDSHAKE_PARM_TGT_KEY = "isTgt";
                  public static final String HANDSHAKE_PARM_DOMAIN = "domainStr";
                  public static final String HANDSHAKE_PARM_IS_FORCE_LOGIN = "force";
                  public static final String HANDSHAKE_PARM_CONN_TYPE = "connectionType";
                  public static final String HANDSHAKE_PARM_RELEVANT_MSG_CLASSES = "RelevantMsgClasses";
                  public static final String HANDSHAKE_PARM_ORIGIN_IP = "originIP";
                  public static final String HANDSHAKE_PARM_ORIGIN_HOSTNAME = "originHostname";
                  /**
                   * This key starts with a space, as does the answer key below. Any code that
                   * matches these parameters by name must include that space.
                   */
                  public static final String HANDSHAKE_PARM_FIRST_USER_QUESTION = " newUserQ";
                  public static final String HANDSHAKE_PARM_FIRST_USER_ANSWER = " newUserA";

                  /**
                   * Booleans are stored as the strings "true" or "false", so every parameter can
                   * be encoded with String as its class.
                   */
                  public BTSClientHandshake(String version, String userName, String passwd, boolean isTGT, String connectionType, String relevantMessageClasses, String domain, boolean isForceLogin, BTSWorkunit workunit, String originIP, String originHostname)
                  {
                    super("Handshake", BTSClientHandshake.class.getName(), workunit);
                    putParameter("version", version);
                    putParameter("userName", userName);
                    putParameter("password", passwd);

                    putParameter("isTgt", "" + isTGT);
                    putParameter("connectionType", connectionType);
                    putParameter("RelevantMsgClasses", relevantMessageClasses);
                    putParameter("domainStr", domain);
                    putParameter("force", "" + isForceLogin);

                    // Concatenating with "" turns a null origin into the four-character string
                    // "null". Values built here are therefore never null, and the "UNKNOWN"
                    // fallback in the getters does not apply to them.
                    putParameter("originIP", "" + originIP);
                    putParameter("originHostname", "" + originHostname);
                  }

                  public BTSClientHandshake(String version, String userName, String passwd, String question, String answer, boolean isTGT, String connectionType, String relevantMessageClasses, String domain, boolean isForceLogin, BTSWorkunit workunit, String originIP, String originHostname)
                  {
                    // Everything else is delegated first, so the optional pair is added on top of
                    // a fully filled parameter set.
                    this(version,userName,passwd,isTGT,connectionType,relevantMessageClasses,domain,isForceLogin,workunit,originIP, originHostname);

                    // If either value is null, neither is stored, so a question without an answer,
                    // or an answer without a question, is dropped.
                    if ((question != null) && (answer != null)) {
                      putParameter(" newUserQ", question);
                      putParameter(" newUserA", answer);
                    }
                  }

                  /**
                   * Parameters come through the base class, so keys such as originIP may be
                   * absent. That absence is the case in which the origin getters fall back to
                   * "UNKNOWN".
                   */
                  public BTSClientHandshake(HashMap<String, Object> map, BTSWorkunit workunit, String className)
                  {
                    super(map, workunit, className);
                  }

                  public BTSClientHandshake(WAVExml xml, BTSWorkunit workunit) {
                    super(xml, workunit);
                  }

                  public String getSimpleName()
                  {
                    return "Handshake";
                  }

                  public WAVExml encodeRequest(WAVExml currXML)
                  {
                    super.encodeRequest(currXML);

                    // Each block adds a RequestParameters child with name, class and value
                    // attributes. setParent then returns to the request element, so the next block
                    // is a sibling.
                    currXML.addChild("RequestParameters");
                    currXML.addAttr("ParameterName", "version");
                    currXML.addAttr("ParameterClass", String.class.getName());
                    // The String cast means a non-String value under any key would throw
                    // ClassCastException during encoding.
                    currXML.addAttr("ParameterValue", (String)getParameterValue("version"));
                    currXML.setParent();

                    currXML.addChild("RequestParameters");
                    currXML.addAttr("ParameterName", "userName");
                    currXML.addAttr("ParameterClass", String.class.getName());
                    currXML.addAttr("ParameterValue", (String)getParameterValue("userName"));
                    currXML.setParent();

                    currXML.addChild("RequestParameters");
                    currXML.addAttr("ParameterName", "password");
                    currXML.addAttr("ParameterClass", String.class.getName());
                    currXML.addAttr("ParameterValue", (String)getParameterValue("password"));
                    currXML.setParent();

                    currXML.addChild("RequestParameters");
                    currXML.addAttr("ParameterName", "isTgt");
                    currXML.addAttr("ParameterClass", String.class.getName());
                    currXML.addAttr("ParameterValue", (String)getParameterValue("isTgt"));
                    currXML.setParent();

                    currXML.addChild("RequestParameters");
                    currXML.addAttr("ParameterName", "connectionType");
                    currXML.addAttr("ParameterClass", String.class.getName());
                    currXML.addAttr("ParameterValue", (String)getParameterValue("connectionType"));
                    currXML.setParent();

                    currXML.addChild("RequestParameters");
                    currXML.addAttr("ParameterName", "RelevantMsgClasses");
                    currXML.addAttr("ParameterClass", String.class.getName());
                    currXML.addAttr("ParameterValue", (String)getParameterValue("RelevantMsgClasses"));
                    currXML.setParent();

                    currXML.addChild("RequestParameters");
                    currXML.addAttr("ParameterName", "domainStr");
                    currXML.addAttr("ParameterClass", String.class.getName());
                    currXML.addAttr("ParameterValue", (String)getParameterValue("domainStr"));
                    currXML.setParent();

                    currXML.addChild("RequestParameters");
                    currXML.addAttr("ParameterName", "force");
                    currXML.addAttr("ParameterClass", String.class.getName());
                    currXML.addAttr("ParameterValue", (String)getParameterValue("force"));
                    currXML.setParent();

                    currXML.addChild("RequestParameters");
                    currXML.addAttr("ParameterName", "originIP");
                    currXML.addAttr("ParameterClass", String.class.getName());
                    currXML.addAttr("ParameterValue", (String)getParameterValue("originIP"));
                    currXML.setParent();

                    currXML.addChild("RequestParameters");
                    currXML.addAttr("ParameterName", "originHostname");
                    currXML.addAttr("ParameterClass", String.class.getName());
                    currXML.addAttr("ParameterValue", (String)getParameterValue("originHostname"));
                    currXML.setParent();

                    // Same rule as the constructor: the pair is written only together. If one is
                    // missing, neither reaches the XML, so the decoder sees neither.
                    if (((String)getParameterValue(" newUserQ") != null) 
                    		&& ((String)getParameterValue(" newUserA") != null)) {
                      currXML.addChild("RequestParameters");
                      currXML.addAttr("ParameterName", " newUserQ");
                      currXML.addAttr("ParameterClass", String.class.getName());
                      currXML.addAttr("ParameterValue", (String)getParameterValue(" newUserQ"));
                      currXML.setParent();

                      currXML.addChild("RequestParameters");
                      currXML.addAttr("ParameterName", " newUserA");
                      currXML.addAttr("ParameterClass", String.class.getName());
                      currXML.addAttr("ParameterValue", (String)getParameterValue(" newUserA"));
                      currXML.setParent();
                    }

                    return currXML;
                  }

                  public WAVExml decodeRequest() {
                    WAVExml currXML = super.decodeRequest();
                    // A null from the base decoder skips parameter reading and is passed back to
                    // the caller.
                    if (currXML != null)
                    {
                      currXML.setChildrenList("RequestParameters");
                      while (currXML.setNextChildinList() != null)
                      {
                        // Every child is stored by its name, including the space-prefixed question
                        // and answer keys. All values come back as strings, which is why the flag
                        // getters parse them.
                        putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
                      }
                    }
                    return currXML;
                  }

                  public String getVersion() {
                    return ((String)getParameterValue("version"));
                  }

                  public void setVersion(String version) {
                    putParameter("version", version);
                  }

                  public String getUserName() {
                    return ((String)getParameterValue("userName"));
                  }

                  public void setUserName(String userName) {
                    putParameter("userName", userName);
                  }

                  public String getPassword() {
                    return ((String)getParameterValue("password"));
                  }

                  public void setPassword(String password) {
                    putParameter("password", password);
                  }

                  /**
                   * Boolean.parseBoolean gives true only for "true" in any letter case; null or
                   * any other text gives false.
                   */
                  public boolean isTGTAuth() {
                    return (Boolean.parseBoolean((String)getParameterValue("isTgt")));
                  }

                  /**
                   * Stores the same "true"/"false" form as the constructor, so isTGTAuth reads it
                   * back unchanged.
                   */
                  public void setTGTAuth(boolean isTGTAuth) {
                    putParameter("isTgt", "" + isTGTAuth);
                  }

                  public void setConnectionType(String connType) {
                    putParameter("connectionType", connType);
                  }

                  public String getConnectionType() {
                    return ((String)getParameterValue("connectionType"));
                  }

                  /**
                   * Returned as the single string given to the constructor; no splitting is done
                   * here.
                   */
                  public String getRelevantMessageClasses() {
                    return ((String)getParameterValue("RelevantMsgClasses"));
                  }

                  public void setObjectIDtoTypeMap() {
                  }

                  public String getDomain() {
                    return ((String)getParameterValue("domainStr"));
                  }

                  /**
                   * Parsed the same way as isTGTAuth: any value other than "true", in any letter
                   * case, reads as false.
                   */
                  public boolean isForceLogin() {
                    return (Boolean.parseBoolean((String)getParameterValue("force")));
                  }

                  /**
                   * Returns whatever is stored under the space-prefixed key. The constructor
                   * without question and answer stores nothing there.
                   */
                  public String getNewUserQuestion() {
                    return ((String)getParameterValue(" newUserQ"));
                  }

                  public String getNewUserAnswer() {
                    return ((String)getParameterValue(" newUserA"));
                  }

                  /**
                   * Falls back to "UNKNOWN" only when the lookup yields null. A request decoded
                   * from XML without an originIP child reaches that case; the ten- and
                   * twelve-argument constructors always store a string.
                   */
                  public String getOriginIP(){
                	  String result = ((String)getParameterValue("originIP"));
                	  if(result != null) { return result; }
                	  return "UNKNOWN";
                  }
                  
                  /**
                   * Same fallback as getOriginIP. A hostname passed as null to a constructor comes
                   * back as the string "null", not "UNKNOWN".
                   */
                  public String getOriginHostname(){
                	  String result = ((String)getParameterValue("originHostname"));
                	  if(result != null) { return result; }
                	  return "UNKNOWN";
                  }
                }
