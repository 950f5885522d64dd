package com.ralrotro.licensing;

/**
 * 
 * 
 * This class supports a licensing server to hold its product information.
 *
 */
public class TSLicenseServerProduct {

	private static final String VERSION = "1.1.2.0000";
	private static final String PRODUCT_NAME = "Tom Sawyer Licensing";
	private static final String UNKNOWN_EDITION = "[Unknown Edition]";
	public static final String NONE = "Unknown";
	
	// Returns the version number for the product. 
	public static final String getVersionString() { 
		String versionToShow = VERSION;
		// VERSION needs at least two dots. Otherwise substring receives -1 and throws.
		int firstDot = VERSION.indexOf(".");
		int secondDot = VERSION.indexOf(".", firstDot + 1);
		
		// Only major and minor remain: "1.1.2.0000" becomes "1.1".
		versionToShow = versionToShow.substring(0,secondDot );
		
		return versionToShow;
	}
	
	// Returns the minor version number for the product. 
	public static final String getMinorVersionString() {
		String version = VERSION;
		int firstDot = version.indexOf(".");
		int secondDot = version.indexOf(".", firstDot + 1);
		// VERSION needs a third dot, or substring throws.
		int thirdDot = 	version.indexOf(".", secondDot + 1);
		// The build part is dropped: "1.1.2.0000" becomes "1.1.2".
		version = version.substring(0, thirdDot);
		return version;
	
	}
	
	// Returns the versions build number.
	public static final String getBuildString() {
		return VERSION;
	}
	// Returns the tier string.
	public static final String getTierString() {
		// Tier and track always report "Unknown".
		return NONE;
	}
	// Returns the track string.
	public static final String getTrackString() {
		return NONE;
	}
	
	// Returns the product name.
	public static final String getProductName() {
		return PRODUCT_NAME;
	}
	
	// Returns a string representing the users product edition and platform.
	public static final String getProductEdition() {
		return UNKNOWN_EDITION;
	}
	
}
