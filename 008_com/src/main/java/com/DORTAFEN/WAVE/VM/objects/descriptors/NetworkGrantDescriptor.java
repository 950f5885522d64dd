/*
 * Describes one grant of a virtual network to a user, plus the port type and a space-separated
 * VLAN list gathered for it. Callers fill the fields, add VLANs one at a time through addVlan,
 * then call checkStatus. checkStatus writes grantStatus as an empty string when the grant passes,
 * or as a reason text when it does not. isValid only reads that status, so it reflects the last
 * checkStatus or setGrantStatus call. The restriction, awareness and connection-count fields are
 * plain values with no checks.
 */
package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This object described one single grant from a virtual network (owed 
 * by a system) to a user.
 * It contains information about the network, the user and the grant itself.
 * 
 *
 */
@Copyright("#LICENSE_MESSAGE")
public class NetworkGrantDescriptor {
    
    String sysName;
    String userName;
    String VNname;
    String VNowner;
    String VNtype;
    // port descriptor
    String portType = "";
    /**
     * Starts empty, not null, and addVlan grows it into one space-separated string such as "10 20
     * 300".
     */
    String vlanList = "";
    // network restriction status
    String grantStatus;
    // information about the virtual network
    boolean isRestricted;
    boolean isAware;
    int numOfConnections;
    
    public NetworkGrantDescriptor(String sysName, String userName,
                                    String VNname, String VNowner, String VNtype) {
        this.sysName = sysName;
        this.userName = userName;
        this.VNname = VNname;
        this.VNowner = VNowner;
        this.VNtype = VNtype;
    }

    public String getSysName()
    {
        return sysName;
    }

    public void setSysName(String sysName)
    {
        this.sysName = sysName;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getVNname()
    {
        return VNname;
    }

    public void setVNname(String vNname)
    {
        VNname = vNname;
    }

    public String getVNowner()
    {
        return VNowner;
    }

    public void setVNowner(String vNowner)
    {
        VNowner = vNowner;
    }
    
    public void setVNtype(String vNtype)
    {
        VNtype = vNtype;
    }
    
    public String getVNtype()
    {
        return VNtype;
    }

    public String getPortType()
    {
        return portType;
    }

    public void setPortType(String portType)
    {
        this.portType = portType;
    }

    public String getVlanList()
    {
        return vlanList;
    }

    public void setVlanList(String vlanS)
    {
        vlanList = vlanS;
    }
    
    /**
     * Null or empty input is ignored. For duplicates, both the new VLAN and the list are padded
     * with a space on each side so only whole entries match: adding "20" to "10 200" searches " 20
     * " in " 10 200 ", finds nothing and yields "10 200 20", while adding "200" leaves the list
     * unchanged.
     */
    public void addVlan(String vlan) {
        if (vlan==null || vlan.length()==0)
            return;
        
        if (vlanList==null || vlanList.length()==0) {
            vlanList = vlan.trim();            
        } else {
            // no support for vlan ranges
            vlan = " "+vlan.trim()+" ";
            String tmpVlanList = " "+vlanList+" ";
            if (tmpVlanList.indexOf(vlan)==-1) {
                vlanList = vlanList + " " + vlan.trim();
            }
        }
    }

    public String getGrantStatus()
    {
        return grantStatus;
    }
    
    public void setGrantStatus(String grantStatus)
    {
        // Trims the value, so a status of only spaces becomes empty and counts as valid; null
        // stays null.
        String cleanGrantStatus = grantStatus;
        if (cleanGrantStatus!=null) {
            cleanGrantStatus = cleanGrantStatus.trim();
        }
        
        this.grantStatus = cleanGrantStatus;
    }

    /**
     * The port type must be non-null because its length is read. An ACCESS port fails when the
     * VLAN list splits on spaces into more than one entry: "10 20" gives two entries and a
     * failure, while "" splits into one empty entry and passes.
     */
    public void checkStatus() {
        
        String portType = getPortType();
        
        if (portType.length()==0) {
            setGrantStatus("no port type found");
            return;
        }
        
        if (portType.equals("ACCESS")) {
            String[] vlans = getVlanList().split(" ");
            if (vlans.length>1) {
                setGrantStatus("access port has several vlans");
                return;
            }
        }

        setGrantStatus("");
    }
    
    /**
     * Null and empty status both mean valid; any other text, such as a reason written by
     * checkStatus, means invalid.
     */
    public boolean isValid() {
        if (grantStatus==null || grantStatus.length()==0) 
            return true;
        
        return false;
    }
    
    public void setRestricted(boolean rest) {
        isRestricted = rest;
    }
    
    public boolean isRestricted() {
        return isRestricted;
    }
    
    public void setAware(boolean Aware) {
        isAware = Aware;
    }
    
    public boolean isAware() {
        return isAware;
    }
    
    public int getNumOfConnections() {
        return numOfConnections;
    }
    
    public void setNumOfConnections(int num) {
        numOfConnections = num;
    }
}
