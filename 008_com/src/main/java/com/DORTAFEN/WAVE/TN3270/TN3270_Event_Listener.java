package com.DORTAFEN.WAVE.TN3270;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights "
    + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class TN3270_Event_Listener implements TN3270_Event.TN3270_Event_Interface {

  /*
   * Errors are reported by using the string, the developer needs to manage
   * each message, this class does not provide any handling, i.e.
   * e.msg.indexOf(xxx) > 0 to decide what to do.
   */
  public void myEventOccurred(TN3270_Event e) {
    // This default listener ignores every event. To react, override this method and inspect e.msg
    // and the terminal fields.
    return;
  }
}
