/*
 * Declares one load returning a two-level map: each outer String key selects an inner map of
 * String keys to String values.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFdistributionSQL {
    HashMap<String, HashMap<String, String>> loadDistributionsMaps();
}
