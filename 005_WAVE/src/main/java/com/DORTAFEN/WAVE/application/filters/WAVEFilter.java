/*
 * Abstract base for named filters that decide whether an object passes. Each subclass implements
 * isMatch over the protected pattern string. Each subclass also implements the event hooks: the
 * constructors call registerForEvents and finalize calls unregisterForEvents. setPattern stores a
 * new pattern and, when it differs, passes old and new values to the pattern listeners; value
 * listeners hear only through notifyFilterValueChanged. Filters are equal and hash by name alone,
 * and sort by getOrdinance and then by name.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent;
import com.DORTAFEN.WAVE.Interface.WAVEFilterListener;
import com.DORTAFEN.WAVE.Interface.WAVEFilterPatternListener;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
		+ "(c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public abstract class WAVEFilter implements WAVEDynamicallyUpdatedComponent, Comparable<WAVEFilter> {
	
	public static final String FILTER_CPC="CPC";	
	public static final String FILTER_SYSTEM="z/VM System";	
	/**
	 * Because equals uses only the name, the trailing space here and in FILTER_SYS_BY_SYS keeps
	 * these filters distinct from FILTER_CPC and FILTER_SYSTEM.
	 */
	public static final String FILTER_SYS_CPC="CPC ";	
	public static final String FILTER_SYS_BY_SYS="z/VM System ";	
	public static final String FILTER_SDG="SDG";	
	public static final String FILTER_PROJECT="Project";	
	public static final String FILTER_GUEST_STATUS="Guest Status";	
	public static final String FILTER_CLONE_NAME="Clone Name";
	
	public static final String FILTER_USER_PROFILE_DESCRIPTOR="User Profile Descriptor";
	public static final String FILTER_WAVE_USER_NAME="Wave User Name";
	public static final String FILTER_USER_DESCRIPTOR="User Descriptor";	
	public static final String FILTER_USER_PERMISSION_DESCRIPTOR_SYSTEM="User Permission Descriptor by System";	
	public static final String FILTER_ATTENTION_REQUIRED="Attention Required";
	
	public static final String FILTER_GUEST_NAME="Guest Name";
	public static final String FILTER_HOST_NAME="Hostname";
	public static final String FILTER_IP_ADDRESS="IP Address";
	public static final String FILTER_LOCKED = "Locked";
	public static final String FILTER_FLAGGED = "Flagged";
	public static final String FILTER_ACCESSIBLE = "Accessible";
	public static final String FILTER_ACCOUNT = "Account";
	public static final String FILTER_BASE = "Base Filter";
	public static final String FILTER_NETWORK_NAME="Network Name";
	public static final String FILTER_DASD_GROUP_NAME="DASD Group Name";

	public static final String FILTER_PROTOTYPE_NAME="Prototype Name";
	public static final String FILTER_DASD_VOLUME_NAME="Volume Name";
	public static final String FILTER_DASD_VOLUME_SG="S.G. Name";
	public static final String FILTER_DASD_VOLUME_FREE="Free GB";
	/**
	 * This holds the same text as FILTER_LOCKED, and the attention-required pair below also match,
	 * so filters built with either name compare equal.
	 */
	public static final String FILTER_DASD_VOLUME_LOCKED = "Locked";
	public static final String FILTER_DASD_VOLUME_REAL_ADDRESS = "Real Address";
	public static final String FILTER_DASD_VOLUME_STATUS = "Volume Status";
	public static final String FILTER_DASD_VOLUME_INCONSIST = "Inconsistent";
	public static final String FILTER_DASD_VOLUME_TYPE = "Disk Type";
	public static final String FILTER_DASD_VOLUME_ATTENTION_REQUIRED = "Attention Required";
	
	public static final String FILTER_GROUP_EMPTY = "Show Empty Groups";
	
	public static final String FILTER_VNS_UNKNOWN_IP = "Show Unknown IP VNS";
	public static final String FILTER_VNS_EMPTY = "Show Empty VNS";
	
	public static final String COMPARE_TYPE_EQUALS = "Equal";
	public static final String COMPARE_TYPE_LESSER = "LessThan";
	public static final String COMPARE_TYPE_GREATER = "GreaterThan";
	
	/**
	 * The yes/no filters test the pattern against these with equals, so case must match exactly.
	 */
	public static final String VALUE_YES = "Yes";
	public static final String VALUE_NO = "No";
	
	/**
	 * defaultValue is "*" unless the second constructor or addDefaultValue supplies another;
	 * pattern starts empty.
	 */
	protected String defaultValue;
	protected String pattern = "";
	protected String name;
	
	/**
	 * Value and pattern listeners are kept apart; add allows duplicates, so a listener registered
	 * twice is notified twice.
	 */
	List<WAVEFilterListener> listenerList = new ArrayList <WAVEFilterListener>();
	List<WAVEFilterPatternListener> patternListenerList = new ArrayList <WAVEFilterPatternListener>();
	

/**
 * registerForEvents runs here, before subclass field initialisers, so overrides cannot rely on
 * subclass fields.
 */
public WAVEFilter(String name){
	super();
	this.name = name;
	defaultValue="*";
	registerForEvents();
}

public WAVEFilter(String name, String defaultVal){
	super();
	this.name = name;
	defaultValue = defaultVal;
	registerForEvents();
}

public abstract boolean isMatch(Object objectToMatch);

public String getName() {
 	return name;
}

public String getDefaultValue(){
	return defaultValue;
}

public void addDefaultValue( String defaultV){
	defaultValue = defaultV;
}
public String getPattern() {
	return pattern;
}

/**
 * A null argument becomes "" before it is stored. Listeners fire only on a real change: setting
 * "A*" twice notifies once.
 */
public void setPattern(String pattern) {
	if (pattern == null){
		pattern ="";
	}
	String oldPattern = this.pattern;
	this.pattern = pattern;
	if ((oldPattern != null && !oldPattern.equals(pattern))){
		notifyFilterPatternChanged(oldPattern, pattern);
	}
}

public String toString(){
	return getName();
}

public void registerListener( WAVEFilterListener listener){
	listenerList.add(listener);
}

public void registerPattrenListener (WAVEFilterPatternListener listener){
	patternListenerList.add(listener);
}
/**
 * Only value listeners are cleared; pattern listeners stay attached.
 */
public void removeAllListeners(){
	listenerList.clear();
}

/**
 * Listeners run in registration order on the caller's thread; registering one during notification
 * makes the iterator throw ConcurrentModificationException.
 */
public void notifyFilterValueChanged(){
	Iterator<WAVEFilterListener> listenerI = listenerList.iterator();
	while(listenerI.hasNext()){
		WAVEFilterListener tmpListener = listenerI.next();
		tmpListener.filterValueChanged();
	}
}

public void notifyFilterPatternChanged(String oldPattern, String newPattern){
	Iterator<WAVEFilterPatternListener> listenerI = patternListenerList.iterator();
	while(listenerI.hasNext()){
		WAVEFilterPatternListener tmpListener = listenerI.next();
		tmpListener.filterPatternChanged(oldPattern, newPattern);
	}
}

public abstract void registerForEvents();
public abstract void unregisterForEvents();

/**
 * Names are compared case-sensitively, so two different filter classes with the same name are
 * equal; hashCode hashes that same name.
 */
@Override
public boolean equals(Object obj){
	if (obj instanceof WAVEFilter){
		WAVEFilter tmpFilter = (WAVEFilter)obj;
		if (tmpFilter.getName().equals(getName())){
			return true;
		}
	}
	return false;
}
@Override
public int hashCode(){
	return getName().hashCode();
}

/**
 * The default accepts any pattern; subclasses narrow it and return a matching message from
 * getValidPattern.
 */
public boolean isPatternValid(){
	return true;
}

public String getValidPattern(){
	return "";
}

@Override
protected void finalize() throws Throwable {
	unregisterForEvents();
	super.finalize();
}

public int getMaxLength(){
	return 255;
}

public char[] getValidChars(){
	return WAVEstr.ALL_CHARS;
}

public String getCompareType(){
	return COMPARE_TYPE_EQUALS;
}

/**
 * Primary sort key for compareTo; each filter here reports 1, so a smaller override sorts earlier.
 */
protected Integer getOrdinance(){
	return 1;
}

/**
 * Sorting is by ordinance, then by name ignoring case, so "account" precedes "Locked". Returning
 * -1 for null puts null after this filter.
 */
public int compareTo(WAVEFilter o) {
	if (o == null){
		return -1;
	}
	if ((getOrdinance().compareTo(o.getOrdinance())) == 0){
		return (getName().compareToIgnoreCase(o.getName()));
	}
	return (getOrdinance().compareTo(o.getOrdinance()));
}


@Override
public void objectChanged(WAVEObjectChangeDescriptor change) {
}

@Override
public void objectAdded(WAVEObjectChangeDescriptor change) {
}

@Override
public void objectDeleted(WAVEObjectChangeDescriptor change) { 
}

@Override
public void updateSystemUtilization(WAVEObjectChangeDescriptor change) {
}

}
