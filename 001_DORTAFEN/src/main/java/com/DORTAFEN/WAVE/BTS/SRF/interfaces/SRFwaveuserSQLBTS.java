/*
 * Serves WAVE user descriptors and permission descriptors by building WaveUser objects and asking
 * each to produce its descriptor. The objects come either from a user name or from rows fetched
 * through the ConnectionToSQLWAVEUser singleton. Name-based lookups return null when exists() is
 * false, and the list lookup returns null when the SQL call ends in error. Null therefore means
 * not found or failed, while an empty list means no rows.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.Interface.SRF.SRFwaveuserSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(
		"Licensed Materials - Property of Acme Ltd 5648-AE1 (c) Copyright Acme Ltd 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd"
		)
public class SRFwaveuserSQLBTS  implements SRFwaveuserSQL{

	
	public WaveUserDescriptor loadDesriptor(String userName){
		WaveUser user = new WaveUser(userName, true);
		if (user.exists()){
			return user.buildDescriptorForUser();
		}else{
			return null;
		}
		
	}
	
	public List<WaveUserDescriptor> loadAllDesriptor() {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> userListRet = ConnectionToSQLWAVEUser
				.getInstance().getAllWAVEUserDetails();
		if (userListRet.isEndedError()) {
			return null;
		} else {
			List<WaveUserDescriptor> descList = new ArrayList<WaveUserDescriptor>();
			//build a list of user descriptors
			Iterator<HashMap<String, Object>> iUsers = userListRet.getReturnData().iterator();
			while (iUsers.hasNext()){
				// The same true flag is passed as in the name-based lookups, but here with a row
				// map instead of a name.
				WaveUser tmpUser = new WaveUser(iUsers.next(), true);
				WaveUserDescriptor currDesc = tmpUser.buildDescriptorForUser();
				descList.add(currDesc);
			}
			return descList;
		}
	}
	
	public  List<WAVEUserPermissionDescriptor> loadPermissions(String userName){
		WaveUser user = new WaveUser(userName, true);
		if (user.exists()){
			List<WAVEUserPermissionDescriptor> retData = new ArrayList<WAVEUserPermissionDescriptor>();
			// Permissions come from getCombinePermissionList, and each one is converted to its
			// descriptor in list order.
			Iterator<WAVEUserPermission> permI = user.getCombinePermissionList().iterator();
			while (permI.hasNext()){
				WAVEUserPermission tmpPerm =permI.next(); 
				retData.add(tmpPerm.buildWAVEUserPermissionDescriptor());
			}	
			return retData;
		}else{
			return null;
		}
	}
	
}
