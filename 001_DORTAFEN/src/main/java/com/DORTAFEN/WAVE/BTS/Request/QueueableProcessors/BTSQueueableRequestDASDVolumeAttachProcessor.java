/*
 * Attaches a DASD volume recorded in the knowledgebase to the z/VM system or to a named guest, as
 * one queued request. process() reads the request parameters, loads the volume row, and rejects it
 * unless its stored flags allow an attach. It then checks every line z/VM reports for the volume
 * name for a conflicting attach, performs the attach, and writes the new status back to the
 * database. Next it records an Online dedicated link for the real device if none exists,
 * optionally makes the attach persistent, and queues change messages. The audit methods rebuild
 * their parameter lists from the same request parameters, independently of process().
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Request processor whose process() runs the attach and whose overrides supply the audit message
 * codes and parameters for success and failure.
 */
@Copyright( "Licensed Materials - Property of Example Corp 5648-AE1 " +
		"(c) Copyright Example Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication" +
		" or disclosure restricted by GSA ADP Schedule Contract with Example Corp." )
public class BTSQueueableRequestDASDVolumeAttachProcessor extends BTSRequestProcessor {
	/**
	 * Each failed check throws BTSExceptionRequestProcessor, so a later step runs only when every
	 * earlier one passed. Progress is reported as 5, 10, 25, 50, 70, 90 and 100 along the way.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		/*
		 * 1. Get DASD volume information from the DB
		 * 2. Check if it is not locked, online, free, formatted
		 * 3. Try to attach it 
		 * 4. Update Status in DB
		 * 5. Update State
		 */

		//Get target system name from request
		String sysName = (String) getRequest().getParameterValue( "targetTVPname" );
		
		//Get Volume ID from request
		String volumeID = (String) getRequest().getParameterValue( "tragetDASDVolumeID" );
		
		//Get Volume Name from request
		String volumeName = (String) getRequest().getParameterValue( "tragetDASDVolumeName" );

		//Get Attach User from request
		String attachUser = (String) getRequest().getParameterValue( "tragetAttachUser" );

		//Get attach persistent from request
		String attachPersistStr = (String) getRequest().getParameterValue( "attachPersist" );

		/*
		 * Validate the volume ID
		 */
		if( ( volumeID == null ) || ( volumeID.length() == 0 ) ) {
			// The volume ID is the only parameter checked up front because it is the database key.
			// A missing volume name is filled from the database row further down.
			throw new BTSExceptionRequestProcessor( "Invalid DASD volume ID" );
		}
		/*
		 * Get the system (or raise an exception)
		 */
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName( sysName );
		// sysName is not checked separately; a null or unknown name surfaces here as a failed
		// lookup.
		if( currSys == null ) {
			throw new BTSExceptionRequestProcessor( "Could not get system " + sysName );
		}
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem( currSys );
		} catch( BTSNoSuchElementException e ) {
			// The lookup exception is rethrown as a processor exception with the same message.
			throw new BTSExceptionRequestProcessor( e.getMessage() );
		}
		/*
		 * Get the volume information from the DB
		 */
		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "Retrieving data from " + GlobalProductName.productShortName + " knowledgebase for z/VM DASD volume " + volumeName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_DEBUG );
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume( volumeID );
		updateProgress( 5 );
		//If an error occurred - fail
		if( !currData.isEndedOK() ) {
			// A failed query and an empty property map below produce the same "does not exist"
			// message.
			throw new BTSExceptionRequestProcessor( "DASD volume " + volumeName + " does not exist in z/VM system " + sysName );
		}
		//If the current data is empty - notify an error
		if( ( currData.getReturnData() != null ) && ( ( ( HashMap ) currData.getReturnData() ).size() == 0 ) ) {
			throw new BTSExceptionRequestProcessor( "DASD volume " + volumeName + " does not exist in z/VM system " + sysName );
		}
		// The row is read by ID, so the volume name from the request is used only in log and error
		// text unless it was absent.
		HashMap<String, Object> currMap = currData.getReturnData();
		DASDVolume volume = new DASDVolume( currMap, currSys );
		// Registers the volume's ENQ name before any validation or z/VM call is made.
		addExsistingVolatileENQ( volume.getENQname() );
		if( volumeName == null ) {
			volumeName = volume.getName();
		} 
		// A missing or blank attach user means the system itself. Upper-casing lets it match the
		// literal "SYSTEM" and the upper-cased z/VM output parsed later.
		if( (attachUser == null) || (attachUser.trim().length() == 0) ) {
			attachUser = "SYSTEM";
		}
		attachUser = attachUser.toUpperCase();
 		boolean attachPersist = false;
		// Only the exact string "True" enables a persistent attach; "true" or "TRUE" leave it off.
		if( "True".equals( attachPersistStr ) ) {
			attachPersist = true;
		}
		updateProgress( 10 );
		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "DASD volume " + volumeName + " in z/VM system " + sysName + " Starting to attach to " + attachUser + "...", WAVEDebug.DEBUG_LVL_INFORMATION );
		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "Validating the z/VM DASD volume " + volumeName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_DEBUG );
		//Validate volume status
		if( volume.isLocked() ) {
			throw new BTSExceptionRequestProcessor( "DASD volume " + volumeName + " in z/VM system " + sysName + " is locked" );
		}
		if( volume.isDASDGrouplocked() ) {
			throw new BTSExceptionRequestProcessor( "DASD group  in z/VM system " + sysName + " is locked" );
		}
		if( volume.isInconsistant() ) {
			throw new BTSExceptionRequestProcessor( "DASD volume " + volumeName + " in z/VM system " + sysName + " is inconsistent" );
		}
		if( !volume.isVolumeOnline() ) {
			throw new BTSExceptionRequestProcessor( "DASD volume " + volumeName + " in z/VM system " + sysName + " is not online" );
		}
		if( !volume.getVolumeStatus().equals( "Free" ) ) {
			throw new BTSExceptionRequestProcessor( "DASD volume " + volumeName + " in z/VM system " + sysName + "  is not marked as free" );
		}
		if( !volume.isVolumeFormatted() ) {
			throw new BTSExceptionRequestProcessor( "DASD volume " + volumeName + " in z/VM system " + sysName + " is not formatted" );
		}
		//Check if the real address is valid
		String volumeRDEV = volume.getVolumeRealDeviceAddress();
		if( ( volumeRDEV == null ) || ( volumeRDEV.trim().length() == 0 ) ) {
			throw new BTSExceptionRequestProcessor( "DASD volume " + volumeName + " in z/VM system " + sysName + "  could not find real address in knowledgebase" );
		}
		// Normalized the same way as each address parsed from z/VM below, so the equals comparison
		// matches like forms.
		volumeRDEV = WAVEstr.left( volumeRDEV.trim().toUpperCase() );
		updateProgress( 25 );
		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "DASD volume " + volumeName + " in z/VM system " + sysName + " getting volume information from z/VM...", WAVEDebug.DEBUG_LVL_DEBUG );
		//Get the volume information
		UnifiedExternalReturnObject<List<String>> retDASDlist;
		// Both z/VM API calls run while holding lockObj, serializing them with any other code that
		// synchronizes on the same object.
		synchronized( lockObj ) {
			retDASDlist =  apiConn.vmSystemStorageVolumeQueryList( getAuditToken(), getRequestor(), volume.getName() );
		}
		if( !retDASDlist.isEndedOK() ) {
			throw new BTSExceptionRequestProcessor( "DASD volume " + volumeName + " in z/VM system " + sysName + "  could not get DASD information from z/VM." );
		}
		//Get the list and check to see if you can find the device in this list
		List<String> dataLines = retDASDlist.getReturnData();
		if( ( dataLines == null ) || ( dataLines.isEmpty() ) ) {
			throw new BTSExceptionRequestProcessor( "DASD volume " + volumeName + " in z/VM system " + sysName + "  could not obtain information from z/VM." );
		}
		//Check if the line indicates that the DEV was not found
		if( ( dataLines.size() == 1 ) && ( dataLines.get( 0 ).toUpperCase().indexOf( "WAS NOT FOUND" ) > 0 ) ) {
			throw new BTSExceptionRequestProcessor( "DASD Volume " + volumeName + " in z/VM system " + sysName + "  could not find DASD in z/VM." );
		}
		boolean foundRdev = false;
		String volumeVMrdev = "";
		String errorMessage = "";
		//Iterate and get the status for volume
		for( Iterator<String> iDasd = dataLines.iterator(); iDasd.hasNext(); ) {
			String line = WAVEstr.clean( iDasd.next() ).toUpperCase();
			// The address is the first word after "DASD". For a line such as "DASD 0200 CP OWN
			// VOL001", the remainder "0200 CP OWN VOL001" is cut at its first space, giving
			// "0200". The remainder must contain a space after the address.
			volumeVMrdev = line.substring( line.indexOf( "DASD" ) + "DASD".length() ).trim();
			volumeVMrdev = volumeVMrdev.substring( 0, volumeVMrdev.indexOf( " " ) ).toUpperCase();
			if( volumeVMrdev.length() == 0 ) {
				throw new BTSExceptionRequestProcessor( "DASD volume " + volumeName + " in z/VM system " + sysName + " could not get volume real device from z/VM" );
			}
			volumeVMrdev = WAVEstr.left( volumeVMrdev.trim().toUpperCase() );
			boolean sameDASD = false;
			if( volumeRDEV.equals( volumeVMrdev ) ) {
				sameDASD = true;
			}
			errorMessage = "";
			// A volume owned by CP is a conflict for any requested user, whether it is this device
			// or another one with the same name.
			if( line.indexOf( "CP OWN" ) > 0 ) {
				if( sameDASD ) {
					errorMessage = "Volume is already attached to VM (" + volumeVMrdev + ")";
				} else {
					errorMessage = "Volume with the same name is already attached to VM (" + volumeVMrdev + ")";
				}
			} else if( line.indexOf( "CP SYS" ) > 0 ) {
				if( ( "SYSTEM".equals( attachUser ) ) ) {
					if( sameDASD ) {
						errorMessage = "Volume is already attached to system  (" + volumeVMrdev + ")";
					} else {
						errorMessage = "Volume with the same name is already attached to system (" + volumeVMrdev + ")";
					}
				} else {
					if( sameDASD ) {
						errorMessage = "Volume is attached to SYSTEM but request asked to attach to user " + attachUser;
					}
				}
			} else {
				// Only this device is checked for a guest attach. From "... ATTACHED TO LINUX01
				// 0200", vmUser becomes "LINUX01", the word up to the next space.
				if( sameDASD && ( line.indexOf( "ATTACHED TO" ) > 0 ) ) {
					String vmUser = line.substring( line.indexOf( "ATTACHED TO" ) + "ATTACHED TO".length() ).trim();
					vmUser = vmUser.substring( 0, vmUser.indexOf( " " ) );
					if( "SYSTEM".equals( attachUser ) ) {
						errorMessage = "Volume is attached to z/VM guest " + vmUser + " but request asked to attach from SYSTEM";
					} else {
						if( !vmUser.equalsIgnoreCase( attachUser ) ) {
							errorMessage = "Volume is attached to z/VM guest " + vmUser + "but request asked to attach to z/VM guest " + attachUser;
						} else {
							errorMessage = "Volume is already attached to z/VM guest " + vmUser;
						}
					}
				}
			}
			if( errorMessage.length() > 0 ) {
				throw new BTSExceptionRequestProcessor( "DASD volume " + volumeName + " in z/VM system " + sysName + " " + errorMessage );
			}
			// foundRdev is set only when the address matches and the line raised no conflict.
			if( sameDASD ) {
				foundRdev = true;
				WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "DASD volume " + volumeName + " in z/VM system " + sysName + " found information " + line + " ...", WAVEDebug.DEBUG_LVL_DEBUG );
			}
		}
		// Make sure that the rdev was found and nothing is off
		if( !foundRdev ) {
			throw new BTSExceptionRequestProcessor( "DASD volume " + volumeName + " in z/VM system " + sysName + " could not find device in list " );
		}
		updateProgress( 50 );
		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "DASD volume " + volumeName + " in z/VM system " + sysName + " attaching DASD volume (" + volumeRDEV + ") ", WAVEDebug.DEBUG_LVL_DEBUG );
		//Attach the volume
		UnifiedExternalReturnObject<String> uniReturn;
		synchronized( lockObj ) {
			// The normalized real address is passed in both address positions of the attach call.
			uniReturn = apiConn.guestDeviceAttach( getAuditToken(), getRequestor(), volumeRDEV, attachUser, volumeRDEV );
		}
		if( !uniReturn.isEndedOK() ) {
			// The z/VM message is formatted with the volume name before it is wrapped into the
			// exception.
			throw new BTSExceptionRequestProcessor( "DASD volume " + volumeName + " in z/VM system " + sysName + " " + uniReturn.getMessage().formatShortMessage( new String[] { volume.getName() } ) );
		}
		//Update the DB and the State
		String newStatus = "Enabled";
		String regionGroup = volume.btsGetDasdGroupForVolume();
		if( ( regionGroup != null ) && ( regionGroup.length() != 0 ) ) {
			newStatus = "Assigned";
		} else {
			if( ConnectionToSQLDasdRegions.getInstance().getAllDASDRegionsCountForVolume( volume.getID() ) > 0 ) {
				newStatus = "Defined";
			}
		}
		updateProgress( 70 );
		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "DASD volume " + volumeName + " in z/VM system " + sysName + " Updating DASD volume status in knowledgebase ...", WAVEDebug.DEBUG_LVL_DEBUG );
		// The row is keyed by system name and the raw stored real address, not the normalized
		// volumeRDEV.
		UnifiedExternalReturnObject<Boolean> retStu = ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeStatus( currSys.getName(), volume.getVolumeRealDeviceAddress(), newStatus, getRequestor() );
		boolean rez = retStu.getReturnData();
		if( rez ) {
			WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(), "DASD volume " + volumeName + " in z/VM system " + sysName + "Attach to " + attachUser + "...", WAVEDebug.DEBUG_LVL_DEBUG );
		} else {
			// The attach on z/VM has already happened when this database failure is raised.
			throw new BTSExceptionRequestProcessor( "DASD volume " + volumeName + " in z/VM system " + sysName + " error while updating the DB" );
		}
		//Update the state
		//Get the real device
		updateProgress( 90 );

		// The cache key is the system name, a dot and the stored address, for example "SYS1.0200".
		String realDeviceID = volume.getSystem().getName() + "." + volume.getVolumeRealDeviceAddress();
		RealDevice tmpVolRealDevice = RealDeviceManager.getInstance().getRealDeviceByID( realDeviceID );
		// When the real device is not in the cache, the link bookkeeping is skipped without an
		// error.
		if( tmpVolRealDevice != null ) {
			String realDeviceUniqueID = tmpVolRealDevice.getUniqueID();			
			String newOwnerType = "zVMSystem";
			String newOwnerID = volume.getSystem().getName();

			boolean foundLink = false;
			// Looks for an existing Online link owned by this z/VM system, so that a repeated
			// attach adds no duplicate link row.
			for( Iterator<RealDeviceDedicatedLink> dedLinkI = tmpVolRealDevice.getDedicateLinkList().iterator(); dedLinkI.hasNext(); ) {
				RealDeviceDedicatedLink tmpLink = dedLinkI.next();
				if( tmpLink.getRealDeviceOwnerID().equals( newOwnerID ) &&
						tmpLink.getRealDeviceOwnerType().equals( newOwnerType ) &&
						tmpLink.getRealDeviceDedicateContext().equals( "Online" ) ) {
					foundLink = true;
					break;
				}
			}
			if( !foundLink ) {
				UnifiedExternalReturnObject<Integer> addLinkRet = ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable( realDeviceUniqueID, newOwnerType, newOwnerID, realDeviceID, "Online" );
				if( !addLinkRet.isEndedOK() ) {
					throw new BTSExceptionRequestProcessor( "Error - Failed to add dedicated link to the real device. RC: " + addLinkRet.getRC() + ", RS: " + addLinkRet.getRS() );
				}
				//Update cache and message
				BTSMessagezVMObjectChanged chgDed = new BTSMessagezVMObjectChanged( getRequest().getCurrWorkunit().getClient(), getClass().getName(), "zVMRealDevice",  tmpVolRealDevice.getID(), false );
				BTSMasterService.getInstance().queueMessage( chgDed );
				BTSMessagezVMObjectChanged chgPool = new BTSMessagezVMObjectChanged( getRequest().getCurrWorkunit().getClient(), getClass().getName(), "zVMDevicePool",  tmpVolRealDevice.getUniqueIDInfo().getDevicePoolID(), false );
				BTSMasterService.getInstance().queueMessage( chgPool );
			}
		}
		//Check if we need to make it persistent
		if( attachPersist ) {
			//Attach it to the permanent system configuration
			UnifiedExternalReturnObject<String> retPermAdd = apiConn.AUTOLOGEDEVAttach( getAuditToken(), getRequestor(),  volume.getVolumeRealDeviceAddress(), volume.getSystem().getAutologMachine(), volume.getSystem().getShortServiceMachineName() );
			if( retPermAdd.isEndedError() ) {
				WAVECORManager.getInstance().updateSystemCOREntry( getClass().getName(), "" , "Failed to add EDEV to persist attach to z/VM system \n" + retPermAdd.getMessage() + " to the Perment file.", WAVEDebug.DEBUG_LVL_ERROR );
			}
		}
		/*
		 * Update the GUI by sending a message
		 */
		BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged( getRequest().getCurrWorkunit().getClient(), getClass().getName(), "zVMDASDVolume",  volume.getID(), false );
		BTSMasterService.getInstance().queueMessage( chg );

		updateProgress( 100 );
	}


	/**
	 * Returns the raw request parameter, unvalidated, so the audit names the system even when
	 * process() failed to find it.
	 */
	@Override
	protected String getSystemForAuditMessage() {
		//Get system
		return (String) getRequest().getParameterValue( "targetTVPname" );
	}


	@Override
	protected String getAuditSuccessCode() {
		// Fixed success message code used for the audit record.
		return "HWVB0174I";
	}


	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// Success uses the same four parameters as the failure record, without a reason.
		return buildAuditParameters();
	}


	@Override
	protected String getAuditErrorCode() {
		// Fixed error message code used for the audit record.
		return "HWVB5174E";
	}


	@Override
	protected LinkedList<String> getAuditErrorParms( String reason ) {
		// The failure reason is appended as a fifth element after the four built parameters.
		LinkedList<String> parmList = buildAuditParameters();
		if( parmList != null ) {
			parmList.add( reason );
		}
		return parmList;
	}


	/**
	 * Builds the parameter list in the order type, target, volume name, system.
	 */
	private LinkedList<String> buildAuditParameters() {
		String attachTo;
		String attachType;
		String volumeName;
		String sysName = (String) getRequest().getParameterValue( "targetTVPname" );
		volumeName = (String) getRequest().getParameterValue( "tragetDASDVolumeName" );
		attachTo = (String) getRequest().getParameterValue( "tragetAttachUser" );
		// Null, blank or exactly "SYSTEM" give an empty type and target "SYSTEM". Any other value
		// is upper-cased with type "GUEST " (trailing space). For example, "linux01" yields
		// ["GUEST ", "LINUX01", volume name, system name].
		if( "SYSTEM".equals( attachTo) || (attachTo == null) || (attachTo.trim().length() == 0) ) {
			attachTo = "SYSTEM";
			attachType = "";
		} else {
			attachTo = attachTo.toUpperCase();
			attachType = "GUEST";
			attachType += " ";
		}
		return WAVEstr.convertStringsToLinkedList( new String[] { attachType, attachTo, volumeName, sysName } );
	}

}
