/*
 * Holds one profile of a system as a property map, read and written through the common and
 * specific property accessors of AbstractZVMObject. Both constructors write the owning system's
 * directory ID into the incoming map before populating, so getDirectoryID and getENQname start out
 * matching that system. The directory entry is kept as one newline-joined string and is split back
 * into lines on read. updateObject compares incoming maps field by field and records on the change
 * descriptor each field whose update call reports a change. A change to the inconsistency field
 * also rebuilds the error map.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Each DB_FIELD constant is a key into the inherited property map, not a column that this class
 * queries itself.
 */
public class zVMprofile extends AbstractZVMObject {
  public static final String DB_FIELD_PROFILE_DB_ID = "VM_Profile_ID";
  /**
   * This key holds the qualified ID that setName builds as system name, a dot, then profile name.
   */
  public static final String DB_FIELD_PROFILE_ID = "VM_Profile_Full_Name";
  public static final String DB_FIELD_PROFILE_NAME = "VM_Profile_Name";
  public static final String DB_FIELD_PROFILE_SYSTEM_NAME = "VM_Profile_System_Name";
  public static final String DB_FIELD_PROFILE_DIRECTORY_ENTRY = "VM_Profile_Directory_Entry";
  public static final String DB_FIELD_PROFILE_INCONSISTANCY = "VM_Profile_Inconsistancy";
  public static final String DB_FIELD_PROFILE_DESCRIPTION = "VM_Profile_Description";
  public static final String DB_FIELD_PROFILE_CREATE_USER = "VM_Profile_Create_User";
  public static final String DB_FIELD_PROFILE_CREATE_TIMESTAMP = "VM_Profile_Create_TimeStamp";
  public static final String DB_FIELD_PROFILE_UPDATE_USER = "VM_Profile_Update_User";
  public static final String DB_FIELD_PROFILE_UPDATE_TIMESTAMP = "VM_Profile_Update_TimeStamp";
  public static final String DB_FIELD_PROFILE_LOCKER = "VM_Profile_Locker";
  public static final String DB_FIELD_PROFILE_IAN = "VM_Profile_Ian";
  public static final String DB_FIELD_PROFILE_DIRECTORY = "VM_Profile_Directory";

  /**
   * These are codes for the inconsistency field. isInconsistant treats any nonzero value as
   * inconsistent, and isInconsistantNOTEXIST matches only the second code.
   */
  public static final Integer PROFILE_INCONSIST_NO = WAVENumbersDC.ZERO;
  public static final Integer PROFILE_INCONSIST_NOTEXIST = WAVENumbersDC.ONE;

  public static final String ERR_INCONSISTENT = "Profile Inconsistent";

  /**
   * This mutates the caller's map by overwriting its directory entry before populateProperties
   * reads it. A null sys throws NullPointerException here.
   */
  public zVMprofile(HashMap<String, Object> map, zVMsystem sys) {
    map.put(DB_FIELD_PROFILE_DIRECTORY, sys.getDirectoryID());
    populateProperties(map);
    setSystem(sys);
  }

  public zVMprofile(HashMap<String, Object> map, String sysName) {
    // The system is resolved by name through the manager singleton. A null result would throw
    // NullPointerException on the next line, before any property is set.
    zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
    map.put(DB_FIELD_PROFILE_DIRECTORY, sys.getDirectoryID());

    populateProperties(map);

    setSystem(sys);
  }

  @Override
  public void populateErrors() {
    // Base errors are filled first, then the inconsistency message is put under key 0.
    super.populateErrors();
    if (isInconsistant()) {
      errorMap.put(0, zVMprofile.ERR_INCONSISTENT);
    }
  }

  @Override
  public String getID() {
    return (String) getProperty(DB_FIELD_PROFILE_ID);
  }

  @Override
  public String getName() {
    return (String) getCommonProperty(DB_FIELD_PROFILE_NAME);
  }

  public void setName(String newName) {
    // The name goes into the common properties, but the derived ID goes into the specific ones.
    // For example, system "SYS1" and name "PROF" give ID "SYS1.PROF". This needs getSystem() to be
    // non-null.
    setCommonProperty(DB_FIELD_PROFILE_NAME, newName);
    setProperty(DB_FIELD_PROFILE_ID, getSystem().getName() + "." + newName);
  }

  public String getDescription() {
    String description = (String) getCommonProperty(DB_FIELD_PROFILE_DESCRIPTION);

    // A missing description reads as "", so callers never receive null from this getter.
    if (description == null) {
      return "";
    }

    return description;
  }

  public void setDescription(String description) {
    // Null is stored as "", which keeps the common property non-null.
    if (description == null)
      description = "";

    setCommonProperty(DB_FIELD_PROFILE_DESCRIPTION, description);
  }

  public boolean updateDescription() {
    return false;
  }

  private String getDBID() {
    return (String) getCommonProperty(DB_FIELD_PROFILE_DB_ID);
  }

  public String getDirectoryEntryStr() {
    String dbEntry = (String) getCommonProperty(DB_FIELD_PROFILE_DIRECTORY_ENTRY);

    if (dbEntry == null) {
      return "";
    }

    return dbEntry;
  }

  public List<String> getDirectoryEntry() {
    List<String> lst = new ArrayList<String>();

    String dbEntry = getDirectoryEntryStr();
    // An empty entry yields an empty list rather than a list holding one empty line.
    if (dbEntry == null || dbEntry.length() == 0)
      return lst;

    // String.split drops trailing empty strings, so "A\nB\n" gives [A, B], while a blank line in
    // the middle ("A\n\nB") is kept as "".
    String[] entryLines = dbEntry.split("\n");

    for (int i = 0; i < entryLines.length; i++) {
      lst.add(entryLines[i]);
    }

    return lst;
  }

  public void setDirectoryEntry(List<String> entry) {

    // The separator is appended only before the second and later items, so ["A","B"] becomes
    // "A\nB" and round-trips through getDirectoryEntry. An empty list stores "", and a null list
    // throws NullPointerException.
    StringBuffer s_entry = new StringBuffer();

    Iterator<String> it = entry.iterator();

    while (it.hasNext()) {
      if (s_entry.length() > 0) {
        s_entry.append("\n");
      }

      s_entry.append(it.next());
    }

    setCommonProperty(DB_FIELD_PROFILE_DIRECTORY_ENTRY, s_entry.toString());
  }

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public String getCreateUser() {
    return (String) getCommonProperty(DB_FIELD_PROFILE_CREATE_USER);
  }

  @Override
  public String getCreateTimeStamp() {
    return (String) getCommonProperty(DB_FIELD_PROFILE_CREATE_TIMESTAMP);
  }

  @Override
  public void setCreate() {
  }

  @Override
  public String getLastModifiedUser() {
    return (String) getCommonProperty(DB_FIELD_PROFILE_UPDATE_USER);
  }

  @Override
  public String getLastModifiedTimeStamp() {
    return (String) getCommonProperty(DB_FIELD_PROFILE_UPDATE_TIMESTAMP);
  }

  @Override
  public void setUpdate() {
  }

  @Override
  public Object clone() {
    // The copy is built through the same constructor, so its directory property is re-stamped from
    // getSystem().
    return new zVMprofile(getAllProperties(), getSystem());
  }

  public Object cloneAndSetSystem(zVMsystem newSystem) {
    // Unlike clone, the copy takes its directory ID and owner from newSystem.
    return new zVMprofile(getAllProperties(), newSystem);
  }

  @Override
  public boolean isInconsistant() {
    // The cast unboxes an Integer, so an unset inconsistency field throws NullPointerException
    // instead of returning false.
    int incType = (int) getCommonProperty(DB_FIELD_PROFILE_INCONSISTANCY);

    if (incType == 0) { //inconsistent type 0 means profile is fine!
      return false;
    }

    return true;
  }

  public boolean isInconsistantNOTEXIST() {
    // Comparing int to Integer unboxes the constant, so this is a numeric test rather than a
    // reference test. Only the value PROFILE_INCONSIST_NOTEXIST returns true.
    int incType = (int) getCommonProperty(DB_FIELD_PROFILE_INCONSISTANCY);

    if (incType == PROFILE_INCONSIST_NOTEXIST) {
      return true;
    }

    return false;
  }

  public Integer getInconsistant() {
    // This returns the raw Integer, which may be null, whereas the two boolean checks above would
    // throw on null.
    return (Integer) getCommonProperty(DB_FIELD_PROFILE_INCONSISTANCY);

  }

  @Override
  public String getLocker() {
    return (String) getCommonProperty(DB_FIELD_PROFILE_LOCKER);
  }

  @Override
  public void setLocker(String lockStatus) {
    // The locker is trimmed, and null is stored as "", so clearing it always reads as unlocked in
    // isLocked.
    if (lockStatus != null)
      setCommonProperty(DB_FIELD_PROFILE_LOCKER, lockStatus.trim());
    else
      setCommonProperty(DB_FIELD_PROFILE_LOCKER, "");
  }

  @Override
  public boolean updateLocker() {
    return false;
  }

  @Override
  public boolean isLocked() {
    boolean defaultLock = super.isLocked();

    boolean profileLock = false;

    // Any non-empty locker counts as locked. For example, "USER1" gives true, while the "" stored
    // by setLocker(null) gives false unless the base class reports a lock.
    if (getLocker() != null && getLocker().length() > 0) {
      profileLock = true;
    }

    return defaultLock || profileLock;
  }

  @Override
  public LinkedHashMap<String, Object> getPropertiesForViewer() {
    LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

    // The LinkedHashMap keeps this insertion order for display. Null users or timestamps
    // concatenate as the text "null".
    map.put("Name", getName());
    map.put("Modified By", getLastModifiedUser() + " on " + getLastModifiedTimeStamp());
    map.put("Create By", getCreateUser() + " on " + getCreateTimeStamp());

    return map;
  }

  @Override
  public int getTypeForViewer() {
    return 1;
  }

  @Override
  public String getTypeForBTSRequets() {
    return "zVMProfile";
  }

  @Override
  public boolean hasIAN() {
    // Both a missing and an empty IAN count as absent.
    if (getIAN() == null) {
      return false;
    } else if (getIAN().length() == 0) {
      return false;
    }

    return true;
  }

  @Override
  public String getIAN() {

    return (String) getCommonProperty(DB_FIELD_PROFILE_IAN);
  }

  @Override
  public void setIAN(String ian) {
    // Unlike setLocker, a null argument throws NullPointerException here because trim is called
    // directly.
    setCommonProperty(DB_FIELD_PROFILE_IAN, ian.trim());
  }

  @Override
  public boolean updateIAN() {

    return false;
  }

  @Override
  public String getENQname() {
    // The test reads the system's directory ID, but the name uses this object's own copy, which
    // the constructors set from that same system. For example, directory 7 and name "PROF" give
    // "PROFILE_UPDATE_ENQ_7.PROF", and without a directory the name falls back to the qualified
    // ID.
    if (getSystem().getDirectoryID() != null) {
      return "PROFILE_UPDATE_ENQ_" + getDirectoryID() + "." + getName();
    }

    return "PROFILE_UPDATE_ENQ_" + getID();
  }

  @Override
  public void fireIANUpdatedEvent() {

  }

  @Override
  public void updateObject(WAVEObjectChangeDescriptor change) {

  }

  public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> objectProperties) {
    // The single map serves as both the common and the specific source.
    if (objectProperties == null) {
      return;
    }

    updateObject(change, objectProperties, objectProperties);
  }

  public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> propCommonMap,
      HashMap<String, Object> propMap) {
    // A null map leaves both the object and the descriptor untouched.
    if (propMap == null || propCommonMap == null) {
      return;
    }

    // The DB ID and the directory are read from different maps through the specific update. Every
    // field except the qualified ID is flagged as a common direct change.
    if (updateProperty(propMap, DB_FIELD_PROFILE_DB_ID)) {
      change.setPropertyUpdated(DB_FIELD_PROFILE_DB_ID);
      change.setCommonDirectPropertyChanged();
    }

    if (updateProperty(propCommonMap, DB_FIELD_PROFILE_DIRECTORY)) {
      change.setPropertyUpdated(DB_FIELD_PROFILE_DIRECTORY);
      change.setCommonDirectPropertyChanged();
    }

    if (updateCommonProperty(propCommonMap, DB_FIELD_PROFILE_NAME)) {
      change.setPropertyUpdated(DB_FIELD_PROFILE_NAME);
      change.setCommonDirectPropertyChanged();
    }

    if (updateCommonProperty(propCommonMap, DB_FIELD_PROFILE_SYSTEM_NAME)) {
      change.setPropertyUpdated(DB_FIELD_PROFILE_SYSTEM_NAME);
      change.setCommonDirectPropertyChanged();
    }

    if (updateCommonProperty(propCommonMap, DB_FIELD_PROFILE_DIRECTORY_ENTRY)) {
      change.setPropertyUpdated(DB_FIELD_PROFILE_DIRECTORY_ENTRY);
      change.setCommonDirectPropertyChanged();
    }

    if (updateCommonProperty(propCommonMap, DB_FIELD_PROFILE_INCONSISTANCY)) {
      change.setPropertyUpdated(DB_FIELD_PROFILE_INCONSISTANCY);
      change.setCommonDirectPropertyChanged();

      // The error map is rebuilt only when inconsistency actually changed, so populateErrors sees
      // the new value.
      populateErrors();
    }

    if (updateCommonProperty(propCommonMap, DB_FIELD_PROFILE_DESCRIPTION)) {
      change.setPropertyUpdated(DB_FIELD_PROFILE_DESCRIPTION);
      change.setCommonDirectPropertyChanged();
    }

    if (updateCommonProperty(propCommonMap, DB_FIELD_PROFILE_CREATE_USER)) {
      change.setPropertyUpdated(DB_FIELD_PROFILE_CREATE_USER);
      change.setCommonDirectPropertyChanged();
    }

    if (updateCommonProperty(propCommonMap, DB_FIELD_PROFILE_CREATE_TIMESTAMP)) {
      change.setPropertyUpdated(DB_FIELD_PROFILE_CREATE_TIMESTAMP);
      change.setCommonDirectPropertyChanged();
    }

    if (updateCommonProperty(propCommonMap, DB_FIELD_PROFILE_UPDATE_USER)) {
      change.setPropertyUpdated(DB_FIELD_PROFILE_UPDATE_USER);
      change.setCommonDirectPropertyChanged();
    }

    if (updateCommonProperty(propCommonMap, DB_FIELD_PROFILE_UPDATE_TIMESTAMP)) {
      change.setPropertyUpdated(DB_FIELD_PROFILE_UPDATE_TIMESTAMP);
      change.setCommonDirectPropertyChanged();
    }

    if (updateCommonProperty(propCommonMap, DB_FIELD_PROFILE_LOCKER)) {
      change.setPropertyUpdated(DB_FIELD_PROFILE_LOCKER);
      change.setCommonDirectPropertyChanged();
    }

    if (updateCommonProperty(propCommonMap, DB_FIELD_PROFILE_IAN)) {
      change.setPropertyUpdated(DB_FIELD_PROFILE_IAN);
      change.setCommonDirectPropertyChanged();
    }

    // The qualified ID is the only field reported as a specific change.
    if (updateProperty(propMap, DB_FIELD_PROFILE_ID)) {
      change.setPropertyUpdated(DB_FIELD_PROFILE_ID);
      change.setSpecificPropertyChanged();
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
  public Integer getDirectoryID() {
    // This is read from the specific properties, under the same key the constructors fill from the
    // system.
    return (Integer) getProperty(DB_FIELD_PROFILE_DIRECTORY);
  }

  @Override
  protected String getCommonDBIDFieldName() {
    return DB_FIELD_PROFILE_DB_ID;
  }

  @Override
  protected String getCommonDIRIDFieldName() {
    return DB_FIELD_PROFILE_DIRECTORY;
  }

  @Override
  public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {

  }

}
