/*
 * Represents one guest prototype of a directory-managed system. Its database fields live in the
 * inherited property maps, alongside the prototype guest user it resolves and a list of guests
 * built from it. Constructors put the system's directory ID into the incoming map, load the
 * properties and, except for the constructor that takes a user, resolve the prototype user and
 * build the error map. updateObject and refreshObjectIndirectProps apply later changes field by
 * field and record each on a change descriptor. They keep the guest's prototype flag in step
 * across the system's prototypes and rerun populateErrors after error-relevant fields change. The
 * static isCompatibleToUser compares two directory statement lists without needing an instance.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Dirmaint.DirCtrlStmt;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved.")
public class zVMPrototype extends AbstractZVMObject {

	/**
	 * Keys into the property maps loaded from the database; updateObject compares incoming maps by
	 * these same keys, and changeFieldNametoHuman turns most of them into display labels.
	 */
	public static final String DB_FIELD_PROTOTYPE_DB_ID = "VM_User_Prototype_Id";
	public static final String DB_FIELD_PROTOTYPE_ID = "VM_User_Prototype_Full_Name";
	public static final String DB_FIELD_PROTOTYPE_SYSTEM_NAME = "VM_User_Prototype_System_Name";
	public static final String DB_FIELD_PROTOTYPE_SHORT_NAME = "VM_User_Prototype_Short_Name";
	public static final String DB_FIELD_PROTOTYPE_INCONSISTANT = "VM_User_Prototype_Inconsistancy";
	public static final String DB_FIELD_PROTOTYPE_FULL_NAME = "VM_User_Prototype_User_Full_Name";
	public static final String DB_FIELD_PROTOTYPE_DESCRIPTION = "VM_User_Prototype_Description";
	public static final String DB_FIELD_PROTOTYPE_PROJECT = "VM_User_Prototype_Project";
	public static final String DB_FIELD_PROTOTYPE_FUNCTIONALITY = "VM_User_Prototype_Functionality";
	public static final String DB_FIELD_PROTOTYPE_VM_USER_ID = "VM_User_Prototype_VM_User_ID";
	public static final String DB_FIELD_PROTOTYPE_DASD_GROUP_ID = "VM_User_Prototype_DASD_Group_ID";
	public static final String DB_FIELD_PROTOTYPE_CREATE_USER = "VM_User_Prototype_Create_User";
	public static final String DB_FIELD_PROTOTYPE_CREATE_TIMESTAMP = "VM_User_Prototype_Create_TimeStamp";
	public static final String DB_FIELD_PROTOTYPE_LAST_MODIFIED_USER = "VM_User_Prototype_Update_User";
	public static final String DB_FIELD_PROTOTYPE_LAST_MODIFIED_TIMESTAMP = "VM_User_Prototype_Update_TimeStamp";
	public static final String DB_FIELD_PROTOTYPE_LOCKER = "VM_User_Prototype_Locker";
	public static final String DB_FIELD_PROTOTYPE_IAN = "VM_User_Prototype_Ian";
	public static final String DB_FIELD_PROTOTYPE_DIRECTORY = "VM_User_Prototype_Directory";



	// Member variables
	private CopyOnWriteArrayList<zVMuser> zVMusers = new CopyOnWriteArrayList<zVMuser>();

	/**
	 * Guest whose directory entry backs this prototype; it can be null when no user ID is stored,
	 * the ID is empty, or the guest cannot be found. getGroup and isActive expect it to be set.
	 */
	private zVMuser protoUser;

	/**
	 * Gates user resolution in initialize. When false, protoUser stays null even if a user ID is
	 * stored, and only the error map is built.
	 */
	private boolean shouldHideProtoUser = true;

	//Change descriptor tags
	public static final String CHANGE_DESCRIPTOR_DISASSOCAITED_USER_ID = "DISASSOCIATED_USER_ID";


	// Tags for the real estate format

	public static final String TAG_GROUP 			= "CSLTAG01";
	public static final String TAG_OS_DISTRIB 		= "CSLTAG02";
	public static final String TAG_PRIORITY			= "CSLTAG03";
	public static final String TAG_FUNCTIONALITY	= "CSLTAG04";
	public static final String TAG_FREETEXT			= "CSLTAG05";
	public static final String TAG_OWNER			= "CSLTAG06";
	public static final String TAG_ENVIRONMENT		= "CSLTAG07";
	public static final String TAG_NO_OF_COMM_CONN	= "CSLTAG50";
	public static final String TAG_CONN_1			= "CSLTAG51";
	public static final String TAG_CONN_2			= "CSLTAG52";
	public static final String TAG_CONN_3			= "CSLTAG53";
	public static final String TAG_CONN_4			= "CSLTAG54";
	public static final String TAG_CONN_5			= "CSLTAG55";
	public static final String TAG_CONN_6			= "CSLTAG56";
	public static final String TAG_CONN_7			= "CSLTAG57";
	public static final String TAG_CONN_8			= "CSLTAG58";
	public static final String TAG_CONN_9			= "CSLTAG59";

	/**
	 * Keys of the inherited errorMap; USERLINUX is also the constant returned by getTypeForViewer.
	 * Since the map holds one message per key, a later put on the same key replaces the earlier
	 * message.
	 */
	public static final int IBMGENERAL = 0;
	public static final int IBMCOMM = 1;
	public static final int USERGENERAL = 3;
	public static final int USERLINUX = 4;

	/**
	 * Codes stored under DB_FIELD_PROTOTYPE_INCONSISTANT; isInconsistant treats only
	 * PROTOTYPE_INCONSIST_NO (or no value) as consistent.
	 */
	public static final int PROTOTYPE_INCONSIST_NO = 0;

	public static final int PROTOTYPE_INCONSIST_NOTEXIST = 1;

	public static final int PROTOTYPE_INCONSIST_USER = 2;

	/**
	 * Equals the highest code defined above, 2.
	 */
	public static final int PROTOTYPE_INCONSIST_MAX = 2;

	public static final String ERR_INCONSISTENT = "Inconsistent";
	public static final String ERR_NO_USER = "No z/VM User associated";
	public static final String ERR_ASSOC_USER_INCONSISTENT = "Associated z/VM User is inconsistent";
	public static final String ERR_NO_DASD_GROUP_ASSIGNED = "No DASD group Assigned";
	public static final String ERR_DASD_GROUP_INCONSISTENT = "Associated DASD group is inconsistent";


	/**
	 * Prototype object constructor.  Performs user population and object definition.
	 *
	 * @param propsMap A map of properties for this prototype, retrieved from the database.
	 * @param parrentSystem An object representing the system supported by this prototype.
	 */
	public zVMPrototype(HashMap<String, Object> propsMap, zVMsystem parrentSystem) {
		// Writes into the caller's map, so the directory ID is stored with the other properties
		// and the caller's map now carries it too.
		propsMap.put(DB_FIELD_PROTOTYPE_DIRECTORY, parrentSystem.getDirectoryID());
		populateProperties(propsMap);
		setSystem(parrentSystem);

		// Get Permissions
		String newPermissionStr = (String)propsMap.get("ObjectPermissions");
		// Permissions arrive as one comma-separated string, for example "READ,WRITE" giving [READ,
		// WRITE]; parts are not trimmed, and a missing entry leaves permissions untouched.
		if (newPermissionStr != null) {
			String [] newPermissionArray = newPermissionStr.split(",");
			List<String> newPermissionList = Arrays.asList(newPermissionArray);
			WAVEPermissionsManager.getInstance().setObjectPermission(this,newPermissionList);

		}
		// Runs after setSystem because user resolution and error checks look up guests and DASD
		// groups through getSystem().
		initialize();
	}


	/**
	 * Prototype object constructor. The prototype user is only resolved
	 * when shouldHideUser is true.
	 * @param propsMap
	 * @param parrentSystem
	 * @param shouldHideUser
	 */
	public zVMPrototype(HashMap<String, Object> propsMap, zVMsystem parrentSystem, boolean shouldHideUser) {
		// Must be set before initialize runs, since initialize reads it to decide whether to
		// resolve the user.
		shouldHideProtoUser = shouldHideUser;
		propsMap.put(zVMPrototype.DB_FIELD_PROTOTYPE_DIRECTORY, parrentSystem.getDirectoryID());
		populateProperties(propsMap);
		setSystem(parrentSystem);
		initialize();
	}
	
	/**
	 * Takes the prototype user from the caller and does not call initialize, so no lookup happens
	 * and the error map is not populated here.
	 */
	public zVMPrototype(HashMap<String, Object> propsMap, zVMsystem parrentSystem, zVMuser user) {
		propsMap.put(DB_FIELD_PROTOTYPE_DIRECTORY, parrentSystem.getDirectoryID());
		populateProperties(propsMap);
		setSystem(parrentSystem);
		setProtoUser(user);
	}

	/**
	 * Resolves protoUser from the stored user ID, first from the system's cached guests and then
	 * from guest properties fetched through zVMsystemManager, and finally builds the error map.
	 */
	private void initialize() {
		if (getCommonProperty(zVMPrototype.DB_FIELD_PROTOTYPE_VM_USER_ID) != null && shouldHideProtoUser) {
			String userID = (String)getCommonProperty(zVMPrototype.DB_FIELD_PROTOTYPE_VM_USER_ID);
			zVMuser tmpUser = null;
			// An empty stored ID counts as no user, so protoUser becomes null rather than
			// triggering a lookup.
			if(userID.length()==0)
			{
				tmpUser = null;
			}
			else
			{
				tmpUser = getSystem().getzVMuserByName(userID);
				// Cache miss: a new zVMuser is built from backend properties; if those are also
				// missing, protoUser ends up null.
				if(tmpUser==null)
				{
					// We dont have a guest object for user. Create it from the properties.
					HashMap<String, Object> tmpMap = zVMsystemManager.getInstance().getGuestSpecificProperties(getSystem().getName(), userID);
					if(tmpMap != null)
					{
						tmpUser = new zVMuser(tmpMap, getSystem());
					}
				}
			}
			setProtoUser(tmpUser);
		}
		// Runs whether or not a user was resolved, so errors such as a missing DASD group are
		// always recorded.
		populateErrors();
	}


	/**
	 * Builds errorMap in two phases. The first holds checks on this prototype's own fields. The
	 * second checks the linked guest and DASD group, through backend lookups for edit-restricted
	 * users and through cached system objects for everyone else.
	 */
	public void populateErrors() {
		// Error generation

		super.populateErrors();
		// isInconsistant is true for any stored code other than PROTOTYPE_INCONSIST_NO, so both
		// code 1 and code 2 give the same message.
		if (isInconsistant()) {
			errorMap.put(IBMGENERAL, ERR_INCONSISTENT);
		}
		// Checks only whether the stored ID is null; an empty string does not raise this error.
		if (getCommonProperty(zVMPrototype.DB_FIELD_PROTOTYPE_VM_USER_ID) == null) {
			errorMap.put(IBMCOMM, ERR_NO_USER);
		}
		String dasdGroupID = getDASDGroupID();

		// A later DASD-group check can replace this message under the same USERGENERAL key.
		if (dasdGroupID == null || dasdGroupID.length() == 0) {
			errorMap.put(USERGENERAL, ERR_NO_DASD_GROUP_ASSIGNED);
		}

		// Name of the current application user, checked against the edit-restricted list to pick
		// the lookup path.
		String userName = WAVEvariables.getInstance().getCurrWAVEUserName();

		// Edit-restricted users are checked via the manager's backend lookups,
		// all others via the cached objects of this system.
		if (WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList().contains(userName)) {

			// check we have a user
			if(getCommonProperty(DB_FIELD_PROTOTYPE_VM_USER_ID)!=null) {
				// Looks the guest up by directory ID and name in the backend rather than in the
				// cached system objects.
				HashMap<String, Object> guestCommonProps = zVMsystemManager.getInstance().getGuestCommonByDirAndName(getDirectoryID(), (String)getCommonProperty(DB_FIELD_PROTOTYPE_VM_USER_ID));
				// A missing guest record skips the check. A record whose inconsistency value is
				// anything but USER_INCONSIST_NO, including an absent value, flags the linked user
				// as inconsistent.
				if(guestCommonProps!=null)
					if(!zVMuser.USER_INCONSIST_NO.equals(guestCommonProps.get("VM_User_Inconsistancy")))
						errorMap.put(PROTOTYPE_INCONSIST_USER, ERR_ASSOC_USER_INCONSISTENT);
			}

			// Only a Boolean TRUE under "Group_Inconsist" flags the group; a missing or false
			// value leaves any earlier USERGENERAL message in place.
			if(getCommonProperty(DB_FIELD_PROTOTYPE_DASD_GROUP_ID)!=null) {
				HashMap<String, Object> grpCommonProps = zVMsystemManager.getInstance().getDASDGroupCommonByDirAndName(getDirectoryID(), (String)getCommonProperty(DB_FIELD_PROTOTYPE_DASD_GROUP_ID));
				if(grpCommonProps != null){
					// Replaces "No DASD group Assigned" only if that message was already there,
					// which cannot happen here because the group ID is non-null.
					if(Boolean.TRUE.equals(grpCommonProps.get("Group_Inconsist")))
						errorMap.put(USERGENERAL, ERR_DASD_GROUP_INCONSISTENT);
				}
			}
		} else {
			// Cached path: relies on protoUser resolved earlier, so a stored user ID whose guest
			// was never found adds no user error here.
			if (getProtoUser() != null) {
				if (getProtoUser().isInconsistant()) {
					errorMap.put(PROTOTYPE_INCONSIST_USER, ERR_ASSOC_USER_INCONSISTENT);
				}
			}

			// Looks the group up in this system's cache by the stored ID; for example, ID "GRP1"
			// with no cached group named "GRP1" records "No DASD group Assigned" even though an ID
			// is stored.
			DASDGroup associatedDASDGroup = getSystem().getDASDGroupByName(getDASDGroupID());
			if (associatedDASDGroup == null) {
				errorMap.put(USERGENERAL, ERR_NO_DASD_GROUP_ASSIGNED);
			}
			else if (associatedDASDGroup.isInconsistant()) {
				errorMap.put(USERGENERAL, ERR_DASD_GROUP_INCONSISTENT);
			}
		}

	}

	/**
	 * Appends to the copy-on-write list; iterators taken before the add keep seeing the older
	 * snapshot.
	 */
	public void addVMuser(zVMuser user) {
		zVMusers.add(user);
	}

	public void setProtoUser(zVMuser user) {
		protoUser = user;
	}
	
	public Integer getDirectoryID() {
		return (Integer) getProperty(DB_FIELD_PROTOTYPE_DIRECTORY);
	}

	public zVMuser getProtoUser() {
		return protoUser;
	}

	public String getProtoUserAsString() {
		return (String)getCommonProperty(DB_FIELD_PROTOTYPE_VM_USER_ID);
	}

	public int getUserCount() {
		return zVMusers.size();
	}

	/**
	 * Returns the live list, not a copy, so callers that add or remove entries change this
	 * prototype's list directly.
	 */
	public synchronized List<zVMuser> getVMuserList() {
		return zVMusers;
	}

	/**
	 * Replaces the list reference; clone uses this to give the copy its own list.
	 */
	public void setVMuserList(CopyOnWriteArrayList<zVMuser> userList) {
		zVMusers = userList;
	}

	public String getID() {
		return (String)getProperty(DB_FIELD_PROTOTYPE_ID);
	}

	public String getFullName() {
		return (String)getCommonProperty(DB_FIELD_PROTOTYPE_FULL_NAME);
	}

	public void setFullName(String fullName) {		  
		// Modify properties
		setCommonProperty(DB_FIELD_PROTOTYPE_FULL_NAME, fullName);
	}

	public String getDescription() {
		return (String)getCommonProperty(DB_FIELD_PROTOTYPE_DESCRIPTION);
	}

	public void setDescription(String newDesc) {

		// Modify properties
		setCommonProperty(DB_FIELD_PROTOTYPE_DESCRIPTION, newDesc);
	}

	
	@Override
	public String getName() {
		return (String)getCommonProperty(DB_FIELD_PROTOTYPE_SHORT_NAME);
	}

	/**
	 * Reads the group from the resolved prototype user, so a user must have been resolved first.
	 */
	public String getGroup() {
		return protoUser.getUserGroup();
	}

	public String getProject() {
		return (String)getCommonProperty(DB_FIELD_PROTOTYPE_PROJECT);
	}

	public void setProject(String newProj) {
		// Modify properties
		setCommonProperty(DB_FIELD_PROTOTYPE_PROJECT, newProj);
	}

	public String getFunctionality() {
		return (String) getCommonProperty(DB_FIELD_PROTOTYPE_FUNCTIONALITY);
	}

	public void setFunctionality(String newFunc) {
		// Modify properties
		setCommonProperty(DB_FIELD_PROTOTYPE_FUNCTIONALITY, newFunc);
	}

	public String getDASDGroupID() {
		return (String)getCommonProperty(DB_FIELD_PROTOTYPE_DASD_GROUP_ID);
	}

	public void setDASDGroupID(String newDASDGroupID) {
		// Modify properties
		setCommonProperty(DB_FIELD_PROTOTYPE_DASD_GROUP_ID, newDASDGroupID);
	}

	/**
	 * Delegates to the prototype user, which must be set.
	 */
	public String isActive() {

		return protoUser.isActive();
	}

	/**
	 * Shows the short name and the guest count, for example "LINPROTO (3)".
	 */
	public String toString() {
		return getName()+" ("+getUserCount()+")";
	}

	/**
	 * Builds the copy through the first constructor, which also resolves the user and applies
	 * permissions. It then replaces that user with a clone of this one's user, or null.
	 */
	public Object clone() {
		zVMPrototype newProto = new zVMPrototype(getAllProperties(), getSystem());
		newProto.setProtoUser(protoUser != null ? (zVMuser)protoUser.clone() : null);
		// The new list holds the same zVMuser references, so later adds or removes on either
		// prototype do not affect the other, but the guests themselves are shared.
		newProto.setVMuserList(new CopyOnWriteArrayList<zVMuser>(getVMuserList()));
		return newProto;
	}

	
	@Override
	public String getCreateUser() {
		return (String)getCommonProperty(DB_FIELD_PROTOTYPE_CREATE_USER);
	}

	@Override
	public String getCreateTimeStamp() {
		return (String)getCommonProperty(DB_FIELD_PROTOTYPE_CREATE_TIMESTAMP);
	}

	@Override
	public void setCreate () {
	}

	@Override
	public String getLastModifiedUser() {
		return (String)getCommonProperty(DB_FIELD_PROTOTYPE_LAST_MODIFIED_USER);
	}

	@Override
	public String getLastModifiedTimeStamp() {
		return (String)getCommonProperty(DB_FIELD_PROTOTYPE_LAST_MODIFIED_TIMESTAMP);
	}

	@Override
	public void setUpdate (){
	}

	/**
	 * Null is treated as consistent, as is PROTOTYPE_INCONSIST_NO; any other Integer, such as 1 or
	 * 2, counts as inconsistent.
	 */
	@Override
	public boolean isInconsistant () {
		Integer incType = (Integer) getCommonProperty(DB_FIELD_PROTOTYPE_INCONSISTANT);
		if (incType == null)
			return false;
		if (PROTOTYPE_INCONSIST_NO == incType)
			return false;
		else 
			return true;
		
	}
	
	public Integer getInconsistency() { 
		return (Integer)getCommonProperty(DB_FIELD_PROTOTYPE_INCONSISTANT);
	}


	/**
	 * A LinkedHashMap keeps insertion order, so the viewer shows entries in the order they are put
	 * here.
	 */
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("Name", getName());

		String tmpStr = getFunctionality();
		// Null, empty and the literal text "null" in any case all display as "N/A".
		if ( tmpStr == null 
				|| "null".equalsIgnoreCase(tmpStr)
				|| tmpStr.length()==0) {
			tmpStr = "N/A";
		}
		map.put("Functionality", tmpStr);


		tmpStr = getProject();
		if ( tmpStr == null 
				|| "null".equalsIgnoreCase(tmpStr)
				|| tmpStr.length()==0) {
			tmpStr = "N/A";
		}
		map.put("Project", tmpStr);

		// Guest-derived rows, namely type, addresses, distribution, disk space, CPUs and memory,
		// appear only when a prototype user has been resolved.
		if (getProtoUser() != null) {
			zVMuser tmpUser = getProtoUser();

			// Guests supporting the prototype properties action are shown as Linux; others are
			// shown as System or CMS depending on isSystemUser.
			if (tmpUser.isSupportedLinuxAction(zVMUserActionId.PROTO_GET_PROPERTIES_ACTION)) {
				map.put("Type", "Linux");
				// Numbers addresses from 1 in list order, for example two addresses produce "IP
				// Address 1" and "IP Address 2".
				Iterator<String> i = tmpUser.getUserIPList().iterator();
				int index = 1;
				while (i.hasNext()) {
					String ipStr = "IP Address " + index;
					map.put(ipStr, i.next());
					index++;
				}
				map.put("Distribution",(Integer.valueOf(tmpUser.getDistribution()).toString()));
				// Fixes output at exactly two decimals using the default locale, so 12.5 GB shows
				// as "12.50 GB" in an English locale.
				DecimalFormat format = new DecimalFormat() ;
				format.setMinimumFractionDigits(2) ;
				format.setMaximumFractionDigits(2) ;

				map.put("Total Disk Space", format.format(tmpUser.getDiskSpaceGB())+" GB");
			} else {
				if (tmpUser.isSystemUser()) {
					map.put("Type", "System");
				}
				else {
					map.put("Type", "CMS");
				}
			}

			map.put("CPUs",(Integer.valueOf(tmpUser.getCPUs()).toString()));

			int memMin = tmpUser.getMemoryInitial();
			int memMax = tmpUser.getMemoryMax();

			map.put("Memory Min",(Integer.valueOf(memMin).toString()));
			map.put("Memory Max",(Integer.valueOf(memMax).toString()));
		}

		// Always adds the key, with "Yes" or "No", so the viewer row is present even for
		// consistent prototypes.
		if (isInconsistant()) {
			map.put("Inconsistant", "Yes");
		}
		else {
			map.put("Inconsistant", "No");
		}

		// Concatenation turns null values into the text "null", for example "null on null" when
		// nothing is stored.
		map.put("Modified By", getLastModifiedUser() + " on " + getLastModifiedTimeStamp());
		map.put("Created By", getCreateUser() + " on " + getCreateTimeStamp());

		return map;
	}

	public int getTypeForViewer() {
		return USERLINUX;
	}

	public String getTypeForBTSRequets() {
		return "zVMPrototype";
	}

	@Override
	public String getLocker() {
		return (String) getCommonProperty(zVMPrototype.DB_FIELD_PROTOTYPE_LOCKER);
	}


	/**
	 * Stores the trimmed value; a null argument is not accepted because trim is called on it.
	 */
	public void setLocker(String lockStatus) {
		setCommonProperty(zVMPrototype.DB_FIELD_PROTOTYPE_LOCKER, lockStatus.trim());
	}

	@Deprecated
	@Override
	public boolean updateLocker() {

		return false;
	}

	/**
	 * True only for a non-null, non-empty stored value; a value loaded from the database is not
	 * trimmed first.
	 */
	@Override
	public boolean hasIAN() {

		if (getIAN() == null) {
			return false;
		}

		if (getIAN().length() == 0) {
			return false;
		}
		return true;
	}

	@Override
	public String getIAN() {
		return (String)getCommonProperty(zVMPrototype.DB_FIELD_PROTOTYPE_IAN);
	}

	/**
	 * Trims before storing, like setLocker.
	 */
	@Override
	public void setIAN(String ian) {
		setCommonProperty(zVMPrototype.DB_FIELD_PROTOTYPE_IAN, ian.trim());
	}

	@Deprecated
	@Override
	public boolean updateIAN() {
		return false;
	}


	/**
	 * Decides whether a guest's directory statements match a prototype's. Lines are cleaned, blank
	 * and "*" lines dropped, and MDISK lines containing END resized. Everything is uppercased and
	 * USER and MDOPT lines removed. Disk statements are split off and the rest compared as sorted
	 * sets. Disks are paired after sorting and compared by address and size only. Null input
	 * returns false; two lists with nothing left after filtering return true.
	 */
	public static boolean isCompatibleToUser(List<String> userDetailsSrc, List<String> protoDetailsSrc)
	{
		if(userDetailsSrc == null || protoDetailsSrc == null)
			return false;

		// Clean user and prototype lists
		ArrayList<String> userDetails = new ArrayList<>();
		Iterator<String> It = userDetailsSrc.iterator();
		while(It.hasNext())
		{
			String tempDetail = It.next();
			tempDetail = WAVEstr.clean(tempDetail);

			// Empty Line or Comment Line => Continue
			if(tempDetail.length()>0 && !tempDetail.startsWith("*"))
			{
				// If the MDISK is with END need to be transfered into regular disk line
				if(tempDetail.startsWith("MDISK") && tempDetail.indexOf("END")!=-1)
				{
					// An END disk is rewritten with an explicit size: field 3 is the start, field
					// 5 the volume name, and field 4 becomes volume size minus start. For example,
					// start 100 on a 3339-unit volume gives size 3239.
					String [] defs = tempDetail.split(" ");
					int startCyl = WAVEconv.str2int(defs[3]);
					// Uses the currently selected system from WAVEvariables, since this static
					// method has no prototype system of its own.
					DASDVolume tmpDASD = WAVEvariables.getInstance().getCurrSelectedSystem().getDASDVolumeByName(defs[5]);
					int endCyl = tmpDASD.getVolumeSizeInUnits();
					int mdiskSize = endCyl-startCyl;
					defs[4] = Integer.toString(mdiskSize);

					tempDetail =  WAVEstr.rebuild(defs, " ");
				}

				// Uppercasing makes the later exact comparisons and sorts independent of letter
				// case.
				userDetails.add(tempDetail.toUpperCase());
			}
		}

		// Prototype
		ArrayList<String> protoDetails = new ArrayList<>();
		It = protoDetailsSrc.iterator();
		while(It.hasNext())
		{
			String tempDetail = It.next();
			tempDetail = WAVEstr.clean(tempDetail);

			// Empty Line or Comment Line => Continue
			if(tempDetail.length()>0 && !tempDetail.startsWith("*"))
			{
				// If the MDISK is with END need to be transfered into regular disk line
				if(tempDetail.startsWith("MDISK") && tempDetail.indexOf("END")!=-1)
				{
					String [] defs = tempDetail.split(" ");
					int startCyl = WAVEconv.str2int(defs[3]);
					DASDVolume tmpDASD = WAVEvariables.getInstance().getCurrSelectedSystem().getDASDVolumeByName(defs[5]);
					int endCyl = tmpDASD.getVolumeSizeInUnits();
					int mdiskSize = endCyl-startCyl;
					defs[4] = Integer.toString(mdiskSize);

					tempDetail =  WAVEstr.rebuild(defs, " ");
				}

				protoDetails.add(tempDetail.toUpperCase());
			}
		}

		// Extract all the MDISK or MD statements
		List<String> mdiskList = new ArrayList<String>();
		Iterator<String> userDetI = userDetails.iterator();
		while(userDetI.hasNext())
		{
			// The detail line must look like this- MDISK vaddr.....
			String detail = userDetI.next();

			//Get the first string in line
			String command = detail.split(" ")[0];

			// Skip USER and MDOPT statements
			if(detail.startsWith("USER")|| detail.startsWith("MDOPT")) {
				// Removing through the iterator is required here; removing from the list inside
				// the loop would make ArrayList's iterator throw ConcurrentModificationException.
				userDetI.remove();
				continue;
			}

			// Disk statements leave userDetails, so the general comparison below only sees
			// non-disk statements.
			if(DirCtrlStmt.isCommandMatch(command, "MDISK", "MD")){
				mdiskList.add(detail);
				userDetI.remove();
			}
		}

		// Extract all the AMDISK or AMD statements
		List<String> amdiskList = new ArrayList<String>();
		Iterator<String> protoDetI = protoDetails.iterator();
		while(protoDetI.hasNext())
		{
			String detail = protoDetI.next();

			//Get the first string in line
			String command = detail.split(" ")[0];

			// Skip USER and MDOPT statements
			if(detail.startsWith("USER") || detail.startsWith("MDOPT")) {
				protoDetI.remove();
				continue;
			}

			if(DirCtrlStmt.isCommandMatch(command, "AMDISK", "AMD")) {
				amdiskList.add(detail);
				protoDetI.remove();
			}

			// The prototype may also specify its disks with MDISK instead of AMDISK
			if(DirCtrlStmt.isCommandMatch(command, "MDISK", "MD")) {
				// MDISK and MD lines in the prototype go into the same list as AMDISK lines, so
				// either form is compared against the guest's MDISK lines.
				amdiskList.add(detail);
				protoDetI.remove();
			}
		}

		// Unequal counts cannot match after sorting, so these checks end early before any
		// element-wise comparison.
		if(userDetails.size() != protoDetails.size())
			return false;

		if(mdiskList.size() != amdiskList.size())
			return false;

		// Lets sort them now
		Collections.sort(userDetails);
		Collections.sort(protoDetails);
		Collections.sort(mdiskList);
		Collections.sort(amdiskList);

		// Start the general comparison
		for(int i=0; i<userDetails.size(); i++)
		{
			// Get a directory control statement from each list
			String tmpUserDetLine = userDetails.get(i);
			String tmpProtoDetLine = protoDetails.get(i);

			// Non-disk lines must be identical after cleaning and uppercasing.
			if(tmpUserDetLine.compareTo(tmpProtoDetLine)!=0)
			{
				return false;
			}
		}

		// Disks are paired by position after independent sorts, so pairing depends on both lists
		// sorting into the same sequence.
		for(int i=0; i<mdiskList.size(); i++)
		{
			// Make sure the MDISK is valid
			String mdiskStmt = mdiskList.get(i).trim();
			String [] mdiskStmtParts = mdiskStmt.split(" ");
			// Fewer than five space-separated parts means the address (index 1) or size (index 4)
			// is missing, so the lists are treated as not compatible.
			if(mdiskStmtParts.length < 5) // 5 = minimum parts in MDISK
				return false;

			// Make sure the AMDISK is valid
			String amdiskStmt = amdiskList.get(i).trim();
			String [] amdiskStmtParts = amdiskStmt.split(" ");
			if(amdiskStmtParts.length < 5) // 5 = minimum parts in AMDISK
				return false;

			// Get values for comparison
			String mdiskAddr = WAVEstr.clearLeft(mdiskStmtParts[1]);
			// Only the address, passed through WAVEstr.clearLeft, and the size field are compared;
			// the other fields, such as the device type and volume, may differ.
			String mdiskSize = mdiskStmtParts[4];

			String amdiskAddr = WAVEstr.clearLeft(amdiskStmtParts[1]);
			String amdiskSize = amdiskStmtParts[4];

			if(mdiskAddr.compareToIgnoreCase(amdiskAddr)!=0 || mdiskSize.compareToIgnoreCase(amdiskSize)!=0)
			{
				return false;
			}
		}

		// Reached only when every non-disk line and every disk pair matched.
		return true;
	}

	@Override
	public String getENQname() {

		// The name includes the directory ID when the system has one, for example directory 7 and
		// name LINPROTO give "PROTO_UPDATE_ENQ_7.LINPROTO". Otherwise it includes the system name,
		// as in "PROTO_UPDATE_ENQ_SYS1_LINPROTO".
		if(getSystem().getDirectoryID()!=null)
			return "PROTO_UPDATE_ENQ_" + getDirectoryID() + "." + getName();
		else
			return "PROTO_UPDATE_ENQ_" + getSystem().getName() + "_" + getName();
	}

	@Override
	public void fireIANUpdatedEvent() {
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
	}

	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> objectProperties) {
		// A null map ends the update without touching the change descriptor.
		if(objectProperties == null)
		{
			return;
		}
		// The same map serves as both the common and the specific property source.
		updateObject(change, objectProperties, objectProperties);
	}

	/**
	 *  Updates this prototype from separate maps of common and specific properties.
	 *
	 * @see updateProperty, updateCommonProperty in AbstractWAVEObject.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> commonProtoProperties, HashMap<String, Object> specificProtoProperties) {
		// Either map being null stops the update before any field is compared.
		if(commonProtoProperties == null || specificProtoProperties == null)
		{
			return;
		}

		// Each update helper reports whether the stored value changed. Only then is the key
		// recorded on the descriptor, together with whether it was specific, common-direct or
		// common-indirect.
		if (updateProperty(specificProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_DB_ID)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_DB_ID);
			change.setSpecificPropertyChanged();
		}

		// The directory ID is read from the common map but recorded as a specific-property change.
		if (updateProperty(commonProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_DIRECTORY)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_DIRECTORY);
			change.setSpecificPropertyChanged();
		}
		
		if (updateProperty(specificProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_SYSTEM_NAME)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_SYSTEM_NAME);
			change.setSpecificPropertyChanged();
		}
		
		if (updateCommonProperty(commonProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_SHORT_NAME)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_SHORT_NAME);
			change.setCommonDirectPropertyChanged();
		}

		// populateErrors runs right after the change so errorMap reflects the new code before
		// later fields are applied.
		if (updateCommonProperty(commonProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_INCONSISTANT)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_INCONSISTANT);
			change.setCommonDirectPropertyChanged();

			// We need to repopulate errors here to be prepared for the nxt functions.
			populateErrors();
		}

		if (updateCommonProperty(commonProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_FULL_NAME)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_FULL_NAME);
			change.setCommonDirectPropertyChanged();
		}

		if (updateCommonProperty(commonProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_DESCRIPTION)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_DESCRIPTION);
			change.setCommonDirectPropertyChanged();
		}

		if (updateCommonProperty(commonProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_PROJECT)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_PROJECT);
			change.setCommonDirectPropertyChanged();
		}

		if (updateCommonProperty(commonProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_FUNCTIONALITY)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_FUNCTIONALITY);
			change.setCommonDirectPropertyChanged();
		}

		// Self repairing - we always have an updated user assignment for the prototype
		if (updateCommonProperty(commonProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_VM_USER_ID)) {
			// The user ID is the only field marked as an indirect change, because it links to
			// another object whose prototype flag may also change.
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_VM_USER_ID);
			change.setCommonIndirectPropertyChanged();
			
			// The system name comes from the specific map; it is used to find the system that
			// holds the new guest.
			String guestName = (String)commonProtoProperties.get(zVMPrototype.DB_FIELD_PROTOTYPE_VM_USER_ID);
			String sysName = (String)specificProtoProperties.get(zVMPrototype.DB_FIELD_PROTOTYPE_SYSTEM_NAME);
			// Need to remove the user
			if(guestName == null)
			{
				
				zVMuser user = getProtoUser();
				// Clearing this prototype's user before scanning matters: otherwise the scan below
				// would find this prototype itself and never reset the guest's flag.
				setProtoUser(null);
				if(user != null)
				{
					change.setObjectProperty(zVMPrototype.CHANGE_DESCRIPTOR_DISASSOCAITED_USER_ID, user.getID());

					boolean multiProto = false;
					// Looks for any other prototype on the system linked to the same guest ID; the
					// guest loses its prototype flag only if none is found.
					Iterator<zVMPrototype> protoI =  getSystem().getProtoList().iterator();
					while(protoI.hasNext())
					{
						zVMPrototype tmpProto = protoI.next();
						if(tmpProto.getProtoUser()!=null){
							if(tmpProto.getProtoUser().getID().equals(user.getID())){
								multiProto=true;
								break;
							}
						}
					}

					if(!multiProto){
						user.setAsPrototypeAndNotify(false);
					}
				}
			} else {
				// We have a new guest that needs to be updated.
				// First get the guest from the already updated system portion
				zVMuser user = zVMsystemManager.getInstance().getSystemByName(sysName).getzVMuserByName(guestName);
				// If the guest is not found on that system, protoUser keeps its previous value and
				// no flag is set.
				if(user!=null)
				{
					setProtoUser(user);
					// update the new prototype attribute only if needed. No change to the disassociated user.
					user.setAsPrototypeAndNotify(true);
				}
			}
			// We need to repopulate errors here to be prepared for the nxt functions.
			populateErrors();
		}

		// A new DASD group ID changes the group error, so the error map is rebuilt at once.
		if (updateCommonProperty(commonProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_DASD_GROUP_ID)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_DASD_GROUP_ID);
			change.setCommonDirectPropertyChanged();

			// We need to repopulate errors here to be prepared for the nxt functions.
			populateErrors();
		}

		// Audit, locker and IAN fields only record a direct change; none of them affects errors.
		if (updateCommonProperty(commonProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_CREATE_USER)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_CREATE_USER);
			change.setCommonDirectPropertyChanged();
		}

		if (updateCommonProperty(commonProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_CREATE_TIMESTAMP)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_CREATE_TIMESTAMP);
			change.setCommonDirectPropertyChanged();
		}	

		if (updateCommonProperty(commonProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_LAST_MODIFIED_TIMESTAMP)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_LAST_MODIFIED_TIMESTAMP);
			change.setCommonDirectPropertyChanged();
		}	

		if (updateCommonProperty(commonProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_LAST_MODIFIED_USER)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_LAST_MODIFIED_USER);
			change.setCommonDirectPropertyChanged();
		}

		if (updateCommonProperty(commonProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_LOCKER)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_LOCKER);
			change.setCommonDirectPropertyChanged();
		}	

		if (updateCommonProperty(commonProtoProperties, zVMPrototype.DB_FIELD_PROTOTYPE_IAN)) {
			change.setPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_IAN);
			change.setCommonDirectPropertyChanged();
		}

		// Get Permissions
		String newPermissionStr = (String)specificProtoProperties.get("ObjectPermissions");
		// Same comma-split handling as in the first constructor, read from the specific map and
		// applied after all field updates.
		if (newPermissionStr != null) {
			String [] newPermissionArray = newPermissionStr.split(",");
			List<String> newPermissionList = Arrays.asList(newPermissionArray);
			WAVEPermissionsManager.getInstance().setObjectPermission(this,newPermissionList);

		}
	}
	
	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler changeHandler) {
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler changeHandler) {
	}

	@Override
	public String getObjectID() {
		return null;
	}

	@Override
	public HashMap<String, Object> getMetaDataMap()
	{
		// Starts from the parent's map and adds this prototype's fields. The user entry is the
		// stored ID string, not the resolved guest, so it is present even when no guest was found.
		HashMap<String, Object> metaDataMap = super.getMetaDataMap();
		metaDataMap.put(zVMPrototype.DB_FIELD_PROTOTYPE_SHORT_NAME, getCommonProperty(zVMPrototype.DB_FIELD_PROTOTYPE_SHORT_NAME));
		metaDataMap.put(zVMPrototype.DB_FIELD_PROTOTYPE_INCONSISTANT, getInconsistency());
		metaDataMap.put(zVMPrototype.DB_FIELD_PROTOTYPE_FULL_NAME, getFullName());
		metaDataMap.put(zVMPrototype.DB_FIELD_PROTOTYPE_DESCRIPTION, getDescription());
		metaDataMap.put(zVMPrototype.DB_FIELD_PROTOTYPE_PROJECT, getProject());
		metaDataMap.put(zVMPrototype.DB_FIELD_PROTOTYPE_FUNCTIONALITY, getFunctionality());
		metaDataMap.put(zVMPrototype.DB_FIELD_PROTOTYPE_VM_USER_ID, getProtoUserAsString());
		metaDataMap.put(zVMPrototype.DB_FIELD_PROTOTYPE_DASD_GROUP_ID, getDASDGroupID());
		metaDataMap.put(zVMPrototype.DB_FIELD_PROTOTYPE_LOCKER, getLocker());
		metaDataMap.put(zVMPrototype.DB_FIELD_PROTOTYPE_IAN, getIAN());
		return metaDataMap;
	}

	public Integer getDBID() {
		return (Integer)getProperty(zVMPrototype.DB_FIELD_PROTOTYPE_DB_ID);
	}

	@Override
	protected String getCommonDBIDFieldName()
	{
		return zVMPrototype.DB_FIELD_PROTOTYPE_DB_ID;
	}
	
	/**
	 * Tells the inherited code which property key holds this object's directory ID.
	 */
	protected String getCommonDIRIDFieldName()
	{
		return zVMPrototype.DB_FIELD_PROTOTYPE_DIRECTORY;
	}



	/**
	 * Re-reads the prototype's specific and common properties from zVMsystemManager by ID and by
	 * directory and name. It then reapplies the guest association the same way updateObject does,
	 * but only when the descriptor marks the user ID as updated.
	 */
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change)
	{
		// The associated guest user is currently the only indirect property of the prototype.
		// It is refreshed when the guest user was updated; the guest is updated first,
		// then the prototype.
		if (change.isPropertyUpdated(zVMPrototype.DB_FIELD_PROTOTYPE_VM_USER_ID)) {
			// Fresh backend values are used instead of a passed-in map, so the result reflects the
			// stored state at refresh time.
			HashMap<String, Object> specificProtoProperties =
					zVMsystemManager.getInstance().getPrototypeSpecificProperties(getID());
			HashMap<String, Object> commonProtoProperties =
					zVMsystemManager.getInstance().getPrototypeCommonByDirAndName(getDirectoryID(), getName());
			
			String guestName = (String)commonProtoProperties.get(zVMPrototype.DB_FIELD_PROTOTYPE_VM_USER_ID);
			String sysName = (String)specificProtoProperties.get(zVMPrototype.DB_FIELD_PROTOTYPE_SYSTEM_NAME);
			// Need to remove the user
			if(guestName == null)
			{
				// As in updateObject, the user is cleared before the scan so this prototype does
				// not count as still linked to it.
				zVMuser user = getProtoUser();
				setProtoUser(null);
				if(user != null)
				{
					change.setObjectProperty(zVMPrototype.CHANGE_DESCRIPTOR_DISASSOCAITED_USER_ID, user.getID());

					boolean multiProto = false;
					// Looks for any other prototype on the system linked to the same guest ID; the
					// guest loses its prototype flag only if none is found.
					Iterator<zVMPrototype> protoI =  getSystem().getProtoList().iterator();
					while(protoI.hasNext())
					{
						zVMPrototype tmpProto = protoI.next();
						if(tmpProto.getProtoUser()!=null){
							if(tmpProto.getProtoUser().getID().equals(user.getID())){
								multiProto=true;
								break;
							}
						}
					}

					if(!multiProto){
						user.setAsPrototypeAndNotify(false);
					}
				}
			} else {
				// We have a new guest that needs to be updated.
				// First get the guest from the already updated system portion
				zVMuser user = zVMsystemManager.getInstance().getSystemByName(sysName).getzVMuserByName(guestName);
				// An unknown guest name leaves the current prototype user unchanged.
				if(user!=null)
				{
					setProtoUser(user);
					// update the new prototype attribute only if needed. No change to the disassociated user.
					user.setAsPrototypeAndNotify(true);
				}
			}
			// We need to repopulate errors here to be prepared for the next functions.
			populateErrors();
		}
	}
	

	/**
	 * Writes the key that getDirectoryID and the directory-qualified ENQ name read.
	 */
	public void setDirectoryID(Integer dirID) {
		setProperty(zVMPrototype.DB_FIELD_PROTOTYPE_DIRECTORY, dirID);
	}

	/**
	 * Maps a property key to a display label. A null, empty or unlisted key, such as the system
	 * name, short name or DASD group ID, is returned unchanged.
	 */
	public String changeFieldNametoHuman(String key){
		if(key!=null && key.length()>0){
			if(key.equals(DB_FIELD_PROTOTYPE_DB_ID))
				return "Prototype Id";
			else if(key.equals(DB_FIELD_PROTOTYPE_ID))
				return "Prototype_Name";
			else if(key.equals(DB_FIELD_PROTOTYPE_INCONSISTANT))
				return "Prototype Inconsistancy";
			else if(key.equals(DB_FIELD_PROTOTYPE_FULL_NAME))
				return "Prototype Full Name"; 
			else if(key.equals(DB_FIELD_PROTOTYPE_DESCRIPTION))
				return "Prototype Description"; 
			else if(key.equals(DB_FIELD_PROTOTYPE_PROJECT))
				return "Prototype Project"; 
			else if(key.equals(DB_FIELD_PROTOTYPE_FUNCTIONALITY))
				return "Prototype Functionality"; 
			else if(key.equals(DB_FIELD_PROTOTYPE_VM_USER_ID))
				return "Prototype VM User ID"; 
			else if(key.equals(DB_FIELD_PROTOTYPE_CREATE_USER))
				return "Prototype Create User"; 
			else if(key.equals(DB_FIELD_PROTOTYPE_CREATE_TIMESTAMP))
				return "Prototype Create TimeStamp"; 
			else if(key.equals(DB_FIELD_PROTOTYPE_LAST_MODIFIED_USER))
				return "Prototype Update_User"; 
			else if(key.equals(DB_FIELD_PROTOTYPE_LAST_MODIFIED_TIMESTAMP))
				return "Prototype Update TimeStamp"; 
			else if(key.equals(DB_FIELD_PROTOTYPE_LOCKER))
				return "Prototype Locker"; 
			else if(key.equals(DB_FIELD_PROTOTYPE_IAN))
				return "Prototype Ian"; 
			else if(key.equals(DB_FIELD_PROTOTYPE_DIRECTORY))
				return "Prototype Directory";
		}

		// Fallback for keys without a label, so callers always get a non-null string for non-null
		// input.
		return key;
	}
}
