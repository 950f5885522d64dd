package com.DORTAFEN.WAVE.VM.Managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFaccountSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps track of the known accounts and which of them are in use
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class ZVMAccountManager implements WAVEUpdatableObject {

	// instance object - implements a singleton design pattern
	private static volatile ZVMAccountManager me = null;

	// setup sql interface variables
	private static SRFaccountSQL accountSQL = null;

	// list of all accounts descriptors held by this manager
	private CopyOnWriteArrayList<ZVMAccountDescriptor> descList = new CopyOnWriteArrayList<ZVMAccountDescriptor>();
	/**
	 * A list of objects to notify when accounts in this manager change
	 */
	private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();

	/**
	 * Returns a instance of this class
	 * 
	 * @return An instance of this class
	 */
	public static ZVMAccountManager getInstance() {

		// double safe synchronized check
		if (me == null) {

			// The double-checked lock relies on the field being volatile, so other threads never
			// see a partly built instance.
			synchronized (ZVMAccountManager.class) {
				if (me == null) {

					// create a new instance of the class
					me = new ZVMAccountManager();
				}
			}
		}

		// return the instance of the class
		return me;
	}

	/**
	 * Class constructor
	 */
	private ZVMAccountManager() {
		// nothing to do
	}

	/**
	 * Set the account SQL interface for this manager
	 * 
	 * @param handler
	 *            An instance of the account SQL handler
	 */
	public void setAccountSQL(SRFaccountSQL handler) {
		// This sets a static field, and it must be set before any load, add or "U" change, since
		// the handler is used without a null check.
		accountSQL = handler;
	}

	/**
	 * Get the account SQL interface for this manager
	 * 
	 * @return An instance of the account SQL handler
	 */
	public SRFaccountSQL getAccountSQL() {
		return accountSQL;
	}

	/**
	 * Loads all currently configured accounts from the KB
	 */
	public void loadAllAccountsFromDB() {

		// get all of the defined accounts from the account sql handler
		List<HashMap<String, Object>> accountMapList = getAccountSQL().loadAllAccounts();

		ZVMAccountDescriptor newDesc;

		// check if the map is null
		if (accountMapList != null) {

			HashMap<String, Object> tmpAccountMap;
			// Descriptors are appended without clearing or de-duplicating, so a second call adds
			// every account again.
			Iterator<HashMap<String, Object>> accountMapI = accountMapList.iterator();

			// create a new descriptor object for each one, adding it as we go
			while (accountMapI.hasNext()) {
				tmpAccountMap = accountMapI.next();
				newDesc = new ZVMAccountDescriptor(tmpAccountMap);
				descList.add(newDesc);
			}
		}

	}

	/**
	 * Returns a list of all account descriptors held by this manager
	 * 
	 * @return the list of account descriptors
	 */
	public List<ZVMAccountDescriptor> getAllAccountDescriptors() {
		// we send back a copy rather than the real list
		return new ArrayList<ZVMAccountDescriptor>(descList);
	}

	/**
	 * Returns the descriptor for a specific account held in this manager
	 * 
	 * @return The account descriptor
	 * */
	public ZVMAccountDescriptor getAccountDescByID(Integer accountID) {

		// check for null ids
		if (accountID == null) {
			// A null ID matches nothing.
			return null;
		}

		ZVMAccountDescriptor tmpDesc;

		Iterator<ZVMAccountDescriptor> descI = descList.iterator();

		// loop though each descriptor
		while (descI.hasNext()) {
			// IDs are compared as strings, so 42 matches a stored "42" but not "042".
			tmpDesc = descI.next();

			// check for an ID match
			if (tmpDesc.getID().equals(accountID.toString())) {
				// found it
				return tmpDesc;
			}
		}
		// didn't find it
		return null;

	}

	/**
	 * Returns a descriptor with a specific account name
	 * 
	 * @param accountName
	 *            The name for which an descriptor is required
	 * @return The descriptor
	 */
	public ZVMAccountDescriptor getAccountDescByName(String accountName) {

		ZVMAccountDescriptor tmpDesc;

		Iterator<ZVMAccountDescriptor> descI = descList.iterator();

		// loop though each descriptor
		while (descI.hasNext()) {
			// Returns the first case-sensitive name match.
			tmpDesc = descI.next();

			// check for a name match
			if (tmpDesc.getName().equals(accountName)) {
				// found it
				return tmpDesc;
			}
		}
		// didn't find it
		return null;

	}
	
	/**
	 * Returns the number of the account currently in use for the provided account name
	 * 
	 * @param accountName The name of the account to get the in use value for
	 * @return The account in use number - null if no match for the name was found
	 */
	public Integer getAccountInUseForName(String accountName){

		//loop though all of the account descriptors, no point using the getAccountDescByName method
		//as all we actually want is the in use value
		Iterator<ZVMAccountDescriptor> descI = descList.iterator();
		ZVMAccountDescriptor tmpDesc;
		while (descI.hasNext()) {
			tmpDesc = descI.next();
			if (tmpDesc.getName().equals(accountName)) {
				// Returns the in-use value of the first descriptor with this name.
				return tmpDesc.getInUse();
			}
		}

		//if we get to here, we didn't find anything for the name, so send back null
		return null;
	}

	/**
	 * Creates a new descriptor for a given account ID
	 * 
	 * @param newAccountID
	 *            The ID of the account to add
	 * @return The new descriptor - null if the account details could not be loaded
	 */
	public ZVMAccountDescriptor addAccountDescriptor(Integer newAccountID) {

		// get the properties details for the account from the database
		HashMap<String, Object> newAccountProps = getAccountSQL().loadAccountProperties(newAccountID);
		ZVMAccountDescriptor newDesc;

		// No duplicate check is made, so adding an ID that is already held gives a second
		// descriptor.
		if (newAccountProps != null) {
			newDesc = new ZVMAccountDescriptor(newAccountProps);
			descList.add(newDesc);
			return newDesc;
		} else {
			return null;
		}
	}

	/**
	 * Removes an existing descriptor for a given account ID
	 * 
	 * @param accountID
	 *            The ID of the account that is to be removed
	 */
	public void removeAccountDescriptor(Integer accountID) {

		// accountID must not be null, since it is converted with toString() for each comparison.
		ZVMAccountDescriptor tmpDesc;

		Iterator<ZVMAccountDescriptor> descI = descList.iterator();

		// loop though each descriptor
		while (descI.hasNext()) {
			tmpDesc = descI.next();

			// check for an ID match
			if (tmpDesc.getID().equals(accountID.toString())) {
				// found it
				descList.remove(tmpDesc);
			}
		}
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		// The object ID is converted with WAVEconv.str2int and looked up as a numeric account ID.
		// Types other than "U", "A" and "D" are ignored.
		if ("U".equals(change.getChangeType())) {
			// updates to an existing object has been triggered
			ZVMAccountDescriptor accountDesc = getAccountDescByID(WAVEconv.str2int(change.getObjectID()));

			// update if the account already exists
			if (accountDesc != null) {
				// get the details from the KB
				accountDesc.updateObject(change, getAccountSQL().loadAccountProperties(accountDesc.getDBID()));
				// notify all handlers that the object has been updated
				change.setChangedObject(accountDesc);
				// Handlers are called in registration order. They must not register or unregister
				// during a notification, because the handler list is a plain ArrayList being
				// iterated.
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext()) {
					WAVEObjectChangeHandler tmpHandler = it.next();
					tmpHandler.notifyObjectChanged(change);
				}
			}
		} else if ("A".equals(change.getChangeType())) {
			// add a new account to the list, if it doesn't already exists
			ZVMAccountDescriptor accountDesc = getAccountDescByID(WAVEconv.str2int(change.getObjectID()));
			if (accountDesc == null) {
				// Handlers are notified even if the account properties could not be loaded, in
				// which case the changed object is null.
				accountDesc = addAccountDescriptor(WAVEconv.str2int(change.getObjectID()));
				// notify that a new account has been added
				change.setChangedObject(accountDesc);
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext()) {
					WAVEObjectChangeHandler tmpHandler = it.next();
					tmpHandler.notifyObjectAdded(change);
				}
			}

		} else if ("D".equals(change.getChangeType())) {
			// remove an account from the list - if it exists
			ZVMAccountDescriptor accountDesc = getAccountDescByID(WAVEconv.str2int(change.getObjectID()));
			if (accountDesc != null) {
				// found - so remove it
				change.setChangedObject(accountDesc);
				// The descriptor is recorded before removal, so handlers receive the account that
				// was removed.
				removeAccountDescriptor(WAVEconv.str2int(change.getObjectID()));
				// notify that an account has been removed
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext()) {
					WAVEObjectChangeHandler tmpHandler = it.next();
					tmpHandler.notifyObjectDeleted(change);
				}
			}
		}
	}

	@Override
	public String getObjectType() {
		return null;
	}

	@Override
	@Deprecated
	public String getObjectID() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {

	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		// No duplicate check is made, so a handler registered twice is notified twice.
		changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		changeHandlerList.remove(handler);
	}

}
