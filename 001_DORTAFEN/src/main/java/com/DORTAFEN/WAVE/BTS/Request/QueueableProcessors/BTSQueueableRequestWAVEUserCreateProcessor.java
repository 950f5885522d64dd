/*
 * Handles a queued request that creates a user from string parameters: it checks the name, refuses
 * names already in use, converts the type and flag strings, encrypts the password, stores the user
 * through WAVEuserUtils and then queues an object-added message for the requesting client.
 * Progress is reported at 10, 20, 40 and 100 percent. The audit methods return fixed codes with
 * the target user name, and on error they append the failure reason.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.BTS.utils.WAVEuserUtils;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.LinkedList;

@Copyright( "Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor " +
        "Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights " +
        "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
        "Sample Vendor Ltd." )
public class BTSQueueableRequestWAVEUserCreateProcessor extends BTSRequestProcessor
{
	public BTSQueueableRequestWAVEUserCreateProcessor()
	{
		// Nothing to do..
	}

	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		// All nine inputs are cast to String. Only the user name is validated; the rest are
		// converted below or passed on as read, null included.
		String targetWAVEUserName = (String)getRequest().getParameterValue( "targetWAVEUserName" );
		String targetPassword = (String)getRequest().getParameterValue( "targetPassword" );
		String targetQuestion = (String)getRequest().getParameterValue( "targetQuestion" );
		String targetAnswer = (String)getRequest().getParameterValue( "targetAnswer" );
		String targetStatus = (String)getRequest().getParameterValue( "targetStatus" );
		String targetTypeStr = (String)getRequest().getParameterValue( "targetType" );
		String targetDescription =(String)getRequest().getParameterValue( "targetDescription" );
		String targetPassExpireStr = (String)getRequest().getParameterValue( "targetPassExpireNextLogon" );
		String targetADuserStr = (String)getRequest().getParameterValue( "targetADuser" );

		// Validate input
		if ((targetWAVEUserName == null) ||
			(targetWAVEUserName.length() == 0))
		{
			// Null and empty names both end here; string concatenation turns a null name into
			// "null" inside the quotes.
			throw new BTSExceptionRequestProcessor( "Invalid target " + GlobalProductName.productShortName + " User Name: \"" + targetWAVEUserName + "\"" );
		}

		WaveUser tUser = new WaveUser( targetWAVEUserName );
		// Creation is refused before any conversion, encryption or logging when the name is
		// already in use.
		if (tUser.exists())
		{
			// Cannot create, user exists
			throw new BTSExceptionRequestProcessor( "Invalid target " + GlobalProductName.productShortName + " User Name, User already exists" );
		}

		Integer targetType = null;
		targetType = WAVEconv.str2int( targetTypeStr );
		// Only the exact lowercase text "true" sets a flag, so "TRUE", "yes" or null all give
		// false; the AD flag follows the same rule.
		boolean targetPassExpire = Boolean.TRUE.toString().equals( targetPassExpireStr );
		boolean targetADuser = Boolean.TRUE.toString().equals( targetADuserStr );

		updateProgress( 10 );

		String targetEncryptedPassword = null;
		if (targetPassword != null)
		{
			// The password bytes come from the platform default charset. A null password skips
			// encryption, and null is passed on as the encrypted value.
			targetEncryptedPassword = new SecureStringDB( targetPassword.getBytes() ).getEncryptionStringAndIV();
		}

		updateProgress( 20 );

		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "Creating " + GlobalProductName.productShortName + " User " + targetWAVEUserName, WAVEDebug.DEBUG_LVL_INFORMATION );

		// The requesting user is passed along with all the converted fields. A null result is
		// treated as a failed insert and stops the request before any message is sent.
		WaveUser newWAVEUser  = WAVEuserUtils.addNewWaveUser( targetWAVEUserName, targetEncryptedPassword, targetQuestion, targetAnswer, targetType, targetStatus, targetDescription, targetPassExpire, targetADuser, getRequestor() );

		if (newWAVEUser == null)
		{
			// WaveUser could not be created
			throw new BTSExceptionRequestProcessor( "Could not create " + targetWAVEUserName + " due to a conflict in the DB, maybe there is a profile with the same name." );
		}

		// The client is notified only after the user is stored, so every failure above leaves no
		// added-object message queued.
		updateProgress( 40 );

		// Send message to site
		BTSMessagezVMObjectAdded addedMsg = new BTSMessagezVMObjectAdded( getRequest().getBTSWorkunit().getClient(), getClass().getName(), "WaveUser", targetWAVEUserName, false );
		// Add the message to the service queue
		BTSMasterService.getInstance().queueMessage( addedMsg );

		updateProgress( 100 );
	}

	@Override
	protected String getSystemForAuditMessage()
	{
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0313I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5313E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms( String reason )
	{
		// On failure the reason follows the user name, giving a two-entry list such as [name,
		// reason].
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
		{
			parmList.add( reason );
		}
		return parmList;
	}

	private LinkedList<String> buildAuditParameters()
	{
		// The name is read again from the request instead of being kept from process, so audit
		// parameters can be built even when process threw early.
		String targetWAVEUserName = (String)getRequest().getParameterValue( "targetWAVEUserName" );

		LinkedList<String> parmList = new LinkedList<String>();
		parmList.add( targetWAVEUserName );
		return parmList;
	}

}
