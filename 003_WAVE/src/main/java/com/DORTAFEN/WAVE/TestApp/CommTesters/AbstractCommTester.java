package com.DORTAFEN.WAVE.TestApp.CommTesters;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for different communication testers
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public abstract class AbstractCommTester {
	/**
	 * Keys into the parameter map given to testers. Values are read by casting, so PARM_SM_PORT
	 * must map to an Integer, PARM_API_IS_USE_TLS to a Boolean and the rest to Strings.
	 */
	public static final String PARM_VM_IP_ADDRESS = "VMIPAddress";
	public static final String PARM_API_VERSION = "APIVersion";
	public static final String PARM_API_USER_NAME = "APIUserName";
	public static final String PARM_API_USER_PASS = "APIUserPass";
	public static final String PARM_API_PORT = "APIPort";
	public static final String PARM_API_DIRECTORY_MANAGER = "APIDirectoryManager";
	public static final String PARM_API_IS_USE_TLS = "useTLS";
	
	//For Service Machine
	public static final String PARM_SM_PORT = "SMPort";
	public static final String PARM_SM_COMMAND = "SMCommand";
	
	//Registered notifiers receiving the test status
	List<CommTesterStatusNotifier> notifierList  = new ArrayList<CommTesterStatusNotifier>(); 

	/**
	 * Test connection
	 * 
	 * @return A list of result strings regarding the connection
	 */
	abstract public List<String> testConnection();

	/**
	 * Register an associated notifier. 
	 * The notifier should implement CommTesterStatusNotifier
	 * @param notifier
	 */
	public void registerStatusNotifier(CommTesterStatusNotifier notifier)
	{
		// Duplicates are not checked, so a notifier registered twice gets each message twice.
		notifierList.add(notifier);
	}

	/**
	 * Removes a notifier from the list
	 * @param notifier
	 */
	public void unregisterStatusNotifier(CommTesterStatusNotifier notifier)
	{
		//There will be no changes is the list is empty or the notifier is not listed in the list
		notifierList.remove(notifier);
	}
	
	/**
	 * Removes all registered notifiers
	 */
	public void removeAllStatusNotifiers()
	{
		notifierList.clear();
	}
	
	/**
	 * Notify all registered notifiers about the test status 
	 * @param notification the Notification text
	 */
	public void fireStatusChanged(String notification)
	{
		// Notifiers run in registration order on the caller's thread. They must not register or
		// unregister during delivery, because the ArrayList iterator is fail-fast.
		Iterator<CommTesterStatusNotifier> notifierI = notifierList.iterator();

		while(notifierI.hasNext())
		{
			notifierI.next().notifyStatusChanged(notification);
		}
	}
}
