/*
 * Keeps, for each object type, the list of descriptors that configure attention-required errors:
 * an error id, an ignored flag and a default severity. The first getInstance call builds the
 * single instance, and its constructor decodes the ATTENTION_REQUIRED_SEVERITIES parameter as XML
 * into the type-keyed map. Lookups scan the list for a type to find the entry matching an error
 * id. decodeDescListXML can replace the whole map and report which entries are new or changed, and
 * the encode methods turn descriptors back into XML. Error ids are numbered separately within each
 * object type, so convertErrorIDToErrorName needs both the type and the id to pick display text.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.objects.AttentionRequiredDefinitionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class AttentionRequiredDefinitionManager {

	/**
	 * Error ids restart at 0 for each object type, so the same number means different errors for
	 * different types; always pair an id with its object type string.
	 */
	public static final int ERROR_TYPE_VNS_IP_ERROR               				= 0;
	
	public static final int ERR_TYPE_VN_INCONSISTENT			 				= 0;
	public static final int ERR_TYPE_VN_MISSING_DATA			 				= 1;
	
	public static final int ERR_TYPE_DASD_GROUP_INCONSISTENT		 			= 0;
	public static final int ERR_TYPE_DASD_GROUP_VOLUME_ALLOCATION	 			= 1;
	
	public static final int ERR_TYPE_SYSTEM_INCONSISTENT 		 				= 0;
	public static final int ERR_TYPE_SYSTEM_SHORT_SM_UNREACHABLE 				= 1;
	public static final int ERR_TYPE_SYSTEM_LONG_SM_UNREACHABLE  				= 2;
	public static final int ERR_TYPE_SYSTEM_CSC_SM_UNREACHABLE	 				= 3;
	
	public static final int ERR_TYPE_DASD_VOLUME_INCONSISTENT 	 				= 0;
	public static final int ERR_TYPE_DASD_VOLUME_OFFLINE		 				= 1;
	public static final int ERR_TYPE_DASD_VOLUME_FREE_DASD_IN_GROUP_OR_REGION 	= 2;
	public static final int ERR_TYPE_DASD_VOLUME_ALLOCATION						= 3;
	
	public static final int ERR_TYPE_CPC_INCONSISTENT			 				= 0;
	
	public static final int ERR_TYPE_PROFILE_INCONSISTENT		 				= 0;
	
	public static final int ERR_TYPE_PROTOYPE_INCONSISTENT 	 					= 0;
	public static final int ERR_TYPE_PROTOYPE_NO_USER 		 					= 1;
	public static final int ERR_TYPE_PROTOYPE_ASSOC_USER_INCONSISTENT 			= 2;
	public static final int ERR_TYPE_PROTOYPE_NO_DASD_GROUP_ASSIGNED 			= 3;
	
	public static final int ERR_TYPE_GUEST_INCONSISTENT 				 		= 0; 
	public static final int ERR_TYPE_GUEST_CLONE_ERR 				 		 	= 1;
	public static final int ERR_TYPE_GUEST_NOT_CONNECTABLE 						= 2; 
	public static final int ERR_TYPE_GUEST_NOT_INITED 				 		 	= 3;
	public static final int ERR_TYPE_GUEST_NOT_INITED_CMSFS 				 	= 4;
	public static final int ERR_TYPE_GUEST_NOT_INITED_VMCP		 				= 5;
	public static final int ERR_TYPE_GUEST_NOT_INITED_ZIPL_SHUTDOWN 			= 6;
	public static final int ERR_TYPE_GUEST_NOT_INITED_UUID_ZIPL_CHECK  			= 7;
	public static final int ERR_TYPE_GUEST_NOT_INITED_UUID_FSTAB_CHECK   		= 8;
	public static final int ERR_TYPE_GUEST_NOT_INITED_FCP_DETECT 				= 9;
	public static final int ERR_TYPE_GUEST_NOT_INITED_INTERNAL_USER 			= 10;
	public static final int ERR_TYPE_GUEST_NOT_INITED_INTERNAL_USER_SUDOER 		= 11;
	public static final int ERR_TYPE_GUEST_NOT_INITED_STARTUP_SCRIPTS 		 	= 12;
	public static final int ERR_TYPE_GUEST_NOT_INITED_SM_LINK 				 	= 13;
	public static final int ERR_TYPE_GUEST_NOT_INITED_WAVE_EXITS 				= 14;
	public static final int ERR_TYPE_GUEST_NOT_INITED_HOSTNAME_CHECK 			= 15;
	public static final int ERR_TYPE_GUEST_NOT_INITED_ZIPL_ROOT_DEV 			= 16;
	public static final int ERR_TYPE_GUEST_NOT_INITED_DISTRIBUTION_PARTIALLY_SUPPORTED = 17;
	/**
	 * Highest guest id; convertErrorIDToErrorName has a case for each guest id from 0 to 18.
	 */
	public static final int ERR_TYPE_GUEST_AGC_STATUS 				= 18;
	
	public static final int ERR_TYPE_DEVICE_POOL_NO_DEF_VIRT_DEV 			= 0;
	
	public static final int ERR_TYPE_REAL_DEVICE_USED_BY_OTHERS 			= 0;
	public static final int ERR_TYPE_REAL_DEVICE_MULTIPLE_UNIQUE 			= 1;
	
	
	public static final int MIN_SEVERITY = -4000;
	
	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * reference before construction has finished.
	 */
	private static volatile AttentionRequiredDefinitionManager me;
	
	//singleton constructor
	private AttentionRequiredDefinitionManager(){
		// Runs once, on the first getInstance call, so the stored preference is decoded and
		// installed as the current map before any lookup can run.
		String attentionsFromPref = WAVEParametersManager.getInstance().getParameter("ATTENTION_REQUIRED_SEVERITIES");
		decodeDescListXML(attentionsFromPref, true);
	}
	
	/**
	 * The outer null check avoids taking the lock after the instance exists; the inner check stops
	 * two threads that both saw null from each building an instance.
	 */
	public static AttentionRequiredDefinitionManager getInstance(){
		if (me == null){
			synchronized (AttentionRequiredDefinitionManager.class) {
				if (me == null){
					me = new AttentionRequiredDefinitionManager();
				}
			}
		}
		return me;
	}
	
	/**
	 * Keyed by each descriptor's getObjectType value. decodeDescListXML with setAsCurrList true
	 * assigns a new map to this field instead of editing the old one.
	 */
	HashMap<String,List<AttentionRequiredDefinitionDescriptor>> typeToDescriptors = new HashMap<String,List<AttentionRequiredDefinitionDescriptor>>(); 
	
	/**
	 * Returns the first descriptor in the type's list whose error type equals errorID, or null
	 * when the type has no list or no entry matches; for example ("zVMUser", 3) finds the guest
	 * entry for id 3, if configured.
	 */
	public AttentionRequiredDefinitionDescriptor getDescriptorByTypeAndErrorIdentifier(String objectType, int errorID){
		List<AttentionRequiredDefinitionDescriptor> descLst = typeToDescriptors.get(objectType);
		if (descLst == null){
			return null;
		}
		Iterator<AttentionRequiredDefinitionDescriptor> descIt = descLst.iterator();
		while (descIt.hasNext()){
			AttentionRequiredDefinitionDescriptor desc = descIt.next();
			if (desc.getErrorType() == errorID){
				return desc;
			}
		}
		return null;
	}
	
	/**
	 * Each descriptor appends its own XML to the shared document through encodeDesc; a null or
	 * empty list yields an empty WAVExml rather than null.
	 */
	public WAVExml encodeDescList(List<AttentionRequiredDefinitionDescriptor> descList){
		WAVExml xml = new WAVExml();
		if (descList != null){
			Iterator<AttentionRequiredDefinitionDescriptor> it = descList.iterator();
			while (it.hasNext()){
				it.next().encodeDesc(xml);
			}
		}
		return xml;
	}
	
	/**
	 * Flattens every type's list into one list before encoding; types come out in HashMap
	 * iteration order, which is not fixed.
	 */
	public WAVExml encodeCurDescList(){
		ArrayList<AttentionRequiredDefinitionDescriptor> lst = new ArrayList<AttentionRequiredDefinitionDescriptor>();
		Iterator<List<AttentionRequiredDefinitionDescriptor>> it = typeToDescriptors.values().iterator();
		while (it.hasNext()){
			lst.addAll(it.next());
		}
		return encodeDescList(lst);
	}
	
	/**
	 * Parses descriptors from xmlStr and returns them grouped by object type in changedMap. With
	 * setAsCurrList false, every decoded descriptor is returned and the current map is left alone.
	 * With true, all decoded descriptors form a new map that replaces the current one, and the
	 * result holds only those whose type was absent before or whose matching old error id differs
	 * in ignored flag or default severity. Example: old zVMUser holds id 3 not ignored; the XML
	 * has id 3 ignored and a new id 4, so the result holds id 3 only, while the new map holds
	 * both.
	 */
	public HashMap<String,List<AttentionRequiredDefinitionDescriptor>> decodeDescListXML(String xmlStr, boolean setAsCurrList){
		HashMap<String,List<AttentionRequiredDefinitionDescriptor>> changedMap = new HashMap<String,List<AttentionRequiredDefinitionDescriptor>>();
		HashMap<String,List<AttentionRequiredDefinitionDescriptor>> newMap = new HashMap<String,List<AttentionRequiredDefinitionDescriptor>>();
		WAVExml xml = new WAVExml();
		xml.waveXMLread(xmlStr);
		// Positions the cursor at the root and selects its attentionRequiredDescriptor children;
		// setNextChildinList then steps through them and returns null after the last.
		xml.setRoot();
		xml.setChildrenList("attentionRequiredDescriptor");
		while (xml.setNextChildinList() != null){
			AttentionRequiredDefinitionDescriptor desc = AttentionRequiredDefinitionDescriptor.decodeDesc(xml);
			if (setAsCurrList){
				String type = desc.getObjectType();
				List<AttentionRequiredDefinitionDescriptor> newLst = newMap.get(type);
				List<AttentionRequiredDefinitionDescriptor> oldLst = typeToDescriptors.get(type);
				// The new map collects every decoded descriptor, whether or not it counts as a
				// change.
				if (newLst == null){
					newLst = new ArrayList<AttentionRequiredDefinitionDescriptor>();
					newMap.put(type, newLst);
				}
				newLst.add(desc);
				if (oldLst != null){
					Iterator<AttentionRequiredDefinitionDescriptor> descIt = oldLst.iterator();
					while (descIt.hasNext()){
						AttentionRequiredDefinitionDescriptor tDesc = descIt.next();
						// One entry is added for each old descriptor with the same id that
						// differs, so duplicate ids in the old list can report the same descriptor
						// twice. An id absent from the old list of a known type is not reported.
						if (tDesc.getErrorType() == desc.getErrorType()){
							if (tDesc.isIgnored() != desc.isIgnored() || tDesc.getDefaultSeverity() != desc.getDefaultSeverity()){
								List<AttentionRequiredDefinitionDescriptor> changeLst = changedMap.get(type);
								if (changeLst == null){
									changeLst = new ArrayList<AttentionRequiredDefinitionDescriptor>();
									changedMap.put(type, changeLst);
								}
								changeLst.add(desc);						
							}
						}
					}
				} else {
					List<AttentionRequiredDefinitionDescriptor> changeLst = changedMap.get(type);
					if (changeLst == null){
						changeLst = new ArrayList<AttentionRequiredDefinitionDescriptor>();
						changedMap.put(type, changeLst);
					}
					changeLst.add(desc);						
				}
			} else {
				List<AttentionRequiredDefinitionDescriptor> changeLst = changedMap.get(desc.getObjectType());
				if (changeLst == null){
					changeLst = new ArrayList<AttentionRequiredDefinitionDescriptor>();
					changedMap.put(desc.getObjectType(), changeLst);
				}
				changeLst.add(desc);
			}
			// Returns the cursor to the parent level after decoding a child, so the next
			// setNextChildinList call moves to the following sibling.
			xml.setParent();
		}
		// The swap happens only after the whole document is read, so the current map holds exactly
		// the decoded types; any type missing from the XML is dropped, and its removal is not
		// reported.
		if (setAsCurrList){
			typeToDescriptors = newMap;
		}
		return changedMap;
	}
	
	/**
	 * Returns clones, so callers can edit the returned descriptors without touching the stored
	 * ones; types come in HashMap iteration order.
	 */
	public List<AttentionRequiredDefinitionDescriptor> getDescriptorList(){
		Iterator<List<AttentionRequiredDefinitionDescriptor>> it = typeToDescriptors.values().iterator();
		ArrayList<AttentionRequiredDefinitionDescriptor> finalDescList = new ArrayList<AttentionRequiredDefinitionDescriptor>();
		while (it.hasNext()){
			 Iterator<AttentionRequiredDefinitionDescriptor> descListIt = it.next().iterator();
			 while (descListIt.hasNext()){
				 finalDescList.add((AttentionRequiredDefinitionDescriptor)descListIt.next().clone());
			 }
		}
		return finalDescList;
	}
	
	/**
	 * Maps an (object type, error id) pair to display text, for example ("zVMDASDVolume", 2) gives
	 * "Free DASD Volume assigned to group/region". An unrecognised type or id yields "Unknown"; a
	 * null type throws NullPointerException from equals.
	 */
	public static String convertErrorIDToErrorName(String type, int error) {
		if (type.equals("VNS")) {
			switch (error) {
			case (ERROR_TYPE_VNS_IP_ERROR):
				return "Outside segment error";
			default:
				return "Unknown";
			}
		} else if (type.equals("zVMLAN") || type.equals("zVMVSwitch")) {
			switch (error) {
			case (ERR_TYPE_VN_INCONSISTENT):
				return "Inconsistent Virtual Network";
			case (ERR_TYPE_VN_MISSING_DATA):
				return "Missing Default NIC";
			default:
				return "Unknown";
			}
		} else if (type.equals("zVMDASDGroup")) {
			switch (error) {
			case ERR_TYPE_DASD_GROUP_INCONSISTENT:
				return "Inconsistent DASD Group";
			case ERR_TYPE_DASD_GROUP_VOLUME_ALLOCATION:
				return "Storage group contains one or more volumes that have an allocation mismatch";
			default:
				return "Unknown";
			}
		} else if (type.equals("zVMSystem")) {
			switch (error) {
			case ERR_TYPE_SYSTEM_INCONSISTENT:
				return "Inconsistent z/VM system";
			case ERR_TYPE_SYSTEM_SHORT_SM_UNREACHABLE:
				return "Short service machine unreachable";
			case ERR_TYPE_SYSTEM_LONG_SM_UNREACHABLE:
				return "Long service machine unreachable";
			case ERR_TYPE_SYSTEM_CSC_SM_UNREACHABLE:
				return "CSC service machine unreachable";
			default:
				return "Unknown";
			}
		} else if (type.equals("zVMDASDVolume")) {
			switch (error) {
			case (ERR_TYPE_DASD_VOLUME_INCONSISTENT):
				return "Inconsistent DASD Volume";
			case (ERR_TYPE_DASD_VOLUME_OFFLINE):
				return "Offline DASD Volume";
			case (ERR_TYPE_DASD_VOLUME_FREE_DASD_IN_GROUP_OR_REGION):
				return "Free DASD Volume assigned to group/region";
			case (ERR_TYPE_DASD_VOLUME_ALLOCATION):
				return "Storage allocation mismatch";
			default:
				return "Unknown";
			}
		} else if (type.equals("zVMCPC")) {
			switch (error) {
			case ERR_TYPE_CPC_INCONSISTENT:
				return "Inconsistent CPC";
			default:
				return "Unknown";
			}
		} else if (type.equals("zVMProfile")) {
			switch (error) {
			case (ERR_TYPE_PROFILE_INCONSISTENT):
				return "Inconsistent z/VM Guest Profile";
			default:
				return "Unknown";
			}
		} else if (type.equals("zVMPrototype")) {
			switch (error) {
			case (ERR_TYPE_PROTOYPE_INCONSISTENT):
				return "Inconsistent z/VM Prototype";
			case (ERR_TYPE_PROTOYPE_NO_USER):
				return "No Guest assigned to prototype";
			case (ERR_TYPE_PROTOYPE_ASSOC_USER_INCONSISTENT):
				return "Associated z/VM Guest is inconsistent";
			case (ERR_TYPE_PROTOYPE_NO_DASD_GROUP_ASSIGNED):
				return "No DASD Group assigned to prototype";
			default:
				return "Unknown";
			}
		} else if (type.equals("zVMUser")) {
			switch (error) {
			case (ERR_TYPE_GUEST_INCONSISTENT):
				return "Inconsistent z/VM Guest";
			case (ERR_TYPE_GUEST_CLONE_ERR):
				return "Guest clone error";
			case (ERR_TYPE_GUEST_NOT_CONNECTABLE):
				return "Guest is not connectable";
			case (ERR_TYPE_GUEST_NOT_INITED):
				// Guest messages insert GlobalProductName.productShortName when called, not at
				// class load.
				return "Guest is not inited for " + GlobalProductName.productShortName;
			case (ERR_TYPE_GUEST_NOT_INITED_CMSFS):
				return "Guest is partialy not inited for "
						+ GlobalProductName.productShortName + " - did not check CMSFS";
			case (ERR_TYPE_GUEST_NOT_INITED_VMCP):
				return "Guest is partialy not inited for "
						+ GlobalProductName.productShortName + " - did not check VMCP";
			case (ERR_TYPE_GUEST_NOT_INITED_ZIPL_SHUTDOWN):
				return "Guest is partialy not inited for "
						+ GlobalProductName.productShortName
						+ " - did not check zipl shutdown flag";
			case (ERR_TYPE_GUEST_NOT_INITED_UUID_ZIPL_CHECK):
				return "Guest is partialy not inited for "
						+ GlobalProductName.productShortName
						+ " - did not check zipl usage of UUID";
			case (ERR_TYPE_GUEST_NOT_INITED_UUID_FSTAB_CHECK):
				return "Guest is partialy not inited for "
						+ GlobalProductName.productShortName
						+ " - did not check fstab usage of UUID";
			case (ERR_TYPE_GUEST_NOT_INITED_FCP_DETECT):
				return "Guest is partialy not inited for "
						+ GlobalProductName.productShortName
						+ " - did not detect FCP on guest";
			case (ERR_TYPE_GUEST_NOT_INITED_INTERNAL_USER):
				return "Guest is partialy not inited for "
						+ GlobalProductName.productShortName
						+ " - did not create "
						+ GlobalProductName.productShortName + " internal user";
			case (ERR_TYPE_GUEST_NOT_INITED_INTERNAL_USER_SUDOER):
				return "Guest is partialy not inited for "
						+ GlobalProductName.productShortName + " - did not set "
						+ GlobalProductName.productShortName
						+ " internal user as sudoer";
			case (ERR_TYPE_GUEST_NOT_INITED_STARTUP_SCRIPTS):
				return "Guest is partialy not inited for "
						+ GlobalProductName.productShortName
						+ " - did not set "
						+ GlobalProductName.productShortName
						+ " startup scripts";
			case (ERR_TYPE_GUEST_NOT_INITED_SM_LINK):
				return "Guest is partialy not inited for "
						+ GlobalProductName.productShortName
						+ " - did not set link to "
						+ GlobalProductName.productShortName
						+ " service machines";
			case (ERR_TYPE_GUEST_NOT_INITED_WAVE_EXITS):
				return "Guest is partialy not inited for "
						+ GlobalProductName.productShortName
						+ " - did not create "
						+ GlobalProductName.productShortName + " exits";
			case (ERR_TYPE_GUEST_NOT_INITED_HOSTNAME_CHECK):
				return "Guest is partialy not inited for "
						+ GlobalProductName.productShortName
						+ " - did not check guest hostname";
			case (ERR_TYPE_GUEST_NOT_INITED_ZIPL_ROOT_DEV):
				return "Guest is partialy not inited for "
						+ GlobalProductName.productShortName
						+ " - did not check root device in zipl";
			case (ERR_TYPE_GUEST_NOT_INITED_DISTRIBUTION_PARTIALLY_SUPPORTED):
				return "Guest is partialy not inited for "
						+ GlobalProductName.productShortName
						+ " - OS Distribution release is partially supported";
			case (ERR_TYPE_GUEST_AGC_STATUS):
				return "Automatic guest classification error";
			default:
				return "Unknown";
			}
		} else if (type.equals("zVMDevicePool")) {
			switch (error) {
			case ERR_TYPE_DEVICE_POOL_NO_DEF_VIRT_DEV:
				return "No Default Virtual Device for Device Pool";
			default:
				return "Unknown";
			}
		} else if (type.equals("zVMRealDevice")) {
			switch (error) {
			case (ERR_TYPE_REAL_DEVICE_USED_BY_OTHERS):
				return "Real device used by other objects";
			case (ERR_TYPE_REAL_DEVICE_MULTIPLE_UNIQUE):
				return "Real Device has multiple unique identifiers";
			default:
				return "Unknown";
			}
		}
		return "Unknown";
	}
	
	/**
	 * Returns false when the type has no list or no entry has this id, so an error with no
	 * configuration is treated as not ignored; otherwise it uses the first matching entry.
	 */
	public boolean isErrorIgnored(String type, int errID){
		List<AttentionRequiredDefinitionDescriptor> lst = typeToDescriptors.get(type);
		if (lst != null){
			Iterator<AttentionRequiredDefinitionDescriptor> it = lst.iterator();
			while (it.hasNext()){
				AttentionRequiredDefinitionDescriptor desc = it.next();
				if (desc.getErrorType() == errID){
					return desc.isIgnored();
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true as soon as a new descriptor differs from the old entry with the same type and
	 * id in its ignored flag or default severity. Precondition: each object type in newDescList
	 * must already be in the current map, since a missing type makes oldDescLst null and the
	 * iterator call throws NullPointerException. A new descriptor with no matching old id does not
	 * count as a change.
	 */
	public boolean isDataChanged(List<AttentionRequiredDefinitionDescriptor> newDescList){
		Iterator<AttentionRequiredDefinitionDescriptor> newDescIt = newDescList.iterator();
		while (newDescIt.hasNext()){
			AttentionRequiredDefinitionDescriptor tNewDesc = newDescIt.next();
			List<AttentionRequiredDefinitionDescriptor> oldDescLst = typeToDescriptors.get(tNewDesc.getObjectType());
			Iterator<AttentionRequiredDefinitionDescriptor> oldDescIt = oldDescLst.iterator();
			while (oldDescIt.hasNext()){
				AttentionRequiredDefinitionDescriptor oldDesc = oldDescIt.next();
				if (oldDesc.getErrorType() == tNewDesc.getErrorType() && 
					oldDesc.getObjectType().equals(tNewDesc.getObjectType())) {
					if (oldDesc.isIgnored() != tNewDesc.isIgnored()) {
						return true;	
					} else if (oldDesc.getDefaultSeverity() != tNewDesc.getDefaultSeverity()){
						return true;
					} else {
						// The first entry with a matching id decides for this descriptor, so later
						// duplicates in the old list are not checked.
						break;
					}
				}
			}
		}
		return false;
	}
}
