package com.ralrotro.visualization;

import com.ralrotro.licensing.TSInstanceID;
import com.ralrotro.licensing.TSLicenseCheckData;
import com.ralrotro.licensing.TSLicenseCheckResult;
import com.ralrotro.licensing.TSLicenseServer;
import com.ralrotro.licensing.util.TSLicensingResourceBundleWrapper;
import com.ralrotro.licensing.util.TSLicensingUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Imposes a limit on the number of simultaneous instances per user.
 */
public final class SimultaneousInstancesRestriction implements LicenseChecker {

    /**
     * The default restriction ID.
     */
    public static long defaultId;

    /**
     * The default limit of simultaneous instances.
     */
    public static long defaultLimit;

    /**
     * The default maximum number of simultaneous instances
     */
    public static Integer defaultMaxInstances;

    /**
     * Constructor
     *
     * @param p_id           restriction ID
     * @param p_maxInstances maximum number of simultaneous instances
     */
    public SimultaneousInstancesRestriction(long p_id, int p_maxInstances) {
        // restrictionId first receives defaultId from its initializer. This assignment then
        // replaces it.
        this.restrictionId = p_id;
        this.maxInstances = p_maxInstances;
    }

    /**
     * Synchronized because instancesByUser and recentlyRemoved are shared across all calls.
     */
    public synchronized TSLicenseCheckResult checkLicense(TSLicenseCheckData p_data, TSLicenseServer p_server, boolean p_inSession) {
        //get the check result
        TSLicenseCheckResult result = new TSLicenseCheckResult();
        result.setValid(true);

        // Only the central server tracks instances. On every other server the result stays valid.
        if (p_server.isCentralServer()) {

            // run the restriction on the central server
            TSInstanceID instance = p_data.getInstance();
            // An instance evicted by the limit is rejected while it remains among the last five
            // evictions. Rejection neither re-adds it nor removes it from that list.
            if (recentlyRemoved.contains(instance)) {
                String errMessage = TSLicensingResourceBundleWrapper.
                        getSystemLicensingStringSafely("TSSimultaneousInstancesPerUserRestriction_TOO_MANY_SIMULTANEOUS_INSTANCES_PER_USER_ERROR");
                errMessage = TSLicensingUtils.replace(errMessage, "%MaximumSimultaneousInstances%",
                        "" + maxInstances);
                //create the result and return it
                result.setValid(false);
                result.setMessage(errMessage);
            } else {

                Set instances = (Set) instancesByUser.get(p_data.getUser());
                // A user's first instance is added without checking the limit, so even with
                // maxInstances 0 a new user gets one.
                if (instances == null) {
                    instances = new HashSet<>();
                    instances.add(p_data.getInstance());
                    instancesByUser.put(p_data.getUser(), instances);
                } else {
                    // A repeat check by an already listed instance changes nothing.
                    if (!instances.contains(p_data.getInstance())) {
                        // if the instance is not already listed as being in use for the specified user,
                        // and there is room in user's simultaneous instance count,
                        // then add it to the list
                        if (instances.size() >= maxInstances) {
                            // if room is unavailable, remove the oldest instance and replace it with the new one.
                            Iterator it = instances.iterator();
                            // The oldest instance is the one with the smallest numeric value. With
                            // {7, 12, 30} at a limit of 3, adding 41 evicts 7.
                            long minInstanceId = Long.MAX_VALUE;
                            TSInstanceID oldestInstance = null;
                            while (it.hasNext()) {
                                TSInstanceID candidate = (TSInstanceID) it.next();
                                // A non-numeric instance value throws NumberFormatException here.
                                long nextInstanceValue = Long.parseLong(candidate.getValue());
                                if (minInstanceId > nextInstanceValue) {
                                    minInstanceId = nextInstanceValue;
                                    oldestInstance = candidate;
                                }
                            }
                            recentlyRemoved.addLast(oldestInstance);
                            instances.remove(oldestInstance);
                            instances.add(p_data.getInstance());
                        } else {
                            //add the instance to the list.
                            instances.add(p_data.getInstance());
                        }
                    }
                }
            }
            // At most one eviction is added per call, so dropping one entry keeps the list at five
            // or fewer.
            if (recentlyRemoved.size() > 5) {
                recentlyRemoved.removeFirst();
            }

        }
        return result;
    }

    public long getLifetime() {
        return restrictionId;
    }

    @Override
    public String toString() {
        return maxInstances + " Simultaneous Instances per User " + restrictionId;
    }

    public String getName() {
        return "simultaneousInstancesPerUser";
    }

    /**
     * Gets the maximum number of instances.
     *
     * @return maximum number of instances
     */
    public int getMaxInstances() {
        return maxInstances;
    }

    /**
     * Maps the user ID to the list of instances.
     */
    private Map instancesByUser = new HashMap();

    /**
     * List of most instances recently removed because of an imposed limit on the
     * maximum allowable simultaneous instances.
     */
    private LinkedList recentlyRemoved = new LinkedList();

    /**
     * The ID of this restriction.
     */
    private long restrictionId = defaultId;

    /**
     * The number of simultaneous instances.
     */
    private int maxInstances;

    /**
     * Resource key of the message displayed when the limit of simultaneous instances is reached.
     */
    public static final String LIMIT_ERROR_KEY =
            "TSSimultaneousInstancesPerUserRestriction_TOO_MANY_SIMULTANEOUS_INSTANCES_PER_USER_ERROR";
}
