package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFdistributionSQL;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.objects.WAVEOSDistribution;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public  class DistributionManager {
public static String MAP_SHORT_FULL = "ShortFullNameMap";
public static String MAP_ID_SHORT = "FullShortNameMap";

public static final String DISTRO_MAP_LINUX_TYPE = "LinuxType";
public static final String DISTRO_MAP_LINUX_VERSION = "LinuxVersion";
public static final String DISTRO_MAP_LINUX_SUB_VERSION = "LinuxSubVersion";
public static final String DISTRO_MAP_LINUX_BIT_ARCHITECTURE = "LinuxBitArchitecture";
public static final String DISTRO_MAP_LINUX_DISTRO_SHORT_NAME = "LinuxDistroShortName";


// The DistributionManager is a singleton
	private static DistributionManager me = null;
	
// The SQL handler used to load the distribution data
	private SRFdistributionSQL distSQL = null;

// In this map,  a short name will be mapped into the  Full Name.
	private HashMap<String, String> distShortFullNameMap = new HashMap<String, String>();

// In this map,  an id will be mapped into the  short name.	
	private HashMap<String, String> distIDShortNameMap = new HashMap<String, String>();
	
// In this map  the full name will be mapped into the short name.
	private HashMap<String, String> distFullShortNameMap = new HashMap<String, String>();
	
	private HashMap<String, String> distShortNameIDMap = new HashMap<String, String>();
	
	private HashMap<Integer, List<zVMUserActionId>> distIDUnsupportedActionsMap = new HashMap<Integer, List<zVMUserActionId>>(); 
	
// Map the distribution short names to an internal Static finals
	public static final int DIST_SLES_9_31   = 1;
	public static final int DIST_SLES_9_64   = 2;
	public static final int DIST_SLES_10_64  = 6;
	public static final int DIST_SLES_11_64  = 7;
	public static final int DIST_SLES_12_64  = 9;
	public static final int DIST_RHEL_4_31   = 4;
	public static final int DIST_RHEL_4_64   = 5;
	public static final int DIST_RHEL_5_64   = 3;
	public static final int DIST_RHEL_6_64   = 8;
	public static final int DIST_RHEL_7_64   = 10;
	public static final int DIST_UBUNTU_16_64= 11;
	
	public static final String DIST_UBUNTU_DB_NAME = "Ubuntu";
	public static final String DIST_RHEL_DB_NAME = "RHEL";
	public static final String DIST_SLES_DB_NAME = "SLES";

	public static final int DIST_CMS = 0;
	
	public static final int DIST_UNKNOWN = 99;
	
// Keep a list of all the known distributions
	private  List<WAVEOSDistribution> distObjList  = new ArrayList<WAVEOSDistribution>();
	
	/***************************
	 * The Singleton Accessor
	 */
	public static DistributionManager getInstance()
	{
		// The instance is created on first call and reused afterwards. The check is not
		// synchronized.
		if (me==null)
		{
			me = new DistributionManager();
		}
		return me;
	}
  

	/*
	 * This constructor is private since the Distribution Manager is a singleton
	 */
	private DistributionManager() {
		initDistributionUnsupportedList();
	}

	/**
	 * Every action except relocate and SSH is marked unsupported, so these four distributions
	 * allow only those two actions.
	 */
	private void initDistributionUnsupportedList() {
		
		// start with the default 
		ArrayList<zVMUserActionId> allList = new ArrayList<zVMUserActionId>();
		for (zVMUserActionId tmpAction : zVMUserActionId.values()) {
			allList.add(tmpAction);
		}
		allList.remove(zVMUserActionId.USER_RELOCATE_ACTION);
		allList.remove(zVMUserActionId.USER_SSH_ACTION);
		
		
		// these distributions share the default list
		distIDUnsupportedActionsMap.put(DIST_SLES_9_31, allList);

		// All four IDs share one list instance, so changing the list for one of them changes it
		// for all of them.
		distIDUnsupportedActionsMap.put(DIST_SLES_9_64, allList);

		distIDUnsupportedActionsMap.put(DIST_RHEL_4_31, allList);

		distIDUnsupportedActionsMap.put(DIST_RHEL_4_64, allList);
	}

	/**
	 * A distribution with no entry in the map supports every action. Only the IDs registered above
	 * are restricted.
	 */
	public boolean isActionSuopported(int distID, zVMUserActionId actionId) {
		boolean rc = true;
		List<zVMUserActionId> unSupportedActionList = distIDUnsupportedActionsMap.get(distID);
		if (unSupportedActionList != null) {
			if (unSupportedActionList.contains(actionId)) {
				// action not supported for distribution
				rc = false;
			}
		}
		return rc;
	}

	/**
	 * Fully supported means there is no entry for the ID, or its list is empty.
	 */
	public boolean isDistributionFullySuopported(int distID) {
		boolean rc = false;
		List<zVMUserActionId> currList = distIDUnsupportedActionsMap.get(distID);
		if (currList == null || currList.size() == 0) {
			rc = true;
		}
		return rc;
	}
	
	/**
	 * This must be set before populateDistributionMaps is called, which otherwise fails on a null
	 * handler.
	 */
	public void setDistSQL(SRFdistributionSQL handler)
	{
		distSQL = handler;
	}
	
	private SRFdistributionSQL getDistSQL()
	{
		return distSQL;
	}
	
	/*
	 * This method loads the Distribution Maps from the DB
	 */
	public void populateDistributionMaps()
	{

		// Go and get the  list of Distribution info from the DB and keep this maintained locally
		HashMap<String, HashMap<String, String>> retMaps =  getDistSQL().loadDistributionsMaps();		
		// Both source maps are replaced wholesale. The derived maps and distObjList below are only
		// added to and never cleared, so a second call appends another set of objects.
		distShortFullNameMap = retMaps.get(MAP_SHORT_FULL);		
		distIDShortNameMap = retMaps.get(MAP_ID_SHORT);
		
    	//create the map  that can be used to lookup the distro ID for full names
    	Iterator<String> beIter = distShortFullNameMap.keySet().iterator();
    	while (beIter.hasNext())
    	{
    			String tmpKey = beIter.next();
    			// create the map of FULL NAME to SHORT 
				distFullShortNameMap.put(distShortFullNameMap.get(tmpKey), tmpKey);
    	}
		
		//create the map  that can be used to lookup the distro ID from the distro shortname
    	beIter = distIDShortNameMap.keySet().iterator();
    	while (beIter.hasNext())
    	{
    			String tmpKey = beIter.next();
    			// create the map of short name to id
    			distShortNameIDMap.put(distIDShortNameMap.get(tmpKey), tmpKey);
    			//also add the objects to the object list
    			int distID = Integer.parseInt(tmpKey);
    			String shortName = distIDShortNameMap.get(tmpKey);
    			// This is null when the short name has no full-name entry. The object is still
    			// added.
    			String fullName = distShortFullNameMap.get(shortName);
    			WAVEOSDistribution distObj = new WAVEOSDistribution(distID, shortName, fullName);
    			distObjList.add(distObj);
    	}
	}
	
	public List<WAVEOSDistribution> getDistObjList()
	{
		return distObjList;
	}
	
	/**
	 * Linear scan of the loaded objects. Returns null when the ID is not loaded.
	 */
	public WAVEOSDistribution getDistObjForID(int id)
	{
		Iterator<WAVEOSDistribution> distI = distObjList.iterator();
		while (distI.hasNext())
		{
			WAVEOSDistribution tmpDistObj = distI.next();
			if (tmpDistObj.getDistID() == id)
			{
				return tmpDistObj;
			}
		}
		return null;
	}

	/**
	 * Returns a sorted copy, so changing it leaves the maps untouched. Duplicate values appear
	 * more than once.
	 */
	public List<String> getAllDistributionFullNames() {
		List<String> list = new  ArrayList<String>(distShortFullNameMap.values()); 
		Collections.sort(list);
		return list;
	}

	public List<String> getAllDistributionShortNames() {
		List<String> shortNames =  new  ArrayList<String>(distIDShortNameMap.values()); 
		Collections.sort(shortNames);

		return shortNames;
	}

	public String getDistributionShortNameForID(String id) {
		return distIDShortNameMap.get(id);
	}	 
	
	public String getDistributionIDForFullName(String name) {
		// Resolves full name to short name to ID. The result is null if either step has no entry.
		return distShortNameIDMap.get(distFullShortNameMap.get(name));
	}
	public String getDistributionIDForShortName(String name) {
		return distShortNameIDMap.get(name);
	}

	public String getDistributionFullNameForID(String id) {
		return distShortFullNameMap.get(distIDShortNameMap.get(id));
	}
	/**
	 * The maps are keyed by string IDs, so 7 is looked up as "7".
	 */
	public String getDistributionFullNameForID(int id) {
		return getDistributionFullNameForID(String.valueOf(id));
	}

	/**
	 * Case-sensitive prefix test on the short name, so a short name beginning "SLES" matches type
	 * "SLES". A null dist or an ID with no short name gives false.
	 */
	public boolean isDist(Integer dist, String Type)
	{
		if (dist != null)
	    {
			String shortName = distIDShortNameMap.get(String.valueOf(dist));
	
			if (shortName == null)
			{
				return false;
			}
			if( shortName.startsWith(Type))
			{
				return true;
			}
	    }
	    
	    return false;
	}

	public boolean isUnassigned(Integer dist) {
		return isDist(dist, "UNASSIGNED");
	}
		
	public boolean isCMS(Integer dist)
	{
		return isDist(dist, "CMS");
		
	}
	
	public boolean isRedHat(Integer dist)
	{
		return isDist(dist, "RHEL");
	}

	public boolean isSuSE(Integer dist)
	{
		return isDist(dist, "SLES");
	}
	
	public boolean isUbuntu(Integer dist)
	{
		return isDist(dist, "Ubuntu");
	}
	
	/**
	 * The int is boxed before the call, so the null branch in isDist never applies here.
	 */
	public boolean iszOS(int dist)
	{
		return isDist(dist, "z/OS");
	}
	
	public boolean iszVM(int dist)
	{
		return isDist(dist, "z/VM");
	} 
	
	public boolean isVSE(int dist)
	{
		return isDist(dist, "z/VSE");
	}
	
	public boolean isTPF(int dist)
	{
		return isDist(dist, "z/TPF");
	}
	
	public boolean isSolaris(int dist)
	{
		return isDist(dist, "Solaris");
	}
	
	public boolean isOther(int dist)
	{
		return isDist(dist, "Other");
	}
}
