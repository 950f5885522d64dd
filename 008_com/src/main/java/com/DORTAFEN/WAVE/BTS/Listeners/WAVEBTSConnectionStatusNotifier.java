package com.DORTAFEN.WAVE.BTS.Listeners;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Any object which is responsible for maintaining BTS connection must implement this interface
 *
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public interface WAVEBTSConnectionStatusNotifier {

	/**
	 * Connection and forwarding readiness are separate flags, so a connection can be established
	 * but not yet ready to forward.
	 */
	public void connectionStatusChanged(boolean connectionEstablished, boolean readyForForwarding, String statusMsg);
}
