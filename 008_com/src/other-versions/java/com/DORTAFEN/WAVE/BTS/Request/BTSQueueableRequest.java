/*
 * Base for requests of type "Queueable". Each subclass must supply a generic name through
 * getGenericName.
 */
package com.DORTAFEN.WAVE.BTS.Request;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Corp.")
public abstract class BTSQueueableRequest extends BTSRequest
{
  public BTSQueueableRequest(String className, BTSWorkunit workunit)
  {
    super("Queueable", className, workunit);
  }

  public BTSQueueableRequest(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
    super(map, workunit, className);
    // Set after the super call, so the type is "Queueable" whatever the map held. Unlike the
    // administrative base, this class does not touch the starting and ending messages.
    setType("Queueable");
  }

  public abstract String getGenericName();
}
