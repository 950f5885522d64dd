package com.DORTAFEN.WAVE.objects;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Storage holding information of a users permission<br>
 * This includes the type of the resource and the allowed actions for this resource that are assigned to the user
 */
public class WAVEUserPermissionDescriptor implements Serializable {

	/** serial ID for serialization */
	private static final long serialVersionUID = 1L;

	/** Type string used for the project resource type */

	public static final String PERM_TYPE_PROJECT = "Project"; //$NON-NLS-1$

	/** Type string used for the DASD group resources */

	public static final String PERM_TYPE_DASD_GROUP = "DASDGroup"; //$NON-NLS-1$

	/** Type string used for the device pool resources */

	public static final String PERM_TYPE_DEVICE_POOL = "DevicePool"; //$NON-NLS-1$

	/** Type string used for the system resources */

	public static final String PERM_TYPE_SYSTEM = "System"; //$NON-NLS-1$

	/** Type string used for the GLAN resources */

	public static final String PERM_TYPE_GLAN = "GLAN"; //$NON-NLS-1$

	/** Value for a granted permission */

	public static final String PERMISSION_GRANTED = "yes"; //$NON-NLS-1$

	/** Value for a revoked permission */

	public static final String PERMISSION_REVOKED = "n" + "o"; //$NON-NLS-1$ //$NON-NLS-2$

	/** Value for a permission that is not set */

	public static final String PERMISSION_NOTSET = "notset"; //$NON-NLS-1$

	/** Status for permission checks - means that the gotten action/resource combination doesn't need permission checks */

	public static final int NO_PERMISSION_NEEDED = -3;

	/** The profile this permission entry is associated with **/
	private WaveUserProfileDescriptor entryProfile;

	/** The ID of the profile this permission entry is associated with */
	private Integer entryProfileID;

	/** String holding the type of the resource */
	private String entryType;

	/** String holding the system name of the resource */
	private String entrySystemName;

	/** String holding the name of the resource */
	private String entryValue;

	/** String holding all allowed permissions */
	private String entryAllowedPermissions;

	/** List of all source profile IDs that make for this entry */
	private List<Integer> sourceProfiles;

	/** ActionMap containing the actual (translated) action mapped to the "yes" "no" "never" "notset" action */
	private HashMap<String, String> actionMap;

	/** the combined errors that have occured for generating this action permission map */
	List<String> combinedErrors;

	/** Constructs an empty user permission descriptor */
	public WAVEUserPermissionDescriptor() {

	}

	/**
	 * Constructs a permission descriptor with the requested values
	 * @param permEntryProfile complete profile descriptor the permission is associated with
	 * @param permEntryProfileID id of the profile the permission is associated with
	 * @param permEntryType The entry type of the resource (Project-DASD-..)
	 * @param permEntrySystemName The system name of the resource
	 * @param permEntryValue The name of the resource
	 * @param allowedPermissionsStr A permission string holding the allowed permissions
	 * @param actionMap action map that maps the defined action to the yes/no/never/notset
	 * @param sourceProfiles list of all profileIDs that are involved in this permission entry
	 * @param combinedErrors list of all combined errors that occured generating the list of permissions for this resource
	 */
	public WAVEUserPermissionDescriptor(WaveUserProfileDescriptor permEntryProfile, Integer permEntryProfileID, String permEntryType, String permEntrySystemName, String permEntryValue,
			String allowedPermissionsStr, HashMap<String, String> actionMap, List<Integer> sourceProfiles, List<String> combinedErrors) {
		// All arguments are stored as given. The action map and both lists are shared with the
		// caller, so changes on either side are seen by both.
		super();
		// The profile and its ID are stored separately and never checked against each other, and
		// setting one does not update the other.
		this.entryProfile = permEntryProfile;
		this.entryProfileID = permEntryProfileID;
		this.entryType = permEntryType;
		this.entrySystemName = permEntrySystemName;
		this.entryValue = permEntryValue;
		this.entryAllowedPermissions = allowedPermissionsStr;
		this.actionMap = actionMap;
		this.sourceProfiles = sourceProfiles;
		this.combinedErrors = combinedErrors;
	}

	/**
	 * Returns the complete profile the permission bases on
	 * @return the profile where this permission is assigned to
	 */
	public WaveUserProfileDescriptor getEntryProfile() {
		// Every field is null when the descriptor was built with the empty constructor.
		return entryProfile;
	}

	/**
	 * Sets a new profile for this permission entry
	 * @param permEntryProfile the new profile
	 */
	public void setEntryProfileID(WaveUserProfileDescriptor permEntryProfile) {
		// This overload takes a profile descriptor and replaces only the profile; the stored
		// profile ID stays unchanged.
		this.entryProfile = permEntryProfile;
	}

	/**
	 * Returns the ID of the profile the permission is associated with
	 * @return the profile ID of the associated profile
	 */
	public Integer getEntryProfileID() {
		return entryProfileID;
	}

	/**
	 * Sets a new profile ID for this permission entry
	 * @param permEntryProfileID the new profile ID
	 */
	public void setEntryProfileID(Integer permEntryProfileID) {
		// Because both overloads accept a bare null argument, such a call does not compile; cast
		// the argument to pick one.
		this.entryProfileID = permEntryProfileID;
	}

	/**
	 * Returns the type of the resource
	 * @return type of the resource
	 */
	public String getEntryType() {
		return entryType;
	}

	/**
	 * Sets the entry type of the resource
	 * @param permEntryType the new resource type
	 */
	public void setEntryType(String permEntryType) {
		// Any string is accepted, and the PERM_TYPE constants are not enforced here.
		this.entryType = permEntryType;
	}

	/**
	 * Returns the system name of the resource
	 * @return system name of the resource
	 */
	public String getEntrySystemName() {
		return entrySystemName;
	}

	/**
	 * Sets the system name of the resource
	 * @param permEntrySystemName the new system name
	 */
	public void setEntrySystemName(String permEntrySystemName) {
		this.entrySystemName = permEntrySystemName;
	}

	/**
	 * Returns the name (value) of the resource
	 * @return name of the resource
	 */
	public String getEntryValue() {
		return entryValue;
	}

	/**
	 * Sets the name (value) of the resource
	 * @param permEntryValue the new resource name
	 */
	public void setEntryValue(String permEntryValue) {
		this.entryValue = permEntryValue;
	}

	/**
	 * Returns the allowed permissions string
	 * @return allowed permissions string
	 */
	public String getEntryAllowedPermissions() {
		return entryAllowedPermissions;
	}

	/**
	 * Sets the allowed permissions string
	 * @param allowedPermissionsStr the new allowed permissions string
	 */
	public void setEntryAllowedPermissions(String allowedPermissionsStr) {
		// The string is stored as given and is neither parsed nor checked against the action map.
		this.entryAllowedPermissions = allowedPermissionsStr;
	}

	/**
	 * Returns the action map
	 * @return action map mapping the action strings onto their yes/no/never/notset state
	 */
	public HashMap<String, String> getEntryActionMap() {
		// The live map is returned, so a caller that changes it changes this descriptor.
		return actionMap;
	}

	/**
	 * Returns all source profiles of all permission entries used for this action/permission map
	 * @return list of original profiles that were used to construct the permission entry
	 */
	public List<Integer> getSourceProfiles() {
		// The live list is returned, or null if none was given.
		return sourceProfiles;
	}

	/**
	 * Returns a list of combined errors that occured on building this permission descriptor
	 * @return a list of combined error codes
	 */
	public List<String> getCombineErrorsList() {
		// The live list is returned, or null if none was given.
		return combinedErrors;
	}
}
