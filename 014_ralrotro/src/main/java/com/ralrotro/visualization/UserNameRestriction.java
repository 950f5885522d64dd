/*
 * License check that passes when the JVM login name, with each % turned into 0, equals the user in
 * the check data. A central server and the two service user names always pass. Any other mismatch
 * fails with a localized message naming the user from the check data.
 */
package com.ralrotro.visualization;

import com.ralrotro.licensing.TSLicenseCheckData;
import com.ralrotro.licensing.TSLicenseCheckResult;
import com.ralrotro.licensing.TSLicenseServer;
import com.ralrotro.licensing.util.TSLicensingResourceBundleWrapper;
import com.ralrotro.licensing.util.TSLicensingUtils;

/**
 * Restriction that handles restricted user names.
 */
public final class UserNameRestriction
  implements LicenseChecker
{

  // --------------------------------------------------------------------
  // Public methods
  // --------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  public TSLicenseCheckResult checkLicense(TSLicenseCheckData data,
      TSLicenseServer server, boolean checkServerCopy)
  {
    // Any % in the login name is compared as 0.
    String userName = System.getProperty("user.name");
    if ( userName.contains("%") )
    {
      // For example, a login of a%b is compared as a0b.
      userName = userName.replace('%', '0');
    }

    // The comparison is case-sensitive; it runs on every call but decides the result only in the
    // last branch.
    boolean valid = userName.equals(data.getUser().getValue());

    TSLicenseCheckResult result = new TSLicenseCheckResult();

    // A central server never fails this check and gets no message.
    if ( server.isCentralServer() )
    {
      result.setValid( true );
    }
    else if ( data.getUser().getValue().equals("layout service user") ||
            data.getUser().getValue().equals("analysis service user"))
    {
      // These two fixed user values pass on any machine, whatever the login name.
      result.setValid( true );
    }
    else
    {
      result.setValid( valid );
      
      if (! valid ) 
      {
          String message = TSLicensingResourceBundleWrapper.getSystemLicensingStringSafely(badUserNameKey);
          // The placeholder takes the user from the check data, not the login name.
          message = TSLicensingUtils.replace(message, "%UserNamePlaceHolder%", data.getUser().getValue() );
      
          result.setMessage( message );
      }
    }

    return result;
  }


  /**
   * {@inheritDoc}
   */
  public long getLifetime()
  {
    return Long.MAX_VALUE;
  }

 /**
   * {@inheritDoc}
   */
  @Override
  public String toString()
  {
    return "Is Login Name";
  }


    /**
     * {@inheritDoc}
     */
    public String getName()
    {
        return "userNameIsLoginName";
    }


  // --------------------------------------------------------------------
  // Constants
  // --------------------------------------------------------------------

  /**
   * The resource key for the bad user name error message.
   */
  public static final String badUserNameKey = "TSUserNameIsLoginNameRestriction_BAD_USER_NAME_ERROR";

}
