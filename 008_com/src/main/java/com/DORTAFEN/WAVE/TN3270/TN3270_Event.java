package com.DORTAFEN.WAVE.TN3270;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.EventListener;
import java.util.EventObject;

/**
 * This class represents the event related to the action that is happening in
 * the session, the events happen to notify the developer through the interface
 * on how to answer and what is going on, i.e. if the cursor is wrong positioned
 */

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights "
    + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class TN3270_Event extends EventObject {

  private static final long  serialVersionUID = 1L;
  /**
   * The fields are public and mutable, so listeners read them directly, for example testing msg
   * for a known text.
   */
  public String              msg;
  public byte[]              msg_attr;
  public String              negotiation_completed;
  public int                 Terminal_Rows;
  public int                 Terminal_Columns;
  public byte                Terminal_Status;

  /**
   * Keeps every argument as given; attr is stored by reference, so later changes to that array
   * show through msg_attr.
   */
  public TN3270_Event(Object obj, String message, int rows, int columns,
      byte termStatus, String nego, byte[] attr) {
    super(obj);
    msg = message;
    msg_attr = attr;
    negotiation_completed = nego;
    Terminal_Columns = columns;
    Terminal_Rows = rows;
    Terminal_Status = termStatus;
  }

  /**
   * This Interface allows the interaction to the events that happen in the
   * mainframe session, the methods are waiting until the event is identified to
   * fire the associate action.
   */
  public interface TN3270_Event_Interface extends EventListener {

    /**
     * 
     * @param evt
     *          the event reported
     */
    public void myEventOccurred(TN3270_Event evt);
  }
}
