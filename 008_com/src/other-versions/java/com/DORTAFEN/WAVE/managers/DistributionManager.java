/*
 * Keeps an in-memory catalogue of OS distributions loaded from the back-end DB. The catalogue maps
 * IDs to short names and short names to full names, with reverse maps and a list of
 * WAVEOSDistribution objects built from the same data. setDistSQL must supply the query handler
 * before populateDistributionMaps runs. After that, the getters and the is* checks only read the
 * maps filled by that load. Before the load, the maps are empty and lookups return null or false.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFdistributionSQL;
import com.DORTAFEN.WAVE.objects.WAVEOSDistribution;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All "
		+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with Examplesoft Inc.")
public class DistributionManager {
	public static String MAP_SHORT_FULL = "ShortFullNameMap";
	public static String MAP_ID_SHORT = "FullShortNameMap";
	
	/**
	 * Single shared instance, created lazily by getInstance on its first call.
	 */
	private static DistributionManager me = null;

	// The facilitator for OS distribution queries into back-end DB
	private	SRFdistributionSQL distSQL = null;

	// A map of Distribution Short Name to Full Name.
	private HashMap<String, String> distShortFullNameMap = new HashMap<String, String> ();
	// A map of Distribution ID to Short Name.
	private HashMap<String, String> distIDShortNameMap = new HashMap<String, String> ();
	// Reverse map of Distribution Full Name to Short Name.
	private HashMap<String, String> distFullShortNameMap = new HashMap<String, String> ();
	// Reverse map of Distribution Short Name to ID.
	private HashMap<String, String> distShortNameIDMap = new HashMap<String, String> ();
	
	public static final int DIST_SLES_9_31 		= 1;
	public static final int DIST_SLES_9_64 		= 2;
	public static final int DIST_SLES_10_64 	= 6;
	public static final int DIST_SLES_11_64 	= 7;
	public static final int DIST_RHEL_4_31		= 4;
	public static final int DIST_RHEL_4_64 		= 5;
	public static final int DIST_RHEL_5_64 		= 3;
	public static final int DIST_RHEL_6_64 		= 8;
	
	public static final int DIST_CMS 		    = 0;
	public static final int DIST_UNKNOWN	    = 99;

	// A collection of WAVEOSDistribution objects.
	private List<WAVEOSDistribution> distObjList =  new ArrayList<WAVEOSDistribution>();
	
	public static DistributionManager getInstance() {
		if ( me == null ) {
			me = new DistributionManager();
		}
		
		return(me);
	}
	
	private DistributionManager() {
	}
	
	public void setDistSQL ( SRFdistributionSQL handler ) {
		this.distSQL = handler;
	}
	
	private SRFdistributionSQL getDistSQL () {
		return(this.distSQL);
	}
	
	// Business Logic
	public void populateDistributionMaps()  {
		// Throws NullPointerException if setDistSQL has not been called, because getDistSQL then
		// returns null.
		HashMap<String, HashMap<String, String>>retMaps = this.getDistSQL().loadDistributionsMaps();
		
		// The maps returned by the handler replace the empty initial maps outright, so a result
		// missing either key leaves that field null and the loops below fail.
		this.distShortFullNameMap = retMaps.get(MAP_SHORT_FULL);
		this.distIDShortNameMap   = retMaps.get(MAP_ID_SHORT);
		
		// Populate the reverse lookup maps
		Iterator<String> distI = this.distShortFullNameMap.keySet().iterator(); 
		while ( distI.hasNext() ) {
			String tmpKey = distI.next();
			// Inverting full to short name: if two short names share a full name, the later one in
			// HashMap iteration order wins.
			this.distFullShortNameMap.put( this.distShortFullNameMap.get(tmpKey), tmpKey ); 
		}
		
		distI = this.distIDShortNameMap.keySet().iterator();
		while ( distI.hasNext() ) {
			String tmpKey = distI.next();
			this.distShortNameIDMap.put( this.distIDShortNameMap.get(tmpKey), tmpKey ); 
			
			// populate the object map
        	int distID = Integer.parseInt(tmpKey);
        	String shortName = this.distIDShortNameMap.get(tmpKey);
        	// Chains ID to short to full name; fullName is null when the short name has no entry
        	// in the short-to-full map.
        	String fullName  = this.distShortFullNameMap.get(shortName);
        	
        	// create WAVE OS distribution objects and populate results object list
        	WAVEOSDistribution distObj = new WAVEOSDistribution(distID, shortName, fullName);
            // Objects are appended to the existing list, which is not cleared first, so each
            // further call adds another set.
            distObjList.add(distObj);
		}

	}
	
	// Getter
	public List<WAVEOSDistribution> getDistObjList() {
		return(this.distObjList);
	}
	
	/**
	 * Linear scan by numeric ID; returns the first match or null when none was loaded.
	 */
	public WAVEOSDistribution getDistObjForID(int id) {
		Iterator<WAVEOSDistribution> distI = this.distObjList.iterator();
		
		while ( distI.hasNext() ) {
			WAVEOSDistribution tmpDistObj = distI.next();
			if ( tmpDistObj.getDistID() == id ) {
				return(tmpDistObj);
			}
		}
		
		return(null);
	}
	
	// Get all of the full distribution names
	public List<String> getAllDistributionFullNames() {
		// Copies the values into a new list before sorting, so sorting never reorders the map;
		// duplicate names are kept.
		List<String> list = new ArrayList<String>( this.distShortFullNameMap.values() );
		Collections.sort(list);
		return(list);
	}
	// Get all of the distribution short names
	public List<String> getAllDistributionShortNames() {
		List<String> list = new ArrayList<String>( this.distIDShortNameMap.values() );
		Collections.sort(list);
		return(list);
	}
	
	public String getDistributionShortNameForID ( String id )  { 
		return( this.distIDShortNameMap.get(id) ); 
	}
	
	public String getDistributionIDForFullName ( String name ) { 
		// Two-step lookup, full name to short name to ID; null if either step has no entry, since
		// HashMap.get(null) returns null.
		return(this.distShortNameIDMap.get( this.distFullShortNameMap.get(name) ));
	}

	public String getDistributionIDForShortName ( String name ) { 
		return(this.distShortNameIDMap.get(name));
	}

	public String getDistributionFullNameForID ( String id )   { 
		// Query the full name map for the id
		return( this.distShortFullNameMap.get(this.distIDShortNameMap.get(id)) ); 
	}
	
	public String getDistributionFullNameForID ( int id )   { 
		// Query the full name map for the id
		return( this.getDistributionFullNameForID(String.valueOf(id)) ); 
	}

	
	// Convenience functions
	public boolean isDist ( Integer dist, String Type) {
		if ( dist == null ) {
			return(false);
		}
		
		String shortName = this.distIDShortNameMap.get(String.valueOf(dist.intValue()));
		if ( shortName == null ) {
			return(false);
		}
		
		if ( shortName.startsWith(Type) ) {
			return(true);
		} else {
			return(false);
		}
	}
	
	public boolean isUnassigned ( Integer dist ) {
		return( this.isDist(dist, "UNASSIGNED") );
	}
	
	public boolean isCMS ( Integer dist ) {
		return( this.isDist(dist, "CMS") );
	}

	public boolean isRedHat ( Integer dist ) {
		return( this.isDist(dist, "RHEL") );
	}
	
	public boolean isSuSE ( Integer dist ) {
		return( this.isDist(dist, "SLES") );
	}
	
	/**
	 * The int argument is autoboxed to Integer for isDist, so it is never null here.
	 */
	public boolean iszOS ( int dist ) {
		return( this.isDist(dist, "z/OS") );
	}

	public boolean iszVM ( int dist ) {
		return( this.isDist(dist, "z/VM") );
	}

	public boolean isVSE ( int dist ) {
		return( this.isDist(dist, "z/VSE") );
	}

	public boolean isTPF ( int dist ) {
		return( this.isDist(dist, "z/TPF") );
	}

	public boolean isSolaris ( int dist ) {
		return( this.isDist(dist, "Solaris") );
	}

	public boolean isOther ( int dist ) {
		return( this.isDist(dist, "Other") );
	}
	
}
