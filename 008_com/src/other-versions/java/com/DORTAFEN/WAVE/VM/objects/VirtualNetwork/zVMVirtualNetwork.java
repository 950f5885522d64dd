/*
 * Base class for virtual networks, with properties read from a keyed map through DB_FIELD_
 * constants. The constructor sets the system, then the properties, then calls the subclass's
 * initialize. The class keeps a concurrent list of connected segments, derives read, write and
 * data NIC addresses from the default NIC by hex arithmetic, and adds inconsistency and
 * missing-NIC entries to the error map. updateObject brings the real-device repository and the
 * segment list in line with what the device and segment managers currently report. Most inherited
 * set, lock and handler methods are empty here.
 */
package com.DORTAFEN.WAVE.VM.objects.VirtualNetwork;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright ("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class zVMVirtualNetwork extends AbstractZVMObject 
{

    //keys
    public static final String DB_FIELD_VN_ID = "VN_ID";
    public static final String DB_FIELD_VN_NAME = "VN_Name";
    public static final String DB_FIELD_VN_System = "VN_System";
    public static final String DB_FIELD_VN_OWNER = "VN_Owner";
    public static final String DB_FIELD_VN_PROTOCOL = "VN_Protocol";
    public static final String DB_FIELD_VN_LIFESPAN = "VN_Lifespan";
    public static final String DB_FIELD_VN_INCONSIST = "VN_Inconsist";
    public static final String DB_FIELD_VN_DESCRIPTION = "VN_Description";
    public static final String DB_FIELD_VN_CREATOR = "VN_Creator";
    public static final String DB_FIELD_VN_CREATE_TIMESTAMP = "VN_Create_TimeStamp";
    public static final String DB_FIELD_VN_MODIFIER = "VN_Modifier";
    public static final String DB_FIELD_VN_MODIFIED_TIMESTAMP = "VN_Modified_TimeStamp";
    public static final String DB_FIELD_VN_LOCKER = "VN_Locker";
    public static final String DB_FIELD_VN_IAN = "VN_Ian";
    public static final String DB_FIELD_VN_DEFAULT_NIC="VN_Default_NIC";
    public static final String DB_FIELD_VN_LAYER="VN_Layer";
    
    //values
    //---life span
    public static final String VN_LIFESPAN_TEMPORARY = "Temporary";
    // Lifespan values as stored under VN_Lifespan.
    public static final String VN_LIFESPAN_PRESISST = "Persistent";
    public static final String VN_LIFESPAN_PERMANENT = "Permanent";
    public static final String VN_LIFESPAN_UNKNOWN = "Unkown";
    // ---protocol
    public static final String VN_PROTOCOL_QDIO = "QDIO";
    public static final String VN_PROTOCOL_HIPER = "HIPER";

    // Codes stored under VN_Inconsist. isInconsistant treats any value other than 0 as
    // inconsistent.
    public static final Integer VN_INCONSIST_NO = WAVENumbersDC.ZERO;  //consistant
    public static final Integer VN_INCONSIST_NOTEXIST = WAVENumbersDC.ONE;  //vn.system und vnID not avaialbe at Z 
    public static final Integer VN_INCONSIST_NOTEXIST_YET = WAVENumbersDC.TWO;  //vn no WAVE information (Update from SysViewer not run yet
    public static final Integer VN_INCONSIST_NOTEXIST_NICDEF = WAVENumbersDC.THREE;  //vn.defaultnic not availabel on Z1

    public static final String ERR_MISSING_DATA = "Virtual Network is missing data";
    public static final String ERR_INCONSISTENT = "Virtual Network is inconsistent";
    // Layer codes read by getVirtualNetworkLayerString.
    public static final String LAYER_UNKOWN="0";
    public static final String LAYER_TWO="2";
    public static final String LAYER_THREE="3";
    // A copy-on-write list: iterators work on a snapshot, so updateObject can remove entries
    // inside its loop and readers never get a ConcurrentModificationException.
    private CopyOnWriteArrayList<WAVEVirtualNetworkSegment> connectedSegmentList = new CopyOnWriteArrayList<WAVEVirtualNetworkSegment>();

    // Order matters: getters used by initialize need the system and properties already set.
    // initialize runs before the subclass constructor body and its field initializers, so
    // overrides may use only inherited state.
    public zVMVirtualNetwork(HashMap<String, Object> propertyMap, zVMsystem sys)
    {
        setSystem(sys);
        setProperites(propertyMap);
        initialize();
    }

    protected abstract void initialize();
    
    //pipe through methods for connected segments

    public void addVNS(WAVEVirtualNetworkSegment newSegment)
    {
        // Adds without a duplicate check, unlike updateObject, so the same segment can be listed
        // twice.
        connectedSegmentList.add(newSegment);
    }

    public void removeVNS(WAVEVirtualNetworkSegment remSegment)
    {
        connectedSegmentList.remove(remSegment);
    }

    // Returns the live list itself, so changes made by a caller change this network's connections.
    public List<WAVEVirtualNetworkSegment> getAllConnectedSegmentList()
    {
        return connectedSegmentList;
    }

    public boolean isSegmentConnected(WAVEVirtualNetworkSegment currSegment)
    {
        if (currSegment == null)
        {
            return false;
        }
        return connectedSegmentList.contains(currSegment);
    }

    //get methods
    public String getOwner()
    {
        return (String) getProperty(DB_FIELD_VN_OWNER);
    }

    public String getDescription()
    {
        return (String) getProperty(DB_FIELD_VN_DESCRIPTION);
    }

    public String getLifespan()
    {
        return (String) getProperty(DB_FIELD_VN_LIFESPAN);
    }

    public int getInconsistencyType()
    {
        // The property is unboxed, so a missing VN_Inconsist value throws a NullPointerException.
        return (Integer) getProperty(DB_FIELD_VN_INCONSIST);
    }

    public String getProtocol()
    {
        return (String) getProperty(DB_FIELD_VN_PROTOCOL);
    }

    @Override
    public String getCreateTimeStamp()
    {
        return (String) getProperty(DB_FIELD_VN_CREATE_TIMESTAMP);
    }

    @Override
    public String getCreateUser()
    {
        return (String) getProperty(DB_FIELD_VN_CREATOR);
    }

    @Override
    public String getIAN()
    {
        return (String) getProperty(DB_FIELD_VN_IAN);
    }

    @Override
    public String getID()
    {
        return (String) getProperty(DB_FIELD_VN_ID);
    }

    @Override
    public String getLocker()
    {
        return (String) getProperty(DB_FIELD_VN_LOCKER);
    }

    @Override
    public String getName()
    {
        return (String) getProperty(DB_FIELD_VN_NAME);
    }

    @Override
    public String getLastModifiedTimeStamp()
    {
        return (String) getProperty(DB_FIELD_VN_MODIFIED_TIMESTAMP);
    }

    @Override
    public String getLastModifiedUser()
    {
        return (String) getProperty(DB_FIELD_VN_MODIFIER);
    }

    //set methods
    //methods inherited from abstract zvmobject
    @Override
    public void setCreate()
    {
        //not needed in this context
    }

    @Override
    public void setIAN(String ian)
    {
        //not needed in this context
    }

    @Override
    public void setLocker(String locker)
    {
        //not needed in this context
    }

    @Override
    public void setUpdate()
    {
        //not needed in this context
    }

    @Override
    public boolean updateIAN()
    {
        //not needed in this context
        return false;
    }

    @Override
    public boolean updateLocker()
    {
        //not needed in this context
        return false;
    }

    @Override
    public void fireIANUpdatedEvent()
    {
        //not needed in this context
    }

    @Override
    public boolean hasIAN()
    {
        // True only for a non-null, non-empty IAN.
        String ian = getIAN();
        if ((ian != null) && (ian.length() > 0))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean isInconsistant()
    {
        // 0 means consistent; 1, 2, 3 or any other value means inconsistent, and a missing value
        // throws when unboxed.
        int incType = (Integer) getProperty(DB_FIELD_VN_INCONSIST);
        if (incType == 0)
        {
            return false;
        }
        return true;
    }

    @Override
    public void registerChangeHandler(WAVEObjectChangeHandler handler)
    {
        //not needed in this context
    }

    @Override
    public void unRegisterChangeHandler(WAVEObjectChangeHandler handler)
    {
        //not needed in this context
    }
    
    // "zVMLAN" selects guest LAN properties and "zVMVSwitch" VSwitch properties; any other type
    // returns null, and a null vnType throws. These strings match the types returned by
    // getTypeForBTSRequets.
    public static HashMap<String,Object> getAllPropertiesForVNByTypeAndID(String vnType, String vnID)
    {
        HashMap<String,Object> retMap=null;
        
        if (vnType.equals( "zVMLAN"))
        {
            retMap=zVMsystemManager.getInstance().getVNGLANproperties(vnID);
        }
        else
        {
            if (vnType.equals("zVMVSwitch"))
            {
                retMap=zVMsystemManager.getInstance().getVNVSWITCHproperties(vnID);
            }
        }
                
        return retMap;
    }

    @Override
    public abstract Object clone();

    //errormap
    @Override
    public void populateErrors()
    {
        // Entries go in under fixed keys 0 and 1, so calling this again replaces them rather than
        // adding more.
        super.populateErrors();


        if (isInconsistant())
        {
            errorMap.put(0, ERR_INCONSISTENT);
        }

        //default NIC needs to be specified
        if ((getVirtualNetworkDefaultNIC() == null) || (getVirtualNetworkDefaultNIC().length() == 0))
        {
            errorMap.put(1, ERR_MISSING_DATA);
        }
    }

    @Override
    public abstract String getENQname();

    @Override
    public LinkedHashMap<String, Object> getPropertiesForViewer()
    {
        LinkedHashMap<String, Object> retMap = new LinkedHashMap<String, Object>();
        retMap.put("Name", getName());
        retMap.put("Owner", getOwner());
        retMap.put("Protocol", getProtocol());
        retMap.put("Life Span", getLifespan());
        // Missing values are concatenated as the text "null", for example "null on null".
        retMap.put("Created By", getCreateUser() + " on " + getCreateTimeStamp());
        retMap.put("Last Modified By", getLastModifiedUser() + " on " + getLastModifiedTimeStamp());
        return retMap;
    }

    @Override
    public abstract String getTypeForBTSRequets();

    @Override
    public abstract int getTypeForViewer();

    @Override
    public abstract String getObjectID();
    
    public String getVirtualNetworkDefaultNIC()
    {
        // Reads the properties field directly rather than through getProperty, with the same key.
        return (String) properties.get(DB_FIELD_VN_DEFAULT_NIC);
    }

    public String getVirtualNetworkDefaultNICREAD()
    {
        return WAVEstr.left(getVirtualNetworkDefaultNIC()).toLowerCase();
    }
    public String getVirtualNetworkDefaultNICWRITE()
    {
        return getVirtualNetworkNICWRITE(getVirtualNetworkDefaultNICREAD());
    }
    // Adds one in base 16. For example, "0600" is parsed as 1536, becomes 1537, and
    // Integer.toHexString gives "601" before WAVEstr.left. Text that is not hex throws a
    // NumberFormatException.
    public String getVirtualNetworkNICWRITE(String tmpNIC)
    {
      //increase by 1
        if (tmpNIC==null)
            return null;
        int nic=Integer.valueOf(tmpNIC, 16);  //16 basis!
        nic=nic+1;
        String tmpString=Integer.toHexString(nic);
        tmpString=WAVEstr.left(tmpString).toLowerCase();
        return  tmpString;
    }
    
    public String getVirtualNetworkDefaultNICDATA()
    {
        return getVirtualNetworkNICDATA(getVirtualNetworkDefaultNICREAD());
    }
    // Adds two in base 16, carrying across digits. For example, "06ff" is 1791, which becomes
    // 1793, and toHexString gives "701".
    public String getVirtualNetworkNICDATA(String tmpNIC)
    {
        
        //increase by 2
        if (tmpNIC==null)
            return null;
        int nic=Integer.valueOf(tmpNIC, 16);  //16 basis!
        nic=nic+2;
        String tmpString=Integer.toHexString(nic);
        tmpString=WAVEstr.left(tmpString).toLowerCase();
        return tmpString;
    }
    
    //updates the dedicated real devices and the list of connected segments
    
    @Override
    public void updateObject(WAVEObjectChangeDescriptor change)
    {
        //update realdevices
        
         List<RealDevice> newRDEVList= RealDeviceManager.getInstance().getDedicatedRealDevicesByObjectTypeAndID(this.getTypeForBTSRequets(), this.getID(),"Online");
         //collect all old devices that no longer exist
        List<RealDevice> devicesToRemoveList=new ArrayList<RealDevice>();
               // Reconciles the repository with the dedicated "Online" devices reported for this
               // type and ID. Stale devices are collected first and removed in a second loop, so
               // the repository is not changed while it is being iterated. New devices are then
               // added only if they are not already present. Matching uses RealDevice.equals.
               Iterator<RealDevice> oldRdevI=this.getRealDeviceRepository().getAllRealDevicesInRepository().iterator();
               while (oldRdevI.hasNext())
               {
                   RealDevice tmpOldDevice=oldRdevI.next();
                   if (newRDEVList.contains(tmpOldDevice)==false)
                   {
                       devicesToRemoveList.add(tmpOldDevice);
                   }
               }
         //remove all devices not anymore used
         Iterator<RealDevice> remI=devicesToRemoveList.iterator();
         while (remI.hasNext())
         {
             RealDevice tmpRemDev=remI.next();
             this.getRealDeviceRepository().removeRealDevice(tmpRemDev);
         }
         //add all devices not already listed
         Iterator<RealDevice>  newRdevI=newRDEVList.iterator();
         while(newRdevI.hasNext())
         {
             RealDevice tmpNewDev=newRdevI.next();
            // Checked against the repository as it stands after removals, so a device listed twice
            // in the new list is added once.
            if (this.getRealDeviceRepository().getAllRealDevicesInRepository().contains(tmpNewDev)==false)
            {
                 this.getRealDeviceRepository().addRealDevice(tmpNewDev);
            }
         }
        
        //update new vnslist
        List<String> vnsList = WAVEVirtualNetworkSegmentManager.getInstance().getAllVNSConnectedToVN(this.getTypeForBTSRequets(), this.getID());
         // A null result leaves the connected segments as they are, while an empty list removes
         // all of them.
         if (vnsList != null)
        {
            //first create list of updated segments
            List<WAVEVirtualNetworkSegment> newSegmentList = new ArrayList<WAVEVirtualNetworkSegment>();
            Iterator<String> vnsIDI = vnsList.iterator();
            while (vnsIDI.hasNext())
            {
                String tmpVNSID = vnsIDI.next();
                WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(tmpVNSID);
                // IDs with no known segment are dropped, so any such segment already connected is
                // removed below.
                if (tmpSegment != null)
                {
                    newSegmentList.add(tmpSegment);
                }
            }

            //now compare to old connected segments
            Iterator<WAVEVirtualNetworkSegment> newSegmentI = newSegmentList.iterator();
            while (newSegmentI.hasNext())
            {
                WAVEVirtualNetworkSegment tmpNewSegment = newSegmentI.next();
                if (this.connectedSegmentList.contains(tmpNewSegment) == false)
                {
                    //add it to connected segements
                    this.connectedSegmentList.add(tmpNewSegment);
                }
            } //end add all newly connected segments

            //remove all connected segments no longer existing
            Iterator<WAVEVirtualNetworkSegment> oldSegmentI = this.connectedSegmentList.iterator();
            // Removing inside this loop works because the iterator walks a snapshot. For example,
            // old [A, B] and new [B, C] give [A, B, C] after the add loop and [B, C] after this
            // one.
            while (oldSegmentI.hasNext())
            {
                WAVEVirtualNetworkSegment tmpOldSegment = oldSegmentI.next();
                if (newSegmentList.contains(tmpOldSegment) == false)
                {
                    this.connectedSegmentList.remove(tmpOldSegment);
                }
            } //end removed deleted segments
        } //end segment list existing in DB

    }
    
    abstract public boolean isVLANAware();
    abstract public boolean isRestricted();    

    public String getVirtualNetworkLayer()
    {
     String layer=(String)getProperty(zVMVirtualNetwork.DB_FIELD_VN_LAYER);
     return layer;
    }
    
 // "3" maps to "IP", "2" to "MAC" and "0" to "UNKNOWN"; null or any other value gives "ERROR".
 public String getVirtualNetworkLayerString()
    {
     String layer=(String)getProperty(zVMVirtualNetwork.DB_FIELD_VN_LAYER);
     if (zVMVirtualNetwork.LAYER_THREE.equals(layer))
     {
         return "IP";
     }
     else
     {
         if (zVMVirtualNetwork.LAYER_TWO.equals(layer))
         {
             return "MAC";
         }
         else
         {
             if (zVMVirtualNetwork.LAYER_UNKOWN.equals(layer))
             {
                 return "UNKNOWN";
             }
         }
     }
     return "ERROR";
    }
}
