/*
 * Defines the action names that can be granted for project users, systems, DASD groups, guest LANs
 * and device pools, and hands out each group as a sorted copy. The names are display strings that
 * the permission checks compare exactly, with case, through List.contains. Several names are
 * shared across groups, such as "Execute REXX", "Lock/Unlock" and "Display Details". The single
 * instance is created on the first getInstance call and sorts the static arrays in place in its
 * constructor. Every getter returns a clone, so callers cannot reorder or overwrite the shared
 * arrays.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.Arrays;

@Copyright(value = "Licensed Materials - Property of Sample Systems 5648-AE1 (c) Copyright Sample Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Systems.")
public class WAVEUserPermissionManager {
  public static final String USER_PER_ACTIVATE = "Activate";
  public static final String USER_PER_DEACTIVATE = "Deactivate";
  public static final String USER_PER_RECYCLE = "Recycle";
  public static final String USER_PER_PAUSE = "Pause";
  public static final String USER_PER_RESUME = "Resume";
  public static final String USER_PER_LINUX_CONSOLE = "Linux Console";
  public static final String USER_PER_DISPLAY = "Display";
  public static final String USER_PER_STATUS = "Status";
  public static final String USER_PER_UPDATE = "Update";
  public static final String USER_PER_DELETE = "Delete";
  public static final String USER_PER_TRANSFER_TO_SDG = "Transfer to SDG";
  public static final String USER_PER_SSH = "SSH";
  public static final String USER_PER_CLC = "CLC";
  public static final String USER_PER_CLONE = "Clone";
  public static final String USER_PER_CREATE_LIKE = "Create Like";
  public static final String USER_PER_CONNECT = "Connect";
  public static final String USER_PER_DISCONNECT = "Disconnect";
  public static final String USER_PER_MANAGE_STORAGE = "Manage Storage";
  public static final String USER_PER_SEND_MESSAGE = "Send Message";
  public static final String USER_PER_EXECUTE_SCRIPT = "Execute Script";
  public static final String USER_PER_EXECUTE_REXX = "Execute REXX";
  public static final String USER_PER_REMOVE_INCONSISTANT = "Remove Inconsistent";
  public static final String USER_PER_ASSIGN_DISTRIBUTION = "Assign Distribution";
  public static final String USER_PER_ASSIGN_PROJECT="Assign Project";
  public static final String USER_PER_CREATE_PROTOTYPE = "Create Prototype";
  public static final String USER_PER_BROWSE_CONSOLE = "Browse Console";
  public static final String USER_PER_LOCK_UNLOCK = "Lock/Unlock";
  /**
   * Built from GlobalProductName.productShortName when the class loads, so both its text and its
   * place in the sorted order depend on that value.
   */
  public static final String USER_PER_INIT_FOR_CSL_WAVE = "Init for " + GlobalProductName.productShortName;
  public static final String USER_PER_ADD = "Add"; 
  public static final String USER_PER_SET_ACCOUNT = "Set Account";
  public static final String USER_PER_RELOACTE = "Relocate"; 
  public static final String USER_PER_ADD_CPU_DYNAMICALLY = "Add CPUs Dynamically";
  public static final String USER_PER_ADD_MEMORY_DYNAMICALLY = "Add Memory Dynamically";
  

  public static final String SYS_PER_PURGE_SPOOL = "Purge spool";
  public static final String SYS_PER_ADD_PAGE = "Add Page";
  public static final String SYS_PER_ADD_SPOOL = "Add Spool";
  public static final String SYS_PER_UPDATE_DETAILS = "Update Details";
  
  public static final String SYS_PER_UPDATE_IAN = "Update IAN";
  public static final String SYS_PER_DELETE_IAN = "Delete IAN";
  
  public static final String SYS_PER_REMOVE_SYSTEM = "Remove System";
  public static final String SYS_PER_SHUTDOWN_SYSTEM = "Shutdown System";
  public static final String SYS_PER_LOCK_ZVM_SYSTEM = "Lock z/VM System";
  public static final String SYS_PER_UNLOCK_ZVM_SYSTEM = "Unlock z/VM system";
  public static final String SYS_PER_DISPLAY_DETAILS = "Display Details";
  public static final String SYS_PER_DISPLAY_STATUS = "Display Status";
  
  public static final String DASD_GROUP_PER_ADD_TO_LINUX = "Add To Linux";
  /**
   * Same text as USER_PER_LOCK_UNLOCK, so an action name alone does not tell which group it came
   * from.
   */
  public static final String DASD_GROUP_PER_LOCK_UNLOCK = "Lock/Unlock";
  public static final String DASD_GROUP_PER_EXECUTE_REXX = "Execute REXX";

  
  public static final String GLAN_PER_DISPLAY = "Display";
  public static final String GLAN_PER_EXECUTE_REXX = "Execute REXX";
  /**
   * Same text as SYS_PER_DISPLAY_DETAILS.
   */
  public static final String DEVICE_POOL_PER_DISPLAY_DETAILS = "Display Details";
  public static final String DEVICE_POOL_PER_UPDATE_DETAILS = "Update Details";
  
  private static WAVEUserPermissionManager me;
  
  
  /**
   * Declared in grouping order, but the constructor sorts it, so the getters return alphabetical
   * order.
   */
  private static final String[] userPermissions = new String[] {
    USER_PER_ACTIVATE,                              
    USER_PER_DEACTIVATE,    
    USER_PER_RECYCLE,
    USER_PER_PAUSE,
    USER_PER_RESUME,
    USER_PER_LINUX_CONSOLE,
    USER_PER_DISPLAY,
    USER_PER_STATUS,
    USER_PER_UPDATE,
    USER_PER_DELETE,
    USER_PER_TRANSFER_TO_SDG,
    USER_PER_SSH,
    USER_PER_CLC,                                 
    USER_PER_CLONE,
    USER_PER_CREATE_LIKE,
    USER_PER_CONNECT,
    USER_PER_DISCONNECT,
    USER_PER_MANAGE_STORAGE,         
    USER_PER_SEND_MESSAGE,
    USER_PER_EXECUTE_SCRIPT,
    USER_PER_EXECUTE_REXX,
    USER_PER_REMOVE_INCONSISTANT,
    USER_PER_ASSIGN_DISTRIBUTION,
    USER_PER_ASSIGN_PROJECT,
    USER_PER_CREATE_PROTOTYPE,
    USER_PER_BROWSE_CONSOLE,
    USER_PER_LOCK_UNLOCK, 
    USER_PER_INIT_FOR_CSL_WAVE,
    USER_PER_ADD,
    USER_PER_SET_ACCOUNT,
    USER_PER_RELOACTE,
    USER_PER_ADD_CPU_DYNAMICALLY,
    USER_PER_ADD_MEMORY_DYNAMICALLY,
  };

  private static final String[] GLANPermissions = new String[] {
    GLAN_PER_DISPLAY,
    GLAN_PER_EXECUTE_REXX,
  };
  
  private static final String[] DASDGroupPermissions = new String[] {
    DASD_GROUP_PER_ADD_TO_LINUX,
    DASD_GROUP_PER_LOCK_UNLOCK,
    DASD_GROUP_PER_EXECUTE_REXX,
  };
  
  private static final String[] SystemPermissions = new String[] {
    SYS_PER_PURGE_SPOOL,
    SYS_PER_ADD_PAGE,
    SYS_PER_ADD_SPOOL,
    SYS_PER_UPDATE_DETAILS,
    SYS_PER_UPDATE_IAN,
    SYS_PER_DELETE_IAN,
    SYS_PER_REMOVE_SYSTEM,
    SYS_PER_SHUTDOWN_SYSTEM,
    SYS_PER_LOCK_ZVM_SYSTEM,
    SYS_PER_UNLOCK_ZVM_SYSTEM,
    SYS_PER_DISPLAY_DETAILS,
    SYS_PER_DISPLAY_STATUS,
  };
  
  private static final String[] DevicePoolPermissions = new String[] {
    DEVICE_POOL_PER_DISPLAY_DETAILS,
    DEVICE_POOL_PER_UPDATE_DETAILS,
  };
  
  
  
  /**
   * Creates the instance on the first call, using a plain null check with no locking.
   */
  public static WAVEUserPermissionManager getInstance()
  {
    if (me == null)
    {
      me = new WAVEUserPermissionManager();
    }
    return me;
  }
  
  
  /**
   * Uses String natural order, which compares UTF-16 code units, so uppercase letters sort before
   * lowercase. SystemPermissions, for example, becomes Add Page, Add Spool, Delete IAN, Display
   * Details, Display Status, Lock z/VM System, Purge spool, Remove System, Shutdown System, Unlock
   * z/VM system, Update Details, Update IAN. The arrays are static, so sorting them again leaves
   * the order unchanged.
   */
  private WAVEUserPermissionManager()
  {
    // sort the permission entries
    Arrays.sort(userPermissions);
    Arrays.sort(GLANPermissions);
    Arrays.sort(DASDGroupPermissions);
    Arrays.sort(SystemPermissions);
    Arrays.sort(DevicePoolPermissions);
  }
  
  
  public String[] getSystemPermissionEntries()
  {
    // clone gives a new array holding the same strings, so writing into the result leaves the
    // shared sorted array intact.
    return SystemPermissions.clone();
  }
  
  /**
   * Project permission entries are the user action names.
   */
  public String[] getProjectPermissionEntries()
  {
    return userPermissions.clone();
  }
  
  public String[] getGLANPermissionEntries()
  {
    return GLANPermissions.clone();
  }
  
  public String[] getDASDGroupPermissionEntries()
  {
    return DASDGroupPermissions.clone();
  }
  
  public String[] getDevicePoolPermissionEntries()
  {
    return DevicePoolPermissions.clone();
  }
  
  
}
