package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestDASDVolumeGetDirectoryDevType;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * A Service Request Verifier used to verify a {@link BTSSRFRequestDASDVolumeGetDirectoryDevType}.<br>
 * It uses the basic request verification set in {@link BTSRequestVerifier}, with extra verifications such as scope entry verification.
 * @see BTSRequestVerifier
 * @see BTSSRFRequestDASDVolumeGetDirectoryDevType
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestDASDVolumeGetDirectoryDevTypeVerifier extends BTSRequestVerifier {
	
	/* Constructors */
	
	/**
	 * Constructs a new {@link BTSSRFRequestDASDVolumeGetDirectoryDevTypeVerifier}, for the specified request and logged in user.<br>
	 * Simply acts as passthrough to the super constructor in {@link BTSRequestVerifier}.
	 * @param	theRequest		<code>BTSSRFRequestDASDVolumeGetDirectoryDevType</code>	The request to verify.
	 * @param	theUser			<code>WaveUser</code>									The logged in user.
	 * @see BTSRequestVerifier#BTSRequestVerifier(BTSRequest, WaveUser)
	 */
	public BTSSRFRequestDASDVolumeGetDirectoryDevTypeVerifier(BTSSRFRequestDASDVolumeGetDirectoryDevType theRequest, WaveUser theUser) {
		// This constructor adds no check of its own; whether the request is accepted is decided
		// entirely by verifyRequest.
		super(theRequest, theUser);
	}
	
	/* Methods */
	
	/**
	 * Verifies that the system of the volume specified in the parameters exists, the workunit initiator is the logged in user and the logged in user has entry scope for that system.
	 * @return	(<code>boolean</code>) <code>TRUE</code> if the system exists, the workunit initiator is the logged in user and the logged in user has scope entry for the system, <code>FALSE</code> if not.
	 * @see BTSRequestVerifier#verifyRequest()
	 */
	@Override
	public boolean verifyRequest() {
		// A missing volume ID rejects the request.
		String volID = (String)this.refRequest.getParameterValue("volumeID");
		if(volID == null) {
			return false;
		}
		// The text before the first dot is taken as the system name, so "SYS1.VOL001" gives
		// "SYS1". The volume ID is expected to contain a dot.
		String sysName = volID.substring(0, volID.indexOf("."));
		//Get current system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unknown system rejects the request before the initiator or scope is checked.
		if(currSys == null) {
			return false;
		}
		// Both conditions must hold. The && short-circuits, so the scope entry is not consulted
		// when the initiator differs.
		return this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator()) && this.loggedInUser.hasScopeEntryForSystem(sysName);
	}
	
}
