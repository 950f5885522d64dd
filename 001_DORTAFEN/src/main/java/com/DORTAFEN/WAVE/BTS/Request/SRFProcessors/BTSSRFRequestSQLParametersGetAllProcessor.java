/*
 * Reads the stored parameters and, when the read succeeds, rewrites the NFS server table before
 * sending it. The table is decrypted if it is not already XML, then parsed into server
 * descriptors. Their secret fields are blanked and the descriptors are rebuilt as XML, which
 * replaces the stored value in the same return map. On a non-zero return code, or with a missing
 * or empty table, the object goes out unchanged.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class BTSSRFRequestSQLParametersGetAllProcessor extends BTSSRFRequestProcessor {
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		UnifiedExternalReturnObject<HashMap<String, String>> retObj = ConnectionToSQLGeneral.getInstance().getWAVEparameters();
		
		if (retObj.getRC() == 0) {			
			String tmpNFSTableValue = retObj.getReturnData().get("PARM_NFS_TABLE");
			//Prepare the NFS Table String
			if (tmpNFSTableValue != null && tmpNFSTableValue.length() > 0) {
				//See if we need to decrypt the string
				if (!tmpNFSTableValue.startsWith("<?xml") && SecureString.validateEncryptedStringAndIV(tmpNFSTableValue)) {
					// This line runs only for text that does not start with the XML declaration
					// and validates as an encrypted string with IV. Any other text is parsed as
					// read.
					tmpNFSTableValue = new SecureStringDB(tmpNFSTableValue).revealClearText();
				}
				List<NFSServerDescriptor> descList = WAVEParametersManager.getInstance().getNFSServerDescriptorListFromString(tmpNFSTableValue);
				Iterator<NFSServerDescriptor> descI = descList.iterator();
				WAVExml nfsServerXML = new WAVExml();
				while (descI.hasNext()) {
					NFSServerDescriptor tmpDesc = descI.next();
					//Clear the password fields
					if (tmpDesc.getServerAuthMethod().equals("Password")) {
						tmpDesc.setServerAuthPassword("");
					} else {
						tmpDesc.setServerAuthKeyPass("");
						tmpDesc.setServerAuthKey("");
					}
					// The cleared fields are still written, as empty attributes, so every
					// NFSServer entry carries the same eight attributes.
					nfsServerXML.addChild("NFSServer");
					nfsServerXML.addAttr("ServerName", tmpDesc.getServerName());
					nfsServerXML.addAttr("ServerIP", tmpDesc.getServerIP());
					nfsServerXML.addAttr("ServerDirectory", tmpDesc.getServerDirectory());
					nfsServerXML.addAttr("ServerAuthMethod", tmpDesc.getServerAuthMethod());
					nfsServerXML.addAttr("ServerAuthUser", tmpDesc.getServerAuthUser());
					nfsServerXML.addAttr("ServerAuthPass", tmpDesc.getServerAuthPassword());
					nfsServerXML.addAttr("ServerAuthKey", tmpDesc.getServerAuthKeyBase64());
					nfsServerXML.addAttr("ServerAuthKeyPass", tmpDesc.getServerAuthKeyPass());
					nfsServerXML.setParent();
				}
				// The trimmed XML overwrites the original value under PARM_NFS_TABLE.
				String finalNFSXMLStr = nfsServerXML.waveXMLwrite().trim();
				//Replace with updated string in return object
				retObj.getReturnData().put("PARM_NFS_TABLE", finalNFSXMLStr);
			}			
		}
		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
