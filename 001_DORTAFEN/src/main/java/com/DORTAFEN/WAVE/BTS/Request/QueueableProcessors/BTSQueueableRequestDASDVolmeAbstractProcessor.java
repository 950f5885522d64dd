package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.Internal.BTSInternalReuqestRemoveRealDeviceProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")

public abstract class BTSQueueableRequestDASDVolmeAbstractProcessor extends BTSRequestProcessor {

	/**
	 * Removes a real device by running the internal remove real device processor
	 * @param deviceID
	 * 		The device to remove
	 * @param progressStart
	 * 		The progress at which this operation starts
	 * @param proegressEnd
	 * 		The progress at which this operation ends
	 * @throws BTSExceptionRequestProcessor
	 * @throws BTSExceptionSRFRequestProcessor
	 */
	protected void removeRealDevice	(String deviceID,
										int progressStart,
										int proegressEnd
										)
									throws	BTSExceptionRequestProcessor,
											BTSExceptionSRFRequestProcessor{
		// These parameters are written into this processor's own request object. The internal
		// processor reads them from there, and they remain in the request afterwards.
		getRequest().putParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID, deviceID);
		getRequest().putParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID, "");
		// startAt and endAt pass this step's slice of the overall progress range to the internal
		// processor.
		getRequest().putParameter("startAt", progressStart);
		getRequest().putParameter("endAt", proegressEnd);
		
		BTSInternalReuqestRemoveRealDeviceProcessor removeRdevProcessor = 
				new BTSInternalReuqestRemoveRealDeviceProcessor();
		removeRdevProcessor.setRequest(getRequest());
		// Any exception from the internal processor propagates to the caller of removeRealDevice.
		removeRdevProcessor.runInternalProcessor();

	}


	/**
	 * Removes volume from the knowledgebase
	 * @param volume
	 * 			The volume to remove
	 * @param sysName
	 * 			The system on which the volume is defined
	 * @param volumeName
	 * 			The volume which is removed from the DB
	 * @param currSys
	 * 			The current system object
	 * @throws BTSExceptionRequestProcessor
	 * 			In case of an error
	 */	
	protected void removeVolumeFromDB(DASDVolume volume,
										String sysName,
										String volumeName,
										zVMsystem currSys)
									throws BTSExceptionRequestProcessor{
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  
													getClass().getName(), 
													"DASD volume "+
													volumeName+" in z/VM system "+
													sysName+
													" Updating DASD volume status in knowledgebase...",
													WAVEDebug.DEBUG_LVL_DEBUG);
		// Deletion is keyed by volume ID. sysName and volumeName are used only in log and
		// exception text.
		UnifiedExternalReturnObject<Boolean> delDBRet = ConnectionToSQLDasdVolumes.getInstance().deleteDASDVolume(volume.getID());
		// A failed delete throws before the success log and the removal message.
		if (!delDBRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to delete DASD volume "+
												   volumeName+" from knowledgebase. "+
												   "RC: "+
												   delDBRet.getRC()+
												   ", RS: "+
												   delDBRet.getRS());
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
												getClass().getName(), 
												"DASD Volume "+volumeName+
												" removed from the knowledgebase successfully.",
												WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// The removal message is queued only after the knowledgebase delete succeeded. It uses the
		// current work unit's client.
		BTSMessagezVMObjectRemoved remMsg = 
				new BTSMessagezVMObjectRemoved(getRequest().getCurrWorkunit().getClient(), 
												getClass().getName(), 
												"zVMDASDVolume",
												volume.getID(),
												false);

		BTSMasterService.getInstance().queueMessage(remMsg);

	}

}
