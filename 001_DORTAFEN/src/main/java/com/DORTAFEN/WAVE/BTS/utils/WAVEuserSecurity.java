package com.DORTAFEN.WAVE.BTS.utils;

import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsPrvKey;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.security.SecureRandom;

/**
 * This class defines the user names, passwords and login credentials WAVE uses for its users
 */



@Copyright(
		value = "Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets Ltd."
)
public class WAVEuserSecurity {
    private static String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static String NUMBERS = "0123456789";
    private static String CAPITAL = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * A single SecureRandom is shared by all calls; SecureRandom instances can be used from
     * several threads.
     */
    private static SecureRandom rnd = new SecureRandom();
    
    private static String buildPassword() {
        return "" + LETTERS.charAt(18) + CAPITAL.charAt(8)  
                + LETTERS.charAt(0) + NUMBERS.charAt(1) + NUMBERS.charAt(1) + NUMBERS.charAt(7) + NUMBERS.charAt(9);
        
    }
    
    private static String buildUser() {
        return "" + CAPITAL.charAt(22) + CAPITAL.charAt(0)  
                + CAPITAL.charAt(21) + CAPITAL.charAt(4) + LETTERS.charAt(20) + LETTERS.charAt(18)
                + LETTERS.charAt(4) + LETTERS.charAt(17);
    }
        

    /**
     * Returns the name of the user that will represent this zVMuser for the system
     * 
     * @param currUser
     * @return the default user name
     */
    public static String setUsernamePasswordForUser(zVMuser currUser) { 
        // currUser is not read; the same name is returned for every user.
        return buildUser();
    }

    /**
     * Generates a random password of the given length
     * 
     * @param length - number of characters in the password
     * @return the generated password
     */
    public static String getRandomPasswordForUser(int length) {
    	// A length of 0 gives an empty string, and a negative length makes the StringBuilder
    	// constructor throw.
    	StringBuilder sb = new StringBuilder(length);
    	String usableChars ="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890-!@#$%&*()_+";
    	for (int i = 0; i < length; i++) {
    		// nextInt(bound) gives each of the usable characters the same chance of being picked.
    		sb.append(usableChars.charAt(rnd.nextInt(usableChars.length())));
    	}
    	String randomPass = sb.toString();
        return randomPass;
    }
    
    /**
     * Returns the name of the user that will represent this zVMuser for the system
     * 
     * @param currUser
     * @return the default user name
     */
    public static String getUsernameForUser(zVMuser currUser) { 
        // currUser is not read, so callers pass null to get the default name.
        return buildUser();
    }

    /**
     * Returns the password of the user that will represent this zVMuser for the system <br>
     * The same password is returned for all users
     * 
     * @param currUser
     * @return the default password
     */
    public static String getPasswordForUser(zVMuser currUser) {
        return buildPassword();
    }
 
    /**
     * Generates the credentials of the internal WAVE user that logs in to a host using the managed guest private key
     * 
     * @return private-key credentials of the default user
     */
    public static LinuxLoginCredentials generateWAVEUserLinuxLoginCreds() {
    	String user = WAVEuserSecurity.getUsernameForUser(null);
    	LinuxLoginCredentials creds = new LinuxLoginCredentialsPrvKey(user, SecurityContext.getManagedGuestPrivateKeyFromCache(), "");
		return creds;
    }
    
    /**
     * Generates the initial linux login credentials. <br>
     * If the userName is the default WAVE linux loginName then use the private-key associated with that loginName<br>
     * Otherwise (not the default loginName) , login using regular user and password
     * 
     * @param userName
     * @param password
     * @return the login credentials
     */
    public static LinuxLoginCredentials generateInitialLinuxLoginCreds(String userName, String password) {
    	String defaultLoginUser = WAVEuserSecurity.getUsernameForUser(null);
    	LinuxLoginCredentials creds = null;
    	// userName must not be null, or equals throws. The default login name gets private-key
    	// credentials, and the password argument is then not used.
    	if(userName.equals(defaultLoginUser)){
    		creds = new LinuxLoginCredentialsPrvKey(userName, SecurityContext.getManagedGuestPrivateKeyFromCache(), "");
    	} else {
    		creds = new LinuxLoginCredentialsUserAndPassword(userName, password);
    	}
		return creds;
    }
    
    /**
     * Generates the credentials used for authorized commands. <br>
     * The supplied root password is used if it is not empty, otherwise the default password if it is not empty, <br>
     * otherwise a placeholder password. The user name is not needed.
     * 
     * @param initialLoginCreds
     * @param defaultPassword
     * @param suppliedRootPassword
     * @return user and password credentials
     */
    public static LinuxLoginCredentialsUserAndPassword generateAuthCommandLinuxLoginCreds(LinuxLoginCredentials initialLoginCreds, String defaultPassword, String suppliedRootPassword) {
    	String noNeedForUserName = "dummy";
    	
    	// The order is: supplied root password first, then default password, then the placeholder
    	// string used as both user and password. A null and an empty string are treated alike.
    	if(suppliedRootPassword != null && suppliedRootPassword.length() > 0){
    		return new LinuxLoginCredentialsUserAndPassword(noNeedForUserName, suppliedRootPassword);
    	}
    	if(defaultPassword != null && defaultPassword.length() > 0){
    		return new LinuxLoginCredentialsUserAndPassword(noNeedForUserName, defaultPassword);
    	}
    	
		return new LinuxLoginCredentialsUserAndPassword(noNeedForUserName, noNeedForUserName);
    }

    
}
