package com.ralrotro.visualization;

import com.ralrotro.licensing.TSFeatureID;
import com.ralrotro.licensing.TSFeatureSet;
import com.ralrotro.licensing.TSFeatureSetID;
import com.ralrotro.licensing.TSLicenseCheckData;
import com.ralrotro.licensing.TSLicenseCheckResult;
import com.ralrotro.licensing.TSLicenseServer;
import com.ralrotro.licensing.TSNamedUserID;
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
 * Class defining the named user feature restriction license checking algorithm.
 */
public final class NamedUserFeatureRestriction implements LicenseChecker
{
    /** Field userFeatureSets: maps users to their feature sets. */
    private TSOrderedHashtable userFeatureSets = new TSOrderedHashtable();
    /**
     * Maps feature set IDs to feature sets. assignUser, allocateSlot and registerFeatureSet fill
     * it, and checkLicense uses it to resolve the set named in a request.
     */
    private TSOrderedHashtable featureSetsById = new TSOrderedHashtable();
    
    /** Field deletedUsers: the most recently released users. */
    private static LinkedList deletedUsers = new LinkedList();
    
    /** 
     * Literal key for the license error message that reports the feature set
     * has been denied.
     */
    public static final String FEATURE_SET_DENIED_KEY =
        "TSNamedUserFeatureRestriction_FEATURE_SET_DENIED_ERROR";

    /** 
     * Literal key for the license error message that reports the feature set
     * does not exist.
     */
    public static final String FEATURE_SET_MISSING_KEY =
        "TSNamedUserFeatureRestriction_FEATURE_SET_DOES_NOT_EXIST_ERROR";

    /** 
     * Literal key for the license error message that reports  
     * the features are not available.
     */
    public static final String FEATURE_NOT_AVAILABLE_KEY =
        "TSNamedUserFeatureRestriction_FEATURE_NOT_AVAILABLE_ERROR";

    /** 
     * Literal key for the license error message that reports 
     * the base feature is not available in the feature set.
     */
    public static final String BASE_FEATURE_NOT_AVAILABLE_KEY =
        "TSNamedUserFeatureRestriction_BASE_FEATURE_NOT_AVAILABLE_ERROR";

    /** 
     * Literal key for the license error message that reports the user has been deleted.
     */
    public static final String USER_DELETED_KEY =
        "TSNamedUserFeatureRestriction_USER_HAS_BEEN_DELETED_ERROR";
    
    /** 
     * Constructor.
     */
    public NamedUserFeatureRestriction()
    {
    }
    
    /**
     * Checks for the availability of the requested license.
     * 
     * @param   licenseCheckData   <code>TSLicenseCheckData</code>
     * 
     * @return  <code>TSLicenseCheckResult</code>
     */
    public synchronized TSLicenseCheckResult checkLicense(
        TSLicenseCheckData licenseCheckData, 
        TSLicenseServer licenseServer, 
        boolean useIgnoredLicense)
    {
        // Initialize.
        TSLicenseCheckResult licenseCheckResult = new TSLicenseCheckResult();
        TSFeatureID featureID = licenseCheckData.getFeature();
        TSFeatureSetID targetFeatureSetID = licenseCheckData.getFeatureSet();
        
        // If this is the central server then reject recently deleted users.
        if(licenseServer.isCentralServer())
        {
            TSNamedUserID checkingUser = licenseCheckData.getUser();
            // A user is rejected only while both on the recently released list and absent from
            // userFeatureSets. Assigning the user again puts them back in the map, so they pass
            // this check. The list is static, so all instances share it.
            if( (deletedUsers.contains(checkingUser)) &&
                (!userFeatureSets.containsKey(checkingUser)) )
            {
                // Generate the message for this error.
                String error = TSLicensingResourceBundleWrapper.
                    getSystemLicensingStringSafely(USER_DELETED_KEY);
                error = TSLicensingUtils.replace(error, "%UserNamePlaceHolder%", 
                    "" + checkingUser.getValue());

                licenseCheckResult.setValid(false);
                licenseCheckResult.setMessage(error);
                return licenseCheckResult;
            }
        }
        
        // If the feature is null, return a valid result.
        if(featureID == null)
        {
            // A request with no feature passes without any feature set lookup. The deleted-user
            // check above still runs first on the central server, so a released user is rejected
            // even with no feature.
            licenseCheckResult.setValid(true);
            return licenseCheckResult;
        }

        // Get the user's licensed feature set, checking it against the target
        // one specified in the request.  Return the result if they do not match.
        TSFeatureSet authorizedFeatureSet =
            (TSFeatureSet)this.userFeatureSets.get((TSNamedUserID)licenseCheckData.getUser());

        // Get the target feature set specified in the request.
        TSFeatureSet targetFeatureSet =
            (TSFeatureSet)this.featureSetsById.get(targetFeatureSetID);

        // Sets are compared by reference, not by ID. A user with no authorized set skips this
        // block and the feature loop, and ends with the feature-not-available error.
        if(authorizedFeatureSet != null  && 
            authorizedFeatureSet != targetFeatureSet)
        {
            // The requested set ID is not registered. The message names the requested ID.
            if(targetFeatureSet == null)
            {
                // Generate the message for this error.
                String error = TSLicensingResourceBundleWrapper.
                    getSystemLicensingStringSafely(FEATURE_SET_MISSING_KEY);
                error = TSLicensingUtils.replace(error, "%TargetFeatureSetNamePlaceHolder%", 
                    targetFeatureSetID.getValue());         

                // Set the result as invalid.
                licenseCheckResult.setMessage(error);
                licenseCheckResult.setValid(false);
                return licenseCheckResult;
            }
            else
            if(authorizedFeatureSet != targetFeatureSet)
            {
                // Generate the message for this error.
                String error = TSLicensingResourceBundleWrapper.
                    getSystemLicensingStringSafely
                    (FEATURE_SET_DENIED_KEY);
                // The denied message names the user's authorized set, not the one requested.
                error = TSLicensingUtils.replace(error, "%TargetFeatureSetNamePlaceHolder%", 
                    authorizedFeatureSet.getID().getValue());       

                // Set the result as invalid.
                licenseCheckResult.setMessage(error);
                licenseCheckResult.setValid(false);
                return licenseCheckResult;
            }
        }

        // Perform the actual license checking.
        if(authorizedFeatureSet != null)      // If the feature set exists,
        {
            // The feature collection is cast to List, so getFeatures must return a List or this
            // throws ClassCastException.
            Iterator i = ((List)authorizedFeatureSet.getFeatures()).iterator();
            while ( i.hasNext() == true )
            {
                TSFeatureID checkiedFeatureID = (TSFeatureID)i.next();
                // Access is also granted when the requested ID equals the authorized set's own ID.
                // That test sits inside the loop, so a set with no features never grants anything.
                if ( checkiedFeatureID.equals( licenseCheckData.getFeature()) ||
                     authorizedFeatureSet.getID().equals( featureID ) ) // if feature is present
                {
                    // Set the result as valid.
                    licenseCheckResult.setValid(true);
                    return licenseCheckResult;
                }
            }
        }
        
        // Generate the message for this error.
        String error = "";
        
        // Any feature value containing "BASE" (case-sensitive, anywhere in the string) gets the
        // base-feature message, which has no placeholder substitution.
        if ( licenseCheckData.getFeature().getValue().contains("BASE") ) 
        {
            error = TSLicensingResourceBundleWrapper.
                getSystemLicensingStringSafely
                         (BASE_FEATURE_NOT_AVAILABLE_KEY);
        }
        else
        {
            error = TSLicensingUtils.replace(TSLicensingResourceBundleWrapper.
                getSystemLicensingStringSafely
                         (FEATURE_NOT_AVAILABLE_KEY),
                         "%TargetFeatureNamePlaceHolder%",
                         licenseCheckData.getFeature().getValue());
        }
        
        // Set the result as invalid.
        licenseCheckResult.setValid(false);
        licenseCheckResult.setMessage(error);
        return licenseCheckResult;
    }

    public long getLifetime()
    {
        // The largest long, so this checker never reports a finite lifetime.
        return Long.MAX_VALUE;
    }

    /**
     * Reuses an existing slot for the user in this set, or else allocates one. If allocation
     * fails, it returns false and leaves both maps unchanged. On success the user is mapped to
     * this set, replacing any earlier set.
     */
    public boolean assignUser(
        TSNamedUserID namedUserID, 
        TSFeatureSet featureSet,
        boolean useInUseSlots)
    {
        // Assign the user if necessary.
        if ( ( featureSet.getSlot( namedUserID ) == null ) &&
             ( !featureSet.allocateSlotForUser( namedUserID, useInUseSlots ) ) ) 
        {
            return false;
        }
        this.userFeatureSets.put(namedUserID, featureSet);
        this.featureSetsById.put(featureSet.getID(), featureSet);
        return true;
    }

    public void allocateSlot( 
        TSNamedUserID namedUserID, 
        TSFeatureSet featureSet, 
        int index,
        long allocatedThreshold,
        long expirationThreshold)
    {
        // The set is registered even when the requested slot turns out to belong to someone else.
        this.featureSetsById.put(featureSet.getID(), featureSet);
        
        // Check if the slot for this user is currently being used by another user and return if true.
        TSUserSlot slot = (TSUserSlot)featureSet.getUserSlots().get(index);
        // A null entry at the index skips the ownership test and allocates directly.
        if ( slot != null )
        {
            if ( (!slot.isFree()) && (!slot.getUser().equals(namedUserID)) ) 
            {
               // The slot is held by another user. It is allocated with the timeout period added
               // to the current time and an expiration of -Long.MAX_VALUE, and the user is not
               // mapped to the set.
               featureSet.allocateSlotForUser(namedUserID, index, System.currentTimeMillis() + (TSUserSlot.getTimeOutPeriod()), -Long.MAX_VALUE);
               return;
            }
        }
        
        featureSet.allocateSlotForUser(namedUserID, index, allocatedThreshold, expirationThreshold);
        
        // The user is mapped only once the allocated threshold has passed. With a future threshold
        // the slot is taken, but checkLicense finds no authorized set for the user.
        if ( System.currentTimeMillis() > allocatedThreshold )
        {
            this.userFeatureSets.put(namedUserID, featureSet);
        }
    }

    /**
     * Release the given user.
     * 
     * @param   aUser    The <code>TSNamedUserID</code> to release.
     * @param   aFeatureSet    The <code>TSFeatureSet</code>
     */
    public synchronized void releaseUser( TSNamedUserID aUser, TSFeatureSet aFeatureSet )
    {
        // Deallocates on the set registered under this ID, which may be a different instance from
        // aFeatureSet. An unregistered ID throws NullPointerException. The user is removed and
        // recorded only when deallocation succeeds.
        if ( ((TSFeatureSet)this.featureSetsById.get(aFeatureSet.getID())).deallocateSlot(aUser) )
        {
            this.userFeatureSets.remove(aUser);
            deletedUsers.addLast(aUser);
            // Keeps only the 10 most recently released users, dropping the oldest first.
            if ( deletedUsers.size() > 10 )
            {
                deletedUsers.removeFirst();
            }
        }
    }


    /**
     * Clear the known users and feature sets.
     */
    public void clear()
    {
        // deletedUsers is static and is not cleared here, so recently released users are still
        // rejected on the central server.
        this.userFeatureSets.clear();
        this.featureSetsById.clear();
    }

    /**
     * Get the currently known users.
     * 
     * @return  The <code>List</code>.
     */
    public List getUsers()
    {        
        // Returns a copy, so changes to the returned list do not touch the user map.
        return new LinkedList(this.userFeatureSets.keySet());
    }

    /**
     * Get the users of the given <code>TSFeatureSet</code>.
     * 
     * @param   aFeatureSet  The <code>TSFeatureSet</code>.
     * 
     * @return  The <code>List</code> of users off a <code>TSFeatureSet</code>.
     */
    public List getUsersOfSet(TSFeatureSet aFeatureSet)
    {
        List users = getUsers();
        List userSetUsers = new LinkedList();
        for (Iterator i = users.iterator(); i.hasNext(); )
        {
            TSNamedUserID user = (TSNamedUserID)i.next();
            // Never null here, because each user comes from the keys of userFeatureSets. Sets are
            // matched by ID, not by reference.
            if ( getFeatureSetForUser(user).getID().equals(aFeatureSet.getID()) )
            {
                userSetUsers.add(user);
            }
        }
        return userSetUsers;
    }

    /**
     * Get the string version of this object.
     * 
     * @return  The <code>String</code>.
     */
    public String toString() 
    {
        List out = new LinkedList();
        // Output lists each set followed by its user slots, in the key order of featureSetsById.
        for ( Iterator i = this.featureSetsById.keyIterator(); i.hasNext(); )
        {
            TSFeatureSet currentSet = (TSFeatureSet)this.featureSetsById.get(i.next());
            ArrayList userSlots = currentSet.getUserSlots();
            out.add(currentSet);
            if ( userSlots != null )
            {
                for ( Iterator j = userSlots.iterator(); j.hasNext(); )
                {
                    out.add(j.next());
                }
            }
        }
        return out.toString();
    }
    
    /**
     * Return the feature set currently granted to this user.
     * @param namedUserID
     * @return Can be null.
     */
    public TSFeatureSet getFeatureSetForUser( TSNamedUserID namedUserID )
    {
        return (TSFeatureSet)this.userFeatureSets.get(namedUserID);
    }
    
    /**
     * Returns a map of feature set ID to <code>TSFeatureSet</code>.
     * @return Never null.
     */
    public Map getFeatureSetMap()
    {
        // Returns the live map, not a copy. Changes made through it affect later license checks.
        return this.featureSetsById;
    }
    
    /**
     * Register a feature set with the feature restriction checker.
     * @param featureSet
     */
    public void registerFeatureSet( TSFeatureSet featureSet )
    {
        this.featureSetsById.put(featureSet.getID(), featureSet);
    }
    
    
    /**
     * Returns the name of this license checker.
     * 
     * @return <code>"namedUsers"</code>
     */
    public String getName()
    {
        return "namedUsers";
    }


}
