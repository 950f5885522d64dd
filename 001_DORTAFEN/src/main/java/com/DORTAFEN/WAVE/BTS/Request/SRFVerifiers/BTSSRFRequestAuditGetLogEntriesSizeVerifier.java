package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditGetLogEntriesSize;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * A Service Request Verifier used to verify a {@link BTSSRFRequestAuditGetLogEntriesSize}.<br>
 * It uses the basic request verification set in {@link BTSRequestVerifier}, with a single change - it verifies that the workunit initiator is identical to the logged in user, nothing else.
 * @see BTSRequestVerifier
 * @see BTSSRFRequestAuditGetLogEntriesSize
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestAuditGetLogEntriesSizeVerifier extends BTSRequestVerifier {
	
	/* Constructors */
	
	/**
	 * Constructs a new {@link BTSSRFRequestAuditGetLogEntriesSizeVerifier}, for the specified request and logged in user.<br>
	 * Simply acts as passthrough to the super constructor in {@link BTSRequestVerifier}.
	 * @param	theRequest		<code>BTSSRFRequestAuditGetLogEntriesSize</code>	The request to verify.
	 * @param	theUser			<code>WaveUser</code>								The logged in user.
	 * @see BTSRequestVerifier#BTSRequestVerifier(BTSRequest, WaveUser)
	 */
	public BTSSRFRequestAuditGetLogEntriesSizeVerifier(BTSSRFRequestAuditGetLogEntriesSize theRequest, WaveUser theUser) {
		// This constructor adds no check of its own; whether the request is accepted is decided
		// entirely by verifyRequest.
		super(theRequest, theUser);
	}
	
	/* Methods */
	
	/**
	 * Verifies that the workunit initiator is identical to the logged in user.
	 * @return	(<code>boolean</code>) <code>TRUE</code> if workunit initiator and logged in user are identical, <code>FALSE</code> if not.
	 * @see BTSRequestVerifier#verifyRequest()
	 */
	@Override
	public boolean verifyRequest() {
		// The request passes only when the logged in user's name equals the workunit initiator.
		// The request's parameters are never read, so the outcome does not depend on which log is
		// queried. A null initiator fails, since equals returns false for null.
		return this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator());
	}
	
}
