package com.ralrotro.visualization;

import com.ralrotro.licensing.TSLicenseCheckData;
import com.ralrotro.licensing.TSLicenseCheckResult;
import com.ralrotro.licensing.TSLicenseServer;
import com.ralrotro.licensing.TSNamedUserID;
import com.ralrotro.licensing.util.TSLicensingResourceBundleWrapper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Implementation of a concurrent usage policy to keep track of current users based
 * on usage events.
 */
public final class ConcurrentUsageRestriction implements LicenseChecker
{
    /** Field usages. */
    private List usages = new LinkedList();

    /** Field maxUsers. */
    private int maxUsers;

    /** Field timeout. */
    private long timeout;

    public static long defaultTimeout;

    public static int defaultMaxUsers;

    /** 
     * Literal key for the license error message that reports the maximum
     * usage of this feature.
     */
    public static final String CONCURRENT_USAGE_ERROR_KEY =
        "TSConcurrentUsageRestriction_ERROR";

    /**
     * A usage record for a usage event.
     */
    private class UsageRecord {
        /**
         * Each user has at most one record, because findOrAddUsage refreshes an existing record
         * instead of adding another.
         */
        private TSNamedUserID user;
        private long timestamp;

        /**
         * Creates a usage record.
         * @param user
         * @param timestamp
         */
        public UsageRecord(TSNamedUserID user, long timestamp) {
            this.user = user;
            this.timestamp = timestamp;
        }

        /**
         * Gets the user.
         * 
         * @return  The <code>TSNamedUserID</code> instance.
         */
        public TSNamedUserID getUser() {
            return user;
        }

        /**
         * Sets the timestamp.
         * 
         * @param timestamp The timestamp to set
         */
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * Gets the timestamp.
         * 
         * @return Returns the timestamp.
         */
        public long getTimestamp() {
            return timestamp;
        }
        
        
    }

    /**
     * Creates an instance of the class.
     * 
     * @param maxUsers  The maximum concurrent users allowed.
     * @param timeout  The max lifetime of a usage event.
     */
    public ConcurrentUsageRestriction(int maxUsers, long timeout) 
    {
        super();
        this.maxUsers = maxUsers;
        this.timeout = timeout;
    }

    /** 
     * Method checkLicense.
     * 
     * @param   licenseCheckData    The <code>TSLicenseCheckData</code> providing licensing info
     * 
     * @return  The <code>TSLicenseCheckResult</code> from checking the licensed data
     * 
     * @see com.ralrotro.visualization.LicenseChecker#checkLicense(TSLicenseCheckData, TSLicenseServer, boolean)
     */
    public TSLicenseCheckResult checkLicense(
            TSLicenseCheckData licenseCheckData,
            TSLicenseServer licenseServer, 
            boolean useIgnoredLicense)
    {
        TSLicenseCheckResult licenseCheckResult = new TSLicenseCheckResult();

        // Log the usage's access time.
        if(licenseServer.isCentralServer())
        {
            // Only the central server counts usages. Other servers always return valid without
            // recording anything.
            UsageRecord usageRecord = this.findOrAddUsage(licenseCheckData.getUser());
            // A null result means the user is new and the limit is already reached.
            if(usageRecord == null)
            {
                licenseCheckResult.setValid(false);

                // Set the result as invalid.
                licenseCheckResult.setMessage
                    (TSLicensingResourceBundleWrapper.
                         getSystemLicensingStringSafely
                         (CONCURRENT_USAGE_ERROR_KEY));
            }
            else
            {
                licenseCheckResult.setValid(true);
            }
        }
        else
        {
            licenseCheckResult.setValid(true);
        }

        return licenseCheckResult;
    }

    /** 
     * Gets the lifetime of a usage event in milliseconds.
     * 
     * @return a <code>long</code> value.
     *  
     * @see com.ralrotro.visualization.LicenseChecker#getLifetime()
     */
    public long getLifetime()
    {
        // The lifetime equals the usage timeout, in milliseconds.
        return this.timeout;
    }
    
    /**
     * Gets the <code>maxUsers</code> property.
     * 
     * @return An <code>int</code>.
     */
    public int getMaxUsers()
    {
        return this.maxUsers;
    }
    
    /**
     * Gets the current number of users.
     * 
     * @return An <code>int</code>.
     */
    public int getUsageCount()
    {
        // May include expired records until the next central-server check prunes them.
        return usages.size();
    }
    
    /**
     * Gets the timeout property.
     * 
     * @return A <code>long</code>.
     */
    public long getTimeoutPeriod()
    {
        return this.timeout;
    }
    
    /**
     * Find or add the current usage by the given user.
     * 
     * @param   user    The <code>TSNamedUserID</code>.
     * @return  The <code>UsageRecord</code>, or <code>null</code> if no more users are allowed.
     */
    private UsageRecord findOrAddUsage(TSNamedUserID user)
    {
        long currentTime = System.currentTimeMillis();
        
        UsageRecord usageRecord;
        // Nuke old usages.
        for(Iterator iter = usages.iterator(); iter.hasNext();)
        {
            usageRecord = (UsageRecord)iter.next();
            // A record expires only when strictly older than the timeout. With a timeout of 60000
            // and the current time at 100000, timestamps below 40000 are removed.
            if (usageRecord.getTimestamp() < currentTime - timeout)
            {
                iter.remove();
            }
        }
        
        for(Iterator iter = usages.iterator(); iter.hasNext();)
        {
            usageRecord = (UsageRecord)iter.next();
            // A known user is refreshed and admitted even when the limit is reached.
            if (usageRecord.getUser().equals(user))
            {
                usageRecord.setTimestamp(currentTime);
                return usageRecord;
            }
        }

        usageRecord = null;
        // A new user is admitted only while fewer than maxUsers records remain. With maxUsers 3
        // and three live records, 4 > 3 rejects. A maxUsers of 0 or less rejects every new user.
        if ((usages.size() + 1) <= getMaxUsers())
        {
            usageRecord = new UsageRecord(user, currentTime);
            usages.add(usageRecord);
        }
        
        return usageRecord;
    }

    /**
     * Method toString.
     * 
     * @return The <code>String</code>.
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // There is no space before "Concurrent", so a timeout of 60000 and 3 users gives "60000
        // 3Concurrent Usage".
        return this.timeout + " " + this.maxUsers + "Concurrent Usage";
    }

    /**
     * Returns the name of this license checker.
     * 
     * @return <code>"concurrentUsage"</code>
     */
    public String getName()
    {
        return "concurrentUsage";
    }

}
