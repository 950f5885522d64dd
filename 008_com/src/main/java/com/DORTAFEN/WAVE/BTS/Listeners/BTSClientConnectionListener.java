/*
 * Callback contract for being told when a client connection begins and when it ends. Each call
 * receives the affected client.
 */
package com.DORTAFEN.WAVE.BTS.Listeners;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Labs")
public interface BTSClientConnectionListener {

	public void connectionStarted(BTSClient client);
	public void connectionEnded(BTSClient client);
}
