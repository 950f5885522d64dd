package com.DORTAFEN.WAVE.objects.NFS;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

import javax.xml.bind.DatatypeConverter;

/**
 * This class contains information on the NFS server in CSM
 *
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - Use, "
		+ "duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class NFSServerDescriptor 
{
	/**
	 * NFS server property string for server name
	 */
	public final static String PROP_NFS_SERVER_NAME = "ServerName";
	/**
	 * NFS server property string for server ip
	 */
	public final static String PROP_NFS_SERVER_IP = "ServerIP";
	/**
	 * NFS server property string for server directory
	 */
	public final static String PROP_NFS_SERVER_DIR = "ServerDirectory";
	/**
	 * NFS server property string for the authentication method value
	 */
	public final static String PROP_NFS_SERVER_AUTH_METHOD = "ServerAuthMethod";
	/**
	 * NFS server property string for the username for authentication
	 */
	public final static String PROP_NFS_SERVER_AUTH_USER = "ServerAuthUser";
	/**
	 * NFS server property string for the password for authentication
	 */
	public final static String PROP_NFS_SERVER_AUTH_PASS = "ServerAuthPass";
	/**
	 * NFS server property string for the key for authentication in base64 format
	 */
	public final static String PROP_NFS_SERVER_AUTH_KEY_BASE64 = "ServerAuthKey";
	/**
	 * NFS server property string for the password for the key used for authentication
	 */
	public final static String PROP_NFS_SERVER_AUTH_KEY_PASS = "ServerAuthKeyPass";
	/**
	 * String AUTH_METHOD_PASS
	 * This represents the constant string for 'Password'
	 */
	public final static String AUTH_METHOD_PASS = "Password";
	/**
	 * String AUTH_METHOD_KEY
	 * This represents the constant string for 'Key'
	 */
	public final static String AUTH_METHOD_KEY = "Key";
	/**
	 * Default NFS server name
	 */
	public final static String DEFAULT_NFS_SERVER_NAME = "WAVESERV";
	/**
	 * String OPTION_DEFAULT_FOR_SYSTEM
	 * This represents the constant string for default NFS name specific to a guest zVM system as an option
	 */
	public final static String OPTION_DEFAULT_FOR_SYSTEM = "Default for guest z/VM System";
	
	/**
	 * HashMap of Property KV pairs
	 */
	private HashMap<String,String> propertyMap;
	
	/**
	 * Constructor
	 * @param properties Hashmap contain NFS server information
	 */
	public NFSServerDescriptor(HashMap<String,String> properties){
		// The given entries are copied, so later changes to the caller's map do not reach this
		// descriptor. A null map throws NullPointerException.
		propertyMap = new HashMap<String,String>();
		propertyMap.putAll(properties);
	}
	
	/**
	 * Constructor - Creates an empty nfs server descriptor
	 */
	public NFSServerDescriptor(){
		propertyMap = new HashMap<String,String>();
	}
	
	public HashMap<String,String> getPropertyMap(){
		// Returns the internal map itself, so changes to it change this descriptor, stored
		// passwords and keys included.
		return propertyMap;
	}
	
	/**
	 * Obtain the server name of a NFS server in CSM
	 * @return String of the server name of a NFS server in CSM
	 */
	public String getServerName(){
		return propertyMap.get(PROP_NFS_SERVER_NAME);
	}
	
	/**
	 * Set the server name of the NFS server in CSM
	 * @param name the server name of the NFS server in CSM
	 */
	public void setServerName(String name){
		// Passing null stores a null value, which the getters return just as they do for a
		// property never set.
		propertyMap.put(PROP_NFS_SERVER_NAME,name);
	}
	
	/**
	 * Obtain the server IP of a NFS server in CSM
	 * @return String of the server IP of a NFS server in CSM
	 */
	public String getServerIP(){
		return propertyMap.get(PROP_NFS_SERVER_IP);
	}
	
	/**
	 * Set the server IP of the NFS server in CSM
	 * @param ip the server IP of the NFS server in CSM
	 */
	public void setServerIP(String ip){
		propertyMap.put(PROP_NFS_SERVER_IP,ip);
	}
	
	/**
	 * Obtain the server directory of a NFS server in CSM
	 * @return String of the server directory of a NFS server in CSM
	 */
	public String getServerDirectory(){
		return propertyMap.get(PROP_NFS_SERVER_DIR);
	}
	
	/**
	 * Set the server directory of the NFS server in CSM
	 * @param directory the server directory of the NFS server in CSM
	 */
	public void setServerDirecotry(String directory){
		propertyMap.put(PROP_NFS_SERVER_DIR,directory);
	}
	
	/**
	 * Obtain the authentication method of a NFS server in CSM
	 * @return String of the authentication method of a NFS server in CSM
	 */
	public String getServerAuthMethod(){
		return propertyMap.get(PROP_NFS_SERVER_AUTH_METHOD);
	}
	
	/**
	 * Set the authentication method of the NFS server in CSM
	 * @param method the authentication method of the NFS server in CSM
	 */
	public void setServerAuthMethod(String method){
		// Any string is accepted; nothing here limits it to AUTH_METHOD_PASS or AUTH_METHOD_KEY.
		propertyMap.put(PROP_NFS_SERVER_AUTH_METHOD,method);
	}
	
	/**
	 * Obtain the authentication username of a NFS server in CSM
	 * @return String of the authentication username of a NFS server in CSM
	 */
	public String getServerAuthUser(){
		return propertyMap.get(PROP_NFS_SERVER_AUTH_USER);
	}
	
	/**
	 * Set the authentication username of the NFS server in CSM
	 * @param user the authentication username of the NFS server in CSM
	 */
	public void setServerAuthUser(String user){
		propertyMap.put(PROP_NFS_SERVER_AUTH_USER,user);
	}
	
	/**
	 * Obtain the authentication password of a NFS server in CSM
	 * @return String of the authentication password of a NFS server in CSM
	 */
	public String getServerAuthPassword(){
		return propertyMap.get(PROP_NFS_SERVER_AUTH_PASS);
	}
	
	/**
	 * Set the authentication password of the NFS server in CSM
	 * @param pass the authentication password of the NFS server in CSM
	 */
	public void setServerAuthPassword(String pass){
		propertyMap.put(PROP_NFS_SERVER_AUTH_PASS,pass);
	}
	
	/**
	 * Obtain the authentication key of a NFS server in CSM that is in base64 encoded format
	 * @return String of the authentication key of a NFS server in CSM
	 */
	public String getServerAuthKeyBase64(){
		return propertyMap.get(PROP_NFS_SERVER_AUTH_KEY_BASE64);

	}
	
	/**
	 * Obtain the authentication key of a NFS server in CSM
	 * Note that this method will decode the base64 to String 
	 * @return String of the authentication key of a NFS server in CSM
	 */
	public String getServerAuthKey(){
		// Reads the same entry as getServerAuthKeyBase64 and decodes it. The bytes become text in
		// the platform default charset, so this matches setServerAuthKey only when both run with
		// the same default. A missing key returns null.
		String encoded = propertyMap.get(PROP_NFS_SERVER_AUTH_KEY_BASE64);
		String decoded = null;
		if (encoded != null)
			decoded = new String(DatatypeConverter.parseBase64Binary(encoded));
		return decoded;
	}
	
	/**
	 * Set the authentication key of the NFS server in CSM
	 * Note:- This method will encode the String into base64
	 * @param key the authentication key of the NFS server in CSM
	 */
	public void setServerAuthKey(String key){
		String encodedKey = null;
		if (key != null)
			encodedKey = DatatypeConverter.printBase64Binary(key.getBytes());
		propertyMap.put(PROP_NFS_SERVER_AUTH_KEY_BASE64,encodedKey);
	}
	
	/**
	 * Set the authentication key known a priori to be in base64 format
	 * @param base64Key the authentication key in base64 of the NFS server in CSM
	 */
	public void setServerAuthKeyBase64(String base64Key){
		// The value is stored as given, with no check that it is base64; it is only decoded later
		// by getServerAuthKey.
		propertyMap.put(PROP_NFS_SERVER_AUTH_KEY_BASE64, base64Key);
	}
	
	/**
	 * Obtain the authentication key password of a NFS server in CSM
	 * @return String of the authentication key password of a NFS server in CSM
	 */
	public String getServerAuthKeyPass(){
		return propertyMap.get(PROP_NFS_SERVER_AUTH_KEY_PASS);
	}
	
	/**
	 * Set the authentication key password of the NFS server in CSM
	 * @param pass the authentication key password of the NFS server in CSM
	 */
	public void setServerAuthKeyPass(String pass){
		propertyMap.put(PROP_NFS_SERVER_AUTH_KEY_PASS,pass);
	}

	@Override
	public String toString() {
		// Returns null when no server name has been set.
		return this.getServerName();
	}
}
