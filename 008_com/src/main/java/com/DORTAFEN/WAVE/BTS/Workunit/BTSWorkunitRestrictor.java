package com.DORTAFEN.WAVE.BTS.Workunit;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequestDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the essential info for each workunit and its request descriptors
 *
 */

@Copyright(value = "Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSWorkunitRestrictor implements Serializable {

	/**
	 * Fixed so serialized instances stay readable; changing it makes previously serialized forms
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -4938623580656795628L;

	private int btsWorkunitAK;
	private String workunitName;
	private String workunitStatus;
	private String workunitInitiator;
	private String workunitStartTime;
	private String workunitEndTime;
	private String workunitDuration;
	private String workunitProgress;
	private String workunitBTSId;
	private boolean isInternal = false;

	protected List<BTSRequestDescriptor> requestsDescriptors = new ArrayList<BTSRequestDescriptor>();

	public BTSWorkunitRestrictor(int btsWorkunitAK, String workunitBTSId, String workunitName, String workunitStatus, String workunitInitiator, String workunitStartTime, String workunitEndTime, String workunitDuration, String workunitProgress, List<BTSRequestDescriptor> requestDescs) {
		super();
		this.btsWorkunitAK = btsWorkunitAK;
		this.workunitBTSId = workunitBTSId;
		this.workunitName = workunitName;
		this.workunitStatus = workunitStatus;
		this.workunitInitiator = workunitInitiator;
		this.workunitStartTime = workunitStartTime;
		this.workunitEndTime = workunitEndTime;
		this.workunitDuration = workunitDuration;
		this.workunitProgress = workunitProgress;
		// The caller's list is kept by reference, so later changes on either side show through. A
		// null list makes the request lookups throw.
		this.requestsDescriptors = requestDescs;
	}

	/**
	 * Updates the status wrapper with workunit information
	 * @param newRestrictor the more current update to data
	 * @return true if can be updated, false if not
	 */
	public boolean updateBTSWorkunit(BTSWorkunitRestrictor newRestrictor) {

		// Cannot update a workunit that is done, error or terminated
		if (workunitStatus.equals("Done") || workunitStatus.equals("Error") || workunitStatus.equals("Terminated")) {
			// Status matching is exact and case-sensitive; a null current status throws before
			// this point.
			return false;
		}

		updateRestrictor(newRestrictor);
		return true;
	}

	/**
	 * Updates the workunit restrictor
	 * @param newRestrictor the new data to set in place
	 */
	private void updateRestrictor(BTSWorkunitRestrictor newRestrictor) {
		// Only status, times, duration and progress are replaced; name, initiator, IDs and the
		// request descriptors keep their values.
		workunitStatus = newRestrictor.getWorkunitStatus();
		workunitStartTime = newRestrictor.getWorkunitStartTime();
		workunitEndTime = newRestrictor.getWorkunitEndTime();
		workunitDuration = newRestrictor.getWorkunitDuration();
		workunitProgress = newRestrictor.getWorkunitProgress();
	}
	/**
	 * Updates the status wrapper with request information
	 * @param requestDescriptor the more current update to data
	 * @return true if updated, false if not found or already done or terminated
	 */
	public boolean updateBTSRequest(BTSRequestDescriptor requestDescriptor) {
		// Search for the request in the list
		Iterator<BTSRequestDescriptor> descIt = requestsDescriptors.iterator();
		BTSRequestDescriptor descriptor = null;

		while (descIt.hasNext()) {
			BTSRequestDescriptor candidate = descIt.next();
			// The first descriptor with a matching ID wins. A stored descriptor with a null ID
			// throws here.
			if (candidate.getRequestID().equals(requestDescriptor.getRequestID())) {
				descriptor = candidate;
				break;
			}
		}

		if (descriptor == null) {
			return false;
		}

		// Cannot update a request that is done or terminated
		if (descriptor.getRequestStatus().equals("Done") || descriptor.getRequestStatus().equals("Terminated")) {
			// Unlike the workunit check, a request in "Error" status can still be updated.
			return false;
		}

		// Update descriptor with more current info
		descriptor.updateRequest(requestDescriptor);
		return true;
	}
	/**
	 * Checks if all of the workunit's requests have been restricted
	 * @return true if all requests are restricted, false if not or if there are no requests
	 */
	public boolean isAllRequestsRestricted() {

		Iterator<BTSRequestDescriptor> descIt = requestsDescriptors.iterator();
		BTSRequestDescriptor currReq;

		// An empty list counts as not restricted, so the check never passes vacuously.
		if (requestsDescriptors.size() == 0) {
			return false;   // No requests in WU
		}
		while (descIt.hasNext()) {
			currReq = descIt.next();
			if (!currReq.isRestricted()) {
				return false;       // There is at least one request that is not restricted
			}
		}

		// All requests restricted
		return true;
	}
	public String getWorkunitName() {
		return workunitName;
	}

	public String getWorkunitInitiator() {
		return workunitInitiator;
	}
	public String getWorkunitStartTime() {
		return workunitStartTime;
	}
	public String getWorkunitEndTime() {
		return workunitEndTime;
	}
	public String getWorkunitDuration() {
		return workunitDuration;
	}
	public String getWorkunitStatus() {
		return workunitStatus;
	}

	public String getWorkunitProgress() {
		return workunitProgress;
	}

	public String getWorkunitID() {
		return workunitBTSId;
	}

	public int getWorkunitIndex() {
		return btsWorkunitAK;
	}

	public BTSRequestDescriptor getRequestDescriptor(int requestIndex) {
		// Throws IndexOutOfBoundsException outside 0 to getNumRequests() - 1.
		return requestsDescriptors.get(requestIndex);
	}

	/**
	 * Returns the zero-based position of the first match, or -1 if none; e.g. a match on the third
	 * descriptor returns 2.
	 */
	public int getIndexForRequestID(String requestID) {

		int index = 0;

		Iterator<BTSRequestDescriptor> descI = requestsDescriptors.iterator();

		while (descI.hasNext()) {
			BTSRequestDescriptor tmpDesc = descI.next();
			if (tmpDesc.getRequestID().equals(requestID)) {
				return index;
			}
			index++;
		}

		return -1;
	}
	public int getNumRequests() {
		return requestsDescriptors.size();
	}

	public List<BTSRequestDescriptor> getAllRequestsDescriptors() {
		// Returns the live list, so changes made by the caller alter this object.
		return requestsDescriptors;
	}
	public boolean isInternal() {
		return isInternal;
	}

	public void setInternal(boolean isInternal) {
		this.isInternal = isInternal;
	}

}
