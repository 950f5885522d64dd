/*
 * Constants for the audit subsystem: display names of audit groupings, paired success and failure
 * audit codes for guest and system actions, sort and comparison tokens, and the XML names used to
 * store a filter map. encodeXML turns a map from grouping name to on/off flag into XML with one
 * Audit-Collection element per entry. decodeXML reads such XML back into a map. The two must agree
 * on the element and attribute names defined here.
 */
package com.DORTAFEN.WAVE.constant;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** WAVE Audit Data/constants definitions
 * 
 */
@Copyright (value="Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public final class WAVEAuditDC {
	
	//Audit values groupings
	public static String COLLECT_WORKUNIT_INTERNAL="Workunit Internal";
	public static String COLLECT_AUTOMATED_INTERNAL="Automated Internal";
	public static String COLLECT_SYSTEM="System";
	public static String COLLECT_GUEST="Guest";
	public static String COLLECT_NETWORK="Network";
	public static String COLLECT_PROTOTYPE="Prototype";
	public static String COLLECT_STORAGE="Storage";
	public static String COLLECT_REAL_DEVICE="Real Device";
	public static String COLLECT_DIRECTORY="Directory";
	public static String COLLECT_CPC="CPC";
	public static String COLLECT_GUEST_MANAGMNET="Guest Management";
	public static String COLLECT_BTS="Background Task Scheduler (BTS)";
	public static String COLLECT_WAVE_USER_MANAGEMENT="Wave User Management";
	public static String COLLECT_WAVE_USER_ACTIONS="Wave User Actions";
	public static String COLLECT_WAVE_WORKUNIT="Wave Workunit";
	public static String COLLECT_VNS="Virtual Network Segment (VNS)";
	public static String COLLECT_REPORTS="Reports";
	public static String COLLECT_SCRIPTS="Scripts";
	public static String COLLECT_LINUX_REPOSITORY="Linux Repository";
	public static String COLLECT_MANAGE_ENTITY="Managed Entities";
	public static String COLLECT_DEVICE_POOL="Device Pools";
	public static String COLLECT_ATTENTION_REQUIRED="Attention Required";
	public static String COLLECT_SM_API="Service Machine API";
	public static String COLLECT_SMAPI="SMAPI";
	public static String COLLECT_SSH_CONNECTION="SSH Connection";
	public static String COLLECT_SSH_COMMAND="SSH Commands";
	public static String COLLECT_SSH_AUTH_COMMAND="SSH Authorized Commands";
	public static String COLLECT_SSH_VMCP_COMMAND="SSH VMCP Commands";
	public static String COLLECT_WAVE_SERVER_COMMAND="WAVE Server Commands";
	
    //Guest actions
    public final static String AUDIT_CODES_GUEST_ACTIVATE_SUCCESS="HWVB0195I";
    public final static String AUDIT_CODES_GUEST_ACTIVATE_FAILURE="HWVB5195E";
    public final static String AUDIT_CODES_GUEST_DEACTIVATE_SUCCESS="HWVB0196I";
    public final static String AUDIT_CODES_GUEST_DEACTIVATE_FAILURE="HWVB5196E";
    public final static String AUDIT_CODES_GUEST_PAUSE_SUCCESS="HWVB0198I";
    public final static String AUDIT_CODES_GUEST_PAUSE_FAILURE="HWVB5198E";
    public final static String AUDIT_CODES_GUEST_RESUME_SUCCESS="HWVB0199I";
    public final static String AUDIT_CODES_GUEST_RESUME_FAILURE="HWVB5199E";
    public final static String AUDIT_CODES_GUEST_RECYCLE_SUCCESS="HWVB0197I";
    public final static String AUDIT_CODES_GUEST_RECYCLE_FAILURE="HWVB5197E";
    
    public final static String AUDIT_CODES_GUEST_DISPLAY_SUCCESS="HWVB0417I";
    public final static String AUDIT_CODES_GUEST_DISPLAY_FAILURE="HWVB5417E";

    public final static String AUDIT_CODES_SYSTEM_DISPLAY_SUCCESS="HWVB0418I";
    public final static String AUDIT_CODES_SYSTEM_DISPLAY_FAILURE="HWVB5418E";
    
    public final static String AUDIT_CODES_GUEST_DETAILS_SUCCESS="HWVB0415I";
    public final static String AUDIT_CODES_GUEST_DETAILS_FAILURE="HWVB5415E";
    
    public final static String AUDIT_CODES_GUEST_SIGNAL_ACTIVATION_DONE_SUCCESS="HWVB0416I";
    public final static String AUDIT_CODES_GUEST_SIGNAL_ACTIVATION_DONE_FAILURE="HWVB5416E";
    
    public final static String AUDIT_CODES_GUEST_STATUS_SUCCESS="HWVB0419I";
    public final static String AUDIT_CODES_GUEST_STATUS_FAILURE="HWVB5419E";
	
	//Static Reserved WORDS     
    public final static String SORT_ORDER_DESC="DESC";
    public final static String SORT_ORDER_ASC="ASC";
    
    public final static String LOG_GREATER_THAN=">";
    public final static String LOG_GREATER_EQUAL_THAN=">=";
    public final static String LOG_SMALLER_THAN="<";
    public final static String LOG_SMALLER_EQUAL_THAN="<=";
	
    /**
     * XML defs related to the collections (multiple groups in a single struct)
     */
    public final static String AUDIT_XML_ELEMENT = "Audit-Collection";
	public final static String AUDIT_XML_GROUP = "group";
	public final static String AUDIT_XML_COLLECT = "collect";
	
	
	//Generic TOKENS
	public static final String EMPTY_REQUESTOR_NAME="N/A";
	// All three tokens share the value N/A, so a string comparison against one of them also
	// matches the other two.
	public static final String SYSTEM_NAME_INTERNAL="N/A";
	public static final String TOKEN_NONE="N/A";
	
	/** UTILS
	 * @param filters
	 * @return  encoded XML
	 */
	public static String encodeXML(HashMap<String, Boolean> filters){
		// A null map is encoded the same way as an empty one, which gives a document with no
		// Audit-Collection elements.
		if(filters==null)
			filters=new HashMap<String, Boolean>();
		WAVExml auditXML = new WAVExml();
		// Elements follow the HashMap's iteration order, which need not match the order in which
		// entries were put.
		Iterator<Map.Entry<String, Boolean>> iColl = filters.entrySet().iterator();
		
		while (iColl.hasNext()) {
			Map.Entry<String, Boolean> tmpEntry = iColl.next();
			// Each entry adds one element with group set to the key and collect set to the flag's
			// text; "Guest" mapped to true gives group="Guest" and collect="true". The value must
			// be non-null because toString is called on it.
			auditXML.addChild(AUDIT_XML_ELEMENT);
			auditXML.addAttr(AUDIT_XML_GROUP, tmpEntry.getKey());
			auditXML.addAttr(AUDIT_XML_COLLECT, tmpEntry.getValue().toString());
			// Going back to the root after each entry makes every element a sibling directly under
			// the root instead of a child of the previous element.
			auditXML.setRoot();
		}
		return auditXML.waveXMLwrite();
	}
	
	/**
	 * @param value
	 * @return audit Filters map
	 */
	public static HashMap<String, Boolean> decodeXML(String value){
		HashMap<String, Boolean> currMap = new HashMap<String, Boolean>();
		// Null or empty input gives an empty map without any parsing.
		if (value != null && value.length() > 0) {
			WAVExml auditXML = new WAVExml();
			auditXML.waveXMLread(value);
			auditXML.setChildrenList(AUDIT_XML_ELEMENT);
			// Walks each Audit-Collection child until setNextChildinList returns null; if a group
			// name repeats, the later element's flag replaces the earlier one.
			while (auditXML.setNextChildinList() != null) {
				final String name=(auditXML.getAttr(AUDIT_XML_GROUP));
				// Boolean.valueOf yields true only for "true" in any letter case, so a missing or
				// different collect value reads as false.
				final Boolean selected=Boolean.valueOf(auditXML.getAttr(AUDIT_XML_COLLECT));
				currMap.put(name, selected);
			}
		}
		return currMap;
	}
}
