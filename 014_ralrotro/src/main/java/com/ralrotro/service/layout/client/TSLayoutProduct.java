/*
 * Gives the layout product's identity strings through static methods. Name and edition come from
 * fixed constants. The version pieces are cut from one default build string, and the tier name is
 * chosen by license checks. Release, availability and certification text come from the public
 * constants.
 */
package com.ralrotro.service.layout.client;

import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSProduct;

/**
 * 
 * TSLayoutProduct is a subclass of <code>TSProduct</code> that returns the layout product properties,
 * such as the product name, edition, and version.
 *
 */

public class TSLayoutProduct extends TSProduct {

    private static final String productName = "Tom Sawyer Layout";

    private static final String edition = "[Unknown Edition]";

	public static final String RELEASE_STRING = "[Unknown Release]";

	public static final String AVAILABILITY_STRING = "[Unknown Availability]";

    public static final String CERTIFICATION_STRING = "[Unknown Certification]";

    /**
     * All three version getters read this string, and its dot positions decide where they cut.
     */
    private static final String defaultVersion = "0.0.0.0000";

    private static final String firstTierName = "First";

    private static final String secondTierName = "Second";

    private static final String thirdTierName = "Third";

    private static final long revision = 1L;

	// Version

    public static final String getVersionString()
    {
        String version = defaultVersion;
        // Cuts just before the second dot. For "0.0.0.0000" the first dot is at index 1 and the
        // second at 3, which gives "0.0". With fewer than two dots, indexOf returns -1 and
        // substring throws.
        return version.substring(0, version.indexOf(".", version.indexOf(".") + 1));
    }

    public static final String getMinorVersionString()
    {
        String version = defaultVersion;
        // Cuts just before the third dot. The dots sit at 1, 3 and 5, which gives "0.0.0". This
        // needs at least three dots.
        return version.substring(0, version.indexOf(".", version.indexOf(".", version.indexOf(".") + 1) + 1));
    }

    public static final String getBuildString()
    {
        return defaultVersion;
    }

	// Names

    public static final String getProductName()
    {
        return productName;
    }

    public static final String getProductEdition()
    {
        return edition;
    }

    public static final String getTierString()
    {
        String tier = "Unknown";

        // The three checks run in turn with no else, so a later match overwrites an earlier one.
        // With the first and third tiers licensed, the result is "Third". With none licensed, it
        // stays "Unknown".
        if (TSILicenseManager.checkLicense(TSInternalFeatures.FIRST_TIER)) {
            tier = firstTierName;
        }

        if (TSILicenseManager.checkLicense(TSInternalFeatures.SECOND_TIER)) {
            tier = secondTierName;
        }

        if (TSILicenseManager.checkLicense(TSInternalFeatures.THIRD_TIER)) {
            tier = thirdTierName;
        }

        return tier;
    }

    public static final String getTrackString()
    {
        return "Unknown";
    }

    // Misc.

	public static final String getReleaseString() {
		// Adds " Release" to the constant. Callers who read RELEASE_STRING directly get it without
		// that suffix.
		return RELEASE_STRING + " Release";
	}

	public static final String getAvailabilityString() {
		// Adds " Availability" in the same way. The public constant itself has no suffix.
		return AVAILABILITY_STRING + " Availability";
	}

    public static final String getCertificationString()
    {
        // Unlike the release and availability getters, returns the constant unchanged.
        return CERTIFICATION_STRING;
    }
}
