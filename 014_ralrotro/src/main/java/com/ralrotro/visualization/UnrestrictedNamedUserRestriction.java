package com.ralrotro.visualization;

import com.ralrotro.licensing.TSFeatureID;
import com.ralrotro.licensing.TSFeatureSet;
import com.ralrotro.licensing.TSLicenseCheckData;
import com.ralrotro.licensing.TSLicenseCheckResult;
import com.ralrotro.licensing.TSLicenseServer;
import com.ralrotro.licensing.TSUnrestrictedUserID;
import com.ralrotro.licensing.util.TSLicensingResourceBundleWrapper;
import com.ralrotro.licensing.util.TSLicensingUtils;
import com.ralrotro.licensing.util.TSOrderedHashtable;
import com.ralrotro.licensing.util.TSUserSlot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class represents a license checker for locally unrestricted named users.<p>
 * <p>
 * A feature is granted if the feature set registered for the placeholder user
 * contains it. This class also defines all methods needed for registering and
 * releasing the given user as a part of a feature set.
 *
 */
public final class UnrestrictedNamedUserRestriction implements LicenseChecker {


    /**
     * Checks whether the requested feature is available.
     *
     * @param checkData   contains user and feature to check for.
     * @param licenseServer the current license server.
     * @param allowEviction not used by this restriction.
     * @return a license check result indicating success or failure and a failure message, if required.
     * @see LicenseChecker#checkLicense(TSLicenseCheckData, TSLicenseServer, boolean)
     */
    public TSLicenseCheckResult checkLicense(
            TSLicenseCheckData checkData,
            TSLicenseServer licenseServer,
            boolean allowEviction) {

        // The failure path below only sets a message, so a refusal relies on the state a new
        // result starts in.
        TSLicenseCheckResult result = new TSLicenseCheckResult();

        TSFeatureID targetFeature = checkData.getFeature();

        // A check that names no feature is always granted.
        if (targetFeature == null) {
            result.setValid(true);
            return (result);
        }

        // grant the feature if the feature set of the placeholder user
        // contains it or is itself the target feature
        TSFeatureSet placeholderFeatureSet = (TSFeatureSet)
                featureSetsByUser.get(placeholderUser);
        // Grants depend only on the feature set registered for placeholderUser. The user in
        // checkData is never consulted here.
        List targetFeatures = placeholderFeatureSet.getFeatures();
        Iterator iter = targetFeatures.iterator();
        while (iter.hasNext()) {
            TSFeatureID featureID = (TSFeatureID) iter.next();
            // The set-ID test does not depend on the loop element, so it can only grant when the
            // set has at least one feature. With an empty feature list, a target equal to the set
            // ID falls through to the failure message.
            if (featureID.equals(checkData.getFeature()) || placeholderFeatureSet.getID().equals(targetFeature)) {
                result.setValid(true);
                return (result);
            }
        }

        String errorMessage = "";

        // Any feature value containing "BASE" anywhere gets the base-feature message. All others
        // get the generic message, with the feature value put in place of the
        // %TargetFeatureNamePlaceHolder% token.
        if (checkData.getFeature().getValue().contains("BASE"))
            errorMessage = TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(
                    BASE_FEATURE_NOT_AVAILABLE_KEY);
        else
            errorMessage = TSLicensingUtils.replace(
                    TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(FEATURE_NOT_AVAILABLE_KEY), "%TargetFeatureNamePlaceHolder%", checkData.getFeature().getValue());

        result.setMessage(errorMessage);

        return (result);
    }


    /**
     * Returns infinity.
     *
     * @return Infinity is the lifetime of unrestricted locally
     * named user restriction.
     */
    public long getLifetime() {
        // Long.MAX_VALUE means no expiry. Adding any positive amount to it overflows to a negative
        // value.
        return (Long.MAX_VALUE);
    }

    /**
     * Allocates a slot only if the user has none in this set. If allocation fails, both maps stay
     * unchanged. A later call with another set replaces this user's mapping.
     */
    public boolean registerUser(TSUnrestrictedUserID userID, TSFeatureSet featureSet,
                                boolean isServer) {

        if (featureSet.getSlot(userID) == null) {
            if (!featureSet.allocateSlotForUser(userID, isServer)) {
                return (false);
            }
        }

        featureSetsByUser.put(userID, featureSet);
        featureSetsById.put(featureSet.getID(), featureSet);

        return (true);
    }


    public void allocateSlot(TSUnrestrictedUserID userID, TSFeatureSet featureSet, int slotID,
                             long validAfter,
                             long lastAccessed) {
        // The set is indexed by ID even when the user ends up unmapped below.
        featureSetsById.put(featureSet.getID(), featureSet);
        featureSet.initUserSlotArray(1);

        TSUserSlot slot = (TSUserSlot) featureSet.getUserSlots().get(slotID);
        // A missing or free slot, or one already held by this user, takes the given times. A slot
        // held by someone else is still allocated to this user, but with validAfter one time-out
        // period from now and lastAccessed at Long.MIN_VALUE + 1, and the user is not mapped.
        if (slot == null || slot.isFree()
                || slot.getUser().equals(userID)) {
            featureSet.allocateSlotForUser(userID, slotID, validAfter, lastAccessed);

            // The comparison is strict, so a validAfter equal to the current time leaves the user
            // unmapped.
            if (System.currentTimeMillis() > validAfter) {
                featureSetsByUser.put(userID, featureSet);
            }
        } else {
            featureSet.allocateSlotForUser(userID, slotID, System.currentTimeMillis() +
                    TSUserSlot.getTimeOutPeriod(),
                    Long.MIN_VALUE + 1);
        }

    }

    /**
     * Releases the locally unrestricted named user from all the features in the given feature set.
     *
     * @param userID      the user to release.
     * @param featureSet the feature set to use.
     */
    public void releaseUser(TSUnrestrictedUserID userID, TSFeatureSet featureSet) {

        // Deallocates through the set stored under the same ID rather than the passed instance.
        // The user is unmapped only when deallocation reports success.
        if (
                ((TSFeatureSet) featureSetsById.get(featureSet.getID()))
                        .deallocateSlot(userID))
            featureSetsByUser.remove(userID);
    }


    /**
     * Clears this restriction from all internally stored data.
     */
    public void clear() {
        featureSetsByUser.clear();
        featureSetsById.clear();
    }


    /**
     * Returns a list of all users registered in this restriction.
     *
     * @return a list of the users.
     */
    public List getUsers() {
        // A new list each call, so callers may modify it without touching the map.
        return (new LinkedList(featureSetsByUser.keySet()));
    }


    /**
     * Returns all the users of the given feature set.
     *
     * @param featureSet the feature set.
     * @return a list of all the users registered to the given feature set.
     */
    public List getUsersOf(TSFeatureSet featureSet) {
        List usersList = getUsers();
        List userList = new LinkedList();

        Iterator it = usersList.iterator();
        while (it.hasNext()) {
            TSUnrestrictedUserID hostID = (TSUnrestrictedUserID) it.next();
            TSFeatureSet set = getFeatureSet(hostID);
            // Sets are matched by ID, so a different instance with the same ID counts as the same
            // set.
            if (set.getID().equals(featureSet.getID())) {
                userList.add(hostID);
            }
        }
        return (userList);
    }


    /**
     * Returns a string representation of this restriction.<p>
     * <p>
     * The string starts with <code>"unrestricted->"</code> followed by the string
     * representations of all user slots of the registered feature sets, each
     * combined with its feature set.
     *
     * @return a string representation of this restriction.
     */
    @Override
    public String toString() {

        List list = new LinkedList();
        Iterator it = featureSetsById.keyIterator();
        while (it.hasNext()) {
            TSFeatureSet featureSet = (TSFeatureSet) featureSetsById.get(it.next());
            ArrayList userSlots = featureSet.getUserSlots();
            if (userSlots != null) {
                Iterator iter = userSlots.iterator();
                while (iter.hasNext()) {
                    TSUserSlot slot = (TSUserSlot) iter.next();
                    list.add(slot + "-" + featureSet);
                }
            }
        }
        return ("unrestricted->" + list.toString());

    }


    /**
     * Returns the feature set to which the given <b>locally unrestricted</b>
     * named user belongs.
     * <p>
     *
     * @param userID the <b>locally unrestricted</b> named user.
     * @return the feature set, or <code>null</code> if none.
     */
    public TSFeatureSet getFeatureSet(TSUnrestrictedUserID userID) {
        return ((TSFeatureSet) featureSetsByUser.get(userID));
    }

    public Map getFeatureSetsById() {
        // Returns the live map, so changes made by the caller change this restriction.
        return this.featureSetsById;
    }

    public void addFeatureSet(TSFeatureSet featureSet) {
        // Adds the set without mapping any user. A set stored under the same ID is replaced.
        featureSetsById.put(featureSet.getID(), featureSet);
    }


    /**
     * The name of the restriction.
     *
     * @return always returns the String <code>"unrestrictedNamedUsers"</code>.
     */
    public String getName() {
        return ("unrestrictedNamedUsers");
    }


    /**
     * Holds the registered <b>locally unrestricted</b> named users.
     */
    private TSOrderedHashtable featureSetsByUser = new TSOrderedHashtable();

    private TSOrderedHashtable featureSetsById = new TSOrderedHashtable();

    /**
     * Static and not final: every instance consults this one user, and reassigning it changes what
     * checkLicense grants everywhere.
     */
    public static TSUnrestrictedUserID placeholderUser = new TSUnrestrictedUserID();

    /**
     * The resolved text must contain %TargetFeatureNamePlaceHolder% for the feature value to
     * appear in it.
     */
    public static final String FEATURE_NOT_AVAILABLE_KEY =
            "TSUnrestrictedUserFeatureRestriction_FEATURE_NOT_AVAILABLE_ERROR";

    public static final String BASE_FEATURE_NOT_AVAILABLE_KEY =
            "TSUnrestrictedUserFeatureRestriction_BASE_FEATURE_NOT_AVAILABLE_ERROR";


} // UnrestrictedNamedUserRestriction
