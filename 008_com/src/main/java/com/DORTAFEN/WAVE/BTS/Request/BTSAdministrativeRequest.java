/*
 * Base for requests of type "Administrative". Both constructors also switch off the starting and
 * ending messages.
 */
package com.DORTAFEN.WAVE.BTS.Request;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Corp.")
public abstract class BTSAdministrativeRequest extends BTSRequest
{
  public BTSAdministrativeRequest(String className, BTSWorkunit workunit)
  {
    super("Administrative", className, workunit);
    setShouldSendStartingAndEndingMessage(false);
  }

  public BTSAdministrativeRequest(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
    super(map, workunit, className);
    // Set after the super call, so the type ends up "Administrative" whatever the base constructor
    // took from the map.
    setType("Administrative");
    setShouldSendStartingAndEndingMessage(false);
  }
}
