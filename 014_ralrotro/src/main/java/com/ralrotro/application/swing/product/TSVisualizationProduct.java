package com.ralrotro.application.swing.product;

import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSProduct;

/**
 * This class is used to store information about the
 * visualization product release.<p>
 *
 */
public class TSVisualizationProduct extends TSProduct {


    // Strings for the possible tracks.
    /**
     * Identifies the Interactive Track.
     */
    public static final String INTERACTIVE_TRACK_STRING =
            "Interactive";

    /**
     * Identifies the Batch Track.
     */
    public static final String BATCH_TRACK_STRING =
            "Batch";

    // Strings for the possible tiers.
    /**
     * Identifies the First Tier product.
     */
    public static final String FIRST_TIER_STRING =
            "First";

    /**
     * Identifies the Second Tier product.
     */
    public static final String SECOND_TIER_STRING =
            "Second";

    /**
     * Identifies the Third Tier product.
     */
    public static final String THIRD_TIER_STRING =
            "Third";

    private static final String PRODUCT_NAME = "Example Graph Suite";

    private static final String EDITION = "Java";

    /**
     * The release status string.
     */
    public static final String RELEASE_STRING = "General";

    /**
     * The availability status string.
     */
    public static final String AVAILABILITY_STRING = "Public";

    /**
     * The certification status string.
     */
    public static final String CERTIFICATION_STRING = "Certified";

    /**
     * This must contain at least three dots. getVersionString cuts before the second dot and
     * getMinorVersionString before the third; with fewer dots, indexOf returns -1 and substring
     * throws StringIndexOutOfBoundsException.
     */
    private static final String VERSION_STRING = "9.1.1.2741";

    private static final long serialVersionUID = 1L;

    /**
     * Constructs the string that identifies
     * the major version of the product release.
     *
     * @return A string that identifies
     * the major version of the product release.
     */
    public static final String getVersionString() {
        String version = VERSION_STRING;
        // This cuts at the second dot, so "9.1.1.2741" gives "9.1".
        return version.substring(0, version.indexOf(".", version.indexOf(".") + 1));
    }

    /**
     * Constructs the string that identifies the minor
     * version of the product release.
     *
     * @return A string that identifies the minor
     * version of the product release.
     */
    public static final String getMinorVersionString() {
        String version = VERSION_STRING;
        // This cuts at the third dot, so "9.1.1.2741" gives "9.1.1".
        return version.substring(0, version.indexOf(".", version.indexOf(".", version.indexOf(".") + 1) + 1));
    }

    /**
     * Constructs the string that identifies
     * the build id of the product release.
     *
     * @return A string that identifies
     * the build id of the product release.
     */
    public static final String getBuildString() {
        // This is the full string, including the build number after the third dot.
        return VERSION_STRING;
    }

    /**
     * Constructs the string that identifies
     * the name of the product.
     *
     * @return A string that identifies the name of the product.
     */
    public static final String getProductName() {
        return PRODUCT_NAME;
    }

    /**
     * Constructs the string that identifies
     * the edition of this product.
     *
     * @return A string that identifies the edition of this product.
     */
    public static String getProductEdition() {
        return TSVisualizationProduct.EDITION;
    }

    /**
     * Constructs the string that identifies
     * the tier of the product.
     *
     * @return A string that identifies
     * the tier of the product.
     */
    public static final String getTierString() {
        // Provide the highest licensed tier, or "Unknown"
        // if no tier is licensed.

        // Default to unknown tier string.
        String tier = "Unknown";

        // Initialize the tier portion.
        if (TSILicenseManager.checkLicense(
                TSInternalFeatures.FIRST_TIER)) {
            tier = TSVisualizationProduct.FIRST_TIER_STRING;
        }
        // These are not else-if checks: each later check overwrites the earlier result, so with
        // First and Third both licensed, "Third" is returned. The checks must stay in ascending
        // tier order.
        if (TSILicenseManager.checkLicense(
                TSInternalFeatures.SECOND_TIER)) {
            tier = TSVisualizationProduct.SECOND_TIER_STRING;
        }
        if (TSILicenseManager.checkLicense(
                TSInternalFeatures.THIRD_TIER)) {
            tier = TSVisualizationProduct.THIRD_TIER_STRING;
        }

        return tier;
    }

    /**
     * Constructs the string that identifies
     * the track of the product.
     *
     * @return A string that identifies
     * the track of the product.
     */
    public static final String getTrackString() {
        // Provide the licensed track, or "Unknown"
        // if no track is licensed.

        // Default to unknown track string.
        String track = "Unknown";

        // Initialize the track portion.
        if (TSILicenseManager.checkLicense(
                TSInternalFeatures.BATCH_TRACK)) {
            track = TSVisualizationProduct.BATCH_TRACK_STRING;
        }
        // Interactive is checked last, so it is returned when both tracks are licensed.
        if (TSILicenseManager.checkLicense(
                TSInternalFeatures.INTERACTIVE_TRACK)) {
            track = TSVisualizationProduct.INTERACTIVE_TRACK_STRING;
        }

        return track;
    }


    /**
     * Constructs a string that identifies
     * the release status of this product.
     *
     * @return A string that identifies the release status of this product.
     */
    public static final String getReleaseString() {
        // This yields "General Release".
        return RELEASE_STRING + " Release";
    }

    /**
     * Constructs a string that identifies
     * the availability status of this product.
     *
     * @return A string that identifies
     * the availability status of this product.
     */
    public static final String getAvailabilityString() {
        // This yields "Public Availability".
        return AVAILABILITY_STRING + " Availability";
    }

    /**
     * Constructs a string that identifies
     * the certification status of this product.
     *
     * @return A string that identifies
     * the certification status of this product.
     */
    public static final String getCertificationString() {
        return CERTIFICATION_STRING;
    }

}
