package com.DORTAFEN.WAVE.VM.API;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;

import java.util.HashMap;
import java.util.Iterator;

@Copyright(value = {"Licensed Materials - Property of ExampleVendor 5648-AE1 (c) Copyright ExampleVendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleVendor." })
public class TVPAPIManager {

	/* Singleton */
	private static TVPAPIManager me = null;
	/* API connection objects, keyed by system name */
	private HashMap<String/* sys Name */, ConnectionTozVMAPI> apiConnMap;

	/**
	 * This method returns a valid instance of a TVPAPIManager object. It is
	 * guaranteed that a single TVPAPIManager object exists for the JVM
	 * (Singleton pattern). Does not require initialization (calling
	 * initTVPAPIManager method) to return a valid object.
	 */
	public static TVPAPIManager getInstance() {
		if (me == null) {
			synchronized (TVPAPIManager.class) {
				// Checked again under the lock so that two threads that both saw null do not each
				// create an instance.
				if (me == null) {
					me = new TVPAPIManager();
				}
			}
		}
		return me;
	}

	/**
	 * Private Ctor for TVPAPIManager objects. Only getInstance method can
	 * instantiate TVPAPIManager objects.
	 */
	private TVPAPIManager() {
		apiConnMap = new HashMap<>();
	}

	/**
	 * This method initializes the TVPAPIManager object, creating and
	 * initializing the API connection objects for each known system that
	 * does not have one yet.
	 * 
	 * @throws IllegalArgumentException
	 *             If the credentials of a system cannot be found in the
	 *             database, or a connection object cannot be created for it
	 */
	public void initTVPAPIManager() throws IllegalArgumentException {
		Iterator<zVMsystem> sysI = null;
		zVMsystem tmpSys = null;
		ConnectionTozVMAPI tmpConn = null;
		HashMap<String, String> dbRet;
		String tvpAPIUserName;
		String tvpAPIUserEncryptedPass;
		SecureStringDB tvpAPIUserSecurePass;

		sysI = zVMsystemManager.getInstance().getSystemsList().iterator();

		while (sysI.hasNext()) {
			tmpSys = sysI.next();
			if (!(apiConnMap.containsKey(tmpSys.getName()))) {
				/* A newly added system or newly created TVPAPIManager object */
				tmpConn = ConnectionTozVMAPIFactory
						.getAPIConnectionToSystem(tmpSys);

				if (tmpConn != null) {
					UnifiedExternalReturnObject<HashMap<String, String>> userCredsRet = ConnectionToSQLSystem
							.getInstance().getTVPAPICredentialsForSystem(
									tmpSys.getName());
					if (!userCredsRet.isEndedOK()) {
						// Something went wrong in DB
						throw new IllegalArgumentException(
								"Could not locate TVP-API Credentials for z/VM System in database");
					} else {
						dbRet = userCredsRet.getReturnData();
						tvpAPIUserName = dbRet.get("VM_System_API_User");
						tvpAPIUserEncryptedPass = dbRet
								.get("VM_System_MAINT_Pass");
						tmpConn.setAPIUserName(tvpAPIUserName);

						// The password is registered with the AES key listener before it is handed
						// to the connection. updateTVPAPIConnectionObjectForSystem undoes this
						// registration when it replaces a password.
						tvpAPIUserSecurePass = getSecureStringValue(tvpAPIUserEncryptedPass);
						tvpAPIUserSecurePass.registerAesKeyListener();
						tmpConn.setAPIUserPassword(tvpAPIUserSecurePass);
					}
					/* Place the new/updated connection object in API Map */

					apiConnMap.put(tmpSys.getName(), tmpConn);

				} else {
					/*
					 * cannot create connection to z/VM System for some reason
					 */
					throw new IllegalArgumentException(
							"Unsupported version or internal error creating TVPAPI connection for z/VM System "
									+ tmpSys.getName());
				}
			}
		}
	}

	/**
	 * This method returns the API connection object for a system. The system
	 * must have been previously initialized through initTVPAPIManager or
	 * updateTVPAPIConnectionObjectForSystem.
	 * 
	 * @param sys
	 *            : The system for which to return the connection object.
	 * @return The API connection object for the system.
	 * @throws BTSNoSuchElementException
	 *             System is unknown to TVPAPIManager or not initialized.
	 * @throws IllegalArgumentException
	 *             If sys is null
	 */
	public ConnectionTozVMAPI getTVPAPIConnectionForSystem(zVMsystem sys)
			throws BTSNoSuchElementException, IllegalArgumentException {
		if (sys == null)
			throw new IllegalArgumentException("z/VM System cannot be null");
		ConnectionTozVMAPI tmpConn = apiConnMap.get(sys.getName());
		if (tmpConn == null) {
			throw new BTSNoSuchElementException(
					"Could not locate TVPAPIConnection object for z/VM System "
							+ sys.getName());
		}
		return tmpConn;
	}

	/**
	 * Updates the API connection object for system, with new connection object
	 * creation . Throws exception if there's a problem updating.
	 * 
	 * @param sys
	 *            : The system for which to update the connection object.
	 * @throws IllegalArgumentException
	 */
	public void updateTVPAPIConnectionObjectForSystem(zVMsystem sys)
			throws IllegalArgumentException {

		if (sys == null)
			throw new IllegalArgumentException("z/VM System cannot be null");
		ConnectionTozVMAPI tmpConn = ConnectionTozVMAPIFactory
				.getAPIConnectionToSystem(sys);

		if (tmpConn != null) {
			UnifiedExternalReturnObject<HashMap<String, String>> userCredsRet = ConnectionToSQLSystem
					.getInstance().getTVPAPICredentialsForSystem(sys.getName());
			if (!userCredsRet.isEndedOK()) {
				// Something went wrong in DB
				throw new IllegalArgumentException(
						"Could not locate TVP-API Credentials for z/VM System in database");
			} else {
				HashMap<String, String> dbRet = userCredsRet.getReturnData();
				String tvpAPIUserName = dbRet.get("VM_System_API_User");
				String tvpAPIUserEncryptedPass = dbRet
						.get("VM_System_MAINT_Pass");
				SecureStringDB tvpAPIUserSecurePass;

				tmpConn.setAPIUserName(tvpAPIUserName);
				// Releases the listener registration of the password the new connection was built
				// with, so only the password set below stays registered.
				SecureStringDB oldApiUserPassword = tmpConn
						.getAPIUserPassword();
				if (oldApiUserPassword != null) { // unregister old credentials
													// from AES listener
					oldApiUserPassword.unRegisterAesKeyListener();
				}
				tvpAPIUserSecurePass = getSecureStringValue(tvpAPIUserEncryptedPass);
				tvpAPIUserSecurePass.registerAesKeyListener();
				tmpConn.setAPIUserPassword(tvpAPIUserSecurePass);

			}
			/* Place the new connection object in API Map */
			apiConnMap.put(sys.getName(), tmpConn);

		} else {
			/*
			 * cannot create connection to z/VM System for some reason
			 */
			throw new IllegalArgumentException(
					"Unsupported version or internal error creating TVPAPI connection for z/VM System "
							+ sys.getName());
		}
	}

	// Falls back to a value built from empty bytes when the stored string does not validate. The
	// connection then still gets a non-null password object rather than an exception.
	private SecureStringDB getSecureStringValue(
			String tvpAPIUserEncryptedPass) {
		SecureStringDB tvpAPIUserSecurePass;
		boolean isValidEncryptedString = SecureString
				.validateEncryptedStringAndIV(tvpAPIUserEncryptedPass);

		if (!isValidEncryptedString) {
			tvpAPIUserSecurePass = new SecureStringDB("".getBytes());
		} else { 
			// Available from DB
			tvpAPIUserSecurePass = new SecureStringDB(tvpAPIUserEncryptedPass);
		}
		return tvpAPIUserSecurePass;
	}
}
