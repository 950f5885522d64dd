/*
 * Gives layout code its tier and feature IDs by pointing each constant at a field of
 * TSInternalFeatures. No new IDs are created, so each constant is the very same object as its
 * source field and compares equal to it by reference. The class holds only these static constants,
 * with no methods of its own.
 */
package com.ralrotro.service.layout.client;

import com.ralrotro.licensing.TSFeatureID;
import com.ralrotro.util.TSFeatures;
import com.ralrotro.util.TSInternalFeatures;

/**
 * 
 * The TSLayoutFeatures class represents all layout
 * features that can be licensed.
 *
 */

public class TSLayoutFeatures extends TSFeatures {
	//=====================
	// Constants
	//=====================
	
	//============================LICENSE TIER IDS==============================
	/**
	 * Product package tier flag
	 */
	public static final TSFeatureID FIRST_TIER = TSInternalFeatures.FIRST_TIER;
	/**
	 * Product package tier flag
	 */
	public static final TSFeatureID SECOND_TIER = TSInternalFeatures.SECOND_TIER;
	/**
	 * Product package tier flag
	 */
	public static final TSFeatureID THIRD_TIER = TSInternalFeatures.THIRD_TIER;

//==========================LICENSABLE FEATURE IDS==========================	
	public static final TSFeatureID LAYOUT_BASE = TSInternalFeatures.TSLJ_BASE;
	/**
	 * From here down, each feature constant takes the TSInternalFeatures field of the same name.
	 * If a field there is renamed, the matching line here must change with it.
	 */
	public static final TSFeatureID CIRCULAR_LAYOUT = TSInternalFeatures.CIRCULAR_LAYOUT;
	public static final TSFeatureID HIERARCHICAL_LAYOUT = TSInternalFeatures.HIERARCHICAL_LAYOUT;
	public static final TSFeatureID ORTHOGONAL_LAYOUT = TSInternalFeatures.ORTHOGONAL_LAYOUT;
	public static final TSFeatureID SYMMETRIC_LAYOUT = TSInternalFeatures.SYMMETRIC_LAYOUT;
	public static final TSFeatureID EDGE_ROUTING_LAYOUT = TSInternalFeatures.EDGE_ROUTING_LAYOUT;
	public static final TSFeatureID GLOBAL_LAYOUT = TSInternalFeatures.GLOBAL_LAYOUT;
	public static final TSFeatureID LABEL_LAYOUT = TSInternalFeatures.LABEL_LAYOUT;
	/**
	 * The printing, drill-down, nesting, hiding and folding IDs sit in the same list as the layout
	 * styles. Any of them can be passed wherever a TSFeatureID is expected.
	 */
	public static final TSFeatureID SINGLE_PAGE_PRINT = TSInternalFeatures.SINGLE_PAGE_PRINT;
	public static final TSFeatureID INCREMENTAL_LAYOUT = TSInternalFeatures.INCREMENTAL_LAYOUT;
	public static final TSFeatureID DRILL_DOWN = TSInternalFeatures.DRILL_DOWN;
	public static final TSFeatureID MULTI_PAGE_PRINT = TSInternalFeatures.MULTI_PAGE_PRINT;
	public static final TSFeatureID CONSTRAINED_LAYOUT = TSInternalFeatures.CONSTRAINED_LAYOUT;
	public static final TSFeatureID NESTING = TSInternalFeatures.NESTING;
	public static final TSFeatureID HIDING = TSInternalFeatures.HIDING;
	public static final TSFeatureID FOLDING = TSInternalFeatures.FOLDING;

}
