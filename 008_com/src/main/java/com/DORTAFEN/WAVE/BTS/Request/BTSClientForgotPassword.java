/*
 * Builds and parses a "Handshake"-type request that carries one string parameter, the user name,
 * for a forgotten password. The constructor stores the name as a parameter. encodeRequest writes
 * it as a RequestParameters child of the XML after the base fields, and decodeRequest reads every
 * such child back into the parameters, so both directions use the "userName" key.
 */
package com.DORTAFEN.WAVE.BTS.Request;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Corp.")
public class BTSClientForgotPassword extends BTSRequest
               {
                  public static final String INVALID_DATA_RECEIVED_RESPONSE = "*INVALID DATA*";
                  public static final String FORGOT_PASS_USER_NAME = "userName";

                  /**
                   * Type and simple name are both "Handshake", and the class name recorded is this
                   * class's own.
                   */
                  public BTSClientForgotPassword(String userName, BTSWorkunit workunit)
                  {
                    super("Handshake", BTSClientForgotPassword.class.getName(), workunit);
                    putParameter("userName", userName);
                  }

                  public BTSClientForgotPassword(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
                    super(map, workunit, className);
                  }

                  public BTSClientForgotPassword(WAVExml xml, BTSWorkunit workunit) {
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

                    // Each parameter is a child element with name, class and value attributes.
                    // setParent moves the cursor back up, so any later child lands beside this one
                    // rather than inside it.
                    currXML.addChild("RequestParameters");
                    currXML.addAttr("ParameterName", "userName");
                    currXML.addAttr("ParameterClass", String.class.getName());
                    currXML.addAttr("ParameterValue", (String)getParameterValue("userName"));
                    currXML.setParent();

                    return currXML;
                  }

                  public WAVExml decodeRequest() {
                    WAVExml currXML = super.decodeRequest();
                    // When the base decoder returns null, parameter reading is skipped and null is
                    // returned as is.
                    if (currXML != null)
                    {
                      currXML.setChildrenList("RequestParameters");
                      while (currXML.setNextChildinList() != null)
                      {
                        // Every RequestParameters child is stored, not just userName, and all
                        // values arrive as strings.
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
                }
