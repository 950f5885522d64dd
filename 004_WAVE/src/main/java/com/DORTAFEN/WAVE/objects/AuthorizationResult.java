/*
 * Defines integer result codes for a login attempt and a check that sorts some of them into
 * invalid-credential failures. Success and warning codes are 0, 1 and 2. The error codes are -4
 * plus distinct powers of two, from 4 up to 4194304. The check compares whole values in a switch
 * rather than testing bits.
 */
package com.DORTAFEN.WAVE.objects;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Object to hold a result of an authentication attempt.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  " +
				   "All Rights Reserved. US Government Users Restricted Rights - Use, " +
				   "duplication or disclosure restricted by GSA ADP Schedule Contract " +
				   "with IBM Corp.")
public class AuthorizationResult {
	
	public static final int LOGIN_OK								= 0;
	public static final int LOGIN_WARNING_SUM						= 1;
	public static final int LOGIN_WARNING_GOING_INTO_SUM			= 2;
	
	/**
	 * This is the only negative code. The warnings use 1 and 2, and every other error starts at 4,
	 * so a positive value alone does not mean failure.
	 */
	public static final int LOGIN_ERR                               = -4;
    public static final int LOGIN_ERR_PASSWORD_EXPIRED              = 4;
    public static final int LOGIN_ERR_USER_SUSPENDED                = 8;
    public static final int LOGIN_ERR_INVALID_USER                  = 16;
    public static final int LOGIN_ERR_INVALID_PASSWORD              = 32;
    public static final int LOGIN_ERR_INVALID_PASSWORD_SUSPEND      = 64;
    public static final int LOGIN_ERR_INTERNAL_USER                 = 128;
    public static final int LOGIN_ERR_DOMAIN_NOT_DEFINED            = 256;
    public static final int LOGIN_ERR_AD_CONN_ERROR                 = 512;
    public static final int LOGIN_ERR_SINGLE_USER                   = 1024;
    public static final int LOGIN_ERR_GOING_INTO_SINGLE_USER        = 2048;
    public static final int LOGIN_ERR_INVALID_AUTH_TYPE             = 4096;
    public static final int LOGIN_ERR_NOT_DB_USER                   = 8192;
    public static final int LOGIN_ERR_NOT_AD_USER                   = 16384;
    public static final int LOGIN_ERR_ALREADY_LOGGED_IN             = 32768;
    public static final int LOGIN_ERR_ENQ_ERROR                     = 65536;
    public static final int LOGIN_ERR_COULD_NOT_OBTAIN_GROUP        = 131072;
    public static final int LOGIN_ERR_SOCKET			            = 262144;
    public static final int LOGIN_ERR_GENERAL                       = 524288;
    public static final int LOGIN_ERR_KEYSTORE                      = 1048576;
    public static final int LOGIN_ERR_USER_IS_BEING_UPDATE          = 2097152;
    public static final int LOGIN_ERR_USER_LDAP_NOGRP         		= 4194304;
    
                                               
    public static final String DEFAULT_DOMAIN_TEXT		= "<Enter Domain Here>";
    
    /**
     * This method is used to determine if an authorization result code
     * is a result of invalid credentials
     * @param authRes The authorization result code to check
     * @return True the result is the result of invalid credentials, false otherwise.
     */
    public static boolean isInvalidCredentialsResult(int authRes)
    {
    	// Only an exact match on one of the single-bit codes below counts. For example, 48
    	// (invalid user 16 plus invalid password 32) matches no case and returns false.
    	switch (authRes)
    	{
    		case LOGIN_ERR_INVALID_USER:
    		case LOGIN_ERR_INVALID_PASSWORD:
    		case LOGIN_ERR_INVALID_PASSWORD_SUSPEND:
    		case LOGIN_ERR_INTERNAL_USER:
    		case LOGIN_ERR_INVALID_AUTH_TYPE:
    		case LOGIN_ERR_NOT_DB_USER:
    		case LOGIN_ERR_NOT_AD_USER:
    		// The general error counts as a credentials failure here, while the negative LOGIN_ERR
    		// does not.
    		case LOGIN_ERR_GENERAL:
    		case LOGIN_ERR_USER_LDAP_NOGRP:
    			return true;    				
    	}
    	// Reached for success, for the warnings, for every error not listed above and for any
    	// unknown value.
    	return false;
    }
}
