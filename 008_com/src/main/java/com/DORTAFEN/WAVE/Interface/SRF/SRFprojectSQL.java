/*
 * Declares two project listings, each a list of String maps: one covering every project and one
 * limited to projects in scope.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFprojectSQL {
    List<HashMap<String, String>> loadAllProjects();
    List<HashMap<String, String>> loadAllProjectsInScope();
}
