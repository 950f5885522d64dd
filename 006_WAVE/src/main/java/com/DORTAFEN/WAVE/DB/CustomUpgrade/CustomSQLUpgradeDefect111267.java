/*
 * Removes database references to things that no longer exist and records the target version.
 * performUpgrade collects SQL in a fixed order. It clears unknown default systems, moves users
 * whose group is gone to USER-LOCAL, and resets unknown functionality names. It then rewrites
 * guests' custom-attribute XML without attributes that are no longer defined. Last, it deletes or
 * rewrites AGC entries whose metadata descriptors name unknown accounts, projects, systems,
 * functionalities, groups, attributes or attribute values. The private helpers decode descriptor
 * XML, prune the descriptor lists in place and re-encode them. The version update is appended
 * last, and the whole list goes to a single executeTransaction call.
 */
package com.DORTAFEN.WAVE.DB.CustomUpgrade;

import com.DORTAFEN.WAVE.AGC.AGCMetaDataDescriptor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAGC;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAccounts;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLCustomAttribute;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDefect111267;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProject;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUpgrade;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUserGroup;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils.WAVEVersion;
import com.DORTAFEN.WAVE.upgrade.Upgrader;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.utils.xml.WAVEXMLEncoderHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomSQLUpgradeDefect111267 extends AbstractSQLUpgrade {

	@Override
	public boolean performUpgrade() {
		// Statements are only collected here, and nothing runs until the call at the end. Every
		// early return false therefore happens before any statement is executed.
		List<String> sqlsForTransaction=new ArrayList<String>();
		String updtStr;
		//all users to be modified 
		updtStr="UPDATE VM_User_Common_Table set VM_User_Default_VM_System='' where VM_User_Default_VM_System not in (select VM_System_Name from VM_System_Table) && VM_User_Default_VM_System != \'\';";
		// The first statement blanks a user's default system when it names a system absent from
		// VM_System_Table. Users whose default is already empty are left as they are.
		sqlsForTransaction.add(updtStr);
		// Users whose group ID is missing from VM_User_Group_Table keep the part before the first
		// dot and get USER-LOCAL. For example, SYS1.ADMINS becomes SYS1.USER-LOCAL.
		updtStr="UPDATE VM_User_Specific_Table set VM_User_Group_Name='USER-LOCAL', VM_User_Group_ID=concat(SUBSTRING_INDEX(VM_USER_Group_ID,'.',1),'.USER-LOCAL') where VM_User_Group_ID not in (select VM_User_Group_ID from VM_User_Group_Table);";
		sqlsForTransaction.add(updtStr);
		//all users and agc entries to be modified
		ExternalResourcesMessageManager.getInstance().buildMessageCache();
		HashMap<String,String> parmMap=ConnectionToSQLGeneral.getInstance().getWAVEparameters().getReturnData();
		// Without parameters the functionality list cannot be built, so the whole upgrade stops.
		if(parmMap==null){
			String message="Failed loading Parameters. Aborting.";
			WAVEDebug.debugMsg(getClass().getName(), message, WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}
		ArrayList<String> funcNames=new ArrayList<String>();
		String functionalityMatrixXML=parmMap.get("FUNCTIONALITY_MATRIX");
		// A missing or empty matrix leaves funcNames empty. That skips the functionality reset
		// below, and it also makes updateDescList drop every functionality descriptor from AGC
		// entries later.
		if(functionalityMatrixXML !=null && functionalityMatrixXML.length()>0){
			WAVExml funcXML=new WAVExml();
			funcXML.waveXMLread(functionalityMatrixXML);
			funcXML.setChildrenList("FuncEntry");
				// Each FuncEntry child adds its FuncName attribute.
				while(funcXML.setNextChildinList()!=null){
					String funcName=funcXML.getAttr("FuncName");
					funcNames.add(funcName);
				}
		}	
		if(!funcNames.isEmpty()){
			// The names are joined with "','" and wrapped in (' and '), so A and B give not in
			// ('A','B').
			updtStr="UPDATE VM_User_Common_Table set VM_User_Functionality='N/A' where VM_User_Functionality not in ('"+WAVEstr.listStringToStringNoChainStart(funcNames,"','")+"');";
			sqlsForTransaction.add(updtStr);
		}
		
		HashMap<String,String> guestIDtoNewCustomAttributeXMLMap=new HashMap<String,String>();
		List<HashMap<String,String>> customAttributePropsLst=ConnectionToSQLCustomAttribute.getInstance().getAllCustomAttributes().getReturnData();
		if(customAttributePropsLst==null){
			String message="Failed loading custom attributes. Aborting.";
			WAVEDebug.debugMsg(getClass().getName(), message, WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}
		List<String> customAttributeNames=new ArrayList<String>();

		// Only the attribute names are kept. They decide which attributes guests and AGC
		// descriptors may still refer to.
		for(HashMap<String,String> customAttributeProps:customAttributePropsLst){
			customAttributeNames.add(customAttributeProps.get("Attribute_Name"));
		}
		UnifiedExternalReturnObject<HashMap<String,HashMap<String,String>>>retObj=ConnectionToSQLGuests.getInstance().getCustomAttributesForAllGuests();
		HashMap<String,HashMap<String,String>> userstoCustomAttributes = retObj.getReturnData();
		if(userstoCustomAttributes==null){
			String message="Failed loading custom attributes for guests. Aborting.";
			WAVEDebug.debugMsg(getClass().getName(), message, WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}
		WAVEXMLEncoderHashMap encoder=new WAVEXMLEncoderHashMap();
		for(Map.Entry<String,HashMap<String,String>> entry:userstoCustomAttributes.entrySet()){
			HashMap<String,String> guestAttributes=entry.getValue();
			String guestDBID=entry.getKey();
			boolean wasGuestModified=false;
			ArrayList<String> attribsToRemove=new ArrayList<String>();
			// Names are collected first and removed after this loop, because removing keys from
			// the map while iterating its key set would break the iteration.
			for(String attributeName: guestAttributes.keySet()){
				if(!customAttributeNames.contains(attributeName)){
					attribsToRemove.add(attributeName);
					wasGuestModified=true;
				}
			}
			if(wasGuestModified){
				for(String attributeName:attribsToRemove){
					guestAttributes.remove(attributeName);
				}
				// Only modified guests get re-encoded XML, so unchanged guests produce no UPDATE.
				WAVExml xml=encoder.encodeXML(guestAttributes);
				String attribXMLStr=xml.waveXMLwrite();
				guestIDtoNewCustomAttributeXMLMap.put(guestDBID,attribXMLStr);
			}
		}
		if(guestIDtoNewCustomAttributeXMLMap.entrySet().size()>0)
			WAVEDebug.debugMsg(getClass().getName(), "Adding cleanup for old custom attributes of "+guestIDtoNewCustomAttributeXMLMap.entrySet().size()+" guests...", WAVEDebug.DEBUG_LVL_ALWAYS);
		for(Map.Entry<String,String> guestIDtoNewCustomAttributeXML: guestIDtoNewCustomAttributeXMLMap.entrySet()){
			String guestID=guestIDtoNewCustomAttributeXML.getKey();
			String customAttribsXML=guestIDtoNewCustomAttributeXML.getValue();
			// Both the XML and the guest ID pass through escapeSqlString, because either could
			// contain quotes or backslashes.
			updtStr="UPDATE VM_User_Common_Table set VM_User_Custom_Attributes=\'"+escapeSqlString(customAttribsXML)+"' where VM_User_ID="+"'"+escapeSqlString(guestID)+"'";
			sqlsForTransaction.add(updtStr);
		}
		// The AGC entries are fetched here, but the result is checked only after the project,
		// account, system and group lookups succeed.
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> agcEntriesRetObj=ConnectionToSQLAGC.getInstance().getAllAGCEntriesFromDB();
		UnifiedExternalReturnObject<List<HashMap<String,String>>> projectNamesRetObj=ConnectionToSQLProject.getInstance().getAllProjects();
		List<String> projNames=new ArrayList<String>();
		if(projectNamesRetObj.getReturnData()!=null){
			for(HashMap<String,String> projProps:projectNamesRetObj.getReturnData())
				projNames.add(projProps.get("Site_Project_Name"));
			WAVEDebug.debugMsg(getClass().getName(), "Found projects: "+WAVEstr.listStringToStringNoChainStart(projNames, ","), WAVEDebug.DEBUG_LVL_ALWAYS);

		}
		else{
			WAVEDebug.debugMsg(getClass().getName(), "Failed retrieving project names from database.", WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}
		UnifiedExternalReturnObject<List<String>> retAccountNames=ConnectionToSQLAccounts.getInstance().getAllAccountNames();
		if(retAccountNames.isEndedOK()){
			WAVEDebug.debugMsg(getClass().getName(), "Found accounts: "+WAVEstr.listStringToStringNoChainStart(retAccountNames.getReturnData(), ","), WAVEDebug.DEBUG_LVL_ALWAYS);
		}
		else{
			WAVEDebug.debugMsg(getClass().getName(), "Failed retrieving account names from database.", WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
			
		}
		UnifiedExternalReturnObject<List<String>> retSystemNames=ConnectionToSQLDefect111267.getInstance().getAllSystemNames();
		List<String> sysNames=retSystemNames.getReturnData();
		if(sysNames==null){
			WAVEDebug.debugMsg(getClass().getName(), "Failed retrieving system names from database.", WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}
		UnifiedExternalReturnObject<List<String>> retGroupNames=ConnectionToSQLUserGroup.getInstance().getAllGroupNames();
		if(!retGroupNames.isEndedOK()){
			WAVEDebug.debugMsg(getClass().getName(), "Failed retrieving SDG names from database.", WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
			
		}
		if(agcEntriesRetObj.isEndedOK()){
			List<HashMap<String,Object>> agcEntriesProps =agcEntriesRetObj.getReturnData();
			for(HashMap<String,Object> agcEntriesProp:agcEntriesProps){
				List<AGCMetaDataDescriptor> descs=decodeMetaDataFromXML((String)agcEntriesProp.get("PROPERTY_AGC_ENTRY_META_XML"));
				String acct=(String)agcEntriesProp.get("PROPERTY_AGC_ENTRY_VALUE");
				WAVEDebug.debugMsg(getClass().getName(), "Processing agc id = "+agcEntriesProp.get("PROPERTY_AGC_ENTRY_ID")+" with acct ="+acct, WAVEDebug.DEBUG_LVL_ALWAYS);
				// An entry whose value is not a known account name goes to the else branch and is
				// deleted.
				if(retAccountNames.getReturnData().contains(acct)){
					// A descriptor that names a missing project causes the whole entry to be
					// deleted instead of rewritten, and the remaining checks for that entry are
					// skipped.
					if(updateDescList(descs,"VM_User_Project",projNames)){
						WAVEDebug.debugMsg(getClass().getName(), "Delete From AGC_Entry_Table WHERE AGC_Entry_ID = '"+agcEntriesProp.get("PROPERTY_AGC_ENTRY_ID")+"'", WAVEDebug.DEBUG_LVL_ALWAYS);
						sqlsForTransaction.add("Delete From AGC_Entry_Table WHERE AGC_Entry_ID = \'"+escapeSqlString(String.valueOf(agcEntriesProp.get("PROPERTY_AGC_ENTRY_ID")))+"\'");
						continue;
					}
					boolean updatedDescs=false;
					// Each call comes before "|| updatedDescs" so it always runs. With the flag
					// first, short-circuiting would skip the pruning once one list had changed.
					updatedDescs=updateDescList(descs,"VM_User_Custom_Attributes",customAttributeNames);
					updatedDescs=updateDescList(descs,"VM_User_Default_VM_System",sysNames) || updatedDescs;
					updatedDescs=updateDescList(descs,"VM_User_Functionality",funcNames) || updatedDescs;
					updatedDescs=updateDescList(descs,"VM_User_Group_Name",retGroupNames.getReturnData()) || updatedDescs;
					//now update custom attribute values descriptors
					for(String attributeName: customAttributeNames){
						UnifiedExternalReturnObject<HashMap<String,String>> customAttrributePropsRet=ConnectionToSQLCustomAttribute.getInstance().getCustomAttributeByName(attributeName);
						if(customAttrributePropsRet.isEndedOK()){
							HashMap<String,String> customAttributesProps=customAttrributePropsRet.getReturnData();
							String values=customAttributesProps.get("Attribute_Values");
							String[] valuesArr=values.split(";");
							List<String> valuesAsList=new ArrayList<String>();
							for(int i1=0; i1<valuesArr.length;i1++)
								valuesAsList.add(valuesArr[i1]);
							valuesAsList.add(customAttributesProps.get("Attribute_Default_Value"));
							updatedDescs=updateCustomAttributeValuesDescs(descs,attributeName,valuesAsList) || updatedDescs;
							
						}
						else{
							WAVEDebug.debugMsg(getClass().getName(), "Failed retrieving custom attribute properties (attribute name = "+attributeName+") from database.", WAVEDebug.DEBUG_LVL_ALWAYS);
							// A lookup failure for any one attribute stops the whole upgrade,
							// including the statements already collected.
							return false;
						}
					}
					// An entry is rewritten only when some descriptor was pruned. The new XML is
					// encoded from the descriptors that remain.
					if(updatedDescs){
						String updateStr="Update AGC_Entry_Table SET AGC_Entry_XML = '"+escapeSqlString(getDescsXML(descs)) +"'"
								+" WHERE "+ "AGC_Entry_ID"+" = "+"'"+escapeSqlString(String.valueOf(agcEntriesProp.get("PROPERTY_AGC_ENTRY_ID")))+"'";
						sqlsForTransaction.add(updateStr);
						WAVEDebug.debugMsg(getClass().getName(), updateStr, WAVEDebug.DEBUG_LVL_ALWAYS);
					}
				}
				else{
					String delString="Delete From AGC_Entry_Table WHERE AGC_Entry_ID = \'"+escapeSqlString(String.valueOf(agcEntriesProp.get("PROPERTY_AGC_ENTRY_ID")))+"\'";
					WAVEDebug.debugMsg(getClass().getName(), delString, WAVEDebug.DEBUG_LVL_ALWAYS);
					sqlsForTransaction.add(delString);
				}
			}
		}
		else{
			WAVEDebug.debugMsg(getClass().getName(), "Failed retrieving AGC entries from database.", WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}
	
		// The version update goes last so it shares the transaction with every cleanup statement.
		sqlsForTransaction.add(getVersionUpdateStr());
		return ConnectionToSQLUpgrade.getInstance().executeTransaction(sqlsForTransaction);
	}

	/**
	 * Backslashes are doubled before quotes are escaped. The reverse order would double the
	 * backslash added for each quote. For example, it's becomes it\'s, and a\b becomes a\\b.
	 */
	private static String escapeSqlString(String value){
		if(value==null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Removes in place, through the iterator, every descriptor of the given type whose value is
	 * not in valueList, and returns true if any was removed. For custom attribute descriptors the
	 * property name is compared instead of the value, because this check is whether the attribute
	 * itself still exists. For example, a VM_User_Default_VM_System descriptor with value SYS9 and
	 * a list of [SYS1] is removed.
	 */
	private boolean updateDescList(List<AGCMetaDataDescriptor> descs,String propertyType, List<String> valueList    ){
		boolean changed=false;
		Iterator<AGCMetaDataDescriptor> descIt=descs.iterator();
		while(descIt.hasNext()){
			AGCMetaDataDescriptor desc=descIt.next();
			String descValue;
			if(propertyType.equals("VM_User_Custom_Attributes"))
				descValue=desc.getPropertyName();
			else
				descValue=desc.getPropertyValue();
			if(propertyType.equals(desc.getPropertyType())){
				if(!valueList.contains(descValue)){
					descIt.remove();
					WAVEDebug.debugMsg(getClass().getName(), "Property type "+propertyType+" with property value "+descValue+" is not in "+WAVEstr.listStringToStringNoChainStart(valueList, ",")+".", WAVEDebug.DEBUG_LVL_ALWAYS);
					changed=true;
				}
			}
			
		}
		if(!changed)
			WAVEDebug.debugMsg(getClass().getName(), "Property type "+propertyType+". Nothing changed.", WAVEDebug.DEBUG_LVL_ALWAYS);
		return changed;
	}
	/**
	 * Checks custom attribute descriptors named attributeName against the allowed values. On the
	 * first value not allowed, it removes that descriptor and returns true at once, so the
	 * for-each loop never goes on over the changed list. At most one descriptor is removed per
	 * call.
	 */
	private boolean updateCustomAttributeValuesDescs(List<AGCMetaDataDescriptor> descs,String attributeName, List<String> attributeValues    ){
		for(AGCMetaDataDescriptor desc:descs){
			String descValue;
			if(!("VM_User_Custom_Attributes").equals(desc.getPropertyType()))
					continue;
			if(!desc.getPropertyName().equals(attributeName))
				continue;
			descValue=desc.getPropertyValue();
			if(!attributeValues.contains(descValue)){
				descs.remove(desc);
				WAVEDebug.debugMsg(getClass().getName(), "Custom attribute "+desc.getPropertyName() +" with property value "+descValue+" is not in "+WAVEstr.listStringToStringNoChainStart(attributeValues, ",")+".", WAVEDebug.DEBUG_LVL_ALWAYS);
				return true;
			}
		}
		WAVEDebug.debugMsg(getClass().getName(), "Custom Attribute "+attributeName+" values did not change.", WAVEDebug.DEBUG_LVL_ALWAYS);
		return false;
	}

	/**
	 * Encodes the descriptors in list order into one WAVExml and returns its written text.
	 */
	private String getDescsXML(List<AGCMetaDataDescriptor> descList) {
		WAVExml descMetaXML = new WAVExml();

		Iterator<AGCMetaDataDescriptor> descIt = descList.iterator();

		while (descIt.hasNext()) {
			AGCMetaDataDescriptor agcMetaDataDesc = descIt.next();
			agcMetaDataDesc.encodeToXML(descMetaXML);
		}
		return descMetaXML.waveXMLwrite();
	}
	private List<AGCMetaDataDescriptor> decodeMetaDataFromXML(String xmlStr) {
		// read xml from string and return the decoded descriptors
		List<AGCMetaDataDescriptor> descMetaList = new ArrayList<AGCMetaDataDescriptor>();

		// A null XML string gives an empty list, so that entry has no descriptors to prune. The
		// result is always a new ArrayList, which the pruning helpers change in place.
		if (xmlStr == null)
			return descMetaList;

		WAVExml descMetaXML = new WAVExml();
		descMetaXML.waveXMLread(xmlStr);
		descMetaXML.setChildrenList("AGCMetaDataDesc");
		while (descMetaXML.setNextChildinList() != null) {
			AGCMetaDataDescriptor desc = AGCMetaDataDescriptor.decodeFromXML(descMetaXML);
			descMetaList.add(desc);
		}
		return descMetaList;
	}
	@Override
	public WAVEVersion getTargetVersion() {
		return Upgrader.GA2_SP4_DEFECT_111267;
	}

	@Override
	public boolean cancel() {
		return true;
	}

}
