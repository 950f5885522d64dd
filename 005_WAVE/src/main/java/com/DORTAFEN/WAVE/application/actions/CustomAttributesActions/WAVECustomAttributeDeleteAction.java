/*
 * Deletes one custom attribute after the user confirms. doAction first calls WRS.ENQ on a name
 * built from the attribute, for the current WAVE user and the "GUI" tag. It then checks whether
 * any user on any z/VM system from zVMsystemManager holds a value for the attribute, which decides
 * the wording of the confirmation. On Yes it wraps a BTSQueueableRequestCustomAttributeDelete in a
 * new BTSWorkunit, submits it through WAVEBTSConnectionManager and shows the response. On any
 * other answer it calls DEQ with the same name, user and tag.
 */
package com.DORTAFEN.WAVE.application.actions.CustomAttributesActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCustomAttributeDelete;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVECustomAttributeDeleteAction extends AbstractWAVECustomAttributeAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Attribute to delete, set at construction. Its name is used in the ENQ name and as the key
	 * into each user's custom-attribute map.
	 */
	private CustomAttributeDescriptor currDescriptor;

	public WAVECustomAttributeDeleteAction(CustomAttributeDescriptor tmpDesc) {
		super("Delete Custom Attribute", WAVEImageManager.getInstance().getImageForName("Custom_attribute_delete_action_icon"));
		currDescriptor = tmpDesc;
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			this.setEnabled(false);
		}
	}

	@Override
	public void doAction() {
		// The name is built per attribute; for example, an attribute named COST gives
		// CUSTOM_ATTRIB_UPDATE_ENQ_COST.
		String ENQname = "CUSTOM_ATTRIB_UPDATE_ENQ_" + currDescriptor.getName();
		// When ENQ returns false, the dialog shows what ENQcheck reports for this name, and the
		// method returns before any scan, confirmation or submit.
		if ( ! WRS.getInstance().ENQ(ENQname, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI") ){
			WAVEapplication.showMsgDialog(GlobalProductName.productShortName + " custom attribute "+ currDescriptor.getName() +
					" Is been updated by " + WRS.getInstance().ENQcheck(ENQname), "ENQ ERROR", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Stops at the first user whose map has a non-null value for the name. The result only
		// picks the confirmation text; it never blocks the delete.
		boolean foundUsingUser = false;
		Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getSystemsList().iterator();
		while(sysIt.hasNext()){
			zVMsystem tmpSys = sysIt.next();
			Iterator<zVMuser> userIt = tmpSys.getUserList().iterator();
			while(userIt.hasNext()){
				zVMuser tmpUser = userIt.next();
				HashMap<String,String> userAttribs = tmpUser.getCustomAttributes();
				String currentValue = userAttribs.get(currDescriptor.getName());
				// HashMap.get returns null for an absent key and for a key mapped to null, so both
				// count as unused.
				if(currentValue != null){
					foundUsingUser = true;
					break;
				}
			}
			// Needed because the inner break only leaves the user loop.
			if(foundUsingUser){break;}
		}
		
		// -1 equals JOptionPane.CLOSED_OPTION; both branches overwrite it before it is tested.
		int res = -1;
		if(!foundUsingUser){
			res = JOptionPane.showConfirmDialog(null, "Any reference to the custom attribute in AGC metadata will be removed from the AGC entries.\n\n" +
					"Are you sure you want to remove this custom attribute?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{
			// Same question as above, with an added warning that the guests holding the attribute
			// will lose it.
			res = JOptionPane.showConfirmDialog(null, "The selected attribute is being used by guests managed by "+GlobalProductName.productShortName+"\n" +
					"Deleting this custom attribute will remove the attribute from those users.\n\n" +
					"Any reference to the custom attribute in AGC metadata will be removed from the AGC entries.\n" +
					"Are you sure you want to remove this custom attribute?", 
					"Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		}
		// No, or closing the dialog (-1), goes to the else
		// branch and releases the lock.
		if(res == JOptionPane.YES_OPTION){
			// Each delete gets a new client ID. The workunit carries just this one request, keyed
			// by the attribute name.
			BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Delete " + GlobalProductName.productShortName + " Custom Attribute");
			BTSQueueableRequestCustomAttributeDelete remReq = new BTSQueueableRequestCustomAttributeDelete(currDescriptor.getName(), workunit);
			workunit.addRequest(remReq);
			// submitWorkunit is called with null as its second argument, and its result goes
			// straight to showReponseToBTSSubmit whatever it holds.
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);	
		}
		else
		{
			// Delete was declined, so release the lock taken above
			WRS.getInstance().DEQ(ENQname, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
		}
	}

}
