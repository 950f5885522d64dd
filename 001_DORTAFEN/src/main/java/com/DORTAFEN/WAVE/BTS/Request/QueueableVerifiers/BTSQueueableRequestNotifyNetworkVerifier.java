package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestNotifyNetwork;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;
import java.util.List;

/**
 * file: BTSQueueableRequestNotifyNetworkVerifier.java 
 * This class is responsible for verifying the NotifyNetwork request. 
 * It checks that the request has all the parameters and resolves
 * the system managing the guest; the request is never accepted.
 *
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class BTSQueueableRequestNotifyNetworkVerifier extends
		BTSRequestVerifier {

	/**
	 * BTSQueueableRequestNotifyNetworkVerifier constructor.
	 * @param userRequest Request to verify.
	 * @param user The user who initiated the request.
	 */
	public BTSQueueableRequestNotifyNetworkVerifier(
			BTSQueueableRequestNotifyNetwork userRequest, WaveUser user) {
		super(userRequest, user);
	}

	/**
	 * Verifies the request.
	 */
	@Override
	public boolean verifyRequest() {

		String sysName = (String) refRequest.getParameterValue("tvpName");
		String guestName = (String) refRequest
				.getParameterValue("guestName");
		String networkUpdate = (String) refRequest
				.getParameterValue("NetworkUpdate");
		
		if (sysName == null || sysName.length() == 0) {
			return false;
		}

		if (guestName == null || guestName.length() == 0) {
			return false;
		}

		if (networkUpdate == null || networkUpdate.length() == 0) {
			return false;
		}

		// It is possible to have more than one system by the same name.
		List<zVMsystem> currSysLst = zVMsystemManager.getInstance()
				.getSystemByVMName(sysName);
		if (currSysLst == null || currSysLst.isEmpty()) {
			return false;
		}

		// Check which system this guest is managed by.
		zVMsystem currSys = null;
		if (currSysLst.size() == 1) {
			currSys = currSysLst.get(0);
		} else {
			Iterator<zVMsystem> iSys = currSysLst.iterator();
			while (iSys.hasNext()) {
				zVMsystem tmpSys = iSys.next();
				if (tmpSys.getUserByName(guestName) != null) {
					if (currSys == null) {
						currSys = tmpSys;
						continue;
					}
					return false;
				}
			}
		}

		if (currSys == null) {
			return false;
		}

		return true;
	}

}
