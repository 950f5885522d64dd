package com.ralrotro.licensing;

import com.ralrotro.visualization.LicenseChecker;

import java.util.Iterator;

/**
 * Used to check licenses for if they can be started or used. It is assumed 
 * 		that a license has been requested by the user in order to even attempt 
 * 		to check the license.
 * 
 *
 */
public final class TSLicenseCheck {
	


	/**
	 * Get the license assigned to this Check.
	 * @return the license to check
	 */
	public TSLicense getLicense() {
		return license;
	}



	/**
	 * Creates a check for the given license.
	 * @param license The license to check.
	 */
	public TSLicenseCheck(TSLicense license) {
		this.license = license;
	}

	/**
	 * Determines if the given feature, user, and instance are available.
	 * @param data The data to check for availability.
	 * @param server The server instance.
	 * @return The licensing check result.
	 */
	public TSLicenseCheckResult isAvailable(TSLicenseCheckData data, TSLicenseServer server) {
		// The data argument must be non-null whenever DEBUG is on.
		if (TSLicenseManager.DEBUG) {
			System.err.println("TSLicenseCheck::isAvailable: " +
			"feature=" + data.getFeature() +
			", user=" + data.getUser() + ", instance=" + data.getInstance());
		}

		TSLicenseCheckResult checkResult = new TSLicenseCheckResult();
		// The result starts out invalid, so a null or invalid license yields false with an empty
		// message.
		checkResult.setValid(false);

		TSLicense currentLicense = getLicense();
		
		if(currentLicense!= null && currentLicense.isValid()) {
			for(Iterator i = currentLicense.getRestrictions().iterator();i.hasNext();) {
				LicenseChecker currentChecker = (LicenseChecker)i.next(); 
				// The first failing checker's own result is returned, with its message and
				// server-copy flag. On success, the last checker's result is returned with valid
				// forced true. With no restrictions, the result is valid.
				checkResult = currentChecker.checkLicense(data, server, currentLicense.isServerCopy());
				
				//short circuiting is used.
				if(!checkResult.isValid()) {
					return checkResult;
				}
			}
			
			//if we have made it to this point and has not returned a result than the result is true.
			checkResult.setValid(true);
		}

		
	
		return checkResult;
	}
	
	private TSLicense license;

}
