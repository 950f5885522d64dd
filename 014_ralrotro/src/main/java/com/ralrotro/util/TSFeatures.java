package com.ralrotro.util;

import com.ralrotro.licensing.TSFeatureID;

/**
 * Public aliases of the internal feature identifiers.
 */
public class TSFeatures {
	/**
	 * The aliases are the same instances, so identity comparisons with the internal identifiers
	 * hold.
	 */
	public static final TSFeatureID DEVELOPMENT = TSInternalFeatures.DEVELOPMENT;
	public static final TSFeatureID DEPLOYMENT = TSInternalFeatures.DEPLOYMENT;

	public static final TSFeatureID BASE = TSInternalFeatures.BASE;
}
