/*
 * Deletes a user and every profile linked to it in a single database transaction, then queues
 * messages telling the client to remove each profile and the user. It calls doENQOnWaveUser on the
 * name, refuses users that are missing or locked, reads the profile IDs before anything is
 * deleted, and refuses to delete the last site level admin unless the user is an Active Directory
 * user. Any failure inside the transaction rolls back and closes the connection, and the finally
 * block commits only when no rollback took place. Messages are queued only after a successful
 * commit.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

@Copyright( "Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor " +
        "Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights " +
        "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
        "Sample Vendor Ltd." )
public class BTSQueueableRequestWAVEUserDeleteProcessor extends BTSQueueableRequestWAVEUserAbstractProcessor
{
	
	/* Constructors
	 * 	 
	 */
	public BTSQueueableRequestWAVEUserDeleteProcessor()
	{
		// Nothing to do...
	}
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		String waveUserName = (String)getRequest().getParameterValue( "WAVEUserName" );
		if ((waveUserName == null) ||
			(waveUserName.length() == 0))
		{
			throw new BTSExceptionRequestProcessor( "Invalid " + GlobalProductName.productShortName + " user name" );
		}
		
		// Perform ENQ on waveUserName
		doENQOnWaveUser( waveUserName );
		
		// Existence and lock state are checked before a connection is taken, so these failures
		// need no rollback.
		WaveUser user = new WaveUser( waveUserName );
		if (!user.exists())
		{
			throw new BTSExceptionRequestProcessor( "User " + waveUserName + " does not exist." );
		}
		
		if (user.isLocked())
		{
			throw new BTSExceptionRequestProcessor( "User " + waveUserName + " is Locked."  );
		}
		
		// ok, if we get here, it is safe to proceed
		
		// Get Profile list
		List<Integer> profileIds = WAVEUserProfileManager.getInstance().getPrfoileIDforUser( waveUserName );

		// The profile IDs are read before the user is deleted. The same list drives both the
		// profile deletes inside the transaction and the removal messages after commit.
		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getRequest().getRequestID(), "Getting a transaction connection to handle delete", WAVEDebug.DEBUG_LVL_INFORMATION );
		// Every delete below runs on this one connection, and nothing is committed until the
		// finally block, so the user and profile deletes take effect or roll back together.
		Connection transactionConn = connectionToSQL.getInstance().getAvailableConnectionForTransaction();
		if (transactionConn == null)
		{
			throw new BTSExceptionRequestProcessor( "Error while getting a transaction connection" );
		}		
		
		try
		{		
			// Check if it is a Site Level Admin, unless Active Directory user
			if (!user.isActiveDirectoryUser())
			{
				if (user.isSiteLevelAdmin())
				{
					// The admin count is read on the transaction connection. Deletion is blocked
					// only when the count is exactly 1; if the count query does not end OK, the
					// check is skipped and deletion continues.
					UnifiedExternalReturnObject<Integer> ret = ConnectionToSQLWAVEUser.getInstance().getNumberOfDBSLA( transactionConn );
					if (ret.isEndedOK())
					{
						int nUsers = ret.getReturnData().intValue();
						if (nUsers == 1)
						{
							throw new BTSExceptionRequestProcessor( "Cannot delete " + waveUserName + ". This user is the last Site Level Admin DB user." );					
						}
					}
				}
			}
			
			// Delete user and profile
			updateProgress( 20 );
			WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "Deleting " + GlobalProductName.productShortName + " user " + waveUserName, WAVEDebug.DEBUG_LVL_INFORMATION );
			
			// Try to delete user in the database
			boolean accountDeleted = ConnectionToSQLWAVEUser.getInstance().delWAVEuser( waveUserName, transactionConn ).getReturnData();
	
			if (!accountDeleted)
			{
				throw new BTSExceptionRequestProcessor( "Could not delete " + GlobalProductName.productShortName + " user " + waveUserName + " from the database." );
			}

			// Try to delete all profiles to which this user is related to
			for (Integer profId : profileIds)
			{
				// The first profile that fails ends the loop, and the user delete and earlier
				// profile deletes roll back with it. With no profiles the loop does nothing.
				if (!WAVEUserProfileManager.getInstance().deleteWaveUserProfile( profId, transactionConn ))
				{
					throw new BTSExceptionRequestProcessor( "Could not delete profile " + profId + " for " + GlobalProductName.productShortName + " user " + waveUserName);
				}
			}
			
		}
		catch (Exception e)
		{
			// Rollback if exception happens
			if (transactionConn != null)
			{
				// Rollback
				try
				{
					WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getRequest().getRequestID(), "Rolling back changes to database...", WAVEDebug.DEBUG_LVL_INFORMATION );
					// After a successful rollback the connection is closed and set to null, which
					// keeps the finally block from committing.
					transactionConn.rollback();
					transactionConn.close();
					transactionConn = null;
				}
				catch (SQLException sqlEx)
				{
					// The connection is also nulled when rollback fails, so finally still skips
					// the commit; the rollback error message then replaces the original exception.
					transactionConn = null;
					throw new BTSExceptionRequestProcessor( "Unable to rollback changes..." );
				}
				
				// Processor exceptions are rethrown as they are. Runtime exceptions are logged and
				// rethrown unchanged, and any other checked exception becomes a generic error.
				if (e instanceof BTSExceptionRequestProcessor)
				{
					throw (BTSExceptionRequestProcessor)e;
				}
				else
				{
					WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getRequest().getRequestID(), "Unexpected exception (" + e.getMessage()+ ")", WAVEDebug.DEBUG_LVL_ERROR );
					WAVEDebug.debugMsg( e );
					if (e instanceof java.lang.RuntimeException)
					{
						throw (java.lang.RuntimeException)e;
					}
					else
					{
						throw new BTSExceptionRequestProcessor( "Unexpected error." );						
					}
				}
			}
		}
		finally
		{
			// Commit
			if (transactionConn != null)
			{
				// Every catch path above nulls the connection, so this commit runs only when the
				// try block finished without an exception.
				try
				{
					WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getRequest().getRequestID(), "Committing database changes...", WAVEDebug.DEBUG_LVL_INFORMATION );
					transactionConn.commit();
					transactionConn.close();
					WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "Deleted " + GlobalProductName.productShortName + " user " + waveUserName + " successfully.", WAVEDebug.DEBUG_LVL_INFORMATION );
				}
				catch (SQLException e)
				{			
					// commit failed, rollback and close
					if (transactionConn != null)
					{
						try
						{
							// A failed commit is rolled back and closed. Errors from that cleanup
							// are only logged, so the commit failure is the one reported.
							transactionConn.rollback();
							transactionConn.close();
						}
						catch (SQLException e1)
						{
							WAVEDebug.debugMsg( e1 );
						}
					}
					
					throw new BTSExceptionRequestProcessor( "Unable to commit changes to database" );
				}
			}
		}
		
		// For each deleted profile, send message to delete it from the client
		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getRequest().getRequestID(), "Sending BTS Notifications...", WAVEDebug.DEBUG_LVL_DEBUG );
		// Each profile ID gets its own removal message, and one more follows for the user. None
		// are sent on failure, because every failure path above throws.
		for (Integer profId : profileIds)
		{
			BTSMessagezVMObjectRemoved delMsg = new BTSMessagezVMObjectRemoved( getRequest().getBTSWorkunit().getClient(), getClass().getName(), "WaveUserProfile", profId.toString(), false );
			// Add the message to the service queue
			BTSMasterService.getInstance().queueMessage( delMsg );
		}
		
		updateProgress( 80 );
		// Send message to remove user on client
		BTSMessagezVMObjectRemoved delMsg = new BTSMessagezVMObjectRemoved( getRequest().getBTSWorkunit().getClient(), getClass().getName(), "WaveUser", waveUserName, false );
		// Add the message to the service queue
		BTSMasterService.getInstance().queueMessage( delMsg );
		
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
		return "HWVB0328I";
	}
	
	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		return buildAuditParameters();
	}
	
	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5328E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms( String reason )
	{
		// Error parameters are the user name followed by the reason.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
		{
			parmList.add( reason );
		}
		return parmList;
	}

	private LinkedList<String> buildAuditParameters()
	{
		String waveUserName = (String)getRequest().getParameterValue( "WAVEUserName" );

		LinkedList<String> parmList = new LinkedList<String>();
		parmList.add( waveUserName );
		return parmList;
	}
}
