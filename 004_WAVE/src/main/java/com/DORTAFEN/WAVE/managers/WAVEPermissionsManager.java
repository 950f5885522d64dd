/*
 * Keeps allowed-action lists in memory and answers whether an action is permitted. Three two-level
 * maps hold the lists: by object type and ID, by system name and project name, and by system name
 * and device pool ID. The set and add methods fill these maps, with the add methods parsing a
 * packed string of systems and comma-separated actions, and the remove methods drop one key from
 * every inner map. The isActionPermitted overloads look a list up and apply the lone-ALL rule. The
 * overload taking an Object first routes by runtime type, and many types there are allowed
 * outright or decided by the current user's site-level admin flag.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDRegion;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.FCPVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Copyright(value = "Licensed Materials - Property of Sample Systems 5648-AE1 (c) Copyright Sample Systems 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Systems.")
public final class WAVEPermissionsManager {
    /**
     * Wildcard entry that allows every action only when it is the single entry in a list: ["ALL"]
     * allows "Stop", but ["ALL", "Start"] allows only "Start" and the literal "ALL".
     */
    public static final String ALLOW_ALL = "ALL";
    /**
     * Lazily created singleton; volatile makes the double-checked locking in getInstance hand
     * other threads a fully built instance.
     */
    private volatile static WAVEPermissionsManager me;

    public static WAVEPermissionsManager getInstance() {
        if (me == null)
        {
            synchronized (WAVEPermissionsManager.class)
            {
                // Second check under the lock: a thread that waited here while another thread
                // created the instance reuses that instance instead of building a second one.
                if (me == null)
                {
                    me = new WAVEPermissionsManager();

                }
            }
        }
        return me;
    }

    /**
     * Object type key (getTypeForBTSRequets, or the fixed "WAVEProject" at lookup) to object ID to
     * allowed action names.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, List<String>>> objectPerms =
            new ConcurrentHashMap<String, ConcurrentHashMap<String, List<String>>>();
    /**
     * System name to project name to allowed action names.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, List<String>>> perSysProjPerms =
            new ConcurrentHashMap<String, ConcurrentHashMap<String, List<String>>>();
    /**
     * System name to device pool ID to allowed action names.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, List<String>>> perSysDevPoolPerms =
            new ConcurrentHashMap<String, ConcurrentHashMap<String, List<String>>>();

    /**
     * Replaces any list held for this object's type and ID. The caller's list object itself is
     * stored, so later changes to that list change the permissions.
     */
    public void setObjectPermission(AbstractZVMObject obj, List<String> actionsList)
    {
        String objectType = obj.getTypeForBTSRequets();
        String id = obj.getID();
        ConcurrentHashMap<String, List<String>> objectsMapForType = getAndAddToMapIfAbsent(objectPerms, objectType);
        objectsMapForType.put(id, actionsList);
    }

    /**
     * Replaces the project's list on this one system only; entries for the same project on other
     * systems stay as they are.
     */
    public void setProjectPermissionAtSys(String sysName, WAVEProject proj, List<String> actionsList)
    {
        ConcurrentHashMap<String, List<String>> sysMapForProjects = getAndAddToMapIfAbsent(perSysProjPerms, sysName);
        sysMapForProjects.put(proj.getName(), actionsList);
    }

    public void setDevicePoolPermissionAtSys(String sysName, DevicePool devPool, List<String> actionsList)
    {
        ConcurrentHashMap<String, List<String>> sysMapForProjects = getAndAddToMapIfAbsent(perSysDevPoolPerms, sysName);
        sysMapForProjects.put(devPool.getID(), actionsList);
    }

    /**
     * Removing an object whose type has no map does nothing. An inner map that this leaves empty
     * stays registered under its type.
     */
    public void removeObject(AbstractZVMObject obj)
    {
        String objectType = obj.getTypeForBTSRequets();
        String id = obj.getID();
        ConcurrentHashMap<String, List<String>> objectsMapForType = objectPerms.get(objectType);
        if (objectsMapForType == null)
        {
            return;
        }
        objectsMapForType.remove(id);
    }

    /**
     * Drops the project's entry from every system's map; the per-system maps remain even when they
     * are left empty.
     */
    public void removeProject(WAVEProject proj)
    {
        String projName = proj.getName();
        Iterator<ConcurrentHashMap<String, List<String>>> perProjIt = perSysProjPerms.values().iterator();

        while (perProjIt.hasNext())
        {
            ConcurrentHashMap<String, List<String>> projPerms = perProjIt.next();
            projPerms.remove(projName);
        }
    }

    /**
     * Works like removeProject, keyed by pool ID across all systems.
     */
    public void removeDevPool(DevicePool devPool)
    {
        String poolID = devPool.getID();
        Iterator<ConcurrentHashMap<String, List<String>>> perPoolIt = perSysDevPoolPerms.values().iterator();

        while (perPoolIt.hasNext())
        {
            ConcurrentHashMap<String, List<String>> projPerms = perPoolIt.next();
            projPerms.remove(poolID);
        }
    }

    /**
     * A missing system map or a missing project entry denies. An empty list also denies, because
     * contains finds nothing in it.
     */
    public boolean isActionPermitted(WAVEProject proj, String sysName, String actionName)
    {
        ConcurrentHashMap<String, List<String>> sysProjPerms = perSysProjPerms.get(sysName);
        if (sysProjPerms == null)
        {
            return false;
        }
        List<String> allowedActions = sysProjPerms.get(proj.getName());
        if (allowedActions == null)
        {
            return false;
        }
        if (allowedActions.contains(ALLOW_ALL) && allowedActions.size() == 1)
        {
            return true;
        }
        return allowedActions.contains(actionName);
    }

    /**
     * Uses the same lookup and ALL rule as the project overload, keyed by pool ID within the
     * system.
     */
    public boolean isActionPermitted(DevicePool devPool, String sysName, String actionName)
    {
        ConcurrentHashMap<String, List<String>> sysDevPoolPerms = perSysDevPoolPerms.get(sysName);
        if (sysDevPoolPerms == null)
        {
            return false;
        }
        List<String> allowedActions = sysDevPoolPerms.get(devPool.getID());
        if (allowedActions == null)
        {
            return false;
        }
        if (allowedActions.contains(ALLOW_ALL) && allowedActions.size() == 1)
        {
            return true;
        }
        return allowedActions.contains(actionName);
    }

    /**
     * Per-object check. Only AbstractZVMObject and WAVEProject instances get a type and an ID; any
     * other object, including null, is denied.
     */
    public boolean isActionPermitted(WAVEUpdatableObject obj, String actionName)
    {
        String objectType = null;
        String id = null;
        if (obj instanceof AbstractZVMObject)
        {
            objectType = ((AbstractZVMObject) obj).getTypeForBTSRequets();
            id = ((AbstractZVMObject) obj).getID();
        }
        // This branch runs after the AbstractZVMObject branch, so an object that is both is looked
        // up under "WAVEProject" with its getID value.
        if (obj instanceof WAVEProject)
        {
            objectType = "WAVEProject";
            id = ((WAVEProject) obj).getID();
        }
        if (objectType == null || id == null)
        {
            return false;
        }
        ConcurrentHashMap<String, List<String>> objectsMapForType = objectPerms.get(objectType);
        if (objectsMapForType == null)
        {
            return false;
        }
        List<String> allowedActions = objectsMapForType.get(id);
        if (allowedActions == null)
        {
            return false;
        }
        if (allowedActions.contains(ALLOW_ALL) && allowedActions.size() == 1)
        {
            return true;
        }
        return allowedActions.contains(actionName);
    }

    /**
     * Routes by runtime type, and the first matching instanceof branch wins. Each branch either
     * returns at once, with true or the current user's site-level admin flag, or sets a scope.
     * Afterwards only whether scopeType is null matters: a non-null scope sends permObj to the
     * per-object check. Types that match no branch keep a null scope and are allowed.
     */
    public boolean isActionPermitted(Object obj, zVMsystem sys, String actionName)
    {
        // The cast runs before any type test, so an argument that is not a WAVEUpdatableObject
        // throws ClassCastException, even for types handled below.
        WAVEUpdatableObject permObj = (WAVEUpdatableObject) obj;
        String scopeType = null;
        String scopeName = null;
        // A DASD group is checked against its own per-object entry; the scope name is not read
        // again.
        if (obj instanceof DASDGroup)
        {
            scopeType = "DASDGroup";
            scopeName = ((DASDGroup) obj).getName();
        }
        else if (obj instanceof DASDRegion)
        {
            // immediate check for system-level administrators
            if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
            {
                return true;
            }
            else
            {
                // only system-level admins can manage site-level items like
                // regions
                return false;
            }
        }
        else if (obj instanceof DASDVolume)
        {
            // DASD volumes follow the same admin-only rule as regions.
            if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
            {
                return true;
            }
            else
            {
                // only system-level admins can manage site-level items like
                // regions
                return false;
            }
        }
        else if (obj instanceof DevicePool)
        {
            scopeType = "DevicePool";
            scopeName = ((DevicePool) obj).getName();
        }
        else if (obj instanceof FCPVolume)
        {
            // FCP volumes, CPCs, directories, FCP connections, profiles and user groups set no
            // scope, so they reach the allow at the end.
            scopeType = null;
            scopeName = null;
        }
        else if (obj instanceof RealDevice)
        {
            // Real devices, like virtual network connections below, are allowed without any
            // lookup.
            return true;
        }
        else if (obj instanceof zVMCPC)
        {
            scopeType = null;
            scopeName = null;
        }
        else if (obj instanceof zVMDirectory)
        {
            scopeType = null;
            scopeName = null;
        }
        else if (obj instanceof zVMFCPConnection)
        {
            scopeType = null;
            scopeName = null;
        }
        else if (obj instanceof zVMprofile)
        {
            scopeType = null;
            scopeName = null;
        }
        else if (obj instanceof zVMPrototype)
        {
            scopeName = ((zVMPrototype) obj).getProject();
            // A prototype is checked through its owning project's entry, not its own. If
            // getProject returns null, permObj is null and the per-object check returns false.
            permObj = ProjectManager.getInstance().getProject(scopeName);
            scopeType = "Project";
            // A null project or the text "NULL" in any letter case marks a prototype that no
            // project owns.
            if (scopeName == null || scopeName.equalsIgnoreCase("NULL"))
            {
                // system-level admin check for non-project owned guest objects
                if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
                {
                    return true;
                }
                else
                {
                    // only system-level admins can manage site-level items like
                    // prototypes
                    return false;
                }
            }
        }
        else if (obj instanceof zVMsystem)
        {
            scopeType = "System";
            scopeName = ((zVMsystem) obj).getName();
        }
        else if (obj instanceof zVMuser)
        {
            // Unlike a prototype, a user that a project owns is checked against its own per-object
            // entry, because permObj stays the user object.
            String project = ((zVMuser) obj).getProject();
            if (project == null || project.equalsIgnoreCase("NULL"))
            {
                // system-level admin check for non-project owned guest objects
                if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
                {
                    return true;
                }
                else
                {
                    // only system-level admins can manage site-level items like
                    // users
                    return false;
                }
            }
            scopeType = "Project";
            scopeName = project;
        }
        else if (obj instanceof zVMuserGroup)
        {
            scopeType = null;
            scopeName = null;
        }
        else if (obj instanceof zVMVirtualNetworkConnection)
        {
            return true;
        }
        else if (obj instanceof zVMVirtualNetworkGuestLAN)
        {
            scopeType = "GLAN";
            scopeName = ((zVMVirtualNetworkGuestLAN) obj).getName();
        }
        else if (obj instanceof zVMVirtualNetworkVSwitch)
        {
            // Virtual switches share the GLAN scope marker and are checked per object, the same as
            // guest LANs.
            scopeType = "GLAN";
            scopeName = ((zVMVirtualNetworkVSwitch) obj).getName();
        }
        else if (obj instanceof WAVEProject)
        {
            scopeType = "Project";
            scopeName = ((WAVEProject) obj).getName();
        }
        if (scopeType == null)
        {
            // no scope was set, so allow
            return true;
        }
        // per-object permissions
        return isActionPermitted(permObj, actionName);
    }

    /**
     * Answers whether the action is allowed on at least one object of the named kind. It returns
     * true at the first permitted item, and false when none is permitted, the collection is empty,
     * or permType matches no branch. Each item goes through the two-argument per-object check, not
     * the scoped overload, so the admin and always-allow shortcuts there do not apply.
     */
    public boolean isActionPermittedForAType(String permType, zVMsystem sys, String permission)
    {
        if (sys == null)
        {
            return false;
        }

        if ("DASDGroup".equals(permType))
        {
            Iterator<DASDGroup> grpIt = sys.getDASDGroupList().iterator();
            while (grpIt.hasNext())
            {
                if (isActionPermitted(grpIt.next(), permission))
                {
                    return true;
                }
            }
        }
        else if ("DevicePool".equals(permType))
        {
            Iterator<DevicePool> devIt = DevicePoolManager.getInstance()
                    .getDevicePoolsAssociatedWithSystem(sys.getName()).iterator();
            while (devIt.hasNext())
            {
                if (isActionPermitted((WAVEUpdatableObject) devIt.next(), permission))
                {
                    return true;
                }
            }
        }
        else if ("GLAN".equals(permType))
        {
            // Only guest LANs are tested; virtual switches on the system are skipped here.
            Iterator<zVMVirtualNetwork> lanIt = sys.getAllVirtualNetworks().iterator();
            while (lanIt.hasNext())
            {
                zVMVirtualNetwork lan = lanIt.next();
                if (lan instanceof zVMVirtualNetworkGuestLAN)
                {
                    if (isActionPermitted(lan, permission))
                    {
                        return true;
                    }
                }
            }
        }
        else if ("Project".equals(permType))
        {
            // Every known project is tested, not only projects tied to sys, so a permission on any
            // project answers true.
            Iterator<WAVEProject> projIt = ProjectManager.getInstance().getAllProjects().iterator();
            while (projIt.hasNext())
            {
                WAVEProject proj = projIt.next();
                if (isActionPermitted(proj, permission))
                {
                    return true;
                }
            }
        }
        else if ("System".equals(permType))
        {
            if (isActionPermitted(sys, permission))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * For each system named in the string, the new list replaces the project's earlier list there;
     * systems not named keep their entries. A null or empty string changes nothing.
     */
    public void addProjectPerSys(String projName, String perSysPerms)
    {
        if (perSysPerms == null || perSysPerms.length() == 0)
        {
            return;
        }
        // Format is system#SEP#a,b#SYSSEP#system2#SEP#c, e.g.
        // "S1#SEP#Start,Stop#SYSSEP#S2#SEP#ALL" gives S1→[Start, Stop] and S2→[ALL]. A part
        // without a #SEP#, or with an empty list after it, yields no permissions.
        String sysSpecificPerms[] = perSysPerms.split("#SYSSEP#");
        for (int i = 0; i < sysSpecificPerms.length; i++)
        {
            // split takes a regular expression. Neither separator contains metacharacters, so both
            // match literally, and trailing empty parts are dropped.
            String sysSpecificPermsParts[] = sysSpecificPerms[i].split("#SEP#");

            String sysName = sysSpecificPermsParts[0];
            List<String> projPerms = getSegmentPermissions(sysSpecificPermsParts);

            ConcurrentHashMap<String, List<String>> projMap = getAndAddToMapIfAbsent(perSysProjPerms, sysName);

            // An empty list is stored here, unlike in addDevPoolPerSys. It then denies every
            // action for the project on that system, yet it still counts as an entry for
            // getProjectPermissionForSystem.
            projMap.put(projName, projPerms);
        }
    }

    /**
     * Same format as addProjectPerSys, but there is no null or empty guard: a null string throws
     * NullPointerException at split.
     */
    public void addDevPoolPerSys(String poolID, String perSysPerms)
    {
        String sysSpecificPerms[] = perSysPerms.split("#SYSSEP#");
        for (int i = 0; i < sysSpecificPerms.length; i++)
        {
            String sysSpecificPermsParts[] = sysSpecificPerms[i].split("#SEP#");

            String sysName = sysSpecificPermsParts[0];
            // A system with no #SEP# part, or an empty list, clears any earlier entry for this pool
            // on that system. The system's inner map is still created.
            List<String> poolPerms = getSegmentPermissions(sysSpecificPermsParts);

            ConcurrentHashMap<String, List<String>> poolMap = getAndAddToMapIfAbsent(perSysDevPoolPerms, sysName);
            if (poolPerms.size() > 0)
            {
                poolMap.put(poolID, poolPerms);
            }
            else
            {
                poolMap.remove(poolID);
            }
        }
    }

    /**
     * The comma-separated list after a segment's #SEP#, or an empty list when the segment has none.
     * Arrays.asList gives a fixed-size list backed by the array; add or remove on it throws
     * UnsupportedOperationException.
     */
    private static List<String> getSegmentPermissions(String[] sysSpecificPermsParts)
    {
        if (sysSpecificPermsParts.length > 1)
        {
            return java.util.Arrays.asList(sysSpecificPermsParts[1].split(","));
        }
        return new ArrayList<String>();
    }

    /**
     * Returns the inner map for key and creates it when absent. putIfAbsent makes a racing thread
     * adopt the map stored first, so two callers never write into different maps for one key.
     * Never returns null.
     */
    private static ConcurrentHashMap<String, List<String>> getAndAddToMapIfAbsent(
            ConcurrentHashMap<String, ConcurrentHashMap<String, List<String>>> hashMap, String key)
    {
        ConcurrentHashMap<String, List<String>> oldVal = hashMap.get(key);
        if (oldVal == null)
        {
            ConcurrentHashMap<String, List<String>> newVal = new ConcurrentHashMap<String, List<String>>();
            oldVal = hashMap.putIfAbsent(key, newVal);
            if (oldVal == null)
            {
                oldVal = newVal;
            }
        }
        return oldVal;
    }

    /**
     * True when the pool has any entry on the system, whatever it holds. An entry with an empty
     * list, which setDevicePoolPermissionAtSys can store, returns true here even though
     * isActionPermitted denies every action for it.
     */
    public boolean getDevicePoolPermissionForSys(DevicePool devPool, String sysName)
    {
        ConcurrentHashMap<String, List<String>> sysDevPoolPerms = perSysDevPoolPerms.get(sysName);
        if (sysDevPoolPerms == null)
        {
            return false;
        }
        List<String> allowedActions = sysDevPoolPerms.get(devPool.getID());
        if (allowedActions == null)
        {
            return false;
        }
        else
            return true;
    }

    /**
     * True when the project has any entry on the system, whatever it contains. The lookup through
     * getAndAddToMapIfAbsent leaves an empty map registered for a system that had none.
     */
    public boolean getProjectPermissionForSystem(zVMsystem sys, WAVEProject proj)
    {
        if (sys == null)
        {
            return false;
        }

        ConcurrentHashMap<String, List<String>> sysMapForProjects = getAndAddToMapIfAbsent(perSysProjPerms,
                sys.getName());

        if (sysMapForProjects == null)
        {
            return false;
        }
        List<String> allowedActions = sysMapForProjects.get(proj.getName());
        if (allowedActions == null)
        {
            return false;
        }
        else
            return true;
    }

    /**
     * True only when the project has an entry on every listed system. For example, entries on S1
     * and S2 give true for [S1, S2] and false for [S1, S3]. Each system looked up gets an empty
     * map if it had none, and a null element throws NullPointerException.
     */
    public boolean getProjectPermissionForSystemlist(List<zVMsystem> sysList, WAVEProject proj)
    {
        if (sysList == null || sysList.size() == 0)
        {
            return false;
        }
        Iterator<zVMsystem> sysIterator = sysList.iterator();
        while (sysIterator.hasNext())
        {
            zVMsystem sysName = sysIterator.next();
            ConcurrentHashMap<String, List<String>> sysMapForProjects = getAndAddToMapIfAbsent(perSysProjPerms,
                    sysName.getName());

            if (sysMapForProjects == null)
            {
                return false;
            }
            List<String> allowedActions = sysMapForProjects.get(proj.getName());
            if (allowedActions == null)
            {
                return false;
            }
        }
        return true;
    }
}
