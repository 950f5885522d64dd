/*
 * Represents a user group on one system: a property map plus an in-memory list of member users.
 * Unlike the profile type, every field here is read and written through the specific getProperty
 * and setProperty. updateObject receives a list of group property maps and applies only those
 * whose short name equals this group's, flagging each changed field as specific. Static helpers
 * classify group names by case-insensitive exact or prefix matches, and build the enqueue name
 * without needing an instance.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class zVMuserGroup extends AbstractZVMObject {
  public static final String DB_FIELD_ZVMUSER_GROUP_ID = "VM_User_Group_ID";
  public static final String DB_FIELD_ZVMUSER_GROUP_SHORT_NAME = "VM_User_Group_Short_Name";
  public static final String DB_FIELD_ZVMUSER_GROUP_FULL_NAME = "VM_User_Group_Full_Name";
  public static final String DB_FIELD_ZVMUSER_GROUP_SYSTEM = "VM_User_Group_System_Name";
  public static final String DB_FIELD_ZVMUSER_GROUP_DESCRIPTION = "VM_User_Group_Discription";
  public static final String DB_FIELD_ZVMUSER_GROUP_CREATE_USER = "VM_User_Group_Create_User";
  public static final String DB_FIELD_ZVMUSER_GROUP_CREATE_TIMESTAMP = "VM_User_Group_Create_TimeStamp";
  public static final String DB_FIELD_ZVMUSER_GROUP_LAST_MODIFIED_USER = "VM_User_Group_Update_User";
  public static final String DB_FIELD_ZVMUSER_GROUP_LAST_MODIFIED_TIMESTAMP = "VM_User_Group_Update_TimeStamp";

  public static final String DB_FIELD_ZVMUSER_GROUP_LOCKER = "VM_User_Group_Locker";
  public static final String DB_FIELD_ZVMUSER_GROUP_IAN = "VM_User_Group_Ian";

  public static final String STR_DEFAULT_USER_LOCAL_GROUP = "USER-LOCAL";

  public static final String WAVE_INTERNAL_GROUP = "WAVE-INTERNAL";

  public static final String VM_SECURE_GROUP_SUFFIX = "CA-VMSecure";

  public static final String IBM_GROUP_SUFFIX = "IBM-";

  /**
   * CopyOnWriteArrayList copies its array on each add, so iterating the members while another
   * thread adds one cannot throw ConcurrentModificationException.
   */
  private CopyOnWriteArrayList<zVMuser> userList = new CopyOnWriteArrayList<zVMuser>();

  public zVMuserGroup(HashMap<String, Object> map, zVMsystem sys) {
    populateProperties(map);
    setSystem(sys);
  }

  public void addVMuser(zVMuser user) {
    // No duplicate check is made, so adding the same user twice counts it twice in getUserCount.
    userList.add(user);
  }

  public int getUserCount() {
    return userList.size();
  }

  public synchronized List<zVMuser> getVMuserList() {
    // This returns the live list rather than a copy, so changes made by the caller go straight
    // into this group. The lock covers only the return itself.
    return userList;
  }

  @Override
  public String getID() {
    return (String) getProperty(DB_FIELD_ZVMUSER_GROUP_ID);
  }

  @Override
  public String getName() {
    return (String) getProperty(DB_FIELD_ZVMUSER_GROUP_SHORT_NAME);
  }

  public String getFullName() {
    return (String) getProperty(DB_FIELD_ZVMUSER_GROUP_FULL_NAME);
  }

  public String getSysname() {
    return (String) getProperty(DB_FIELD_ZVMUSER_GROUP_SYSTEM);
  }

  public String getDescription() {
    return (String) getProperty(DB_FIELD_ZVMUSER_GROUP_DESCRIPTION);
  }

  @Override
  public boolean isInconsistant() {
    return false;
  }

  @Override
  public String getCreateUser() {
    return (String) getProperty(DB_FIELD_ZVMUSER_GROUP_CREATE_USER);
  }

  @Override
  public String getCreateTimeStamp() {
    return (String) getProperty(DB_FIELD_ZVMUSER_GROUP_CREATE_TIMESTAMP);
  }

  @Override
  public void setCreate() {

  }

  @Override
  public String getLastModifiedUser() {
    return (String) getProperty(DB_FIELD_ZVMUSER_GROUP_LAST_MODIFIED_USER);
  }

  @Override
  public String getLastModifiedTimeStamp() {
    return (String) getProperty(DB_FIELD_ZVMUSER_GROUP_LAST_MODIFIED_TIMESTAMP);
  }

  @Override
  public void setUpdate() {

  }

  @Override
  public Object clone() {
    // The copy starts with an empty member list, because the constructor does not copy userList.
    return new zVMuserGroup(getAllProperties(), getSystem());
  }

  @Override
  public LinkedHashMap<String, Object> getPropertiesForViewer() {
    LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

    map.put("Name", getName());
    map.put("Modified By", getLastModifiedUser() + " on " + getLastModifiedTimeStamp());
    map.put("Create By", getCreateUser() + " on " + getCreateTimeStamp());

    return map;
  }

  @Override
  public int getTypeForViewer() {
    return 5;
  }

  @Override
  public String getTypeForBTSRequets() {
    return "zVMUserGroup";
  }

  @Override
  public boolean isLocked() {
    // A lock in the base class wins first. Otherwise a null or empty locker means unlocked, and
    // any other text means locked.
    boolean defaultLock = super.isLocked();

    if (defaultLock) {
      return true;
    }

    if (getLocker() == null) {
      return false;
    } else if (getLocker().length() == 0) {
      return false;
    }

    return true;
  }

  @Override
  public String getLocker() {
    return (String) getProperty(DB_FIELD_ZVMUSER_GROUP_LOCKER);
  }

  @Override
  public void setLocker(String lockStatus) {
    // The value is stored exactly as given, with no trim, and null is kept as null, which isLocked
    // reads as unlocked.
    setProperty(DB_FIELD_ZVMUSER_GROUP_LOCKER, lockStatus);
  }

  @Override
  @Deprecated
  public boolean updateLocker() {
    return false;
  }

  //key: VM_User_Group_Ian, Value: String
  @Override
  public boolean hasIAN() {
    if (getIAN() == null) {
      return false;
    } else if (getIAN().length() == 0) {
      return false;
    }

    return true;
  }

  @Override
  public String getIAN() {
    return (String) getProperty(DB_FIELD_ZVMUSER_GROUP_IAN);
  }

  @Override
  public void setIAN(String ian) {
    // The IAN is stored untrimmed and null is accepted, unlike the profile's setIAN.
    setProperty(DB_FIELD_ZVMUSER_GROUP_IAN, ian);
  }

  @Override
  @Deprecated
  public boolean updateIAN() {
    return false;
  }

  /**
   * Being static, this lets callers build the enqueue name from plain strings. For example, group
   * "DEV" on system "SYS1" gives "SDG_UPDATE_ENQ_SYS1.DEV".
   */
  public static String getENQnameByGroupName(String groupName, String sysName) {
    return "SDG_UPDATE_ENQ_" + sysName + "." + groupName;
  }

  @Override
  public String getENQname() {
    // This uses the stored system-name property rather than getSystem(), so the two must agree for
    // locks to match.
    return getENQnameByGroupName(getName(), getSysname());
  }

  @Override
  public void fireIANUpdatedEvent() {

  }

  @Override
  public void updateObject(WAVEObjectChangeDescriptor change) {

  }

  public void updateObject(WAVEObjectChangeDescriptor change, List<HashMap<String, Object>> grpPropertiesList) {
    // A null list is ignored, and an empty list changes nothing.
    if (grpPropertiesList != null) {

      Iterator<HashMap<String, Object>> grpPropItr = grpPropertiesList.iterator();
      HashMap<String, Object> grpProperties;
      while (grpPropItr.hasNext()) {
        grpProperties = grpPropItr.next();
        // The short name is the matching key and is never updated itself. A map without that key
        // throws NullPointerException on equals. If several maps match, each is applied in order,
        // so the last value wins.
        if (grpProperties.get(DB_FIELD_ZVMUSER_GROUP_SHORT_NAME).equals(getProperty(DB_FIELD_ZVMUSER_GROUP_SHORT_NAME))) {
          if (updateProperty(grpProperties, DB_FIELD_ZVMUSER_GROUP_ID)) {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_GROUP_ID);
            change.setSpecificPropertyChanged();
          }
          if (updateProperty(grpProperties, DB_FIELD_ZVMUSER_GROUP_FULL_NAME)) {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_GROUP_FULL_NAME);
            change.setSpecificPropertyChanged();
          }
          if (updateProperty(grpProperties, DB_FIELD_ZVMUSER_GROUP_SYSTEM)) {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_GROUP_SYSTEM);
            change.setSpecificPropertyChanged();
          }
          if (updateProperty(grpProperties, DB_FIELD_ZVMUSER_GROUP_DESCRIPTION)) {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_GROUP_DESCRIPTION);
            change.setSpecificPropertyChanged();
          }
          if (updateProperty(grpProperties, DB_FIELD_ZVMUSER_GROUP_CREATE_USER)) {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_GROUP_CREATE_USER);
            change.setSpecificPropertyChanged();
          }
          if (updateProperty(grpProperties, DB_FIELD_ZVMUSER_GROUP_CREATE_TIMESTAMP)) {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_GROUP_CREATE_TIMESTAMP);
            change.setSpecificPropertyChanged();
          }
          if (updateProperty(grpProperties, DB_FIELD_ZVMUSER_GROUP_LAST_MODIFIED_USER)) {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_GROUP_LAST_MODIFIED_USER);
            change.setSpecificPropertyChanged();
          }
          if (updateProperty(grpProperties, DB_FIELD_ZVMUSER_GROUP_LAST_MODIFIED_TIMESTAMP)) {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_GROUP_LAST_MODIFIED_TIMESTAMP);
            change.setSpecificPropertyChanged();
          }
          if (updateProperty(grpProperties, DB_FIELD_ZVMUSER_GROUP_LOCKER)) {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_GROUP_LOCKER);
            change.setSpecificPropertyChanged();
          }
          if (updateProperty(grpProperties, DB_FIELD_ZVMUSER_GROUP_IAN)) {
            change.setPropertyUpdated(DB_FIELD_ZVMUSER_GROUP_IAN);
            change.setSpecificPropertyChanged();
          }
        }
      }


    }
  }

  @Override
  public void registerChangeHandler(WAVEObjectChangeHandler handler) {

  }

  @Override
  public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {

  }

  @Override
  public String getObjectID() {
    return null;
  }

  @Override
  public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {

  }

  public static boolean isWAVEInternalGroup(String name) {
    if (name == null) {
      return false;
    }

    // The whole name is compared case-insensitively, so "wave-internal" matches and null does not.
    return WAVE_INTERNAL_GROUP.equals(name.toUpperCase());
  }

  public static boolean isIBMGroup(String name) {
    if (name == null) {
      return false;
    }

    // This is a prefix test, so "ibm-comm" matches but "IBM" alone does not.
    return name.toUpperCase().startsWith(IBM_GROUP_SUFFIX);
  }

  public static boolean isVMSecureGroup(String name) {
    if (name == null) {
      return false;
    }

    // Both sides are upper-cased, so "ca-vmsecure-admin" matches the prefix "CA-VMSECURE".
    return name.toUpperCase().startsWith(VM_SECURE_GROUP_SUFFIX.toUpperCase());
  }

  public static boolean isSpecialGroup(String name) {
    // A name counts as special if any one of the three tests matches. Null is never special,
    // because each test rejects null.
    return isIBMGroup(name) || isWAVEInternalGroup(name) || isVMSecureGroup(name);
  }

  public static final int IBMGENERAL = 0;
  public static final int IBMCOMM = 1;
  public static final int USERGENERAL = 3;
  public static final int USERLINUX = 4;
}
