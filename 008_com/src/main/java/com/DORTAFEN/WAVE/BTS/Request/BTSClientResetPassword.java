/*
 * Builds and parses a "Handshake"-type request that carries a user name and a new password as two
 * string parameters. The constructor fills the parameters. encodeRequest appends them in a fixed
 * order, userName then password, after whatever the base encoder writes. decodeRequest copies
 * every RequestParameters child back in by name, so a round trip restores both values.
 */
package com.DORTAFEN.WAVE.BTS.Request;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Corp.")
public class BTSClientResetPassword extends BTSRequest
               {
                  public static final String HANDSHAKE_PARM_USERNAME = "userName";
                  public static final String HANDSHAKE_PARM_PASS = "password";

                  /**
                   * Both values go straight into the parameter store under "userName" and
                   * "password". The other two constructors fill it from a map or from XML instead.
                   */
                  public BTSClientResetPassword(String userName, String passwd, BTSWorkunit workunit)
                  {
                    super("Handshake", BTSClientResetPassword.class.getName(), workunit);
                    putParameter("userName", userName);
                    putParameter("password", passwd);
                  }

                  public BTSClientResetPassword(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
                    super(map, workunit, className);
                  }

                  public BTSClientResetPassword(WAVExml xml, BTSWorkunit workunit) {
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

                    // The cast requires the stored value to be a String; any other type under this
                    // key would throw ClassCastException here.
                    currXML.addChild("RequestParameters");
                    currXML.addAttr("ParameterName", "userName");
                    currXML.addAttr("ParameterClass", String.class.getName());
                    currXML.addAttr("ParameterValue", (String)getParameterValue("userName"));
                    // Returns the XML cursor to the request element, so the password entry becomes
                    // a sibling of the user name entry, not a child of it.
                    currXML.setParent();

                    currXML.addChild("RequestParameters");
                    currXML.addAttr("ParameterName", "password");
                    currXML.addAttr("ParameterClass", String.class.getName());
                    currXML.addAttr("ParameterValue", (String)getParameterValue("password"));
                    currXML.setParent();

                    return currXML;
                  }

                  public WAVExml decodeRequest() {
                    WAVExml currXML = super.decodeRequest();
                    if (currXML != null)
                    {
                      // Walks all RequestParameters children. A child with a name other than the
                      // two keys is stored as well.
                      currXML.setChildrenList("RequestParameters");
                      while (currXML.setNextChildinList() != null)
                      {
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
                   * Reads the same "password" key that the constructor and setPassword write and
                   * that decodeRequest fills.
                   */
                  public String getPassword() {
                    return ((String)getParameterValue("password"));
                  }

                  public void setPassword(String password) {
                    putParameter("password", password);
                  }
                }
