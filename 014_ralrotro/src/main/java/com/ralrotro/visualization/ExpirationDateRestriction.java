package com.ralrotro.visualization;

import com.ralrotro.licensing.TSLicenseCheckData;
import com.ralrotro.licensing.TSLicenseCheckResult;
import com.ralrotro.licensing.TSLicenseServer;
import com.ralrotro.licensing.util.TSLicensingResourceBundleWrapper;
import com.ralrotro.licensing.util.TSLicensingUtils;

/**
 * Restriction that handles expiration dates.
 */
public final class ExpirationDateRestriction
  implements LicenseChecker
{


  // --------------------------------------------------------------------
  // Public methods
  // --------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  public TSLicenseCheckResult checkLicense(TSLicenseCheckData data,
      TSLicenseServer server,
      boolean checkServerCopy)
  {
    // A null license counts as valid, so a restriction with no license set never fails and never
    // builds a message.
    boolean valid = (license == null) || ! license.isExpired();
    
    TSLicenseCheckResult result = new TSLicenseCheckResult();
    result.setValid( valid );
    
    // Only a failing check gets a message and the flag asking for the server copy to be checked.
    if ( ! valid )
    {
        // On the central server or when checking the server copy, show the expiration date.
        if ( server.isCentralServer() || checkServerCopy )
        {
            // Reached only with a non-null license, because a null license is valid, so
            // getExpiration is called on a set license.
            String message = TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(centralExpiredKey);
            message = TSLicensingUtils.replace( message, "%ExpirationDatePlaceHolder%", license.getExpiration().toString() );
            
            result.setMessage( message );
        }
        else 
        {
            // The local message takes no expiration date, unlike the central one.
            String message = TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(localExpiredKey);
            
            if ( ! checkServerCopy )
            {
                result.setMessage( message );
            }
        }

        // Every failure, central or local, asks the caller to check the server copy as well.
        result.setCheckServerCopyIfFails( true );
    }
    
    return result;
  }


  /**
   * {@inheritDoc}
   */
  public long getLifetime()
  {
    // Returns the largest long value as the lifetime.
    return Long.MAX_VALUE;
  }

    /**
     * Returns the license that defines this restriction.
     *
     * @return The license that defines this restriction.
     */
    public Expirable getLicense() {
        return license;
    }

    /**
     * Sets the license.
     *
     * @param license The expirable object.
     */
    public void setLicense(Expirable license) {
        this.license = license;
    }

    /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // Needs a license to be set; with none, this throws NullPointerException.
    return this.license.toString();
  }

  /**
   * {@inheritDoc}
   */
  public String getName()
  {
      return "expirationDate";
  }


  // --------------------------------------------------------------------
  // Fields
  // --------------------------------------------------------------------

  /**
   * The license that defines this object.
   */
  private Expirable license;
  
  /**
   * The resource key for the central server expiration error message.
   */
  public static final String centralExpiredKey = "TSTimeRestriction_CENTRAL_LICENSE_EXPIRED_ERROR";
  
  /**
   * The resource key for the local server expiration error message.
   */
  public static final String localExpiredKey = "TSTimeRestriction_LOCAL_LICENSE_EXPIRED_ERROR";

}
