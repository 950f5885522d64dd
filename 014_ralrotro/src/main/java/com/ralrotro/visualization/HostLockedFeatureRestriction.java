package com.ralrotro.visualization;

import com.ralrotro.licensing.TSFeatureID;
import com.ralrotro.licensing.TSFeatureSet;
import com.ralrotro.licensing.TSFeatureSetID;
import com.ralrotro.licensing.TSHostID;
import com.ralrotro.licensing.TSLicenseCheckData;
import com.ralrotro.licensing.TSLicenseCheckResult;
import com.ralrotro.licensing.TSLicenseServer;
import com.ralrotro.licensing.util.TSHostSlot;
import com.ralrotro.licensing.util.TSLicensingResourceBundleWrapper;
import com.ralrotro.licensing.util.TSLicensingUtils;
import com.ralrotro.licensing.util.TSOrderedHashtable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The host-locked licence restriction: a feature is granted only to a host that holds a slot of
 * a feature set containing that feature.
 */
public final class HostLockedFeatureRestriction implements LicenseChecker {

    /** Maps host IDs to the feature set they hold. */
    private TSOrderedHashtable hostFeatureSets = new TSOrderedHashtable();

    /** Maps feature set IDs to feature sets. */
    private TSOrderedHashtable featureSetsById = new TSOrderedHashtable();

    public static final String FEATURE_SET_DENIED_KEY =
        "TSHostLockedFeatureRestriction_FEATURE_SET_DENIED_ERROR";

    public static final String FEATURE_SET_MISSING_KEY =
        "TSHostLockedFeatureRestriction_FEATURE_SET_DOES_NOT_EXIST_ERROR";

    public static final String FEATURE_NOT_AVAILABLE_KEY =
        "TSHostLockedFeatureRestriction_FEATURE_NOT_AVAILABLE_ERROR";

    public static final String BASE_FEATURE_NOT_AVAILABLE_KEY =
        "TSHostLockedFeatureRestriction_BASE_FEATURE_NOT_AVAILABLE_ERROR";

    /**
     * Grants the feature if the requesting host holds the requested feature set and the set
     * contains the feature (or is the feature). A request without a feature passes.
     */
    public synchronized TSLicenseCheckResult checkLicense(TSLicenseCheckData data,
        TSLicenseServer server, boolean isServerCopy) {
        TSLicenseCheckResult result = new TSLicenseCheckResult();
        TSFeatureID featureID = data.getFeature();
        TSFeatureSetID targetFeatureSetID = data.getFeatureSet();

        if (featureID == null) {
            result.setValid(true);
            return result;
        }

        TSFeatureSet authorizedFeatureSet = (TSFeatureSet) hostFeatureSets.get(data.getHost());
        TSFeatureSet targetFeatureSet = (TSFeatureSet) featureSetsById.get(targetFeatureSetID);

        if (authorizedFeatureSet != null && authorizedFeatureSet != targetFeatureSet) {
            String error;
            if (targetFeatureSet == null) {
                error = TSLicensingUtils.replace(
                    TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(FEATURE_SET_MISSING_KEY),
                    "%TargetFeatureSetNamePlaceHolder%",
                    targetFeatureSetID == null ? null : targetFeatureSetID.getValue());
            } else {
                error = TSLicensingUtils.replace(
                    TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(FEATURE_SET_DENIED_KEY),
                    "%TargetFeatureSetNamePlaceHolder%", authorizedFeatureSet.getID().getValue());
            }
            result.setValid(false);
            result.setMessage(error);
            return result;
        }

        if (authorizedFeatureSet != null) {
            for (Iterator i = authorizedFeatureSet.getFeatures().iterator(); i.hasNext();) {
                TSFeatureID feature = (TSFeatureID) i.next();
                if (feature.equals(featureID) || authorizedFeatureSet.getID().equals(featureID)) {
                    result.setValid(true);
                    return result;
                }
            }
        }

        String error;
        if (featureID.getValue().contains("BASE")) {
            error = TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(BASE_FEATURE_NOT_AVAILABLE_KEY);
        } else {
            error = TSLicensingUtils.replace(
                TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(FEATURE_NOT_AVAILABLE_KEY),
                "%TargetFeatureNamePlaceHolder%", featureID.getValue());
        }
        result.setValid(false);
        result.setMessage(error);
        return result;
    }

    public long getLifetime() {
        return Long.MAX_VALUE;
    }

    /**
     * Locks a slot of a feature set to a host, as read from a licence. A slot held by another
     * host stays with it: the host is then put in the slot only after a time-out and is not
     * granted the set. A host is granted the set once the slot's valid-after time has passed.
     *
     * @param hostID The host.
     * @param featureSet The feature set.
     * @param index The slot number.
     * @param validAfter The time after which the slot is valid.
     * @param lastAccessed The time the host last used the slot.
     */
    public void lockSlot(TSHostID hostID, TSFeatureSet featureSet, int index, long validAfter,
        long lastAccessed) {
        featureSetsById.put(featureSet.getID(), featureSet);

        TSHostSlot slot = (TSHostSlot) featureSet.getHostSlots().get(index);
        if (slot != null && !slot.isFree() && !slot.getHost().equals(hostID)) {
            featureSet.allocateSlotForHost(hostID, index,
                System.currentTimeMillis() + TSHostSlot.getTimeOutPeriod(), -Long.MAX_VALUE);
            return;
        }

        featureSet.allocateSlotForHost(hostID, index, validAfter, lastAccessed);

        if (System.currentTimeMillis() > validAfter) {
            hostFeatureSets.put(hostID, featureSet);
        }
    }

    /**
     * @return The hosts that hold a feature set (a new list).
     */
    public List getHostIds() {
        return new LinkedList(hostFeatureSets.keySet());
    }

    /**
     * @return The live map of feature set ID to feature set.
     */
    public Map getFeatureSetMap() {
        return featureSetsById;
    }

    /**
     * @return <code>"hostids"</code>
     */
    public String getName() {
        return "hostids";
    }

    public String toString() {
        return getName() + "->" + hostFeatureSets.keySet();
    }
}
