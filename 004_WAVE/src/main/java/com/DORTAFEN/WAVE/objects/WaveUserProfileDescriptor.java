package com.DORTAFEN.WAVE.objects;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

/**
 * Class representing WaveUserProfile in CSM. 
 *
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014, 2015.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - Use, "
		+ "duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class WaveUserProfileDescriptor implements WAVEUpdatableObject, WAVEIANInterface, Serializable {
	private static final long serialVersionUID = 1L;
	
	public final static String BTS_TYPE_WAVE_USER_PROFILE = "WaveUserProfile";
	
	/**
	 * Type 1 profile is user specific
	 */
	public final static int WAVEUSER_PROFILE_USER = 1;
	/**
	 * Type 2 profile is LDAP group specific
	 */
	public final static int WAVEUSER_PROFILE_LDAP = 2;
	
	//TODO: Add more types here if needed
	
	/**
	 * Administrator rule
	 * This rule allows for the power user to perform every single operation that WAVE supports
	 */
	public final static int ADMINISTRATOR_MASK = 8;
	/**
	 * Regular user rule
	 */
	public final static int REGULAR_USER_MASK = 4;
	/**
	 * Network admin rule
	 */
	public final static int NETWORK_ADMIN_MASK = 2;
	/**
	 * Site level admin rule
	 */
	public final static int SITE_LEVEL_ADMIN_MASK = 1;
	
	//TODO: Add more rule masks here if required
	
	public final static String WAVEUSER_PROFILE_ID = "WAVE_User_Profile_ID";
	public final static String WAVEUSER_PROFILE_NAME = "WAVE_User_Profile_Name";
	public final static String WAVEUSER_PROFILE_DESCRIPTION = "WAVE_User_Profile_Description";
	public final static String WAVEUSER_PROFILE_TYPE = "WAVE_User_Profile_Type";
	public final static String WAVEUSER_PROFILE_RULE="WAVE_User_Profile_Rule";
	public final static String WAVEUSER_PROFILE_LOCKER = "WAVE_User_Profile_Locker";
	public final static String WAVEUSER_PROFILE_IAN = "WAVE_User_Profile_Ian";
	public final static String WAVEUSER_PROFILE_CREATE_USER = "WAVE_User_Profile_Create_User";
	public final static String WAVEUSER_PROFILE_CREATE_TIME_STAMP = "WAVE_User_Profile_Create_TimeStamp";
	public final static String WAVEUSER_PROFILE_UPDATE_USER = "WAVE_User_Profile_Update_User";
	public final static String WAVEUSER_PROFILE_UPDATE_TIME_STAMP = "WAVE_User_Profile_Update_TimeStamp";
	public final static String WAVEUSER_PROFILE_IS_SUPER_USER = "WAVE_User_Profile_Is_Super_User";
	
	/**
	 * HashMap of detailed info on the profile 
	 */
	HashMap<String,Object> details;
	
	/**
	 * Constructor
	 * @param id user profile ID 
	 */
	public WaveUserProfileDescriptor(int id)
	{
		// The ID is boxed so getIDint can cast it back; every other property starts absent, so its
		// getter returns null until set.
		details = new HashMap<String,Object>();
		details.put(WAVEUSER_PROFILE_ID,(Integer)id);
	}
	
	/**
	 * Constructor
	 * @param next Hashmap of user profiles
	 */
	public WaveUserProfileDescriptor(HashMap<String,Object> next)
	{
		// The caller's map is kept as is, not copied, so later changes through either reference
		// show in both. A null map makes every getter throw NullPointerException.
		details = next;
	}
	
	public HashMap<String, Object> getProfileDetails() {
		// Returns the live map, so writes to it change this profile without going through
		// updateObject and no change is recorded.
		return this.details;
	}
	
	/**
	 * Obtain user profile ID
	 * @return int of profile ID
	 */
	public Integer getIDint() 
	{
		return (Integer) details.get(WAVEUSER_PROFILE_ID);
	}
	
	/**
	 * Obtain user profile ID
	 * @return String of profile ID
	 */	
	@Override
	public String getID() 
	{
		// An absent ID gives the string "null" rather than throwing.
		return getIDint()+"";
	}

	/**
	 * Obtain the profile name
	 * @return profile name
	 */	
	@Override
	public String getName() {
		return (String) details.get(WAVEUSER_PROFILE_NAME);
	}
	
	/**
	 * Obtain the profile description
	 * @return profile description
	 */	
	public String getDescription() {
		return (String) details.get(WAVEUSER_PROFILE_DESCRIPTION);
	}
	
	/**
	 * Obtain the profile type
	 * @return profile type
	 */	
	public Integer getType() {
		return (Integer) details.get(WAVEUSER_PROFILE_TYPE);
	}
	
	/**
	 * Obtain the profile rule mask
	 * @return profile rule mask
	 */	
	public Integer getRule() {
		return (Integer) details.get(WAVEUSER_PROFILE_RULE);
	}
	
	/**
	 * Obtain CSM instance identification that performed the lock of this CsmUser
	 * @return possibly null String of CSM instance identification that performed the lock of this CsmUser
	 */
	public String getLocker() {
		return (String) details.get(WAVEUSER_PROFILE_LOCKER);
	}
	
	/**
	 * Obtain CSM Instance Authenticity Nonce of the CSM that created this CsmUser
	 * @return possibly null String of CSM Instance Authenticity Nonce of the CSM that created this CsmUser
	 */
	@Override
	public String getIAN() {
		return (String) details.get(WAVEUSER_PROFILE_IAN);
	}
	
	/**
	 * Obtain User name of the user that created this User profile
	 * @return String of User name of the user that created this User profile
	 */
	public String getCreateUser()
	{
		return (String) details.get(WAVEUSER_PROFILE_CREATE_USER);
	}

	/**
	 * Obtain Timestamp string from user table when this Userprofile was added
	 * @return String of Timestamp string from user table when this Userprofile was added
	 */
	public String getCreateTimeStamp()
	{
		return (String) details.get(WAVEUSER_PROFILE_CREATE_TIME_STAMP);
	}
	
	
	/**
	 * Obtain User name of the user that last updated this User profile
	 * @return User name of the user that last updated this User profile
	 */
	public String getUpdateUser()
	{
		return (String) details.get(WAVEUSER_PROFILE_UPDATE_USER);
	}
	
	/**
	 * Obtain Timestamp string from user table when this Userprofile was last updated
	 * @return String of Timestamp string from user table when this Userprofile was last updated
	 */
	public String getUpdateTimeStamp()
	{
		return (String) details.get(WAVEUSER_PROFILE_UPDATE_TIME_STAMP);
	}
	
	/**
	 * Is the user a CSM super user
	 * @return boolean indicating if the user is a CSM super user
	 */
	public boolean isSuperUser()
	{
		// Precondition: the super-user flag must have been set, since an absent value unboxes null
		// and throws NullPointerException.
		return (Boolean)(details.get(WAVEUSER_PROFILE_IS_SUPER_USER));	
	}
	
	/**
	 * Set superuser value to true or false 
	 * @param value boolean
	 * 				true = set as superuser
	 * 				false = set as standard user
	 */
	public void setSuperUser(boolean value)
	{
		details.put(WAVEUSER_PROFILE_IS_SUPER_USER, value);
	}
	
	/**
	 * Validate the rule mask from the CSM to see if the user profile grants admin rights in WAVE
	 * @return boolean true  - if the administrator rule has been implemented
	 * 					 false - otherwise
	 */
	public boolean isAdministrator()
	{
		// The rule is a bit mask, so several roles can hold at once. For example, rule 10 is 8 |
		// 2, so administrator and network admin are true and site-level admin is false. An absent
		// rule throws NullPointerException when unboxed.
		int tmpRule = getRule();
		if ((tmpRule & ADMINISTRATOR_MASK) == ADMINISTRATOR_MASK)
			return true;
		else
			return false;
	}
	
	/**
	 * Validate the rule mask from the CSM to see if the user profile grants network admin rights in WAVE
	 * @return boolean true  - if the network administrator rule has been implemented
	 * 					 false - otherwise
	 */
	public boolean isNetworkAdmin()
	{
		int tmpRule = getRule();
		if ((tmpRule & NETWORK_ADMIN_MASK) == NETWORK_ADMIN_MASK)
			return true;
		else
			return false;
	}
	
	/**
	 * Validate the rule mask from the CSM to see if the user profile grants site level admin rights in WAVE
	 * @return boolean true  - if the site level admin rule has been implemented
	 * 					 false - otherwise
	 */
	public boolean isSiteLevelAdmin()
	{
		int tmpRule = getRule();
		if ((tmpRule & SITE_LEVEL_ADMIN_MASK) == SITE_LEVEL_ADMIN_MASK)
			return true;
		else
			return false;
	}
	
	@Override
	@Deprecated
	public void updateObject(WAVEObjectChangeDescriptor change) {
		//Does nothing; use updateObject(change, newProfileDesc) instead
	}
	
	/**
	 * Copies every property except the ID from newProfileDesc and marks in change only the keys
	 * whose value actually differed, so change lists just the real differences. A null
	 * newProfileDesc leaves both objects untouched; change must be non-null once any property
	 * differs.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, WaveUserProfileDescriptor newProfileDesc) {
		if (newProfileDesc != null){
			HashMap<String,Object> userProps = newProfileDesc.getProfileDetails();
			if (updatePropery(userProps, WAVEUSER_PROFILE_NAME))
				change.setPropertyUpdated(WAVEUSER_PROFILE_NAME);
			if (updatePropery(userProps, WAVEUSER_PROFILE_DESCRIPTION))
				change.setPropertyUpdated(WAVEUSER_PROFILE_DESCRIPTION);
			if (updatePropery(userProps, WAVEUSER_PROFILE_TYPE))
				change.setPropertyUpdated(WAVEUSER_PROFILE_TYPE);
			if (updatePropery(userProps, WAVEUSER_PROFILE_RULE))
				change.setPropertyUpdated(WAVEUSER_PROFILE_RULE);
			if (updatePropery(userProps, WAVEUSER_PROFILE_LOCKER))
				change.setPropertyUpdated(WAVEUSER_PROFILE_LOCKER);
			if (updatePropery(userProps, WAVEUSER_PROFILE_IAN))
				change.setPropertyUpdated(WAVEUSER_PROFILE_IAN);
			if (updatePropery(userProps, WAVEUSER_PROFILE_CREATE_USER))
				change.setPropertyUpdated(WAVEUSER_PROFILE_CREATE_USER);
			if (updatePropery(userProps, WAVEUSER_PROFILE_CREATE_TIME_STAMP))
				change.setPropertyUpdated(WAVEUSER_PROFILE_CREATE_TIME_STAMP);
			if (updatePropery(userProps, WAVEUSER_PROFILE_UPDATE_USER))
				change.setPropertyUpdated(WAVEUSER_PROFILE_UPDATE_USER);
			if (updatePropery(userProps, WAVEUSER_PROFILE_UPDATE_TIME_STAMP))
				change.setPropertyUpdated(WAVEUSER_PROFILE_UPDATE_TIME_STAMP);
			if (updatePropery(userProps, WAVEUSER_PROFILE_IS_SUPER_USER))
				change.setPropertyUpdated(WAVEUSER_PROFILE_IS_SUPER_USER);
		}
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		//No Indirect props to refresh in this case
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		//Registration for WaveUserProfileDescriptor is not allowed at this time.
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		//Registration for WaveUserProfileDescriptor is not allowed at this time.
	}

	@Override
	public String getObjectType() {
		return BTS_TYPE_WAVE_USER_PROFILE;
	}

	@Override
	@Deprecated
	public String getObjectID() {
		//Deprecated: not used for WaveUserProfileDescriptor
		return null;
	}


	@Override
	public void setIAN(String ian) {
		//Setter not allowed for WaveUserProfileDescriptor
	}

	@Override
	public boolean updateIAN() {
		//Update not allowed for WaveUserProfileDescriptor
		return false;
	}

	@Override
	public void fireIANUpdatedEvent() {
		//Firing IAN updated event to the change handlers is not allowed for WaveUserProfileDescriptor
	}

	public boolean isLocked() {
		// A null locker and an empty one both mean unlocked.
		if (this.getLocker() == null)
			return false;
		else if (this.getLocker().length() == 0)
			return false;
		else
			return true;
	}

	@Override
	public boolean hasIAN() {
		// A null IAN and an empty one both count as having none.
		if (this.getIAN() == null)
			return false;
		else if (this.getIAN().length() == 0)
			return false;
		else
			return true;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality covers only ID, name, description, type and rule; locker, IAN, create and
		// update fields and the super-user flag are ignored. All five must be non-null on obj,
		// because equals is called on its values.
		if (obj instanceof WaveUserProfileDescriptor){
			WaveUserProfileDescriptor tmpProf = (WaveUserProfileDescriptor) obj;
			if (tmpProf.getIDint().equals(this.getIDint()) && tmpProf.getName().equals(this.getName()) &&
					tmpProf.getDescription().equals(this.getDescription()) &&
					tmpProf.getType().equals(this.getType()) &&
					tmpProf.getRule().equals(this.getRule()))
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(getIDint(), getName(), getDescription(), getType(), getRule());
	}
	
	/**
	 * Returns true only when the stored value changes, and then writes the new one. For example,
	 * old "A" and new "B" stores "B" and returns true. Old "A" with the new key absent keeps the
	 * key with a null value and returns true. Both null or absent returns false, since null and
	 * absent count the same here.
	 */
	private boolean updatePropery(HashMap<String,Object> propMap, String propID){
		Object newVal = propMap.get(propID);
		Object oldVal = this.details.get(propID);
		if (oldVal == null && newVal == null)
			return false;
		else if (oldVal != null){
			if (!oldVal.equals(newVal)){
				details.put(propID, newVal);
				return true;
			}
			else{
				return false;
			}
		}
		else {
			details.put(propID, newVal);
			return true;
		}
	}
	
	@Override
	public String toString() {
		// Returns null when no name has been set.
		return this.getName();
	}

}
