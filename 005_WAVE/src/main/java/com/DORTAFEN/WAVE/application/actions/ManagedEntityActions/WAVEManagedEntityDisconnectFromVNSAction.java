/*
 * Builds one BTS workunit of VNS disconnect requests for a set of managed entities and network
 * segments, then submits it. The constructor copies both lists, so later changes to the caller's
 * lists do not change what is disconnected. doAction pairs the lists one-to-many: one entity
 * against every segment, or one segment against every entity. Other shapes add no requests, but
 * the workunit is still submitted and the result shown.
 */
package com.DORTAFEN.WAVE.application.actions.ManagedEntityActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityDisconnectVNS;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**WAVEManagedEntityDisconnectFromVNSAction *************************************<br><br>
 * 
 * This class is used to disconnect a variety of managed entities from a VNS.<br><br>
 * 
*/

@Copyright(    "Licensed Materials - Property of IBM 5648-AE1 " +
		   "(c) Copyright IBM Corp. 2014, 2016.  " +
		   "All Rights Reserved. US Government Users Restricted Rights - " +
		   "Use, duplication or disclosure restricted by GSA ADP Schedule " +
		   "Contract with IBM Corp.")

public class WAVEManagedEntityDisconnectFromVNSAction extends AbstractWAVEManagedEntityAction {
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The Current segment list. */
	List<WAVEVirtualNetworkSegment> currSegmentList;
	
	/** The Current entity list. */
	List<WAVEManagedEntity> currEntityList;
	
	/**Constructor WAVEManagedEntityDisconnectFromVNSAction *****************************<br><br>
	 * 
	 * @param tmpSegmentList list of virtual network segments
	 * @param entityList list of managed entities
	 */
	
	public WAVEManagedEntityDisconnectFromVNSAction(List<WAVEVirtualNetworkSegment> tmpSegmentList, List<WAVEManagedEntity> entityList) {
	    // The label passed to the superclass is the action's fixed display name.
	    super("Disconnect Managed Entity from VNS");
	    
		// Fresh lists are made so the action owns its own copy of the selection.
		this.currSegmentList = new ArrayList<WAVEVirtualNetworkSegment>();
		this.currEntityList = new ArrayList<WAVEManagedEntity>();
		
		// addAll throws NullPointerException if either argument list is null.
		this.currSegmentList.addAll(tmpSegmentList);
		this.currEntityList.addAll(entityList);
	}
	
	/**doAction ****************************************************************<br><br>
	 * Performs one or many entity to VNS disconnects
	 * based on the given list of entities and list of segments.
	 * 
	 */
	
	@Override
	public void doAction() {					
		// One workunit with a fresh client ID carries every disconnect request built below.
		BTSWorkunit workunit = new BTSWorkunit(
								WAVEBTSConnectionManager.getInstance().getNewClientID(),
								"Disconnect "+GlobalProductName.productShortName+" Managed Entity from VNS");
		
		// With exactly one entity, one request is made per segment; for example, 1 entity and 3
		// segments give 3 requests. This branch also handles the case of one entity and one
		// segment.
		if (currEntityList.size() == 1) {
			WAVEManagedEntity tmpEntity = currEntityList.get(0);
			Iterator<WAVEVirtualNetworkSegment> segmentI = currSegmentList.iterator();
			while (segmentI.hasNext()) {
				WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
				// Each request carries the IDs and names of both the entity and the segment.
				BTSQueueableRequestManagedEntityDisconnectVNS discReq = new BTSQueueableRequestManagedEntityDisconnectVNS(
																			tmpEntity.getEntityID(), tmpEntity.getName(),
																			tmpSegment.getVirtualNetworkSegmentID(), tmpSegment.getName(),
																			workunit);
				workunit.addRequest(discReq);
			}
		} else {
			// Reached with zero or several entities. With one segment, one request is made per
			// entity, so 4 entities give 4 requests. An empty entity list, or several entities
			// with several segments, adds no request here.
			if (currSegmentList.size() == 1) {
				WAVEVirtualNetworkSegment tmpSegment = currSegmentList.get(0);
				Iterator<WAVEManagedEntity> entityI = currEntityList.iterator();
				while (entityI.hasNext()) {
					WAVEManagedEntity tmpEntity = entityI.next();
					BTSQueueableRequestManagedEntityDisconnectVNS discReq = new BTSQueueableRequestManagedEntityDisconnectVNS(
																				tmpEntity.getEntityID(), tmpEntity.getName(),
																				tmpSegment.getVirtualNetworkSegmentID(), tmpSegment.getName(),
																				workunit);
					workunit.addRequest(discReq);					
				}
			}
		}
				
		// Whatever requests were added are submitted together, and the result is passed on for
		// display.
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}
}
