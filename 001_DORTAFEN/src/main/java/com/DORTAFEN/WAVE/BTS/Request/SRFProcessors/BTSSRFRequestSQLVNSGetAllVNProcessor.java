package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
/**
 * <p>Class BTSSRFRequestSQLVNSGetAllVNProcessor. This class looks up the VNs connected to a VNS.</p>
 * 
 *
 */
public class BTSSRFRequestSQLVNSGetAllVNProcessor extends
		BTSSRFRequestProcessor {

	/**
	 * This method looks up the VNs connected to a VNS. It performs processing checks and returns appropriate return codes.
	 * 
	 * @throws BTSExceptionSRFRequestProcessor Exception is unrecoverable.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// Reads "vnsID". Null, empty or whitespace-only input is rejected before any lookup.
		String vnsID = (String)this.getRequest().getParameterValue("vnsID");
		
		if(vnsID == null || vnsID.trim().length() == 0)
			throw new BTSExceptionSRFRequestProcessor("Invalid VNS ID specified");
		else {
			
			//lookup itself
			WAVEVirtualNetworkSegment tmpSeg = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(vnsID);
			// An unknown ID raises an exception rather than returning an empty success reply.
			// Callers can therefore tell a missing VNS from a VNS with no connected VNs.
			if(tmpSeg == null)
				throw new BTSExceptionSRFRequestProcessor("VNS with ID " + vnsID + " could not be found");
				
			List<HashMap<String, String>> connectedVNList = tmpSeg.getConnectedVNList();
			
			UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
			
			//default to success
			this.setRetrunObjectRCRSGeneralOK(retObj);
			// The list comes from the segment manager, not from a ConnectionToSQL call, and is
			// attached as returned.
			retObj.setReturnData(connectedVNList);
			this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
			
		}
		
		
		
	}

}
