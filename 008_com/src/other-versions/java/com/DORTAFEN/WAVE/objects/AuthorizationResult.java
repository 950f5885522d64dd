package com.DORTAFEN.WAVE.objects;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * A simple class with constants to make login result checking easier.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class AuthorizationResult 
{
	/** 0x0 */ public static final int LOGIN_OK					= 0; 							// Login succeeded, no warning
	/** 0x1 */ public static final int LOGIN_WARNING_SUM			= 1;							// Warning flag: Singleton userntry
	/** 0x2 */ public static final int LOGIN_WARNING_GOING_INTO_SUM	= 2; 							// Warning flag: Going into Singleton userntry/Consoles are still active
    /** 0x4 */ public static final int LOGIN_ERR_PASSWORD_EXPIRED	= 4;
    /** 0x10000 */ public static final int LOGIN_ERR_ENQ_ERROR 	= 65536;
    /** 0x20000 */ public static final int LOGIN_ERR_COULD_NOT_OBTAIN_GROUP 	= 131072;
    /** 0x40000 */ public static final int LOGIN_ERR_SOCKET 					= 262144;
    /** 0x80000 */ public static final int LOGIN_ERR_GENERAL 					= 524288;
    /** 0x100000 */ public static final int LOGIN_ERR_KEYSTORE 					= 1048576;
    /** 0x200000 */ public static final int LOGIN_ERR_USER_IS_BEING_UPDATE 	= 2097152;
    /** LOGIN_ERR mask */
    public static final int LOGIN_ERR = -4;
    /** 0x8 */ public static final int LOGIN_ERR_USER_SUSPENDED						= 8; 				// User Name account itz suspended.
    /** 0x10 */ public static final int LOGIN_ERR_INVALID_USER						= 16;				// Invalid User Name + wrong password.
    /** 0x20 */ public static final int LOGIN_ERR_INVALID_PASSWORD					= 32;				// Invalid password.
    /** 0x40 */ public static final int LOGIN_ERR_INVALID_PASSWORD_SUSPEND			= 64;				// Now the user name itz suspended + invalid password.
    /** 0x80 */ public static final int LOGIN_ERR_INTERNAL_USER						= 128;	// You can only use internal login for this user
    /** 0x100 */ public static final int LOGIN_ERR_DOMAIN_NOT_DEFINED				= 256;				// Active Directory domain is not defined in this system
    /** 0x200 */ public static final int LOGIN_ERR_AD_CONN_ERROR					= 512;			// Cannot reach the AD server
    /** 0x400 */ public static final int LOGIN_ERR_SINGLE_USER						= 1024;				// User name can't login while system is in singleton userntry
    /** 0x800 */ public static final int LOGIN_ERR_GOING_INTO_SINGLE_USER			= 2048;					// User name can't login while system is going into singleton userntry
    /** 0x1000 */ public static final int LOGIN_ERR_INVALID_AUTH_TYPE				= 4096;		// Invalid Authentication type passed in
    /** 0x2000 */ public static final int LOGIN_ERR_NOT_DB_USER					= 8192;			// User does not exist in a database. 
    /** 0x4000 */ public static final int LOGIN_ERR_NOT_AD_USER					= 16384;					// User does not exist in an AD-Domain
    /** 0x8000 */ public static final int LOGIN_ERR_ALREADY_LOGGED_IN				= 32768;					// User name already logged in on a different session
    
    /**
     * The codes above are single bits, so a result may combine them. LOGIN_ERR is -4, i.e.
     * 0xFFFFFFFC, covering every bit except the two warning bits. For example, 0x20 & -4 = 0x20
     * marks an error, while 0x1 & -4 and 0x2 & -4 are 0. LOGIN_ERR_PASSWORD_EXPIRED (0x4) falls
     * inside the mask.
     */
    public static final String DEFAULT_DOMAIN_TEXT = "<Enter Domain Here>";
    
	/**
	 * Is the authorization result an invalid username or password result?
	 * @param authorizationResult the authorization result code
	 * @return true if the result indicates an invalid username or password occurred
	 */
	public static boolean isInvalidCredentialsResult(int authorizationResult)
	{
		// Compares the whole code, not single bits, so a combined value such as 0x1 | 0x20 = 33
		// matches no case and returns false. LOGIN_ERR_GENERAL counts as a credentials failure,
		// while LOGIN_ERR_PASSWORD_EXPIRED is not listed and returns false.
		switch (authorizationResult)
		{
			case LOGIN_ERR_INVALID_AUTH_TYPE:
			case LOGIN_ERR_INVALID_USER:
			case LOGIN_ERR_INVALID_PASSWORD:
			case LOGIN_ERR_INVALID_PASSWORD_SUSPEND:
			case LOGIN_ERR_INTERNAL_USER:
			case LOGIN_ERR_NOT_DB_USER:
			case LOGIN_ERR_NOT_AD_USER:
			case LOGIN_ERR_GENERAL:
				return true;
			// These cases behave exactly like default and only list the known codes that are not
			// credential failures.
			case LOGIN_OK:
			case LOGIN_ERR_USER_SUSPENDED:
			case LOGIN_ERR_DOMAIN_NOT_DEFINED:
			case LOGIN_ERR_AD_CONN_ERROR:
			case LOGIN_ERR_SINGLE_USER:
			case LOGIN_ERR_GOING_INTO_SINGLE_USER:
			case LOGIN_ERR_ALREADY_LOGGED_IN:
			case LOGIN_ERR_ENQ_ERROR:
			case LOGIN_ERR_COULD_NOT_OBTAIN_GROUP:
			case LOGIN_ERR_SOCKET:
			case LOGIN_ERR_KEYSTORE:
			case LOGIN_ERR_USER_IS_BEING_UPDATE:
			default:
				return false;
		}
	}
}
