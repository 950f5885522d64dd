package com.DORTAFEN.WAVE.DB.SQL;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.utils.xml.WAVEXMLEncoderHashMap;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class ConnectionToSQLGuests {
	
	/**
	 * Maps caller attribute names to column names for updateChangesForGuest. Attributes with no
	 * entry here are silently left out of the UPDATE.
	 */
	private HashMap<String,String> guestFieldToDB= new HashMap<String,String>();
	
	
	/**
	 * Inserts each named guest into the common table, then one specific row for every system in
	 * the directory that has per-system data for that guest. Return data is the number of common
	 * rows inserted. Common rows already written stay in place when a later step fails.
	 */
	public UnifiedExternalReturnObject<Integer> insertGroupOfUsers(List<String> newUsersList,HashMap<String,HashMap<String,Object>> commonDataMap,HashMap<String,HashMap<zVMsystem,HashMap<String,Object>>> perSystemMap,Integer directoryID){
		// Preallocates the SQL buffer so appending row groups never forces it to grow.
		final int capacity=1000000;
		// At 1, every guest is sent in its own INSERT as soon as its parameters are collected.
		final int MAX_FOR_INSERT=1;
		
		int num_inserted=0;
		
		UnifiedExternalReturnObject<Integer> retObject=new UnifiedExternalReturnObject<Integer>();
		StringBuffer insertSQL=new StringBuffer(capacity);
		// The parameter list built below is positional and must follow this column order exactly.
		String insertSQLHeader="INSERT IGNORE INTO VM_User_Common_Table (VM_User_Name,"+
				"VM_User_Project,"+
				"VM_User_Functionality,"+
				"VM_User_Description,"+
				"VM_User_Prototype_ID,"+
				"VM_User_Distribution_ID,"+
				"VM_User_IsInitedForWAVE,"+
				"VM_User_HasZIPL,"+
				"VM_User_HasHCP,"+
				"VM_User_Root_Pass,"+
				"VM_User_VM_Pass,"+
				"VM_User_Hostname,"+
				"VM_User_Locker,"+
				"VM_User_Ian,"+
				"VM_User_Original_VM_User_ID,"+
				"VM_User_Directory_Entry,"+
				"VM_User_Default_VM_System,"+
				"VM_User_Custom_Attributes,"+
				"VM_User_Create_User,"+
				"VM_User_Create_Timestamp,"+
				"VM_User_Update_User,"+
				"VM_User_Update_Timestamp,"+
				"VM_User_Inconsistancy,"+
				"VM_User_Directory_ID ) VALUES ";
		insertSQL.append(insertSQLHeader);
		// The create and update timestamps are filled by NOW(), not by parameters. That leaves 22
		// placeholders for 24 columns, matching the 22 values added per guest.
		String singleChunkNoSep="(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,NOW(),?,NOW(),?,?)";
		String singleChunkSep=singleChunkNoSep+",";
		int guestCnt=0;
		Iterator<String> newGuestI=newUsersList.iterator();
		List<Object> parmList=new ArrayList<Object>();
		List<String> guestNames=new ArrayList<String>();
		while(newGuestI.hasNext()){
			String tmpGuestName=newGuestI.next();
			// A guest missing from commonDataMap gives null here. Line 86 then throws outside any
			// try block, so the exception leaves this method instead of producing return code 8.
			HashMap<String,Object> commonDataForGuest=commonDataMap.get(tmpGuestName);
			guestNames.add(tmpGuestName);
			if (newGuestI.hasNext()&&guestCnt<0){
				insertSQL.append(singleChunkSep);
			} else {
				//last chunk, don't put a comma
				insertSQL.append(singleChunkNoSep);
			}//end if there will be another insertion
			
			parmList.add(tmpGuestName);
			parmList.add(null);
			parmList.add("N/A");	//Functionality
			parmList.add("");	//No description yet
			parmList.add(null);
			parmList.add(99);
			parmList.add(1); //IsInit for WAVE
			parmList.add(false); //hasZIPL
			parmList.add(false); //has HCP
			parmList.add(""); //no root password
			// The VM password is stored only in encrypted form, as an encryption string plus IV.
			parmList.add((new SecureStringDB(((String)commonDataForGuest.get("VM_User_VM_Pass")).getBytes())).getEncryptionStringAndIV());
			parmList.add(""); //has no linux hostname yet
			parmList.add("");
			parmList.add("");//no ian yet
			parmList.add(""); //no original user yet!
			parmList.add(commonDataForGuest.get("VM_User_Directory_Entry"));
			parmList.add("");//specific machine
			parmList.add("");//has no custom attributes for this guest
			parmList.add("WAVE Daemon Updater");//Create User
			parmList.add("WAVE Daemon Updater");//Update User
			parmList.add(0);//Important to note that we don't assume anything!
			parmList.add(directoryID);
			guestCnt++;
			// Flushes the collected guests, then resets every buffer so the next batch starts from
			// the header.
			if (guestCnt==MAX_FOR_INSERT){
				insertSQL.append(";");
				try {
					WAVEDebug.debugMsg("SQL", "Guest insert SQL is: "+insertSQL, 7);
					retObject=new UnifiedExternalReturnObject<Integer>();
					List<Integer> InsertResult=connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL.toString(), parmList,false);
					// An empty result ends the whole call with code 4: guests later in the list
					// are never inserted.
					if (InsertResult.size()<=0){
						retObject.setReturnCode(4,0);
						retObject.setReturnData(InsertResult.size());
						//return
						return retObject;
					}//end if nothing inserted
					num_inserted=num_inserted+InsertResult.size();
					//we just inserted successfully into the common table, so move onto the specific table now!
					StringBuffer insertSQL2Header=new StringBuffer("INSERT IGNORE INTO VM_User_Specific_Table (VM_User_ID,"+
							 "VM_User_Full_Name,"+
							 "VM_User_Status,"+
							 "VM_User_Group_ID,"+
							 "VM_User_Group_Name,"+
							 "VM_User_System_Name,"+
							 "VM_User_Profile_ID,"+
							 "VM_User_Eligability,"+
							 "VM_User_Memory_Initial,"+
							 "VM_User_Memory_Max,"+
							 "VM_User_Num_CPU,"+
							 "VM_User_Disk_Space,"+
							 "VM_User_Authorization_Class,"+
							 "VM_User_IsConnectable,"+
							 "VM_User_Initial_Connected,"+
							 "VM_User_isRouter,"+
							 "VM_User_Router_File_Machine_Name,"+
							 "VM_User_Router_File_Minidisk_Address,"+
							 "VM_User_Router_File_Name,"+
							 "VM_User_Acct ) VALUES ");
					String singleChunkNoSep2="(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					String singleChunkSep2="(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?),";
					HashMap<zVMsystem,HashMap<String,Object>> perSystemBigMap=null;
					
					HashMap<String,Object> perSystemDataForSystem=null;
					// Generated IDs are paired with guest names by position, so both lists must
					// stay in the same order.
					Iterator<Integer> commonIt=InsertResult.iterator();
					Iterator<String> groupNameIt=guestNames.iterator();
					List<Object> parmList2=new ArrayList<Object>();
					while(commonIt.hasNext()&&groupNameIt.hasNext()){
						Integer commonIdx=commonIt.next();
						String prototypeName=groupNameIt.next();
						// A guest with no entry in perSystemMap leaves this null. The next lookup
						// then throws, which is caught as code 8.
						perSystemBigMap=perSystemMap.get(prototypeName);
						// The system list is fetched again for each guest. Systems with no
						// per-system data for the guest get no specific row.
						Iterator<zVMsystem> dirSystemsIt=zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID).iterator();
						while(dirSystemsIt.hasNext()){
							zVMsystem tmpSys=dirSystemsIt.next();
							perSystemDataForSystem=perSystemBigMap.get(tmpSys);
							if (perSystemDataForSystem==null)continue;
							Integer commonGroupID=commonIdx;
							String systemName=tmpSys.getName();
							// For example, system SYSA and guest LNX01 give the full name
							// SYSA.LNX01. The group ID on the next line is built the same way.
							String fullName=systemName+"."+prototypeName;
							String groupName=(String)perSystemDataForSystem.get("VM_User_Group_Name");
							String groupID=systemName+"."+groupName;
							
							
							//Add all the stuff
							if (!commonIt.hasNext()&&!dirSystemsIt.hasNext()){
								//last chunk, don't put a comma
								insertSQL2Header.append(singleChunkNoSep2);
							} else {
								//not the last chunk, add a comma
								insertSQL2Header.append(singleChunkSep2);
							}//end if this is the last chunk or not
							parmList2.add(commonGroupID);
							parmList2.add(fullName);
							parmList2.add("Inactive");
							parmList2.add(groupID);
							parmList2.add(groupName);
							parmList2.add(systemName);
							// A missing profile ID is stored as an empty string rather than NULL.
							if (perSystemDataForSystem.get("VM_User_Profile_ID")!=null){
								parmList2.add(perSystemDataForSystem.get("VM_User_Profile_ID"));
							} else {
								parmList2.add("");
							}//end if there is a profile ID
							parmList2.add(perSystemDataForSystem.get("VM_User_Eligability"));
							parmList2.add(perSystemDataForSystem.get("VM_User_Memory_Initial"));
							parmList2.add(perSystemDataForSystem.get("VM_User_Memory_Max"));
							parmList2.add(perSystemDataForSystem.get("VM_User_Num_CPU"));
							parmList2.add(perSystemDataForSystem.get("VM_User_Diskspace"));
							parmList2.add(perSystemDataForSystem.get("VM_User_Authrization_Class"));
							parmList2.add(false);//Not connectable yet
							parmList2.add(null);//initial connection time is null cause it's not connected yet
							parmList2.add(false);//this isn't a router file
							parmList2.add("");//no router machine information for a nonrouter
							parmList2.add("");
							parmList2.add("");
							parmList2.add(perSystemDataForSystem.get("VM_User_Acct"));
							
							
						}//end for all systems for the directory
					}//end for all common objects
					int res2=connectionToSQL.getInstance().executeGeneralUpdate(insertSQL2Header.toString(), parmList2);
					// The specific insert failed after the common rows were written. Code 4 is
					// returned with the common row count.
					if (res2<0){
						retObject.setReturnCode(4,8);
						retObject.setReturnData(InsertResult.size());
						//return
						return retObject;
					}
					parmList2.clear();
				} catch(Exception e){
					WAVEDebug.debugMsg(e);
					retObject.setReturnCode(8, 0);
					return retObject;
				}//end try catch pattern
				// Clears guest state so the parameters, SQL and names of the next flush hold only
				// the next batch.
				parmList.clear();
				insertSQL.delete(0, insertSQL.length());
				insertSQL.append(insertSQLHeader);
				guestNames.clear();
				guestCnt=0;
			}//end if reach the max
		}//end for all guests
		
		if (guestCnt>0){
			insertSQL.replace(insertSQL.length()-1, insertSQL.length()-1, ";");
			try {
				WAVEDebug.debugMsg("SQL", "DASD Prototype insert SQL is: "+insertSQL, 7);
				retObject=new UnifiedExternalReturnObject<Integer>();
				List<Integer> InsertResult=connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL.toString(), parmList,false);
				if (InsertResult.size()<=0){
					retObject.setReturnCode(4,0);
					retObject.setReturnData(InsertResult.size());
					//return
					return retObject;
				}//end if nothing inserted
				num_inserted=num_inserted+InsertResult.size();
				
				StringBuffer insertSQL2Header=new StringBuffer("INSERT IGNORE INTO VM_Prototype_Specific_Table(VM_User_Prototype_Id,VM_User_Prototype_Full_Name,VM_User_Prototype_System_Name) VALUES ");
				String singleChunkSep2="(?,?,?),";
				String singleChunkNoSep2="(?,?,?)";
				Iterator<Integer> commonIt=InsertResult.iterator();
				Iterator<String> groupNameIt=guestNames.iterator();
				List<Object> parmList2=new ArrayList<Object>();
				while(commonIt.hasNext()&&groupNameIt.hasNext()){
					Integer commonIdx=commonIt.next();
					String groupName=groupNameIt.next();
					Iterator<zVMsystem> dirSystemsIt=zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID).iterator();
					while(dirSystemsIt.hasNext()){
						Integer commonProtoID=commonIdx;
						String systemName=dirSystemsIt.next().getName();
						String fullName=systemName+"."+groupName;
					
						
						//Add all the stuff
						if (!commonIt.hasNext()&&!dirSystemsIt.hasNext()){
							//last chunk, don't put a comma
							insertSQL2Header.append(singleChunkNoSep2);
						} else {
							insertSQL2Header.append(singleChunkSep2);
						}//end if this is the last chunk or not
						
						
						
						parmList2.add(commonProtoID);
						parmList2.add(systemName);
						parmList2.add(fullName);
						
					}//end for all of the directory's systems
				}//end for all common objects
		
				int res2=connectionToSQL.getInstance().executeGeneralUpdate(insertSQL2Header.toString(), parmList2);
				if (res2<0){
					retObject.setReturnCode(4,8);
					retObject.setReturnData(InsertResult.size());
					return retObject;
				}//end if insert failed
				return retObject;
			} catch (Exception e){
				WAVEDebug.debugMsg(e);
				retObject.setReturnCode(8, 0);
				return retObject;
			}//end try catch
		}//end if anything left over to insert
		retObject.setReturnCode(0, 0);
		retObject.setReturnData(Integer.valueOf(num_inserted));
		
		
		return retObject;
	}//end inserting group of users
	
	
	public UnifiedExternalReturnObject<HashMap<String,Object>> getCreatedByModifiedByForzVMUser(Integer dirID,String userName){
		// Looks up the audit columns for one guest name within one directory.
		String selectSQL="SELECT VM_User_Create_User,VM_User_Create_Timestamp,VM_User_Update_User,VM_User_Update_Timestamp FROM VM_User_Common_Table WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(dirID);
		parmList.add(userName);
		UnifiedExternalReturnObject<HashMap<String,Object>> retObject=new UnifiedExternalReturnObject<HashMap<String,Object>>();
		ResultSet result=null;
		try {
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null&&result.next()){
				ResultSetMetaData rsmd=result.getMetaData();
				int columnsNumber=rsmd.getColumnCount();
				// Sized with a load factor of 1.0 so the four entries fit without a resize.
				HashMap<String,Object> retBuf=new HashMap<String,Object>(columnsNumber+1,1.0F);
				int i=0;
				retBuf.put("VM_User_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
				// The key spells TimeStamp with a capital S, unlike the column name. Callers must
				// use these exact keys.
				retBuf.put("VM_User_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
				retBuf.put("VM_User_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
				retBuf.put("VM_User_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
				retObject.setReturnCode(0, 0);
				retObject.setReturnData(retBuf);
			} else {
				// No matching row gives code 4 with null data.
				retObject.setReturnCode(4, 0);
				retObject.setReturnData(null);
			}//end if anything returned
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8, 0);
			retObject.setReturnData(null);
		}//end try catch cleanup
		// Runs on every path, including when result is still null after a failed query.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}//end getting create and modified dats for a zVM user
	
	
	/**
	 * Lists the full names of specific rows using the profile. No match gives code 0 with an empty
	 * list.
	 */
	public UnifiedExternalReturnObject<List<String>> getAllGuestsUsingProfile(String profileID){
		UnifiedExternalReturnObject<List<String>> retObject=new UnifiedExternalReturnObject<List<String>>();
		String selectSQL="SELECT VM_User_Full_Name FROM VM_User_Specific_Table WHERE VM_User_Profile_ID = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(profileID);
		ResultSet result=null;
		try {
			List<String> retList=new ArrayList<String>();
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null){
				while(result.next()){
					String tmpUserID=connectionToSQL.getStringIntern(result.getString(1));
					retList.add(tmpUserID);
				}//end for all users that have the profile
				retObject.setReturnCode(0, 0);
				retObject.setReturnData(retList);
			} else {
				// Here a null result set is reported as 8, not 4 as in the other lookups.
				retObject.setReturnCode(8, 0);
				retObject.setReturnData(null);
			}//end if anything returned
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8, 0);
			retObject.setReturnData(null);
		}//end try calatch busienss
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}//end getting a list of guests that are using the profile to be deleted
	
	/**
	 * Returns VM_User_Original_VM_User_ID for a guest full name.
	 */
	public UnifiedExternalReturnObject<String> getCloneSourceIDForUserID(String userID){
		String selectSQL="SELECT t1.VM_User_Original_VM_User_ID FROM VM_User_Common_Table as t1, VM_User_Specific_Table as t2 WHERE t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_Full_Name = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(userID);
		UnifiedExternalReturnObject<String> retObject=new UnifiedExternalReturnObject<String>();
		ResultSet result=null;
		try {
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null){
				if (result.next()){
					retObject.setReturnCode(0,0);
					retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
				} else {
					// A guest that is not found also gets code 0. Its empty string matches what
					// insertGroupOfUsers stores for guests that are not clones.
					retObject.setReturnCode(0, 0);
					retObject.setReturnData("");
				}//end if the thing was present and the user id is not null, just not in the DB
			} else {
				retObject.setReturnCode(4, 0);
				retObject.setReturnData(null);
			}//end if the SQL worked or not
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8, 0);
			retObject.setReturnData(null);
		}//end try catch
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}//end getting the ID of the original user for a clone
	
	
	/**
	 * Only clones whose status is Cloning or Clone Pending are returned.
	 */
	public UnifiedExternalReturnObject<List<String>> getCloneTargetForUsers(String currUserID){
		UnifiedExternalReturnObject<List<String>> retObject=new UnifiedExternalReturnObject<List<String>>();
		// These three values bind in order to the original ID and the two status placeholders.
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(currUserID);
		parmList.add("Cloning");
		parmList.add("Clone Pending");
		ResultSet result=null;
		try {
			final String selectSQL="SELECT t2.VM_User_Full_Name FROM VM_User_Common_Table as t1,VM_User_Specific_Table as t2 WHERE t1.VM_User_ID= t2.VM_User_ID && t1.VM_User_Original_VM_User_ID= ? && ( t2.VM_User_Status= ? ||t2.VM_User_Status=?)";
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			List<String> output=new ArrayList<String>();
			if (result!=null){
				while(result.next()){
					output.add(connectionToSQL.getStringIntern(result.getString(1)));
				}//end for all cloned users
				retObject.setReturnCode(0, 0);
				retObject.setReturnData(output);
			} else {
				retObject.setReturnCode(4, 0);
				retObject.setReturnData(null);
			}//end if the SQL worked or not
		} catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8, 0);
			retObject.setReturnData(null);
		}//end try catch
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}//end getting the list of all clone targets for users
	
	
	/**
	 * Updates both tables for the guest with this full name. Only attributes mapped in
	 * guestFieldToDB are applied.
	 */
	public UnifiedExternalReturnObject<Integer> updateChangesForGuest(String guestFullName,HashMap<String,Object> newMetaDataMap){
		UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer>();
		try {
			List<Object> parmList=new ArrayList<Object>();
			boolean updateValue=false;
			StringBuffer updateSQL=new StringBuffer("UPDATE VM_User_Common_Table as t1,VM_User_Specific_Table as t2  SET ");
			Iterator<Map.Entry<String, Object>> entryI=newMetaDataMap.entrySet().iterator();
			// An empty map is a no-op and reports success with 0 rows.
			if (newMetaDataMap.size()==0){
				retObject.setReturnCode(0, 8);
				retObject.setReturnData(0);
				return retObject;
			}
			while(entryI.hasNext()){
				Map.Entry<String, Object> attribEntry=entryI.next();
				// indexOf is used in the checks below, so a column name with a table prefix still
				// matches.
				String tmpKey=guestFieldToDB.get(attribEntry.getKey());
				Object value=attribEntry.getValue();
				if (tmpKey!=null){
					// A value is bound as a parameter unless the column is a create or update
					// timestamp and the value is the string NOW(). In that case the SQL NOW()
					// function is used.
					if ((tmpKey.indexOf("VM_User_Update_Timestamp")<=-1&&tmpKey.indexOf("VM_User_Create_Timestamp")<=-1)||!"NOW()".equals(value)){
						updateSQL.append(tmpKey+"= ?");
						if (tmpKey.indexOf("VM_User_VM_Pass")>-1){
							//we need to encrypt
							value=(new SecureStringDB(((String)value).getBytes())).getEncryptionStringAndIV();
						}
						// Map values are serialized to XML. An empty map is stored as an empty
						// string.
						if (value instanceof HashMap<?,?>){
							//TODO this is all custom serialization, but we need to expand to other objects
							UnCheckedObjectCaster caster=new UnCheckedObjectCaster();
							HashMap<String,String> newAttribtues=(HashMap<String,String>)caster.cast(value);
							String attribXMLStr="";
							if (newAttribtues.size()>0){
								WAVEXMLEncoderHashMap encoder=new WAVEXMLEncoderHashMap();
								WAVExml xml=encoder.encodeXML(newAttribtues);
								attribXMLStr=xml.waveXMLwrite();
								value=attribXMLStr;
							} else {
								//we need to have a null string!
								value="";
							}
						}//end if it's a hashtable
						parmList.add(value);
						updateValue=true;
					} else {
						//a time stamp column that is to be set to the current time
						updateSQL.append(tmpKey+"= NOW()");
						updateValue=true;
					}//end if the value is a date/time which needs to be inserted as now
					if (entryI.hasNext()){
						updateSQL.append(",");
					}//end if we have more iterations coming
				}//end if the key maps to a column
			}//end for each entry
			if (updateValue){
				updateSQL.append(" WHERE t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_Full_Name = ?");
				parmList.add(guestFullName);
				int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL.toString(), parmList);
				// Zero rows updated, meaning no guest with that full name, gives code 4 with data
				// 0.
				if (res>0){
					retObject.setReturnCode(0,8);
				} else {
					retObject.setReturnCode(4,8);
				}
				retObject.setReturnData(res);
			} else {
				// No attribute mapped to a column, so the database is not touched and the data is
				// -1.
				retObject.setReturnCode(4,8);
				retObject.setReturnData(-1);
			}//end if we need to update the DB
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,8);
			retObject.setReturnData(-1);
		}//end try catch
		return retObject;
	}//end updating guest data
	

}//end ConnectionToSQLGuests
