package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
/**
 * <p>Class BTSSRFRequestSQLVNSGetAllConnectedVNsProcessor. This class collects the VNs connected to each VNS, keyed by VNS ID.</p>
 * 
 *
 */
public class BTSSRFRequestSQLVNSGetAllConnectedVNsProcessor extends BTSSRFRequestProcessor {

	/**
	 * This method collects the VNs connected to each VNS, keyed by VNS ID. It performs processing checks and returns appropriate return codes.
	 * 
	 * @throws BTSExceptionSRFRequestProcessor Exception is unrecoverable.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		//built return
		HashMap<String, List<HashMap<String, String>>> retMap = new HashMap<String, List<HashMap<String, String>>>();
		
		// Every segment from the manager is visited. With no segments the reply is an empty map
		// that still reports success.
		Iterator<WAVEVirtualNetworkSegment> segI = WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments().iterator();
		
		while (segI.hasNext()) {
			
			WAVEVirtualNetworkSegment tmpSeg = segI.next();
			
			List<HashMap<String, String>> connectedVNList = tmpSeg.getConnectedVNList();
			
			// Keyed by segment ID, so two segments with the same ID leave only the later one's
			// list. The connected-VN list is stored as returned; nothing here copies it.
			retMap.put(tmpSeg.getVirtualNetworkSegmentID(), connectedVNList);
			
		}
		
		UnifiedExternalReturnObject<HashMap<String, List<HashMap<String, String>>>> retObj = new UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,String>>>>();
		
		//default to success
		this.setRetrunObjectRCRSGeneralOK(retObj);
		retObj.setReturnData(retMap);
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
		
		
		
	}

}
