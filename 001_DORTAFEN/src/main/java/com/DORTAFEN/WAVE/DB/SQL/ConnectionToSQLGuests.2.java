package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.utils.xml.WAVEXMLEncoderHashMap;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class ConnectionToSQLGuests {
    
    /**
     * Inserts one common-table row and then one specific-table row per entry in perSystemData. On
     * success the data is the new common row id with code (0,0). On failure the data is -1: (4,4)
     * when no key came back, (4,1) when the per-system insert changed nothing, (8,4) on an
     * exception.
     */
    public UnifiedExternalReturnObject<Integer> addzVMUser(HashMap<String,Object> newUserCommonData, List<HashMap<String,Object>> perSystemData, String createWAVEuser){
        UnifiedExternalReturnObject<Integer> retObject=new UnifiedExternalReturnObject<>();
        try {
            // The statement has 24 columns, and the two timestamps use NOW(), which leaves 22
            // placeholders. insert1ParmList must therefore hold exactly 22 values, in this column
            // order.
            String insert1SQL = "INSERT INTO VM_User_Common_Table (VM_User_Name,VM_User_Project,VM_User_Functionality,VM_User_Description,VM_User_Prototype_ID,VM_User_Distribution_ID,VM_User_IsInitedForWAVE,VM_User_HasZIPL,VM_User_HasHCP,VM_User_Root_Pass,VM_User_VM_Pass,VM_User_Hostname,VM_User_Locker,VM_User_Ian,VM_User_Original_VM_User_ID,VM_User_Directory_Entry,VM_User_Default_VM_System,VM_User_Custom_Attributes,VM_User_Create_User,VM_User_Create_Timestamp,VM_User_Update_User,VM_User_Update_Timestamp,VM_User_Inconsistancy,VM_User_Directory_ID) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,NOW(),?,NOW(),?,?)";
            List<Object> insert1ParmList=new ArrayList<>();
            insert1ParmList.add(newUserCommonData.get("VM_User_Name"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Project"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Functionality"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Description"));
            // The prototype id is always inserted as null, whatever the map holds under that key.
            // The same applies to the original user id below.
            insert1ParmList.add(null);
            insert1ParmList.add(newUserCommonData.get("VM_User_Distribution_ID"));
            insert1ParmList.add(newUserCommonData.get("VM_User_IsInitedForWAVE"));
            insert1ParmList.add(newUserCommonData.get("VM_User_HasZIPL"));
            insert1ParmList.add(newUserCommonData.get("VM_User_HasHCP"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Root_Pass"));
            insert1ParmList.add(newUserCommonData.get("VM_User_VM_Pass"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Hostname"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Locker"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Ian"));
            insert1ParmList.add(null);
            insert1ParmList.add(newUserCommonData.get("VM_User_Directory_Entry"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Default_VM_System"));
            // A new user always starts with an empty custom-attribute string.
            // getCustomAttributesForGuest reads that as an empty map.
            insert1ParmList.add("");
            // The creating user is recorded both as creator and as last updater.
            insert1ParmList.add(createWAVEuser);
            insert1ParmList.add(createWAVEuser);
            insert1ParmList.add(newUserCommonData.get("VM_User_Inconsistancy"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Directory_ID"));
            List<Integer> userInsertRes=
                    connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insert1SQL,insert1ParmList,false);       
            // Only the first generated key is used as the new row's id. An empty list means the
            // insert produced no key, and the result is code (4,4) with data -1.
            if(userInsertRes.size() > 0){
                String insert2SQL = "INSERT INTO VM_User_Specific_Table (VM_User_ID,VM_User_Full_Name,VM_User_Status,VM_User_Group_ID,VM_User_Group_Name,VM_User_System_Name,VM_User_Profile_ID,VM_User_Eligability,VM_User_Memory_Initial,VM_User_Memory_Max,VM_User_Num_CPU,VM_User_Disk_Space,VM_User_Authorization_Class,VM_User_IsConnectable,VM_User_Initial_Connected,VM_User_isRouter,VM_User_Router_File_Machine_Name,VM_User_Router_File_Minidisk_Address,VM_User_Router_File_Name,VM_User_Acct"
                        + ") VALUES ";      
                
                String chunkNoSep="(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                
                String chunkWithSep="(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?),";
                Iterator<HashMap<String,Object>> sysIt=perSystemData.iterator();
                List<Object> insert2ParmList=new ArrayList<>();
                while(sysIt.hasNext()){
                    HashMap<String,Object> guestSpecificProps=sysIt.next();
                    // The first placeholder in each tuple fills the VM_User_ID column with the key
                    // generated for the common-table row, and the map's "VM_User_ID" value goes
                    // into VM_User_Full_Name on the next line. The column order and the value
                    // order must stay in step.
                    insert2ParmList.add(userInsertRes.get(0));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_ID"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Status"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Group_ID"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Group_Name"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_System_Name"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Profile_ID"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Eligability"));                    
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Memory_Initial"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Memory_Max"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Num_CPU"));
                    // Some map keys are spelled differently from their columns:
                    // "VM_User_Diskspace", "VM_User_Authrization_Class",
                    // "VM_User_Inital_Connected" and "VM_User_IsRouter". Callers must use these
                    // exact keys, or the column receives null.
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Diskspace"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Authrization_Class"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_IsConnectable"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Inital_Connected"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_IsRouter"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Router_File_Machine_Name"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Router_File_Minidisk_Address"));                    
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Router_File_Name"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Acct"));                    
                    // Each system adds one 20-placeholder tuple, with a comma after every tuple
                    // except the last. For 3 systems the statement ends "(...),(...),(...)" and
                    // insert2ParmList holds 3 × 20 = 60 values, in row order.
                    if(sysIt.hasNext()){
                        insert2SQL=insert2SQL+chunkWithSep;
                    }else{
                        insert2SQL=insert2SQL+chunkNoSep;
                    }
                }
                int attribInsertRes
                        =connectionToSQL.getInstance().executeGeneralUpdate(insert2SQL, insert2ParmList);
                // Any affected row counts as success. On zero the common row is deleted again, so
                // no common entry stays behind without per-system rows. The delete's own result is
                // not checked.
                if(attribInsertRes>0){
                    retObject.setReturnData(userInsertRes.get(0));
                    retObject.setReturnCode(0, 0);
                }else{
                    List<Object> delParmList=new ArrayList<>();
                    delParmList.add(userInsertRes.get(0));
                    String delSQL = "DELETE FROM VM_User_Common_Table WHERE VM_User_ID = ?";
                    connectionToSQL.getInstance().executeGeneralUpdate(delSQL,delParmList);
                    retObject.setReturnData(-1);
                    retObject.setReturnCode(4, 1);
                }                
            }else{
                retObject.setReturnData(-1);
                retObject.setReturnCode(4, 4);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnData(-1);
            retObject.setReturnCode(8, 4);
        }
        return retObject;
    }
    
    /**
     * Adds per-system rows for an existing guest. The data is true only when the insert affected
     * at least one row: (4,1) when it affected none, (8,4) on an exception.
     */
    public UnifiedExternalReturnObject<Boolean> addPerSystemDataForGuest(int guestDBID, List<HashMap<String,Object>> perSystemData, Integer accountID, String createWAVEuser){
        UnifiedExternalReturnObject<Boolean> retObject=new UnifiedExternalReturnObject<>();
        try {
            String insertSQL = "INSERT INTO VM_User_Specific_Table (VM_User_ID"
                    + ",VM_User_Full_Name"
                    + ",VM_User_Status"
                    + ",VM_User_Group_ID"
                    + ",VM_User_Group_Name"
                    + ",VM_User_System_Name"
                    + ",VM_User_Profile_ID"
                    + ",VM_User_Eligability"
                    + ",VM_User_Memory_Initial"
                    + ",VM_User_Memory_Max"
                    + ",VM_User_Memory_Standby"
                    + ",VM_User_Memory_Reserved"
                    + ",VM_User_Num_CPU"
                    + ",VM_User_CPU_Type"
                    + ",VM_User_Max_CPUs"
                    + ",VM_User_Disk_Space"
                    + ",VM_User_Authorization_Class"
                    + ",VM_User_IsConnectable"
                    + ",VM_User_Initial_Connected"
                    + ",VM_User_isRouter"
                    + ",VM_User_Router_File_Machine_Name"
                    + ",VM_User_Router_File_Minidisk_Address"
                    + ",VM_User_Router_File_Name"
                    + ",VM_User_Acct)"
                    + " VALUES ";      
                
            // There are 24 placeholders per tuple, one per listed column. This table form has the
            // standby, reserved, CPU type and max-CPU columns that addzVMUser does not fill.
            String chunkNoSep="(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                
            String chunkWithSep=chunkNoSep+",";
            
            Iterator<HashMap<String,Object>> sysIt=perSystemData.iterator();
            List<Object> insert2ParmList=new ArrayList<>();
            while(sysIt.hasNext()){
                HashMap<String,Object> guestSpecificProps=sysIt.next();
                // Every row is tied to the existing guest's database id. The account column always
                // takes accountID, not a value from the map.
                insert2ParmList.add(guestDBID);
                insert2ParmList.add(guestSpecificProps.get("VM_User_ID"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Status"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Group_ID"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Group_Name"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_System_Name"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Profile_ID"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Eligability"));                    
                insert2ParmList.add(guestSpecificProps.get("VM_User_Memory_Initial"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Memory_Max"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Memory_Standby"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Memory_Reserved"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Num_CPU"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_CPU_Type"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Max_CPUs"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Diskspace"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Authrization_Class"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_IsConnectable"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Inital_Connected"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_IsRouter"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Router_File_Machine_Name"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Router_File_Minidisk_Address"));                    
                insert2ParmList.add(guestSpecificProps.get("VM_User_Router_File_Name"));
                insert2ParmList.add(accountID);                    
                // The same comma rule as in addzVMUser applies: the separator goes after every
                // tuple except the last. Parameters are added 24 per system.
                if(sysIt.hasNext()){
                    insertSQL=insertSQL+chunkWithSep;
                }else{
                    insertSQL=insertSQL+chunkNoSep;
                }
            }
            int attribInsertRes
                    =connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, insert2ParmList);
            if(attribInsertRes>0){
                retObject.setReturnData(true);;
                retObject.setReturnCode(0, 0);
            }else{                        
                retObject.setReturnData(false);
                retObject.setReturnCode(4, 1);
            }                
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnData(false);;
            retObject.setReturnCode(8, 4);
        }
            return retObject;
    }
    
    public UnifiedExternalReturnObject<HashMap<String,String>> getCustomAttributesForGuest(Integer guestDir, String guestName){
        UnifiedExternalReturnObject<HashMap<String,String>> retObject=new UnifiedExternalReturnObject<>();
        ResultSet result = null;
        try {
            // "&&" is MySQL's synonym for AND. The guest is identified by directory id plus name.
            String selectSQL="SELECT VM_User_Custom_Attributes FROM VM_User_Common_Table WHERE VM_User_Directory_ID =? && VM_User_Name =?";
            List<Object> parmList=new ArrayList<>();
            parmList.add(guestDir);
            parmList.add(guestName);
            
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
                if(result!=null){
                    HashMap<String,String> retMap=new HashMap<>();
                    // No matching row, or an empty stored string, gives an empty map with code
                    // (0,0). Only a null result set gives (4,0) with null data.
                    if(result.next()){
                        String attributeXMLStr=connectionToSQL.getStringIntern(result.getString(1));
                        if(attributeXMLStr.length() > 0){
                            WAVExml xml = new WAVExml();
                            xml.waveXMLread(attributeXMLStr);
                            WAVEXMLEncoderHashMap encoder=new WAVEXMLEncoderHashMap();
                            retMap.putAll(encoder.decodeXML(xml));
                        }
                    }
                    retObject.setReturnCode(0, 0);
                    retObject.setReturnData(retMap);
                }else{
                    retObject.setReturnCode(4, 0);
                    retObject.setReturnData(null);
                }
        } catch (Exception e) {
            retObject.setReturnData(null);
            retObject.setReturnCode(8, 0);
        }
        // This runs after the try/catch on every path, including the exception path.
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }
    
    /**
     * Replaces the whole custom-attribute value for the guest, and does not merge with the stored
     * attributes.
     */
    public UnifiedExternalReturnObject<Integer> updateCustomAttributesForGuest(Integer guestDirectory, String guestName, HashMap<String,String> newAttribtues){
        UnifiedExternalReturnObject<Integer> retObject=new UnifiedExternalReturnObject<>();
         try {
            String updateSQL="UPDATE VM_User_Common_Table "
                    + " SET VM_User_Custom_Attributes = ? WHERE VM_User_Directory_ID =? && VM_User_Name =?";
             List<Object> parmList=new ArrayList<>();
                String attribXMLStr="";
                // An empty map is stored as "" instead of encoded XML. That is the value
                // getCustomAttributesForGuest treats as "no attributes".
                if(newAttribtues.size() > 0){
                    WAVEXMLEncoderHashMap encoder=new WAVEXMLEncoderHashMap();
                    WAVExml xml=encoder.encodeXML(newAttribtues);
                    attribXMLStr=xml.waveXMLwrite();
                }
            parmList.add(attribXMLStr);

            parmList.add(guestDirectory);
            parmList.add(guestName);
            
            int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
            // Zero rows means no guest matched directory id and name. That gives (4,8), with the
            // row count still returned as data.
            if(res>0){
                retObject.setReturnCode(0, 0);
                retObject.setReturnData(res);
            }else{
                retObject.setReturnCode(4, 8);
                retObject.setReturnData(res);
            };            
        }catch (Exception e) {
            // A null attribute map also ends here, because size() is called on it.
            retObject.setReturnCode(8, 8);
            retObject.setReturnData(null);
        }
        return retObject;
    }
    
    public UnifiedExternalReturnObject<Boolean> updatezVMUserInitedForWAVE(Integer directoryID, String userName,  Integer isInitedForWAVE){
        UnifiedExternalReturnObject<Boolean> retObject=new UnifiedExternalReturnObject<>();
        // A null flag is stored as 1.
        if(isInitedForWAVE==null){
            isInitedForWAVE=1;
        }
        String updateSQL="UPDATE VM_User_Common_Table "
                + " SET VM_User_IsInitedForWAVE = ? WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";
         List<Object> parmList=new ArrayList<>();
        parmList.add(isInitedForWAVE);

        parmList.add(directoryID);
        parmList.add(userName);

        // There is no try block here, unlike the other updates. A runtime exception from the
        // update reaches the caller instead of becoming code (8,8).
        int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
        if(res>0){
            retObject.setReturnCode(0, 0);
            retObject.setReturnData(true);
        }else{
            retObject.setReturnCode(4, 8);
            retObject.setReturnData(false);
        };
        return retObject;
    }
    
    public UnifiedExternalReturnObject<Boolean> updateHCPForUser(Integer directoryID, String userName, boolean doesHasHCP){
        UnifiedExternalReturnObject<Boolean> retObject=new UnifiedExternalReturnObject<>();
        // The boolean is stored as the integer constant WAVENumbersDC.ONE or WAVENumbersDC.ZERO.
        Integer hasHCP=WAVENumbersDC.ZERO;
        if(doesHasHCP){
            hasHCP=WAVENumbersDC.ONE;
        }
        try {
            String updateSQL="UPDATE VM_User_Common_Table "
                + " SET VM_User_HasHCP = ? WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";
                List<Object> parmList=new ArrayList<>();
                parmList.add(hasHCP);
                parmList.add(directoryID);
                parmList.add(userName);

                int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
                if(res>0){
                    retObject.setReturnCode(0, 0);
                    retObject.setReturnData(true);
                }else{
                    retObject.setReturnCode(4, 8);
                    retObject.setReturnData(false);
                };
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(8, 8);
            retObject.setReturnData(false);
        }
        return retObject;
    }
    
    public UnifiedExternalReturnObject<Boolean> updateZIPLForUser(Integer directoryID, String userName, boolean doesHasZIPL){
        UnifiedExternalReturnObject<Boolean> retObject=new UnifiedExternalReturnObject<>();
        // The ZIPL flag is stored with the same ONE/ZERO mapping as the HCP flag.
        Integer hasZipl=WAVENumbersDC.ZERO;
        if(doesHasZIPL){
            hasZipl=WAVENumbersDC.ONE;
        }
        try {
            String updateSQL="UPDATE VM_User_Common_Table "
                + " SET VM_User_HasZIPL = ? WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";
                List<Object> parmList=new ArrayList<>();
                parmList.add(hasZipl);
                parmList.add(directoryID);
                parmList.add(userName);

                int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
                if(res>0){
                    retObject.setReturnCode(0, 0);
                    retObject.setReturnData(true);
                }else{
                    retObject.setReturnCode(4, 8);
                    retObject.setReturnData(false);
                };
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(8, 8);
            retObject.setReturnData(false);
        }
        return retObject;
    }

    /**
     * Returns full name → status for every guest on the given system. The map is never null, even
     * on failure (codes 4 and 8), so callers must check the return code to tell "none found" from
     * an error.
     */
    public UnifiedExternalReturnObject<HashMap<String,String>> getStatusForAllUsers(String sysName){
        UnifiedExternalReturnObject<HashMap<String,String>> retObject=new UnifiedExternalReturnObject<>();
        HashMap<String,String> retBuf=new HashMap<>();
        String selectSQL="SELECT VM_User_Full_Name,VM_User_Status FROM VM_User_Specific_Table WHERE VM_User_System_Name= ?";
        ResultSet result = null;
        try{
            List<Object> parmList=new ArrayList<>();
            parmList.add(sysName);
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            if(result!=null){
                while(result.next()){
                    // Keys and values are trimmed. If two rows on one system share a full name,
                    // the later row replaces the earlier one.
                    retBuf.put(connectionToSQL.getStringIntern(result.getString(1)).trim(), connectionToSQL.getStringIntern(result.getString(2)).trim());
                }
                retObject.setReturnCode(0, 0);
                retObject.setReturnData(retBuf);
            }else{
                retObject.setReturnCode(4, 0);
                retObject.setReturnData(retBuf);
            }            
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(8, 0);
            retObject.setReturnData(retBuf);
        }
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }
    
    /**
     * This has the same shape and codes as getStatusForAllUsers, but reads VM_User_CP_Status.
     */
    public UnifiedExternalReturnObject<HashMap<String,String>> getCPStatusForAllUsers(String sysName){
        UnifiedExternalReturnObject<HashMap<String,String>> retObject=new UnifiedExternalReturnObject<>();
        HashMap<String,String> retBuf=new HashMap<>();
        String selectSQL="SELECT VM_User_Full_Name,VM_User_CP_Status FROM VM_User_Specific_Table WHERE VM_User_System_Name= ?";
        ResultSet result = null;
        try{
            List<Object> parmList=new ArrayList<>();
            parmList.add(sysName);            
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            if(result!=null){
                while(result.next()){
                    // The same trimming and last-row-wins rule for duplicate full names applies
                    // here.
                    retBuf.put(connectionToSQL.getStringIntern(result.getString(1)).trim(), connectionToSQL.getStringIntern(result.getString(2)).trim());
                }
                retObject.setReturnCode(0, 0);
                retObject.setReturnData(retBuf);
            }else{
                retObject.setReturnCode(4, 0);
                retObject.setReturnData(retBuf);
            }            
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(8, 0);
            retObject.setReturnData(retBuf);
        }
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

}
