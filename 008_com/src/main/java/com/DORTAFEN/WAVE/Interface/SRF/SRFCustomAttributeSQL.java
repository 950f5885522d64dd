/*
 * Declares two read operations for custom attributes. One returns every attribute as a list of
 * String-to-String maps, and the other returns a single map chosen by attribute name.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFCustomAttributeSQL {
    List<HashMap<String, String>> loadAllCustomAttributes();
    HashMap<String, String> loadCustomAttribute(String customAttributeName);
}
