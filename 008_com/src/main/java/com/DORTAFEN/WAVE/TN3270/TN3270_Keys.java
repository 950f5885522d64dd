package com.DORTAFEN.WAVE.TN3270;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class represents the mapping for the new TN3270 keys for the different
 * actions that the developer needs to do, it provides the generic list of
 * functions a TN3270 terminal can do.
 */

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights "
    + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class TN3270_Keys {

  String KeyName;  // the key pressed name
  byte   KeyType;  // the key TN3270 assigned function
  byte   KeyCode;  // the key code assigned

  /**
   * No check is made on the name or the two byte values.
   */
  public TN3270_Keys(String name, byte type, byte code) {
    KeyName = name;
    KeyType = type;
    KeyCode = code;
  }

  /**
   * 
   * @param name
   * @return the string comparison
   */
  public int compare(String name) {
    // Case-insensitive. Returns 0 when name equals KeyName and a negative value when name sorts
    // first. A null name throws NullPointerException.
    return (name.compareToIgnoreCase(KeyName));
  }

}
