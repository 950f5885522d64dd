/*
 * Adds a personalization entry for a user from five request parameters, four of them required, and
 * stores the database's Boolean result as the message to send.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPersonalization;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class BTSSRFRequestSQLPersonalizationAddProcessor extends BTSSRFRequestProcessor {
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String userName = (String) this.getRequest().getParameterValue("userName");
		String entryType = (String) this.getRequest().getParameterValue("personaliztionType");
		String name = (String) this.getRequest().getParameterValue("personaliztionName");
		String content = (String) this.getRequest().getParameterValue("personaliztionContent");
		String isGlobalStr = (String) this.getRequest().getParameterValue("personaliztionIsGlobal");
		// Required values are checked in the order user name, type, name, content. The first blank
		// one decides the exception message, and none of them is trimmed before being passed on.
		if (userName == null || userName.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No user name");
		}
		if (entryType == null || entryType.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No entry Type");
		}
		if (name == null || name.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No name");
		}
		if (content == null || content.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No content");
		}
		// The global flag defaults to false when it is absent or blank. Boolean.parseBoolean
		// yields true only for "true" in any letter case, so "TRUE" is global while "yes" or "1"
		// is not.
		boolean isGlobal = false;
		if (isGlobalStr!= null && isGlobalStr.trim().length() > 0) {
			isGlobal = Boolean.parseBoolean(isGlobalStr);
		}
		// All values go to the database in the order they were read: user, type, name, content,
		// flag.
		UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLPersonalization.getInstance().addNewPersonalizationEntry(userName, entryType, name, content, isGlobal);		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
