/*
 * Approves an account-update request only when its account ID and account name are present, each
 * resolves to an account through the account manager, both lookups give equal descriptors, and the
 * logged-in user is a site-level administrator. Each check returns false on failure, so the later
 * lookups run only once the earlier checks pass.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAccountUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

/**
 * Verifies the request.
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Ltd.")
public class BTSQueueableRequestAccountUpdateVerifier extends BTSRequestVerifier {

	/**
	 * Constructor.
	 * @param refRequestValue request
	 * @param loggedInUserValue original logged in user
	 */
	public BTSQueueableRequestAccountUpdateVerifier(BTSQueueableRequestAccountUpdate refRequestValue, WaveUser loggedInUserValue) {
		super(refRequestValue, loggedInUserValue);
	}

	/**
	 * Verifies the request.
	 * @return true, if successful
	 */
	public boolean verifyRequest() {
		BTSQueueableRequestAccountUpdate addReq = (BTSQueueableRequestAccountUpdate) refRequest;
		String accountID = (String) addReq.getParameterValue("accountID");
		String accountName = (String) addReq.getParameterValue("accountName");
		if (accountName == null || accountID == null) {
			return(false);
		}
		// the ID and the name must refer to the same account
		ZVMAccountDescriptor descByID = ZVMAccountManager.getInstance().getAccountDescByID(WAVEconv.str2int(accountID));
		// The ID string is converted with str2int before the lookup; an ID with no matching
		// account stops here, without a query by name.
		if (descByID == null) {
			return(false);
		}
		ZVMAccountDescriptor descByName = ZVMAccountManager.getInstance().getAccountDescByName(accountName);
		if (descByName == null) {
			return(false);
		}
		// For example, an ID resolving to one account and a name resolving to another both pass
		// their lookups, but the descriptors differ, so the request is rejected.
		if (!descByName.equals(descByID)) {
			return(false);
		}
		return loggedInUser.isSiteLevelAdmin();
	}
}
