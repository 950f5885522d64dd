/*
 * Links a guest to a DASD volume with a connection type taken from the three constants. At
 * construction it also resolves the device pool that holds the volume's real device. The volume
 * must be non-null and the device lookup must return a device, because both are dereferenced in
 * the constructor.
 */
package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This object described a connection between a guest and z/VM volume
 * or between user and dasd volume, for example between Guest A and 60A1.
 * 
 *
 */
@Copyright("#LICENSE_MESSAGE")
public class DASDConnectionDescriptor 
{
    public static final int CONNECTION_TYPE_MDISK = 1;
    public static final int CONNECTION_TYPE_DEVNO = 2;
    public static final int CONNECTION_TYPE_DEDICATED = 3;
        
    zVMuser guestRef;
    DASDVolume volumeRef;
    int connectionType;
    DevicePool devPoolRef;
    
    
    public DASDConnectionDescriptor(zVMuser guest , DASDVolume volume , int connType)
    {
        this.guestRef = guest;
        this.volumeRef = volume;
        this.connectionType = connType;
        
        String realDeviceAddress = volumeRef.getVolumeRealDeviceAddress();
        // The device key is the volume's system name, a dot, then its real device address; for
        // example, system SYS1 with address 60A1 gives "SYS1.60A1".
        RealDevice tmpDevice = RealDeviceManager.getInstance().getRealDeviceByID(volumeRef.getSystem().getName()+"."+realDeviceAddress);
        String tmpDevPoolID = tmpDevice.getUniqueIDInfo().getDevicePoolID();
        this.devPoolRef = DevicePoolManager.getInstance().getDevicePoolByID(tmpDevPoolID);
    }
    
    public zVMuser getGuestRef()
    {
        return guestRef;
    }
    
    public DASDVolume getVolumeRef()
    {
        return volumeRef;
    }
    
    public int getConnectionType()
    {
        return connectionType;
    }
    
    public DevicePool getDevPoolRef()
    {
        return devPoolRef;
    }
    
}
