/*
 * Parses one directory entry, given as a list of statement lines for a user or a profile, and
 * answers questions about the virtual device numbers it uses. initEntry cleans and stores each
 * statement, masks the USER password, and records the names from IN statements as placeholders.
 * Three device maps (disks, network, other) link a device number to the statement that defines it.
 * Each map is filled lazily by its build method the first time a query needs it. The extended
 * queries also look at included entries, which are created on demand with only a name and so hold
 * no statements.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Sample Vendor Inc 5648-AE1 (c) Copyright Sample Vendor Inc 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.")
public class DirmaintEntry {
    private static String USER_ENTRY      = "USER_ENTRY";
    private static String PROFILE_ENTRY   = "PROFILE_ENTRY";
    /**
     * Prefix of the placeholder value stored for device numbers that a multi-device definition
     * takes up. The base device number of that definition is appended to it.
     */
    private static String DUMMY_ENTRY_LINE= "<DUMMY>";
    /**
     * Five-space indent that the show methods put before every statement except USER and comment
     * lines.
     */
    private static String INSIDE          = "     ";

    /**
     * Holds USER_ENTRY or PROFILE_ENTRY, or stays null when no USER or PROF statement is found.
     */
    private String                   entryType     = null;//user or profile
    private String                   name          = null;//username or profile name
    private List<String>                 entry         = new ArrayList<String>();//content of the entry - list of statements
    /**
     * Keys are the second word of each IN statement. Values start as null and are replaced by
     * name-only entries the first time an extended query or showEntryextened reaches them.
     */
    private HashMap<String, DirmaintEntry>  include     = new HashMap<String, DirmaintEntry>();//included items
    /**
     * Each build flag records whether its map has been filled from entry. The getters and
     * containVDEV call the build method only while the flag is false.
     */
    private boolean                 dasdBuild     = false;
    private HashMap<Integer, String>    dasdList      = new HashMap<Integer, String>();
    /**
     * Running sum of the disk sizes that handleMDISK works out.
     */
    private int                   diskSize        = 0;
    private boolean                 networkBuild  = false;
    private HashMap<Integer,String>      networkList   = new HashMap<Integer, String>();
    private boolean                 otherDevListBuild= false;
    private HashMap<Integer,String>      otherDevList  = new HashMap<Integer, String>();
    /* To store the password of the current user */
	private  String password = null;



    /**
     * Name and type are reset so that only the statements seen by initEntry can set them.
     */
    public DirmaintEntry(List<String> tmpEntry){
        super();
        name                = null;
        entryType           = null;
        initEntry(tmpEntry);
    }

    /* To initialize this entry with few information */
    public DirmaintEntry(String tmpUserName){
        super();
        // The statement list stays empty, so every device query on such an entry finds no devices
        // and returns 0 or false.
        this.name           =tmpUserName;
        this.entryType      =null;
    }    
    
    private void initEntry(List<String> tmpEntry){
        entry.clear();//clean for now
        // A null list leaves an entry with no statements, a null name and a null type.
        if(tmpEntry==null)return;
        Iterator<String> iEnt = tmpEntry.iterator();
        while(iEnt.hasNext()){
            // Statements are stored cleaned, and every later prefix test runs on that cleaned
            // text.
            String tmpStr = WAVEstr.clean(iEnt.next());
            if(tmpStr.startsWith("USER")){
                entryType=USER_ENTRY;
                // The second space-separated token becomes the name and the third the password.
                // The line needs at least three tokens.
                String[] passLine=tmpStr.split(" ");
                this.name=passLine[1];
                this.password=passLine[2];
                // The password is overwritten before the line is stored, so entry, showEntry and
                // getEntry hold only the mask, while the password field keeps the real value. For
                // example, "USER ABC SECRET 64M" gives name ABC, password SECRET, and the stored
                // line "USER ABC XXXXXXXX 64M".
                passLine[2]="XXXXXXXX";
                tmpStr= WAVEstr.rebuild(passLine ," ");
            }
            // A PROF line sets the type and name and clears the password, so whichever of USER or
            // PROF comes later decides the type.
            if(tmpStr.startsWith("PROF")){
                entryType=PROFILE_ENTRY;
                name=WAVEstr.getWord(tmpStr, 2);
                password=null;
            };	
            // Any statement beginning with IN adds its second word as an include placeholder. A
            // duplicate name keeps a single key.
            if(tmpStr.startsWith("IN"))include.put(WAVEstr.getWord(tmpStr, 2),null);
            entry.add(tmpStr);
        };
    }
    //-------------------
    //-------------------
    //access methods
    //-------------------
    public List<String> showEntry(){
        List<String> outArray = new ArrayList<String>();
        String tmpStr;
        String inm;
        Iterator<String> iEnt = entry.iterator();
        while(iEnt.hasNext()){
            tmpStr = iEnt.next();
            // USER and comment lines stay flush left, and all other statements get the INSIDE
            // indent.
            if(tmpStr.startsWith("USER")||tmpStr.startsWith("*"))inm="";
            else inm=INSIDE;
            outArray.add(inm+tmpStr);
        };
        return outArray;
    }    
    //-------------------
    public List<String> showEntryextened(){
        List<String> outArray = new ArrayList<String>();
        String tmpStr;
        String inm;
        String inm2;
        Iterator<String> iEnt = entry.iterator();
        Iterator<String> iInEnt;
        DirmaintEntry inEntry = null;
        List<String> includeEntry
           = null;
        while(iEnt.hasNext()){
            tmpStr = iEnt.next();
            if(tmpStr.startsWith("USER")||tmpStr.startsWith("*"))inm="";
            else inm=INSIDE;
            outArray.add(inm+tmpStr);
            if(tmpStr.trim().startsWith("IN"))
            {
                // An included entry is looked up by its second word. If none is cached yet, a
                // name-only entry is created and cached for later calls.
                inEntry = include.get(WAVEstr.getWord(tmpStr, 2));
                if(inEntry==null)
                {
                    inEntry=new DirmaintEntry(WAVEstr.getWord(tmpStr, 2));
                    include.put(WAVEstr.getWord(tmpStr, 2), inEntry);
                }
                // The recursion returns the included entry's own lines. A name-only entry has
                // none, so nothing is added below its IN line.
                includeEntry = inEntry.showEntryextened();
                // Each level of nesting adds one more INSIDE to the indent of the lines it brings
                // in.
                inm2 = inm + INSIDE;
                
                iInEnt = includeEntry.iterator();
                while(iInEnt.hasNext())
                {
                    outArray.add(inm2+iInEnt.next());
                }
                   
            }
        }
        return outArray;
    }
    /* To get the highest directly assigned device number */
    public int getHighestVDEV(){
        // Takes the largest of the highest disk, network and other device numbers. The result is 0
        // when the entry defines no devices.
        int highest = 0;
        int tmp = getHighestDASD();
        if(tmp==-1) return -1;//exit if so
        highest = tmp;//start with highest DASD
        tmp = getHighestNetwork();
        if(tmp==-1) return -1;//exit if so
        if(highest < tmp) highest = tmp;
        
        tmp = getHighestOther();
        if(tmp==-1) return -1;//exit if so
        if(highest < tmp) highest = tmp;
        return highest;
    }
    /* To get the highest  device from all included devices */
    public int getHighestVDEVexteneded() {
        int highest = 0;
        int tmp = getHighestDASDextended();
        if(tmp==-1) return -1;//exit if so
        highest = tmp;//start with highest DASD
        tmp = getHighestNetworkextended();
        if(tmp==-1) return -1;//exit if so
        if(highest < tmp) highest = tmp;

        tmp = getHighestOtherextenede();
        if(tmp==-1) return -1;//exit if so
        if(highest < tmp) highest = tmp;
        return highest;
    }

    public int getHighestDASD(){
        if(!dasdBuild) buildDASD();
        int highest = 0;
        // The search starts at 0 and scans every key, so the result is never negative. For
        // example, keys 512 and 513 give 513.
        Iterator<Integer> iTmp = dasdList.keySet().iterator();
        while(iTmp.hasNext()){
            int tmp=iTmp.next();
            if(highest<tmp)highest=tmp;
        }
        return highest;
    }

    public int getHighestDASDextended(){
        // Starts from this entry's own highest disk number, then compares the own highest disk
        // number of each directly included entry, without going into their includes.
        int highest = getHighestDASD();
        Iterator<String> iINC = include.keySet().iterator();
        while(iINC.hasNext()){
            String tmpInc = iINC.next();
            // Only the value of a key that already exists is replaced. This is not a structural
            // change to the HashMap, so the running key iterator stays valid.
            if(include.get(tmpInc)==null)include.put(tmpInc, new DirmaintEntry(tmpInc));
            DirmaintEntry inc = include.get(tmpInc);
            int tmp = inc.getHighestDASD();
            if(highest < tmp)highest=tmp;
        }
        return highest;
    }

    public int getHighestNetwork(){
        if(!networkBuild) buildNetwork();
        int highest = 0;
        Iterator<Integer> iTmp = networkList.keySet().iterator();
        while(iTmp.hasNext()){
            int tmp=iTmp.next();
            if(highest<tmp)highest=tmp;
        }
        return highest;
    }

    public int getHighestNetworkextended(){
        // Same scan as getHighestDASDextended, applied to the network maps.
        int highest = getHighestNetwork();
        Iterator<String> iINC = include.keySet().iterator();
        while(iINC.hasNext()){
            String tmpInc = iINC.next();
            if(include.get(tmpInc)==null)include.put(tmpInc, new DirmaintEntry(tmpInc));
            DirmaintEntry inc = include.get(tmpInc);
            int tmp = inc.getHighestNetwork();
            if(highest < tmp)highest=tmp;
        }
        return highest;
    }

    public int getHighestOther(){
        if(!otherDevListBuild) buildOtherDEV();
        int highest = 0;
        Iterator<Integer> iTmp = otherDevList.keySet().iterator();
        while(iTmp.hasNext()){
            int tmp=iTmp.next();
            if(highest<tmp)highest=tmp;
        }
        return highest;
    }

    public int getHighestOtherextenede(){
        // Same scan as getHighestDASDextended, applied to the other-device maps.
        int highest = getHighestOther();
        Iterator<String> iINC = include.keySet().iterator();
        while(iINC.hasNext()){
            String tmpInc = iINC.next();
            if(include.get(tmpInc)==null)include.put(tmpInc, new DirmaintEntry(tmpInc));
            DirmaintEntry inc = include.get(tmpInc);
            int tmp = inc.getHighestOther();
            if(highest < tmp)highest=tmp;
        }
        return highest;
    }

    public boolean containVDEV(int tmpVDEV){
        // All three maps are built first if needed. Then this entry's own maps are checked, then
        // each included entry's containVDEV is called, which in turn checks that entry's includes.
        if(!dasdBuild) buildDASD();
        if(!networkBuild) buildNetwork();
        if(!otherDevListBuild) buildOtherDEV();
        if( dasdList.keySet().contains(tmpVDEV) ||
            networkList.keySet().contains(tmpVDEV) )return true;
        
        Iterator<String> iINC = include.keySet().iterator();
        while(iINC.hasNext()){
            String tmpInc = iINC.next();
            if(include.get(tmpInc)==null)include.put(tmpInc, new DirmaintEntry(tmpInc));
            DirmaintEntry inc = include.get(tmpInc);
            if(inc.containVDEV(tmpVDEV))return true;
        }
        return false;
    }

    public boolean containVDEVextened(int tmpVDEV) {
        if(containVDEV(tmpVDEV)) return true;
        Iterator<String> iINC = include.keySet().iterator();
        while(iINC.hasNext()){
            String tmpInc = iINC.next();
            if(include.get(tmpInc)==null)include.put(tmpInc, new DirmaintEntry(tmpInc));
            DirmaintEntry inc = include.get(tmpInc);
            if(inc.containVDEV(tmpVDEV))return true;
        }
        return false;
    }

    /**
     * Fills all three maps without looking at the build flags.
     */
    public void buildALL() {
        buildDASD();
        buildNetwork();
        buildOtherDEV();
    }

    public void buildDASD(){
        Iterator<String> iEnt = entry.iterator();
        while(iEnt.hasNext()){
            // Every statement is offered to both handlers, and each handler ignores lines that do
            // not start with its own keyword.
            String tmpStr =  WAVEstr.clean(iEnt.next());
            handleMDISK(tmpStr,dasdList);
            handleLINK(tmpStr,dasdList);
        }
        dasdBuild=true;
    }

    public void buildNetwork(){
        Iterator<String> iEnt = entry.iterator();
        while(iEnt.hasNext()){
            String tmpStr =  WAVEstr.clean(iEnt.next());
            // handleNICDEF and both handleSPECIAL calls all receive the same network map.
            handleNICDEF(tmpStr,networkList);
            handleSPECIAL(tmpStr,networkList,"QDIO");
            handleSPECIAL(tmpStr,networkList,"HIPERS");
        }
        networkBuild=true;
    }
    
    public void buildOtherDEV(){
        Iterator<String> iEnt = entry.iterator();
        while(iEnt.hasNext()){
            String tmpStr =  WAVEstr.clean(iEnt.next());
            // Every statement is offered to all three handlers, which write into the shared
            // otherDevList.
            handleCONSOLE(tmpStr,otherDevList);
            handleDEDICATE(tmpStr,otherDevList);
            handleSPOOL(tmpStr,otherDevList);
        }
        otherDevListBuild= true;
    } 
    
            

    //----

    public String getEntryType(){return entryType;};
    public String getName(){return name;};
    public void setName(String tmpUserName){this.name=tmpUserName;};
    public List<String> getEntry(){return entry;};
    public String getPassword() {return password;}
    public void setPassword(String password) {this.password = password;}

    //-------------------
    //-------------------
    //handle methods
    //-------------------
    private void addDUMMY(int devNum,int count,HashMap<Integer,String> dlist){
        // Takes up count numbers starting at devNum, all pointing to one placeholder. For example,
        // devNum 1536 and count 3 fill keys 1536, 1537 and 1538.
        int finish = devNum+count;
        for(int currDev=devNum;currDev<finish;currDev++)
            dlist.put(currDev, DUMMY_ENTRY_LINE + devNum);
    }
   
    private void handleCONSOLE(String tmpStr,HashMap<Integer, String> dlist){
        if(dlist==null || tmpStr==null)return;
        if(!tmpStr.startsWith("CONS"))return;
        // Word 2 is converted with WAVEconv.hex2int to give the device number. A later statement
        // with the same number replaces the earlier one.
        int diskNum = WAVEconv.hex2int(WAVEstr.getWord(tmpStr, 2));
        dlist.put(diskNum, tmpStr);
    }

    private void handleDEDICATE(String tmpStr,HashMap<Integer, String> dlist){
        if(dlist==null || tmpStr==null) return;
        if(!tmpStr.startsWith("DED"))return;
        // Same keying as handleCONSOLE, applied to DED statements.
        int diskNum = WAVEconv.hex2int(WAVEstr.getWord(tmpStr, 2));
        dlist.put(diskNum, tmpStr);
    }
    
    private void handleLINK(String tmpStr,HashMap<Integer, String> dlist){
        if(dlist==null || tmpStr==null)return;
        int devNum;
        String tmpline;
        if(!tmpStr.startsWith("LINK"))return;
        // Word 4 decides where the device number is. If word 4 is missing, word 3 is used. If word
        // 4 starts with R, W or M, it is read as a link mode and word 3 is used. Otherwise word 4
        // is used. For example, "LINK MAINT 0190 RR" uses 0190 from word 3, and "LINK MAINT 0190
        // 0191 RR" uses 0191 from word 4.
        tmpline = WAVEstr.getWord(tmpStr, 4);
        if(tmpline==null){
            devNum = WAVEconv.hex2int(WAVEstr.getWord(tmpStr, 3));
            dlist.put(devNum, tmpStr);
        }
        else{
            // first letter of the 4th word: a link mode means there is no own vdev
            tmpline = tmpline.substring(0, Math.min(1, tmpline.length()));
            if( tmpline.equals("R") || tmpline.equals("W") || tmpline.equals("M") ){
                devNum = WAVEconv.hex2int(WAVEstr.getWord(tmpStr, 3));
                dlist.put(devNum, tmpStr);
            }
            else{
                devNum = WAVEconv.hex2int(WAVEstr.getWord(tmpStr, 4));
                dlist.put(devNum, tmpStr);

            }
        }
    }

    private void handleMDISK(String tmpStr,HashMap<Integer, String> dlist){
        if(dlist==null || tmpStr==null)return;
        if(!tmpStr.startsWith("MDISK"))return;
        int  diskNum = WAVEconv.hex2int(WAVEstr.getWord(tmpStr, 2));
        // Word 4 equal to DEVNO, T-DISK or V-DISK counts as size 0. Otherwise word 5 gives either
        // the size or END.
        String tmpSize = WAVEstr.getWord(tmpStr, 4);
        int currDisksize;
        if(tmpSize.equalsIgnoreCase("DEVNO") ||
           tmpSize.equalsIgnoreCase("T-DISK")||
           tmpSize.equalsIgnoreCase("V-DISK")         ){
            currDisksize=0;
        }
        else{
            tmpSize = WAVEstr.getWord(tmpStr, 5);
            if(tmpSize.equalsIgnoreCase("END")){
                // For END, the volume named in word 6 is looked up on the currently selected
                // system, and the start in word 4 is subtracted from its size in units. For
                // example, 3339 units and start 1 give 3338.
                currDisksize    = WAVEvariables.getInstance().getCurrSelectedSystem().getDASDVolumeByName(WAVEstr.getWord(tmpStr, 6)).getVolumeSizeInUnits();
                currDisksize   -= WAVEconv.str2int( WAVEstr.getWord(tmpStr, 4) );
            }
            else{
                currDisksize    = WAVEconv.str2int(tmpSize);
            }
        }
        // The disk is recorded under its word-2 device number whatever size was worked out.
        dlist.put(diskNum, tmpStr);
        diskSize = diskSize + currDisksize;
    }

    private void handleNICDEF(String tmpStrIN,HashMap<Integer, String> dlist){
        String tmpStr=tmpStrIN;
        if(dlist==null   || tmpStr==null)   return;
        if(!tmpStr.startsWith("NICDEF"))  return;
        // Three device numbers are assumed unless the line contains a DEV keyword with a count
        // after it.
        int devCount=3;
        int devNum = WAVEconv.hex2int(WAVEstr.getWord(tmpStr, 2));
        dlist.put(devNum, tmpStr);
        // The upper-case search requires DEV to appear after position 0. The substring then starts
        // at DEV, so its word 2 is the count. For example, "NICDEF 0600 TYPE QDIO DEVICES 3" gives
        // a count of 3.
        if(tmpStr.toUpperCase().indexOf("DEV")>0){
            tmpStr = tmpStr.substring(tmpStr.toUpperCase().indexOf("DEV"));
            devCount = WAVEconv.str2int(WAVEstr.getWord(tmpStr, 2));
        }
        // The base number and the following count minus one numbers are filled with the
        // placeholder.
        addDUMMY(devNum, devCount, dlist);
    }

    private void handleSPECIAL(String tmpStrIN,HashMap<Integer, String> dlist,String tmpTypeIN){
        String tmpStr=tmpStrIN;
        String tmpType=tmpTypeIN;
        int devNum;
        String type;
        if(dlist==null   || tmpStr==null)   return;
        if(!tmpStr.startsWith("SPEC"))  return;
        // Word 3 is the device type that the checks below compare against.
        type = WAVEstr.getWord(tmpStr, 3);

        if(tmpType==null)tmpType=type;
        if(tmpType.startsWith(type))    return;

        devNum = WAVEconv.hex2int(WAVEstr.getWord(tmpStr, 2));
        dlist.put(devNum, tmpStr);
        // QDIO and HIPER devices take up a run of numbers, with the count read from word 4 when
        // present and 3 otherwise.
        if(type.equalsIgnoreCase("QDIO")||type.startsWith("HIPER")){
            int devCount=3;
            tmpStr = WAVEstr.getWord(tmpStr, 4);
            if(tmpStr!=null)devCount=WAVEconv.str2int(tmpStr);
            addDUMMY(devNum, devCount, dlist);
        }
    }
    
    private void handleSPOOL(String tmpStr,HashMap<Integer, String> dlist){
        if(dlist==null || tmpStr==null)return;
        if(!tmpStr.startsWith("SP"))return;
        // Same keying as handleCONSOLE, applied to any statement starting with SP.
        int diskNum = WAVEconv.hex2int(WAVEstr.getWord(tmpStr, 2));
        dlist.put(diskNum, tmpStr);
    }
 //---------------------   

 
}
