/*
 * Builds and parses a "Handshake"-type request for setting a new password after a forgotten one.
 * It carries user name, password, a question and its answer as four string parameters. The
 * constructor stores them under "userName", "password", "UserQ" and "UserA", and encodeRequest
 * writes them in that order as RequestParameters children after the base fields. decodeRequest
 * reads every such child back by name. A "status" key is declared and read by getStatus, but no
 * method here writes it.
 */
package com.DORTAFEN.WAVE.BTS.Request;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Corp.")
public class BTSClientSetNewForgottenPassword extends BTSRequest
               {
                  public static final String FORGOT_PASS_PARM_USERNAME = "userName";
                  public static final String FORGOT_PASS_PARM_PASS = "password";
                  
                  public static final String FORGOT_PASS_PARM_USER_QUESTION = "UserQ";
                  public static final String FORGOT_PASS_PARM_USER_ANSWER = "UserA";
                  public static final String FORGOT_PASS_PARM_STATUS = "status";

                  /**
                   * The arguments are not checked for null; each value is stored as passed.
                   */
                  public BTSClientSetNewForgottenPassword(String userName, String passwd, String question, String answer, BTSWorkunit workunit)
                  {
                    super("Handshake", BTSClientSetNewForgottenPassword.class.getName(), workunit);
                    putParameter("userName", userName);
                    putParameter("password", passwd);
                    putParameter("UserQ", question);
                    putParameter("UserA", answer);
                  }

                  /**
                   * With the map and XML constructors the parameters come through the base class,
                   * so which keys are present depends on that source.
                   */
                  public BTSClientSetNewForgottenPassword(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
                    super(map, workunit, className);
                  }

                  public BTSClientSetNewForgottenPassword(WAVExml xml, BTSWorkunit workunit) {
                    super(xml, workunit);
                  }

                  public String getSimpleName() {
                    return "Handshake";
                  }

                  public void setObjectIDtoTypeMap() {
                  }

                  public WAVExml encodeRequest(WAVExml currXML)
                  {
                    super.encodeRequest(currXML);

                    // Four blocks follow, one per key. Each opens with addChild and closes with
                    // setParent, so all four sit side by side under the request element.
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
                    currXML.addAttr("ParameterName", "UserQ");
                    currXML.addAttr("ParameterClass", String.class.getName());
                    currXML.addAttr("ParameterValue", (String)getParameterValue("UserQ"));
                    currXML.setParent();

                    currXML.addChild("RequestParameters");
                    currXML.addAttr("ParameterName", "UserA");
                    currXML.addAttr("ParameterClass", String.class.getName());
                    currXML.addAttr("ParameterValue", (String)getParameterValue("UserA"));
                    currXML.setParent();

                    return currXML;
                  }

                  public WAVExml decodeRequest() {
                    WAVExml currXML = super.decodeRequest();
                    // When the base decoder yields null, no parameters are read and null is
                    // returned.
                    if (currXML != null)
                    {
                      currXML.setChildrenList("RequestParameters");
                      while (currXML.setNextChildinList() != null)
                      {
                        // Any child name is accepted. A decoded "status" entry is therefore stored
                        // here and becomes visible through getStatus.
                        putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
                      }
                    }
                    return currXML;
                  }

                  public String getUserName() {
                    return ((String)getParameterValue("userName"));
                  }

                  public void setUserName(String userName) {
                    putParameter("userName", userName);
                  }

                  /**
                   * Named getUserPassword rather than getPassword, but it reads the same
                   * "password" key.
                   */
                  public String getUserPassword() {
                    return ((String)getParameterValue("password"));
                  }

                  public String getQuestion() {
                    return ((String)getParameterValue("UserQ"));
                  }

                  public String getAnswer() {
                    return ((String)getParameterValue("UserA"));
                  }

                  /**
                   * Yields a value only if the decoded XML or the construction map supplied
                   * "status". The five-argument constructor and encodeRequest never set it.
                   */
                  public String getStatus()
                  {
                    return ((String)getParameterValue("status"));
                  }
                }
