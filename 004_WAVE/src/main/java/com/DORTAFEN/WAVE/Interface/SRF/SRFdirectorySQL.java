/*
 * Declares directory lookups: one call lists every directory, and two overloads load a single
 * directory by its Integer id.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public interface SRFdirectorySQL {
	
	public List<HashMap<String, Object>> loadAllDirectory();
	
	/**
	 * Accepts a java.sql.Connection the caller already holds; the other overload takes only the
	 * id.
	 */
	public HashMap<String, Object> loadDirectory(Integer dir, Connection con); 
	public HashMap<String, Object> loadDirectory(Integer dir); 

}
