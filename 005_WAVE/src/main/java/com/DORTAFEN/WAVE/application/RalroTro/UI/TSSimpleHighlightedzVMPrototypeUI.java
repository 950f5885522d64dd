/*
 * Draws a prototype node. buildImage combines the prototype's own inconsistency, the inconsistency
 * and operating-system type of its prototype user, its lock state and its IAN flag, and asks the
 * shared image manager for the matching picture. An ignored-error rule from the attention manager
 * can mute each of the two inconsistency warnings.
 */
package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.managers.AttentionRequiredDefinitionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class TSSimpleHighlightedzVMPrototypeUI extends TSSimpleHighlightDraggableNodeUI {
	
	private static final long serialVersionUID = 1L;
	
	private transient zVMPrototype currPrototype;
	
	public TSSimpleHighlightedzVMPrototypeUI(zVMPrototype inPrototype){
		currPrototype = inPrototype;
		updateUI();
	}

	@Override
	protected void initializeImages() {
	}

	public double getMinimumHeight() {
		return 60;
	}

	public double getMinimumWidth() {
		return 60;
	}

	@Override
	public void buildImage() {
		
		// This is set only when a prototype user exists and reports itself inconsistent, and the
		// ignored rule for zVMPrototype code 2 clears it again.
		boolean isUserInconsist = false;
		
		if((currPrototype.getProtoUser() != null) && (currPrototype.getProtoUser().isInconsistant())){
			isUserInconsist = true;

			if(AttentionRequiredDefinitionManager.getInstance().isErrorIgnored("zVMPrototype", 2)){
				isUserInconsist = false;
			}
		}
		
		int protoInconsistency = currPrototype.getInconsistency();
		
		// An ignored rule for code 0 replaces any inconsistency value with 0 before it reaches the
		// image manager.
		if(AttentionRequiredDefinitionManager.getInstance().isErrorIgnored("zVMPrototype", 0)){
			protoInconsistency = 0;
		}
		
		String type;
		// Linux wins over CMS if both report true. With no prototype user the type is the empty
		// string rather than unknown.
		if(currPrototype.getProtoUser() != null){
			if(currPrototype.getProtoUser().isLinux()){
				type = "linux";
			}else if(currPrototype.getProtoUser().isCMS()){
				type = "cms";
			}else{
				type = "unknown";
			}
		}else{
			type = "";
		}
		
		setFinalImage(WAVEImageManager.getInstance().getImageForPrototype(type, protoInconsistency, currPrototype.isLocked(), currPrototype.hasIAN(), isUserInconsist, this));
	}
}
