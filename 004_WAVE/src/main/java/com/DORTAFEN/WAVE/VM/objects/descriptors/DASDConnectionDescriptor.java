/*
 * Records one link between a guest and a DASD volume, tagged with one of four integer connection
 * kinds. At construction it also works out which device pool holds the volume's real device. It
 * builds a key from the volume's system name, a dot and the real device address, and asks the real
 * device manager for that device. It then asks the pool manager for the pool named in the device's
 * unique-ID info. The object has no setters after that.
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
 * This class describes DASD connection .
 */
@Copyright(
        "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class DASDConnectionDescriptor {
    /**
     * Connection kinds stored in connectionType; the constructor accepts any int and does not
     * check it against these values.
     */
    public static final int CONNECTION_TYPE_MDISK = 1;
    public static final int CONNECTION_TYPE_DEVNO = 2;
    public static final int CONNECTION_TYPE_DEDICATED = 3;
    public static final int CONNECTION_TYPE_LINK = 4;

    zVMuser guestRef;
    DASDVolume volumeRef;
    int connectionType;
    DevicePool devPoolRef;

    public DASDConnectionDescriptor(zVMuser guest, DASDVolume volume, int connectionType) {
        super();

        guestRef = guest;
        volumeRef = volume;
        this.connectionType = connectionType;

        // Find the device pool to which this volume belongs
        String realDeviceAddress = volumeRef.getVolumeRealDeviceAddress();
        // Example: a volume on system SYS1 with real address 0200 is looked up under the ID
        // "SYS1.0200"; the volume must be non-null or these calls throw NullPointerException.
        RealDevice tmpDevice =
                RealDeviceManager.getInstance().getRealDeviceByID(volumeRef.getSystem().getName() + "." + realDeviceAddress);

        // With no matching real device, devPoolRef is left null, so callers of getDevPoolRef must
        // expect null.
        if (tmpDevice != null) {
            String tmpDevPoolID = tmpDevice.getUniqueIDInfo().getDevicePoolID();
            devPoolRef = DevicePoolManager.getInstance().getDevicePoolByID(tmpDevPoolID);
        } else
            devPoolRef = null;
    }

    public zVMuser getGuestRef() {
        return guestRef;
    }

    public DASDVolume getVolumeRef() {
        return volumeRef;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public DevicePool getDevPoolRef() {
        return devPoolRef;
    }
}
