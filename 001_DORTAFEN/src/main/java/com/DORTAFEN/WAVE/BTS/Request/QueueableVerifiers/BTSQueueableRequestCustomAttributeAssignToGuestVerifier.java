/*
 * Checks a request to set a custom attribute value on a guest. The attribute must be defined in
 * the custom attribute manager, and the system must be known and within the user's scope. The
 * guest's properties must then load from the guests database so that the user's Update permission
 * on that guest can be tested.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCustomAttributeAssignToGuest;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright ( value = "Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014, 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"IBM Corp.")
public class BTSQueueableRequestCustomAttributeAssignToGuestVerifier 
	extends BTSRequestVerifier {
	
	public BTSQueueableRequestCustomAttributeAssignToGuestVerifier(
			BTSQueueableRequestCustomAttributeAssignToGuest request,
			WaveUser user) {
		super(request, user);
	}
	
	@Override
	public boolean verifyRequest() {
		String guestDirectory = (String)refRequest.getParameterValue(
				"GuestDirID");
		String guestName = (String)refRequest.getParameterValue(
				"GuestName");
		String sysName = (String)refRequest.getParameterValue(
				"tvpName");
		String attributeName = (String)refRequest.getParameterValue(
				"AttributeName");
		String attributeValue = (String)refRequest.getParameterValue(
				"AttributeValue");
		
		// The guest directory ID must be present even though nothing else here reads it. The
		// system name is not null-checked here and is left to the system lookup below.
		if(guestDirectory==null || guestName==null || attributeName==null 
				|| attributeValue==null)
			return false;
		
		// A name the custom attribute manager does not know rejects the request.
		CustomAttributeDescriptor desc = CustomAttributeManager.getInstance().
				getAttributeByName(attributeName);

		if(desc==null)
			return false;
		
		zVMsystem sys = zVMsystemManager.getInstance().
				getSystemByName(sysName);
		if(sys==null)
			return false;
		
		// Scope is checked before the database lookup, so a system outside the user's scope is
		// refused without querying guest data.
		if(!loggedInUser.hasScopeEntryForSystem(sysName))
			return false;
		
		UnifiedExternalReturnObject<HashMap<String, Object>> ret =
				ConnectionToSQLGuests.getInstance().
				getAllSpecificPropertiesForUser(sysName, guestName);
		
		// Unlike the minidisk clone verifier, a failed lookup here always rejects, with no
		// administrator fallback.
		if(!ret.isEndedOK())
			return false;
		
		zVMuser user = new zVMuser(ret.getReturnData(), sys);		
		// Update permission, not Clone, governs attribute assignment.
		if(!loggedInUser.hasPermissionForAction(user, "Update"))
			return false;
		
		return true;
	}
}
