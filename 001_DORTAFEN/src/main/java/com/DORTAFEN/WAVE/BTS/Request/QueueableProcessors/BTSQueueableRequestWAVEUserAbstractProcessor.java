/*
 * Provides shared ENQ helpers for processors that act on WAVE users or their profiles. An LDAP
 * profile gets a profile-level volatile ENQ. Any other profile type falls through to the per-user
 * ENQ, plus checks that the user holds no GUI or CLI login ENQ.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUserProfile;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor. All Rights Reserved.")
public abstract class BTSQueueableRequestWAVEUserAbstractProcessor extends BTSRequestProcessor
{
	protected void doENQOnWaveProfile(String targetWAVEUserProfileName, int profileType) throws BTSExceptionRequestProcessor
	{
		if (profileType == WaveUserProfile.WAVEUSER_PROFILE_LDAP) {
			performVolatileENQ("WAVE_USER_PROFILE_SPECIFIC" + targetWAVEUserProfileName, false);
		} else {
			doENQOnWaveUser(targetWAVEUserProfileName);
		}
	}
	protected void doENQOnWaveUser(String targetWAVEUserName) throws BTSExceptionRequestProcessor
	{
		String enqName;
		// The user's update ENQ is registered, then taken, before the login checks run.
		addExsistingVolatileENQ("WAVE_USER_UPDATE_SPECIFIC" + targetWAVEUserName);
		performVolatileENQ("WAVE_USER_UPDATE_SPECIFIC" + targetWAVEUserName, false);
		enqName = WRS.getInstance().ENQcheck("LOGIN_ENQ_FOR_GUI" + targetWAVEUserName);
		// ENQcheck results: null means the check itself failed, a non-empty name means a login ENQ
		// is held, and only an empty string lets the update go on. The CLI check below follows the
		// same rule.
		if (enqName == null)
		{
			throw new BTSExceptionRequestProcessor("Error checking ENQ in database ...");
		}
		else if (enqName.length() > 0)
		{
			throw new BTSExceptionRequestProcessor("Error - Can't udpate " + targetWAVEUserName + ". The user is logged into the GUI ...");
		}
		
		enqName = WRS.getInstance().ENQcheck("LOGIN_ENQ_FOR_CLI" + targetWAVEUserName);
		if (enqName == null)
		{
			throw new BTSExceptionRequestProcessor("Error checking ENQ in database ...");
		}
		else if (enqName.length() > 0)
		{
			throw new BTSExceptionRequestProcessor("Error - Can't udpate " + targetWAVEUserName + ". The user is using CLI ...");
		}
	}
}
