/*
 * Filters clones by name, adding a NEWClone type check and name lookup to the comma-separated
 * matching of WAVEFilterBase; anything else passes.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.VM.objects.NEWClone;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterCloneByGuestName extends WAVEFilterBase {

	public WAVEFilterCloneByGuestName(){
		super(WAVEFilter.FILTER_CLONE_NAME);
	}

	/**
	 * isMatch calls this only after checkValidityOfObjects confirms the type, so the cast holds.
	 */
	public String getStringToMatch(Object obj){
		NEWClone clone = (NEWClone)obj;
		String name = clone.getName();
		return name;
	}
	
	public boolean checkValidityOfObjects(Object obj){
		if (!(obj instanceof NEWClone)){
			return false;
		}
		return true;
	}

}
