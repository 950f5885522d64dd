/*
 * Builds a list holding the property map of every virtual network segment known to the segment
 * manager and returns it as a success result. process() reads no request parameters. It walks the
 * manager's segments in the order the iterator gives them and appends each segment's property map
 * to the list. It then wraps the list in a return object marked general-OK and stores that object
 * in the work unit's common request data for sending.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
/**
 * <p>Class BTSSRFRequestSQLVNSGetAllProcessor. This class collects the properties of all VNS.</p>
 * 
 *
 */
public class BTSSRFRequestSQLVNSGetAllProcessor extends BTSSRFRequestProcessor {

	/**
	 * This method collects the properties of all VNS. It performs processing checks and returns appropriate return codes.
	 * 
	 * @throws BTSExceptionSRFRequestProcessor Exception is unrecoverable.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// Holds one entry per segment. With no segments the list stays empty and the result is
		// still marked OK.
		List<HashMap<String, String>> retList = new ArrayList<HashMap<String,String>>();
		
		Iterator<WAVEVirtualNetworkSegment> segI = WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments().iterator();
		
		while (segI.hasNext()) {
			
			WAVEVirtualNetworkSegment tmpSeg = segI.next();
			
			// The segment's property map goes into the list as the segment returns it.
			HashMap<String, String> vnsMap = tmpSeg.getPropertyMap();
			
			retList.add(vnsMap);
			
		}
		
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
		
		//default to success
		this.setRetrunObjectRCRSGeneralOK(retObj);
		retObj.setReturnData(retList);
		// This is the same "BTSMessageToSend" key the other processors in this package use for
		// their result.
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
		
		
		
	}

}
