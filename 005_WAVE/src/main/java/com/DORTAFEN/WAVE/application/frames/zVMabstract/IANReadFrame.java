/*
 * Shows an object's IAN read-only and keeps it current while the frame is open. The constructor
 * registers the frame with the event manager for changes of its object type, and dispose removes
 * that registration. When a matching change updates the IAN property, objectChanged refreshes the
 * fields, or closes the frame if the IAN is gone.
 */
package com.DORTAFEN.WAVE.application.frames.zVMabstract;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class IANReadFrame extends WAVEsingleIanframe {
	private static final long serialVersionUID = 1L;

	/**
	 * Object type in the change-descriptor numbering. The -1 default means not registered, and
	 * dispose skips unregistering for any negative value.
	 */
	protected int objectTupe = -1;
	
	public IANReadFrame(WAVEIANInterface tmpOBJ, int objectTupe) {
		super(tmpOBJ, "Read IAN for " + tmpOBJ.getName());
		
		this.objectTupe = objectTupe;
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, objectTupe);
	}

	@Override
	protected boolean doAction() {
		
		// A read view submits nothing, so the action always reports success.
		return true;
	}
	
	@Override
	public void dispose() {
		if (this.objectTupe >= 0)
			WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, objectTupe);
		
		super.dispose();
	}
	
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		int objType = WAVEObjectChangeDescriptor.convertBTSObjectTypeToCDObjectType(change.getObjectType());
		
		// Only the type is compared here; changes of any other type go to the superclass handler.
		if (objType == this.objectTupe){
			String propName = "";

			// IAN property name per object type
			switch(objType){
				case 0 :
					propName = "VM_CPC_Ian"; break;
				case 1 :
					propName = "VM_System_Ian"; break;
				case 2 :
					propName = "Ian"; break;
				case 4 :
					propName = "Site_Project_Ian"; break;
				case 5 :
					propName = "Device_Pool_IAN"; break;
				case 6 :
					propName = "User_Script_Ian"; break;
				case 7 :
					propName = "IAN"; break;
				case 8 :
					propName = "VM_User_Ian"; break;
				case 9 :
					propName = "Connection_IAN"; break;
				// Types 10 and 11 both read the VN_Ian property.
				case 10 :
					propName = "VN_Ian"; break;
				case 11 :
					propName = "VN_Ian"; break;
				case 12 :
					propName = "VM_User_Prototype_Ian"; break;
				case 13 :
					propName = "Group_Ian"; break;
				case 14 :
					propName = "Volume_Ian"; break;

			}
			
			// Types with no case above, such as 3, leave the name empty, and the change is
			// ignored.
			if (propName.equals("")) return;
			
			if (change.isPropertyUpdated(propName) ){
				if (ianIntr.hasIAN() )
					populateFields();
				else {
					JOptionPane.showMessageDialog(this.getContentPane(), "IAN was deleted. The frame will close.", "IAN deleted", JOptionPane.INFORMATION_MESSAGE);
					dispose();
				}
			}
		} else super.objectChanged(change);
	}
}
