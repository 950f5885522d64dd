/*
 * Holds the column names of a personalization table as public string constants, so data-access
 * code can share one spelling of each field. The class is abstract and declares nothing but these
 * constants, so it is only read statically, never instantiated.
 */
package com.DORTAFEN.WAVE.constant;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public abstract class AbstractWAVEPersonalizationObjectDC {
	

	// ------------------------------------------------------
	// * DaoConstants
	// ------------------------------------------------------

	
	// Name of the table fields			
	public static final String DB_FIELD_PERSONALIZATION_WAVE_USER_ID 						= "WAVE_User_ID";
	public static final String DB_FIELD_PERSONALIZATION_ENTRY_TYPE 							= "Personalization_Entry_Type";
	public static final String DB_FIELD_PERSONALIZATION_ENTRY_NAME 							= "Personalization_Entry_Name";
	
	public static final String DB_FIELD_PERSONALIZATION_ENTRY_CONTENT 						= "Personalization_Entry_Content";
	public static final String DB_FIELD_PERSONALIZATION_CREATED_BY 							= "Personalization_Created_By";
	public static final String DB_FIELD_PERSONALIZATION_CREATED_ON 							= "Personalization_Created_On";
	
	/**
	 * The constant names say LAST_MODIFIED, but the column strings say only Modified. Queries
	 * built from these constants use the string values, so renaming a constant leaves the column
	 * name unchanged.
	 */
	public static final String DB_FIELD_PERSONALIZATION_LAST_MODIFIED_BY 					= "Personalization_Modified_By";
	public static final String DB_FIELD_PERSONALIZATION_LAST_MODIFIED_ON 					= "Personalization_Modified_On";

	public static final String DB_FIELD_PERSONALIZATION_LOCKER 								= "Personalization_Locker";
	/**
	 * Any change to one of these strings must match the real column name, or every query built
	 * from it fails.
	 */
	public static final String DB_FIELD_PERSONALIZATION_IAN 								= "Personalization_IAN";
	
}
