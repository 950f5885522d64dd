/*
 * Migrates report definitions that are stored as personalization entries of type Report, each
 * holding an XML document, into report templates. doUpgrade fetches every such entry and hands
 * each one to convertReportObjects. That method reads the window size, sort column, privacy flag
 * and filters from the XML, renames the report type and its columns through the conversion maps
 * built in the constructor, and inserts the template. It then deletes the old entry and restores
 * the lock, ian and modification data. Progress and failures are printed to the PrintWriter given
 * at construction, and the first failing report stops the run.
 */
package com.DORTAFEN.WAVE.upgrade;

import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFwrsSQLBTS;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPersonalization;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLReports;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.descriptors.ReportTemplateColumnDescriptor;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.SortOrder;

public class ReportUpgrader{

    /**
     * Sentinel value in a column map. A column whose old name maps to it is left out of the new
     * template, and the positions of the columns after it are shifted down.
     */
    private static final String DELETE_COLUMN_INDICATOR = "deleteThisColumn";
    private HashMap<String, String> reportTypeConversionMap;
    /**
     * Per-type column renames. getNewReportInfo checks the matching one of these before
     * commonConversionMap, so an entry here overrides a common rename of the same old name.
     */
    private HashMap<String, String> sysReportColumnConversionMap;
    private HashMap<String, String> cpcReportColumnConversionMap;
    private HashMap<String, String> commonConversionMap;
    private HashMap<String, String> dasdVolConversionMap;
    private HashMap<String, String> dasdGroupConversionMap;
    private HashMap<String, String> waveUserConversionMap;
    private HashMap<String, String> flaggedConversionMap;
    private HashMap<String, String> networkConnectionsConversionMap;
    private HashMap<String, String> networkConversionMap;
    private HashMap<String, String> prototypeConversionMap;
    private HashMap<String, String> guestConversionMap;
    private HashMap<String,String> userPermissionMap;
    /**
     * Keyed by the new report type name, because the type is converted before the column map is
     * looked up. Each key selects one of the per-type column maps.
     */
    private HashMap<String, HashMap<String, String>> typeToConversionMap;
    private PrintWriter outputStream;

    public ReportUpgrader(PrintWriter outputStream) {
        reportTypeConversionMap = new HashMap<>();
        sysReportColumnConversionMap = new HashMap<>();
        cpcReportColumnConversionMap = new HashMap<>();
        commonConversionMap = new HashMap<>();
        dasdVolConversionMap = new HashMap<>();
        dasdGroupConversionMap = new HashMap<>();
        waveUserConversionMap = new HashMap<>();
        flaggedConversionMap = new HashMap<>();
        networkConnectionsConversionMap = new HashMap<>();
        networkConversionMap = new HashMap<>();
        prototypeConversionMap = new HashMap<>();
        guestConversionMap = new HashMap<>();
        userPermissionMap = new HashMap<>();
        typeToConversionMap = new HashMap<>();
        this.outputStream = outputStream;

        // If the shared connection cannot be created, the constructor returns early. Every
        // conversion map then stays empty, and the WRS and message-cache setup is skipped.
        try {
            //If we're missing any of this information this will throw an exception and we won't be able to
            //proceed with the migrate
            connectionToSQL.getInstance();
        } catch (Exception e) {
            return;
        }
        WRS.getInstance().setWRSsql(new SRFwrsSQLBTS());
        ExternalResourcesMessageManager.getInstance().buildMessageCache();

        initConversionMaps();
    }

    private void initConversionMaps(){

        // The key is the old type name and the value is the new one. The value is also the key
        // used in typeToConversionMap below; for example, the old user report type is renamed to
        // the guest report type and so picks guestConversionMap.
        reportTypeConversionMap.put("z/VM CPC Report","z/VM CPC Report");
        reportTypeConversionMap.put("z/VM DASD Group Report","z/VM DASD Group Report");
        reportTypeConversionMap.put("z/VM DASD Volume Report", "z/VM DASD Volume Report");
        reportTypeConversionMap.put("Flagged z/VM Object Report","Flagged z/VM Object Report");
        reportTypeConversionMap.put("z/VM GLAN/VSWITCH Connections Report",
                "z/VM Virtual Network Connections Report");
        reportTypeConversionMap.put("z/VM GLAN/VSWITCH Report","z/VM Virtual Network Report");
        reportTypeConversionMap.put("z/VM Prototype Report","z/VM Prototype Report");
        reportTypeConversionMap.put("z/VM System Report","z/VM System Report");
        reportTypeConversionMap.put("z/VM User Report","z/VM Guest Report");
        reportTypeConversionMap.put("IBM Wave User Report",ReportManager.WAVE_USER_REPORT);
        reportTypeConversionMap.put("IBM Wave User Permission Report",
                ReportManager.WAVE_USER_PERMISSION_REPORT);

        //common conversions, applied to every report type
        commonConversionMap.put("Created On", "Create Time");
        commonConversionMap.put("Last Modified By", "Updated By");
        commonConversionMap.put("Last Modified On", "Update Time");
        commonConversionMap.put("Modified By", "Updated By");
        commonConversionMap.put("Modified On", "Update Time");
        commonConversionMap.put("System Name", "System");
        commonConversionMap.put("z/VM System", "System");



        // Example for a system report: the old column "Name" becomes "System Name" from this map,
        // while "Created On", which is absent here, falls through to the common map and becomes
        // "Create Time".
        sysReportColumnConversionMap.put("Name", "System Name");
        sysReportColumnConversionMap.put("CPC ID", "CPC Name");
        sysReportColumnConversionMap.put("IP Address", "z/VM IP");
        sysReportColumnConversionMap.put("Total Virtual Networks", "Number of Virtual Networks");
        sysReportColumnConversionMap.put("Total DASD Groups","Number of DASD Groups");
        sysReportColumnConversionMap.put("Total DASD Volumes","Number of DASD Volumes");
        sysReportColumnConversionMap.put("Total Prototypes","Number of Prototypes");
        sysReportColumnConversionMap.put("Total Users","Number of Users");

        cpcReportColumnConversionMap.put("Name","CPC Name");
        cpcReportColumnConversionMap.put("CPU ID","CPU ID");
        // Status is dropped from CPC reports. The other DELETE_COLUMN_INDICATOR entries drop IPv6
        // Address, HCP and ZIPL in the same way.
        cpcReportColumnConversionMap.put("Status",DELETE_COLUMN_INDICATOR);

        dasdVolConversionMap.put("Name", "DASD Volume");
        dasdVolConversionMap.put("Size (GB)", "Total Size(GB)");

        dasdGroupConversionMap.put("Name","DASD Group");
        dasdGroupConversionMap.put("z/VM System", "System");

        waveUserConversionMap.put("Name", "User Name");

        flaggedConversionMap.put("Type","Object Type");
        flaggedConversionMap.put("Severity","User Severity");
        flaggedConversionMap.put("Name","Object Name");
        flaggedConversionMap.put("Error Description","Attention Required Details");

        networkConnectionsConversionMap.put("z/VM Guest Name","Guest Name");
        networkConnectionsConversionMap.put("Device","NIC Address");
        networkConnectionsConversionMap.put("IPv6 Address",DELETE_COLUMN_INDICATOR);
        networkConnectionsConversionMap.put("Inconsistency","Inconsistent");

        networkConversionMap.put("Name","Device Name");
        networkConversionMap.put("Life Span","Lifespan");
        networkConversionMap.put("Inconsistancy","Inconsistent");

        prototypeConversionMap.put("Name","Prototype Name");
        prototypeConversionMap.put("z/VM User","Associated Guest");
        prototypeConversionMap.put("DASD Group ID","DASD Group");
        prototypeConversionMap.put("Inconsistancy","Inconsistent");

        guestConversionMap.put("Name","Guest Name");
        guestConversionMap.put("HCP",DELETE_COLUMN_INDICATOR);
        guestConversionMap.put("ZIPL",DELETE_COLUMN_INDICATOR);
        guestConversionMap.put("CPUs","Initial CPUs");

        userPermissionMap.put("Control", "Permissions");

        // All 11 type names produced by reportTypeConversionMap have a key here. Any type without
        // a key would give getNewReportInfo a null map, so every column of that report would fail
        // inside the per-column try and be skipped.
        typeToConversionMap.put("z/VM CPC Report",cpcReportColumnConversionMap);
        typeToConversionMap.put("z/VM DASD Group Report",dasdGroupConversionMap);
        typeToConversionMap.put("z/VM DASD Volume Report",dasdVolConversionMap);
        typeToConversionMap.put("Flagged z/VM Object Report",flaggedConversionMap);
        typeToConversionMap.put("z/VM Virtual Network Connections Report", networkConnectionsConversionMap);
        typeToConversionMap.put("z/VM Virtual Network Report",networkConversionMap);
        typeToConversionMap.put("z/VM Prototype Report",prototypeConversionMap);
        typeToConversionMap.put("z/VM System Report",sysReportColumnConversionMap);
        typeToConversionMap.put("z/VM Guest Report", guestConversionMap);
        typeToConversionMap.put(ReportManager.WAVE_USER_REPORT,waveUserConversionMap);
        typeToConversionMap.put(ReportManager.WAVE_USER_PERMISSION_REPORT, userPermissionMap);

    }

    public boolean doUpgrade(){

    UnifiedExternalReturnObject<List<HashMap<String,String>>> res =
            ConnectionToSQLPersonalization.getInstance().getPersonalazationEntriesByType("Report");

        // Any non-zero RC from the fetch stops the upgrade before any report is touched.
        if(res.getRC() != 0){
            return false;
        }

        List<HashMap<String,String>> reportMaps = res.getReturnData();
        int rc = 0;
        // Reports are migrated one at a time, and the loop stops at the first non-zero code.
        // Reports before that one are already converted and their entries deleted, so a rerun sees
        // only the rest. An empty list returns true.
        for(HashMap<String,String>  repMap: reportMaps){
            rc = convertReportObjects(repMap);
            if(rc != 0){
                return false;
            }

        }
        return true;
    }

    private int convertReportObjects(HashMap<String, String> reportProps){
        //create an Array of ReportTemplate Column Description
        List<ReportTemplateColumnDescriptor> columnInfo = new ArrayList<>();

        //Values used by the insert new report
        String name = "";
        // Kept apart from name so the entry deleted after the insert is the one that was read.
        String oldName = "";
        String type = "";
        String description = "";
        int repHeight = 0;
        int repWidth = 0;
        String creator = "";

        String locker="";
        String ian="";
        String modifier="";


        String modifyTime="";
        String createdTime="";

        boolean reportPrivacy = false;
        int sortColumn = 0;
        SortOrder sOrder = null;
        String filterProperties ="";

        //read the personalization entry
        if(reportProps.get("Personalization_Entry_Name") != null){
            name = reportProps.get("Personalization_Entry_Name");
            oldName = name;
        }

        if(reportProps.get("Personalization_Created_By") != null){
            creator = reportProps.get("Personalization_Created_By");
        }



        // Each getAttributeFromXML call parses this string again. A missing attribute comes back
        // as "", which the numeric parses below reject with a NumberFormatException that no method
        // in this class catches.
        String reportXml = reportProps.get("Personalization_Entry_Content");

        // The type is converted first because getColumnDescriptionsFromXML uses the new name to
        // pick its column map.
        type = getNewReportInfo(getAttributeFromXML(reportXml,"ReportType"),reportTypeConversionMap);
        description = getAttributeFromXML(reportXml,"Description");
        // Sizes may be stored as decimals and are rounded to the nearest int; for example, "612.5"
        // becomes 613.
        repHeight = Math.round(Float.parseFloat(getAttributeFromXML(reportXml,"WindowHeight")));
        repWidth = Math.round(Float.parseFloat(getAttributeFromXML(reportXml,"WindowWidth")));
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
        // isGlobal gives false.
        reportPrivacy = Boolean.parseBoolean(getAttributeFromXML(reportXml,"isGlobal"));
        sortColumn = Integer.parseInt(getAttributeFromXML(reportXml,"SortedColumn"));

        columnInfo = getColumnDescriptionsFromXML(reportXml,type);


        //migrate lock status and ian
        locker = reportProps.get("Personalization_Locker");
        ian = reportProps.get("Personalization_IAN");
        modifier = reportProps.get("Personalization_Modified_By");
        modifyTime = reportProps.get("Personalization_Modified_On");
        createdTime = reportProps.get("Personalization_Created_On");

        //migrate filter info
        filterProperties = getFilterValues(reportXml);

        //Try and add the new report to the database
        UnifiedExternalReturnObject<Integer> insertRes =
        ConnectionToSQLReports.getInstance().insertNewReportTemplate(name, type, description, repWidth,
                repHeight, reportPrivacy, creator, columnInfo, sortColumn,sOrder, filterProperties);

        // On an insert failure the old entry is kept, and its RC is returned, which stops
        // doUpgrade.
        int rc = insertRes.getRC();
        if(rc != 0){
            outputStream.println("Migrating report " + name + " Failed.");
            return rc;
        }
        //delete the personalization entry to conclude the migration as being successful
        ConnectionToSQLPersonalization.getInstance().deletePersonalizationEntryByName(oldName);

        // The old entry has already been deleted at this point, before the lock, ian and modify
        // steps. A failure in any of those returns non-zero with the template inserted and the
        // source entry gone. The new template's id comes from the insert's return data.
        String reportId = insertRes.getReturnData().toString();

        //If the report was locked we need to try and lock it
        if(!locker.isEmpty()){
           // The locker is passed as both user arguments. Failure here is judged by isEndedOK,
           // while the other steps compare the RC with 0.
           UnifiedExternalReturnObject<Integer> lockRet =
            ConnectionToSQLReports.getInstance().lockReportTemplate(reportId, locker, locker);
           rc = lockRet.getRC();
           if(!lockRet.isEndedOK()){
               outputStream.println("Attempting to Lock report" + name + " failed");
               return rc;
           }
        }

        // The ian is applied with the old entry's modifier as the acting user.
        if(!ian.isEmpty()){
            UnifiedExternalReturnObject<Boolean> ianRet =
             ConnectionToSQLReports.getInstance().ianWAVEReportTemplate(reportId, ian, modifier);
             rc = ianRet.getRC();
             if(rc != 0){
                 outputStream.println("Adding ian to" + name + " failed");
                 return rc;
             }
        }
        //update the report so the modify time/user is correct
        UnifiedExternalReturnObject<Integer> modifyRet =
        ConnectionToSQLReports.getInstance().updateReportModifies(reportId, modifier, modifyTime, createdTime);

        // Runs after the lock and ian steps, so the modifier, modify time and create time written
        // last are the ones read from the old entry.
        rc = modifyRet.getRC();
        if(rc!=0){
            outputStream.println("Updating modify user and time for report" + name + " failed");
            return rc;
        }

        outputStream.println("Migrating report" + name + " successful");
        // rc is 0 here, because every step above returns early on failure.
        return rc;
    }

    /**
     * Lookup order is the given per-type map, then commonConversionMap, then the name unchanged.
     * In a prototype report, for example, "DASD Group ID" becomes "DASD Group", "Modified By"
     * becomes "Updated By", and an unknown "Memory" stays "Memory". conversionMap must not be
     * null.
     */
    private String getNewReportInfo(String oldReportName, HashMap<String,String> conversionMap){

        //first check if the old name was for a type of report
        String newName = conversionMap.get(oldReportName);
        if(newName != null){
            return newName;
        }
        //next check if was a common property
        newName = commonConversionMap.get(oldReportName);
        if(newName != null){
            return newName;
        }

        //otherwise just return the name we were handed
        return oldReportName;
    }

    /**
     * Copies the two attributes of each FilterValue child under FilterValues into a new document
     * as filterValue elements. With no filters, the written document has no such children.
     */
    private String getFilterValues(String xmlString){

        WAVExml filterXml = new WAVExml();
        WAVExml xml = new WAVExml();

        //read xml file/string
        xml.waveXMLread(xmlString);
        xml.setChild("FilterValues");

        xml.setChildrenList("FilterValue");
        while(xml.setNextChildinList() != null){
            String filterName = xml.getAttr("filterValueName");
            String filterValue = xml.getAttr("filterValueValue");
            filterXml = addToFilterXmlString(filterXml, filterName, filterValue);
        }
        return filterXml.waveXMLwrite();

    }

    private WAVExml addToFilterXmlString(WAVExml xml, String filterName, String filterValue){

        xml.addChild("filterValue");
        xml.addAttr("filterValueName", filterName);
        xml.addAttr("filterValueValue", filterValue);
        xml.setParent();

        return xml;
    }

    /**
     * Returns what getAttr gives for the name right after the string is read, or "" when that is
     * null, so callers never get null.
     */
    private String getAttributeFromXML(String xmlString, String value){
        String attribute = "";
        WAVExml xml = new WAVExml();
        //read xml file/string
        xml.waveXMLread(xmlString);
        if(xml.getAttr(value) != null){
          attribute = xml.getAttr(value);
        }
        return attribute;
    }



    /**
     * Builds the new column list for a report. Each Column under ColumnNames is renamed through
     * the map for reportType, columns mapped to DELETE_COLUMN_INDICATOR are dropped, and the
     * remaining positions are closed up.
     */
    private List<ReportTemplateColumnDescriptor> getColumnDescriptionsFromXML(String xmlString, String reportType){


        List<ReportTemplateColumnDescriptor> tmpInfo = new ArrayList<>();
        List<Integer> removedColPos = new ArrayList<>();
        int columnPosition;
        int columnWidth;
        WAVExml xml = new WAVExml();

        //read xml file/string
        xml.waveXMLread(xmlString);
        xml.setChild("ColumnNames");

        xml.setChildrenList("Column");
        while(xml.setNextChildinList() != null){
            try{

            // A missing or non-numeric position or width throws here. The catch skips only that
            // column, and a skipped column is not added to removedColPos, so no positions shift
            // for it.
            String oldName = xml.getAttr("ColumnName");
            columnPosition = Integer.valueOf(xml.getAttr("ColumnPosition"));
            columnWidth = Integer.valueOf(xml.getAttr("ColumnWidth"));

            //create an instance of the column and then add it to the arraylist
            String newName = getNewReportInfo(oldName, typeToConversionMap.get(reportType));
            if(!newName.equals(DELETE_COLUMN_INDICATOR)){
                ReportTemplateColumnDescriptor tmpCol =
                         new ReportTemplateColumnDescriptor(newName, columnPosition, columnWidth);
                tmpInfo.add(tmpCol);
            } else { //Ok we're deleting this column, decrement the column positions of each column afterwards
                //but first save the position
                removedColPos.add(columnPosition);
            }

            }catch(Exception e){
                //the xml could not be parsed, e.g. one of the expected values is missing;
                //report it and go on with the next column
                outputStream.println("Error parsing xml");
            }
        }

        //Sort the list
        Collections.sort(removedColPos);

        //Now decrement the position of every column at or after each removed column
        for(int colPos : removedColPos){
            // Sorting the removed positions in ascending order makes repeated decrements land
            // correctly. With columns at 0 to 4 and removals at 1 and 3, the survivors 0, 2, 4
            // become 0, 1, 3 after the pass for 1, then 0, 1, 2 after the pass for 3, since the
            // column that was at 4 now sits at 3.
            for(ReportTemplateColumnDescriptor colx : tmpInfo){
                if(colx.getColumnPosition() >= colPos){
                    colx.setColumnPosition(colx.getColumnPosition() - 1);
                }
            }
        }

        return tmpInfo;
    }
}
